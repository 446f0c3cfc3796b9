/*
 * Declares lookups of service records: list all services, fetch one service and its API records by
 * service code, and fetch an API's details by API code.
 */
package com.quatatec.openapi.gateway.module.service.service;

import com.quatatec.openapi.business.modules.api.entity.OpenapiApiInfo;
import com.quatatec.openapi.business.modules.api.vo.ApiInfoVO;
import com.quatatec.openapi.business.modules.service.entity.OpenapiServiceInfo;

import java.util.List;

public interface ServiceManager {

    List<OpenapiServiceInfo> listService();

    OpenapiServiceInfo getServiceInfo(String serviceCode);

    List<OpenapiApiInfo> listApiInfo(String serviceCode);

    ApiInfoVO apiInfo(String apiCode);
}
