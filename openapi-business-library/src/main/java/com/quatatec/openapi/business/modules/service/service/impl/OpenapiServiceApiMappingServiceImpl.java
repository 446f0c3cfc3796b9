/*
 * Inherited MyBatis-Plus CRUD for service-API mapping rows, with nothing added; both managers add,
 * list and remove mappings through it.
 */
package com.quatatec.openapi.business.modules.service.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.quatatec.openapi.business.modules.service.entity.OpenapiServiceApiMapping;
import com.quatatec.openapi.business.modules.service.mapper.OpenapiServiceApiMappingMapper;
import com.quatatec.openapi.business.modules.service.service.OpenapiServiceApiMappingService;

import org.springframework.stereotype.Service;

@Service
public class OpenapiServiceApiMappingServiceImpl extends ServiceImpl<OpenapiServiceApiMappingMapper, OpenapiServiceApiMapping> implements OpenapiServiceApiMappingService {

}
