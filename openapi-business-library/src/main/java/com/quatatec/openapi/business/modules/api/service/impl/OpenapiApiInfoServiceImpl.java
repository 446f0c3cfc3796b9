/*
 * Inherited MyBatis-Plus CRUD for API records, with nothing added; both managers use it for saves,
 * lookups by id and list queries.
 */
package com.quatatec.openapi.business.modules.api.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.quatatec.openapi.business.modules.api.entity.OpenapiApiInfo;
import com.quatatec.openapi.business.modules.api.mapper.OpenapiApiInfoMapper;
import com.quatatec.openapi.business.modules.api.service.OpenapiApiInfoService;

import org.springframework.stereotype.Service;

@Service
public class OpenapiApiInfoServiceImpl extends ServiceImpl<OpenapiApiInfoMapper, OpenapiApiInfo> implements OpenapiApiInfoService {

}
