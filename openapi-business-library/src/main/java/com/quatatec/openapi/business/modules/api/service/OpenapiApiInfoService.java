package com.quatatec.openapi.business.modules.api.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.quatatec.openapi.business.modules.api.entity.OpenapiApiInfo;

/**
 * 接口信息表 服务类
 */
public interface OpenapiApiInfoService extends IService<OpenapiApiInfo> {

}
