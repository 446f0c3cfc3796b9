/*
 * MyBatis-Plus service interface for OpenapiDeveloperAccount; every operation it offers is
 * inherited from IService.
 */
package com.quatatec.openapi.business.modules.developeraccount.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.quatatec.openapi.business.modules.developeraccount.entity.OpenapiDeveloperAccount;

public interface OpenapiDeveloperAccountService extends IService<OpenapiDeveloperAccount> {
}
