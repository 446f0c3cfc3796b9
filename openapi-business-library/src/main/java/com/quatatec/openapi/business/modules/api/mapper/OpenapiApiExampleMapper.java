/*
 * MyBatis-Plus mapper that gives CRUD for OpenapiApiExample rows without custom SQL.
 */
package com.quatatec.openapi.business.modules.api.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.quatatec.openapi.business.modules.api.entity.OpenapiApiExample;

public interface OpenapiApiExampleMapper extends BaseMapper<OpenapiApiExample> {
}
