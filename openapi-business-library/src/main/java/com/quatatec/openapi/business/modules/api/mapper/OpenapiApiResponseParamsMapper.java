package com.quatatec.openapi.business.modules.api.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.quatatec.openapi.business.modules.api.entity.OpenapiApiResponseParams;

/**
 * API-返回参数表 Mapper 接口
 */
public interface OpenapiApiResponseParamsMapper extends BaseMapper<OpenapiApiResponseParams> {

}
