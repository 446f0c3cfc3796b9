/*
 * Runs once as a Spring Boot command-line app against the business library. It first deletes
 * whatever an earlier run left under the fixed business, service and API aliases. It then saves
 * the business and binds it to the current thread so that later manager calls stamp its id. Next
 * it applies for provider and developer accounts and builds a public service with one API and
 * three request params. Finally it prints the service-API detail looked up by alias, plus the
 * developer's generated key and secret.
 */
package com.quatatec.openapi.business.example;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.quatatec.openapi.business.consts.StringConsts;
import com.quatatec.openapi.business.modules.api.entity.OpenapiApiInfo;
import com.quatatec.openapi.business.modules.api.entity.OpenapiApiRequestParams;
import com.quatatec.openapi.business.modules.api.service.OpenapiApiManager;
import com.quatatec.openapi.business.modules.business.entity.OpenapiBusinessMain;
import com.quatatec.openapi.business.modules.business.service.OpenapiBusinessMainService;
import com.quatatec.openapi.business.modules.developeraccount.entity.OpenapiDeveloperAccount;
import com.quatatec.openapi.business.modules.developeraccount.service.OpenapiDeveloperAccountManager;
import com.quatatec.openapi.business.modules.developeraccount.service.OpenapiDeveloperAccountService;
import com.quatatec.openapi.business.modules.service.entity.OpenapiServiceInfo;
import com.quatatec.openapi.business.modules.service.service.OpenapiServiceManager;
import com.quatatec.openapi.business.utils.ThreadBusiness;

import java.util.Collections;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cache.annotation.EnableCaching;

/**
 * As business example-business: applies for a provider and a developer account, adds the public service
 * example-service with the API example-api, and prints what the gateway reads for them.
 */
@SpringBootApplication(scanBasePackages = "com.quatatec.openapi.business")
@MapperScan("com.quatatec.openapi.business.modules.*.mapper")
@EnableCaching
public class BusinessLibraryExample implements CommandLineRunner {

    /**
     * Fixed ids and aliases let a rerun find and remove its own earlier data; removeEarlierRun
     * depends on them.
     */
    static final String BUSINESS = "example-business", SERVICE = "example-service", API = "example-api";

    /**
     * The two plain table services are used only for the business row and for bulk account
     * cleanup; the three managers add business-scoped logic such as stamping the thread's business
     * id and clearing the service-API cache.
     */
    @Autowired OpenapiBusinessMainService businesses;
    @Autowired OpenapiDeveloperAccountService accounts;
    @Autowired OpenapiDeveloperAccountManager accountManager;
    @Autowired OpenapiServiceManager services;
    @Autowired OpenapiApiManager apis;

    /**
     * Must be set in the configuration, or the placeholder cannot be resolved; it becomes the url
     * stored on the API record.
     */
    @Value("${example.api-url}")
    String apiUrl;

    public static void main(String[] args) {
        // closed when done: Redisson's threads would keep it running
        SpringApplication.run(BusinessLibraryExample.class, args).close();
    }

    @Override
    public void run(String... args) {
        // Cleanup has to come first, since a rerun would otherwise meet the existing business id
        // and the checks that allow one account per type.
        removeEarlierRun();
        // save hashes the password in place, so after the next line this object holds the hash,
        // not the plain text.
        OpenapiBusinessMain business = new OpenapiBusinessMain().setId(BUSINESS).setAccount("example").setPassword("example");
        businesses.save(business);
        // The managers read the business id from ThreadBusiness, so the business is bound here,
        // before any account, service, API or param is created.
        ThreadBusiness.getCurrentBusiness().set(business);

        // The provider account is not printed, but its key pair is what the service-API detail
        // reports for this business's APIs.
        accountManager.applyToProvider();
        OpenapiDeveloperAccount developer = accountManager.applyToDeveloper();

        OpenapiServiceInfo service = new OpenapiServiceInfo().setName("Example service").setAlias(SERVICE).setIsPublic(true);
        // The id is generated on insert and written back into the entity; the mapping call below
        // depends on it.
        services.addService(service);
        OpenapiApiInfo api = new OpenapiApiInfo().setName("Echo").setAlias(API).setUrl(apiUrl).setMethod("GET");
        apis.addApiInfo(api);
        // One param for each of three positions, each named after its position, for example
        // headerParam.
        for (String type : new String[]{"header", "query", "body"}) {
            apis.addApiRequestParams(new OpenapiApiRequestParams().setName(type + "Param").setRequestType(type), api.getId());
        }
        // addServiceApi skips ids that are already mapped, so repeating this call adds nothing.
        services.addServiceApi(service.getId(), Collections.singleton(api.getId()));

        // Both arguments are aliases; getServiceApiDetail accepts an id or an alias for each.
        System.out.println(services.getServiceApiDetail(SERVICE, API));
        System.out.println("developer appKey: " + developer.getAppKey());
        System.out.println("developer appSecret: " + developer.getAppSecret());
    }

    /**
     * Deletes in dependency order: first each mapped API's params and record, then the service
     * with its remaining mappings, then the accounts and the business. APIs no longer mapped to
     * the service are not found here. When the service is absent, the accounts and the business
     * are still removed.
     */
    private void removeEarlierRun() {
        OpenapiServiceInfo service = services.getServiceByAlias(SERVICE);
        if (service != null) {
            services.listServiceApi(service.getId()).forEach(api -> {
                apis.deleteApiRequestParams(api.getId());
                apis.deleteApiInfo(api.getId());
            });
            services.deleteService(service.getId());
        }
        // One query removes both the developer and the provider account, because it matches on
        // business id only.
        accounts.remove(new QueryWrapper<OpenapiDeveloperAccount>().eq(StringConsts.BUSINESS_ID, BUSINESS));
        businesses.removeById(BUSINESS);
    }
}
