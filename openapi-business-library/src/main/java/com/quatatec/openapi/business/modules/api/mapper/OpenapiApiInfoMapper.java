package com.quatatec.openapi.business.modules.api.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.quatatec.openapi.business.modules.api.entity.OpenapiApiInfo;

/**
 * 接口信息表 Mapper 接口
 */
public interface OpenapiApiInfoMapper extends BaseMapper<OpenapiApiInfo> {

}
