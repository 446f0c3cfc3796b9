/*
 * Lookups the gateway makes: a client by app key, with or without its secret, a service's API by
 * both aliases, and a service by its alias.
 */
package com.quatatec.openapi.gateway.module.cache;

import com.quatatec.openapi.authentication.vo.Client;
import com.quatatec.openapi.business.modules.cache.vo.ServiceApiVO;
import com.quatatec.openapi.business.modules.service.entity.OpenapiServiceInfo;

public interface GatewayCacheManager {

	Client getClient(String appKey, String appSecret);

	Client getClient(String appKey);

	ServiceApiVO getServiceApi(String serviceAlias, String apiAlias);

	OpenapiServiceInfo getService(String serviceAlias);
}
