/*
 * Declares two lookups that no base mapper supplies: one ServiceApiVO for an api id and service id
 * pair, and a list of ServiceApiInfoVO rows for one service id.
 */
package com.quatatec.openapi.business.modules.service.mapper;

import com.quatatec.openapi.business.modules.cache.vo.ServiceApiVO;
import com.quatatec.openapi.business.modules.service.vo.ServiceApiInfoVO;

import java.util.List;

public interface OpenapiServiceManagerMapper {

    ServiceApiVO getServiceApiAndParams(String apiId, String serviceId);

    List<ServiceApiInfoVO> getServiceApiInfo(String serviceId);
}
