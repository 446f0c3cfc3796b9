/*
 * Flags the current thread as a system call with a per-thread Boolean; set marks it, remove clears
 * it.
 */
package com.quatatec.openapi.business.utils;

public class ThreadSystem {
    private static ThreadLocal<Boolean> currentSystem =
            new ThreadLocal<>();

    /**
     * 移除
     */
    public static void remove() {
        currentSystem.remove();
    }

    /**
     * 标记当前线程为系统调用
     */
    public static void set() {
        currentSystem.set(true);
    }
    /**
     * 当前线程是否为系统调用
     */
    public static Boolean isSystem() {
        Boolean result =  currentSystem.get();
        // An unset thread reads as false, so this never returns null.
        return result==null?false:result;
    }
}
