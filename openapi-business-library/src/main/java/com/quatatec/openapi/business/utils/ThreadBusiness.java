/*
 * Holds the OpenapiBusinessMain for the current thread in a static ThreadLocal, so code on that
 * thread can read its id or account without passing it along. Nothing here sets it; a value left
 * unremoved stays on that thread for its next task.
 */
package com.quatatec.openapi.business.utils;

import com.quatatec.openapi.business.modules.business.entity.OpenapiBusinessMain;

/**
 * @Description: api请求用户信息
 **/
public class ThreadBusiness {
    /**
     * 存储当前操作用户是谁
     */
    private static ThreadLocal<OpenapiBusinessMain> currentBusiness =
            new ThreadLocal<>();

    /**
     * 获取当前操作用户
     */
    public static ThreadLocal<OpenapiBusinessMain> getCurrentBusiness() {
        // Returns the holder itself, the only way callers can store a value.
        return currentBusiness;
    }

    /**
     * 获取当前用户信息
     */
    public static OpenapiBusinessMain getCurrentBusinessInfo() {
        return currentBusiness.get();
    }

    /**
     * 移除当前登录用户信息
     */
    public static void remove() {
        currentBusiness.remove();
    }

    /**
     * 获取当前登录用户的businessId
     */
    public static String getCurrentBusinessId() {
        OpenapiBusinessMain bm = getCurrentBusinessInfo();
        // Yields null when nothing is stored for this thread, instead of throwing.
        return bm == null ? null : bm.getId();
    }

    /**
     * 获取当前登录用户的businessAccount
     */
    public static String getCurrentBusinessAccount() {
        OpenapiBusinessMain bm = getCurrentBusinessInfo();
        return bm == null ? null : bm.getAccount();
    }
}
