/*
 * Gives TestApiController MyBatis-Plus CRUD access to the test history rows it records.
 */
package com.quatatec.openapi.business.modules.test.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.quatatec.openapi.business.modules.test.entity.OpenapiTestApiHistory;

public interface OpenapiTestApiHistoryMapper extends BaseMapper<OpenapiTestApiHistory> {
}
