/*
 * Service interface for OpenapiApiExample that inherits the MyBatis-Plus IService save, query and
 * batch operations unchanged.
 */
package com.quatatec.openapi.business.modules.api.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.quatatec.openapi.business.modules.api.entity.OpenapiApiExample;

public interface OpenapiApiExampleService extends IService<OpenapiApiExample> {
}
