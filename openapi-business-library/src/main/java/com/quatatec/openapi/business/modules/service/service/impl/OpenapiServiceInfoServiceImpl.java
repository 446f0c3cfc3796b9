/*
 * Inherited MyBatis-Plus CRUD for service records, with nothing added; OpenapiServiceManagerImpl
 * saves, updates, lists and pages services through it.
 */
package com.quatatec.openapi.business.modules.service.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.quatatec.openapi.business.modules.service.entity.OpenapiServiceInfo;
import com.quatatec.openapi.business.modules.service.mapper.OpenapiServiceInfoMapper;
import com.quatatec.openapi.business.modules.service.service.OpenapiServiceInfoService;

import org.springframework.stereotype.Service;

@Service
public class OpenapiServiceInfoServiceImpl extends ServiceImpl<OpenapiServiceInfoMapper, OpenapiServiceInfo> implements OpenapiServiceInfoService {

}
