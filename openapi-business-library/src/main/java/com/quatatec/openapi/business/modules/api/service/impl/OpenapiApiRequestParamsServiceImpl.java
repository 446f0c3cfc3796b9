/*
 * Inherited MyBatis-Plus CRUD for API request params, with nothing added; OpenapiApiManagerImpl
 * drives it and uses apiId-based wrappers for its lists, updates and deletes.
 */
package com.quatatec.openapi.business.modules.api.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.quatatec.openapi.business.modules.api.entity.OpenapiApiRequestParams;
import com.quatatec.openapi.business.modules.api.mapper.OpenapiApiRequestParamsMapper;
import com.quatatec.openapi.business.modules.api.service.OpenapiApiRequestParamsService;

import org.springframework.stereotype.Service;

@Service
public class OpenapiApiRequestParamsServiceImpl extends ServiceImpl<OpenapiApiRequestParamsMapper, OpenapiApiRequestParams> implements OpenapiApiRequestParamsService {

}
