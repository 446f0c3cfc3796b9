/*
 * Adds login by account and password, plus two updateByAccount overloads, to the inherited
 * MyBatis-Plus service operations for OpenapiBusinessMain; one overload takes the account as a
 * separate argument.
 */
package com.quatatec.openapi.business.modules.business.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.quatatec.openapi.business.modules.business.entity.OpenapiBusinessMain;

public interface OpenapiBusinessMainService extends IService<OpenapiBusinessMain> {

    OpenapiBusinessMain login(String account, String password);

    boolean updateByAccount(OpenapiBusinessMain openapiBusinessMain, String account);

    boolean updateByAccount(OpenapiBusinessMain openapiBusinessMain);
}
