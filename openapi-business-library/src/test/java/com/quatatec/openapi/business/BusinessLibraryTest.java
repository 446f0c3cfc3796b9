/*
 * Exercises the library's managers in a Spring Boot context: API info and params, service-to-API
 * mapping and lookup, developer and provider accounts, and eviction of the service API cache.
 * Spring rolls back each test's transaction. Business b1 is put on ThreadBusiness before each
 * test, so the expected results are those seen as b1.
 */
package com.quatatec.openapi.business;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.google.common.collect.Sets;
import com.quatatec.openapi.business.consts.CacheConsts;
import com.quatatec.openapi.business.modules.api.entity.OpenapiApiInfo;
import com.quatatec.openapi.business.modules.api.entity.OpenapiApiRequestParams;
import com.quatatec.openapi.business.modules.api.service.OpenapiApiManager;
import com.quatatec.openapi.business.modules.business.entity.OpenapiBusinessMain;
import com.quatatec.openapi.business.modules.cache.vo.ServiceApiVO;
import com.quatatec.openapi.business.modules.developeraccount.entity.OpenapiDeveloperAccount;
import com.quatatec.openapi.business.modules.developeraccount.service.OpenapiDeveloperAccountManager;
import com.quatatec.openapi.business.modules.developeraccount.service.OpenapiDeveloperAccountService;
import com.quatatec.openapi.business.modules.service.entity.OpenapiServiceInfo;
import com.quatatec.openapi.business.modules.service.service.OpenapiServiceManager;
import com.quatatec.openapi.business.utils.ThreadBusiness;
import com.quatatec.openapi.common.exception.OpenApiException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.cache.Cache;
import org.springframework.cache.CacheManager;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.transaction.annotation.Transactional;

import static org.junit.Assert.*;

@RunWith(SpringRunner.class)
@SpringBootTest
@Transactional
public class BusinessLibraryTest {

    @Autowired OpenapiApiManager apis;
    @Autowired OpenapiServiceManager services;
    @Autowired OpenapiDeveloperAccountManager accounts;
    @Autowired OpenapiDeveloperAccountService accountService;
    @Autowired CacheManager cacheManager;

    @Before
    public void business() {
        ThreadBusiness.getCurrentBusiness().set(new OpenapiBusinessMain().setId("b1"));
    }

    private OpenapiApiInfo addApi() {
        OpenapiApiInfo api = new OpenapiApiInfo().setName("user").setAlias("get-user").setUrl("http://u/a").setMethod("GET");
        apis.addApiInfo(api);
        apis.addApiRequestParams(new OpenapiApiRequestParams().setName("token").setRequestType("header"), api.getId());
        apis.addApiRequestParams(new OpenapiApiRequestParams().setName("uid").setRequestType("query"), api.getId());
        return api;
    }

    /**
     * Passes only if call throws an OpenApiException whose code message text equals code. If call
     * returns, fail throws an AssertionError, which the catch does not take, so the test fails.
     */
    private static void assertRefused(String code, Runnable call) {
        try {
            call.run();
            fail(code);
        } catch (OpenApiException e) {
            assertEquals(code, e.getCodeMessage().getMsg());
        }
    }

    /**
     * The url update sends only the new url. The uid param is taken from the map keyed by param
     * name and changed from query to body. A count that is still 2 shows the param update did not
     * add a row.
     */
    @Test
    public void apiAddUpdateReadDelete() {
        String id = addApi().getId();
        apis.updateApiInfo(new OpenapiApiInfo().setUrl("http://u/b"), id);
        OpenapiApiRequestParams uid = apis.getApiRequestParamsMap(id).get("uid");
        apis.updateApiRequestParams(uid.setRequestType("body"), id);
        assertEquals("http://u/b", apis.getApiInfoDetail(id).getApiInfo().getUrl());
        assertEquals("body", apis.getApiRequestParamsMap(id).get("uid").getRequestType());
        assertEquals(2, apis.getApiInfoDetail(id).getApiRequestParams().size());
        // With &&, the param delete is skipped when the API delete returns false; the assertion
        // fails either way.
        assertTrue(apis.deleteApiInfo(id) && apis.deleteApiRequestParams(id));
        assertNull(apis.getApiInfo(id));
        assertTrue(apis.getApiRequestParams(id).isEmpty());
    }

    /**
     * Once b1 is a provider, the detail of crm's API carries the API's url, method and params,
     * plus the provider's appKey and appSecret.
     */
    @Test
    public void serviceMappingAndDetail() {
        OpenapiApiInfo api = addApi();
        OpenapiServiceInfo service = new OpenapiServiceInfo().setName("crm").setAlias("crm").setIsPublic(true);
        services.addService(service);
        services.addServiceApi(service.getId(), Sets.newHashSet(api.getId()));
        OpenapiDeveloperAccount provider = accounts.applyToProvider();
        assertEquals(api.getId(), services.listServiceApi(service.getId()).get(0).getId());
        assertEquals("get-user", services.getServiceApi(service.getId()).get(0).getAlias());
        // An empty Page asks for the first page at default size, and crm is expected to be the
        // only public service found.
        assertEquals(1, services.pagePublicService(new Page<>()).getRecords().size());

        ServiceApiVO byAlias = services.getServiceApiDetail("crm", "get-user");
        assertEquals("http://u/a", byAlias.getUrl());
        assertEquals("GET", byAlias.getMethod());
        assertEquals(2, byAlias.getRequestParams().size());
        assertEquals(provider.getAppKey(), byAlias.getAppKey());
        assertEquals(provider.getAppSecret(), byAlias.getAppSecret());
        // Lookup by ids must give a VO equal to lookup by aliases, and an unknown API alias gives
        // null rather than an exception.
        assertEquals(byAlias, services.getServiceApiDetail(service.getId(), api.getId()));
        assertNull(services.getServiceApiDetail("crm", "unknown"));
    }

    /**
     * Order matters here: the provider lookup is refused before applyToProvider runs, and each
     * apply works once for b1, with the second call refused.
     */
    @Test
    public void developerAccounts() {
        assertRefused("NotExist.Provider", () -> accounts.getProviderDeveloperAccount("b1"));
        OpenapiDeveloperAccount developer = accounts.applyToDeveloper();
        // The openId is set through the service so that accounts.get can find the developer by it.
        accountService.updateById(developer.setOpenId("wx1"));
        assertEquals(developer.getId(), accounts.getDeveloperAccount(developer.getAppKey()).getId());
        assertEquals(developer.getId(), accounts.get("wx1").getId());
        assertEquals("provider", accounts.applyToProvider().getType());
        assertEquals("b1", accounts.getProviderDeveloperAccount("b1").getBusinessId());
        assertRefused("Exist.Developer", accounts::applyToDeveloper);
        assertRefused("Exist.Provider", accounts::applyToProvider);
    }

    /**
     * Seeds the cache by hand, then expects adding an API, and later adding an unrelated service
     * s, each to remove the crm-get-user entry. So these writes clear more than the key they
     * touch.
     */
    @Test
    public void changeEvictsServiceApiCache() {
        Cache cache = cacheManager.getCache(CacheConsts.SERVICE_API);
        cache.put("crm-get-user", new ServiceApiVO());
        addApi();
        assertNull(cache.get("crm-get-user"));
        cache.put("crm-get-user", new ServiceApiVO());
        services.addService(new OpenapiServiceInfo().setAlias("s").setName("s"));
        assertNull(cache.get("crm-get-user"));
    }
}
