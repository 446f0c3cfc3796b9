package com.quatatec.openapi.business.modules.developeraccount.service;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.quatatec.openapi.business.modules.developeraccount.entity.OpenapiDeveloperAccount;

import java.util.List;

/**
 * @desc: 开发者账号
 **/
public interface OpenapiDeveloperAccountManager {

    /**
     * 申请开发者账号
     *
     * @return 开发者账号
     */
    OpenapiDeveloperAccount applyToDeveloper();

    /**
     * 申请为服务商
     *
     * @return 开发者账号
     */
    OpenapiDeveloperAccount applyToProvider();

    /**
     * 获取开发者账号信息
     *
     * @return 开发者账号信息
     */
    OpenapiDeveloperAccount getDeveloperAccount(String appKey);

    /**
     * 获取服务商开发者账号信息
     *
     * @param developerId 开发者ID
     * @return 开发者账号信息
     */
    OpenapiDeveloperAccount getProviderDeveloperAccount(String developerId);

    /**
     * 分页获取开发者账号信息
     *
     * @param page 分页封装
     * @param wrapper wrapper
     * @return 开发者账号分页信息
     */
    IPage<OpenapiDeveloperAccount> pageDeveloperAccount(Page<OpenapiDeveloperAccount> page, QueryWrapper<OpenapiDeveloperAccount> wrapper);

    /**
     * 获取所有的开发者账号信息
     *
     * @return 开发者账号信息
     */
    List<OpenapiDeveloperAccount> listDeveloperAccount();

    /**
     * 根据微信openId获取开发者信息
     *
     * @param openId 微信openId
     * @return 开发者信息
     */
    OpenapiDeveloperAccount get(String openId);
}
