/*
 * MyBatis-Plus service interface for OpenapiServiceApiMapping; every operation comes from
 * IService.
 */
package com.quatatec.openapi.business.modules.service.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.quatatec.openapi.business.modules.service.entity.OpenapiServiceApiMapping;

public interface OpenapiServiceApiMappingService extends IService<OpenapiServiceApiMapping> {

}
