package com.quatatec.openapi.business.modules.api.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.quatatec.openapi.business.modules.api.entity.OpenapiApiRequestParams;

/**
 * 参数-请求参数表 服务类
 */
public interface OpenapiApiRequestParamsService extends IService<OpenapiApiRequestParams> {


}
