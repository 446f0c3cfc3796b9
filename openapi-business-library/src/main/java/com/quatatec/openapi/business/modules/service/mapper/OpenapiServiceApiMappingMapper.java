/*
 * MyBatis-Plus mapper for OpenapiServiceApiMapping that declares nothing beyond the inherited
 * BaseMapper methods.
 */
package com.quatatec.openapi.business.modules.service.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.quatatec.openapi.business.modules.service.entity.OpenapiServiceApiMapping;

public interface OpenapiServiceApiMappingMapper extends BaseMapper<OpenapiServiceApiMapping> {

}
