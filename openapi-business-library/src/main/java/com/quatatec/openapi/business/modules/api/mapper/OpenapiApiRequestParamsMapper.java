package com.quatatec.openapi.business.modules.api.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.quatatec.openapi.business.modules.api.entity.OpenapiApiRequestParams;

/**
 * 参数-请求参数表 Mapper 接口
 */
public interface OpenapiApiRequestParamsMapper extends BaseMapper<OpenapiApiRequestParams> {

}
