/*
 * MyBatis-Plus mapper for OpenapiServiceInfo that relies only on the inherited BaseMapper methods.
 */
package com.quatatec.openapi.business.modules.service.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.quatatec.openapi.business.modules.service.entity.OpenapiServiceInfo;

public interface OpenapiServiceInfoMapper extends BaseMapper<OpenapiServiceInfo> {

}
