/*
 * Looks up API definitions and caller credentials for the gateway, with a cache in front of each.
 * API definitions are read from the service_api Spring cache and loaded from OpenapiServiceManager
 * on a miss. Clients are read from AuthenticationService; when absent there, they are built from
 * the developer account and handed back to AuthenticationService for caching. The two-argument
 * getClient adds app secret checks on top of the one-argument lookup.
 */
package com.quatatec.openapi.gateway.module.cache.impl;

import com.quatatec.openapi.authentication.AuthenticationService;
import com.quatatec.openapi.authentication.consts.CodeMessageConsts.Authentication;
import com.quatatec.openapi.authentication.vo.Client;
import com.quatatec.openapi.business.modules.cache.vo.ServiceApiVO;
import com.quatatec.openapi.business.modules.developeraccount.service.OpenapiDeveloperAccountManager;
import com.quatatec.openapi.business.modules.service.entity.OpenapiServiceInfo;
import com.quatatec.openapi.business.modules.service.service.OpenapiServiceManager;
import com.quatatec.openapi.common.exception.OpenApiExceptionSupplier;
import com.quatatec.openapi.common.utils.Assert;
import com.quatatec.openapi.gateway.consts.CodeMessageConsts;
import com.quatatec.openapi.gateway.module.cache.GatewayCacheManager;
import com.google.common.base.Strings;

import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.CacheManager;
import org.springframework.stereotype.Service;

@Service
public class GatewayCacheManagerImpl implements GatewayCacheManager {

    @Autowired
    OpenapiDeveloperAccountManager developerAccountManager;

    @Autowired
    AuthenticationService authenticationService;

    @Autowired
    CacheManager cacheManager;

    @Autowired
    OpenapiServiceManager serviceManager;

    @Override
    public ServiceApiVO getServiceApi(String serviceAlias, String apiAlias) {
        // The cache key joins both aliases with a hyphen, e.g. service "pay" and API "refund" give
        // "pay-refund".
        String key = Strings.lenientFormat("%s-%s", serviceAlias, apiAlias);
        Supplier<ServiceApiVO> getInCache = () -> cacheManager.getCache("service_api").get(key, ServiceApiVO.class);

        Supplier<ServiceApiVO> getInDb = () -> {
            // A missing definition fails with INVALID_API_NOTFOUND before the put, so a null is
            // never stored in the cache.
            ServiceApiVO sav = Optional.ofNullable(serviceManager.getServiceApiDetail(serviceAlias, apiAlias)).orElseThrow(OpenApiExceptionSupplier.convert(CodeMessageConsts.Gateway.INVALID_API_NOTFOUND));
            cacheManager.getCache("service_api").put(key, sav);
            return sav;
        };

        // A cache hit is returned as is; only on a miss does the supplier query the database and
        // fill the cache.
        return Optional.ofNullable(getInCache.get()).orElseGet(getInDb);
    }

    @Override
    public OpenapiServiceInfo getService(String serviceAlias) {
        return serviceManager.getServiceByAlias(serviceAlias);
    }

    @Override
    public Client getClient(String appKey, String appSecret) {
        // Both arguments must have text, and the key must resolve to a client whose stored secret
        // equals the given one; each failure raises its own Authentication code.
        Assert.hasText(appKey, Authentication.APP_KEY_EMPTY);
        Assert.hasText(appSecret, Authentication.APP_SECRET_EMPTY);
        Client client = getClient(appKey);
        Assert.notNull(client, Authentication.INVALID_APP_KEY);
        Assert.isTrue(appSecret.equals(client.getAppSecret()), Authentication.APPKEY_APPSECRET_MISMATCH);
        return client;
    }

    @Override
    public Client getClient(String appKey) {
        Assert.notNull(appKey, Authentication.APP_KEY_EMPTY);
        // Tries the authentication service first. On a miss, the developer account is turned into
        // a Client that carries its business_id in ext, and that client is cached there so the
        // next lookup is served without the account query.
        return Optional.ofNullable(authenticationService.getClientWithAppKey(appKey)).orElseGet(() -> {
            AtomicReference<Client> clientRef = new AtomicReference<>();
            Optional.ofNullable(developerAccountManager.getDeveloperAccount(appKey)).ifPresent(da -> {
                Client client = new Client();
                client.setAppKey(da.getAppKey());
                client.setAppSecret(da.getAppSecret());
                client.addExt("business_id", da.getBusinessId());
                authenticationService.cacheClient(client);
                clientRef.set(client);
            });
            // Still null when no developer account exists, so callers get null rather than an
            // exception.
            return clientRef.get();
        });
    }
}
