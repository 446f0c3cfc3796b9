/*
 * Inherited MyBatis-Plus CRUD for developer and provider accounts, with nothing added; the account
 * manager uses it, and the example removes accounts through it by business id.
 */
package com.quatatec.openapi.business.modules.developeraccount.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.quatatec.openapi.business.modules.developeraccount.entity.OpenapiDeveloperAccount;
import com.quatatec.openapi.business.modules.developeraccount.mapper.OpenapiDeveloperAccountMapper;
import com.quatatec.openapi.business.modules.developeraccount.service.OpenapiDeveloperAccountService;

import org.springframework.stereotype.Service;

@Service
public class OpenapiDeveloperAccountServiceImpl extends ServiceImpl<OpenapiDeveloperAccountMapper, OpenapiDeveloperAccount> implements OpenapiDeveloperAccountService {

}
