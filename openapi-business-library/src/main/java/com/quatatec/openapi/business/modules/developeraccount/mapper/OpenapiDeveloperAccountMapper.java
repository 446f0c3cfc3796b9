/*
 * MyBatis-Plus mapper for OpenapiDeveloperAccount that declares nothing beyond the inherited
 * BaseMapper methods.
 */
package com.quatatec.openapi.business.modules.developeraccount.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.quatatec.openapi.business.modules.developeraccount.entity.OpenapiDeveloperAccount;

public interface OpenapiDeveloperAccountMapper extends BaseMapper<OpenapiDeveloperAccount> {
}
