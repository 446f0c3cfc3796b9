package com.quatatec.openapi.business.modules.api.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.quatatec.openapi.business.modules.api.entity.OpenapiApiResponseParams;

/**
 * API-返回参数表 服务类
 */
public interface OpenapiApiResponseParamsService extends IService<OpenapiApiResponseParams> {

}
