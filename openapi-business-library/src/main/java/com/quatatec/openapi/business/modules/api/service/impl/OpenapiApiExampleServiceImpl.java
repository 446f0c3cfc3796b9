/*
 * Registers a Spring service for OpenapiApiExample records that adds nothing of its own, so every
 * create, read, update and delete call comes from MyBatis-Plus ServiceImpl working through
 * OpenapiApiExampleMapper.
 */
package com.quatatec.openapi.business.modules.api.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.quatatec.openapi.business.modules.api.entity.OpenapiApiExample;
import com.quatatec.openapi.business.modules.api.mapper.OpenapiApiExampleMapper;
import com.quatatec.openapi.business.modules.api.service.OpenapiApiExampleService;

import org.springframework.stereotype.Service;

@Service
public class OpenapiApiExampleServiceImpl extends ServiceImpl<OpenapiApiExampleMapper, OpenapiApiExample> implements OpenapiApiExampleService {

}
