/*
 * MyBatis-Plus service interface for OpenapiServiceInfo that adds nothing beyond IService.
 */
package com.quatatec.openapi.business.modules.service.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.quatatec.openapi.business.modules.service.entity.OpenapiServiceInfo;

public interface OpenapiServiceInfoService extends IService<OpenapiServiceInfo> {

}
