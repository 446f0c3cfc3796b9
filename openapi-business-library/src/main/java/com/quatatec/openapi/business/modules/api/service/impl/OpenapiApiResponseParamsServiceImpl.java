/*
 * Inherited MyBatis-Plus CRUD for API response params, with nothing added; OpenapiApiManagerImpl
 * saves rows here and lists, updates and deletes them by apiId.
 */
package com.quatatec.openapi.business.modules.api.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.quatatec.openapi.business.modules.api.entity.OpenapiApiResponseParams;
import com.quatatec.openapi.business.modules.api.mapper.OpenapiApiResponseParamsMapper;
import com.quatatec.openapi.business.modules.api.service.OpenapiApiResponseParamsService;

import org.springframework.stereotype.Service;

@Service
public class OpenapiApiResponseParamsServiceImpl extends ServiceImpl<OpenapiApiResponseParamsMapper, OpenapiApiResponseParams> implements OpenapiApiResponseParamsService {

}
