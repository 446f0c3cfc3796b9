/*
 * MyBatis-Plus mapper for OpenapiBusinessMain that relies only on the inherited BaseMapper
 * methods.
 */
package com.quatatec.openapi.business.modules.business.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.quatatec.openapi.business.modules.business.entity.OpenapiBusinessMain;

public interface OpenapiBusinessMainMapper extends BaseMapper<OpenapiBusinessMain> {

}
