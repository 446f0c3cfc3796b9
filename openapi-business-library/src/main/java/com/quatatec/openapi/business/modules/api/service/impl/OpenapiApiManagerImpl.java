/*
 * Manages API records, their request and response params, and the service mappings that point at
 * them. New rows take the current thread's business id. Each write clears the service-API cache so
 * that cached ServiceApiVO lookups reload, while reads query the tables and leave the cache alone.
 * Deleting an API removes its service mappings in the same transaction, but its params go only
 * through separate calls, which the example makes before deleteApiInfo.
 */
package com.quatatec.openapi.business.modules.api.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.quatatec.openapi.business.consts.CacheConsts;
import com.quatatec.openapi.business.modules.api.entity.OpenapiApiInfo;
import com.quatatec.openapi.business.modules.api.entity.OpenapiApiRequestParams;
import com.quatatec.openapi.business.modules.api.entity.OpenapiApiResponseParams;
import com.quatatec.openapi.business.modules.api.service.OpenapiApiInfoService;
import com.quatatec.openapi.business.modules.api.service.OpenapiApiManager;
import com.quatatec.openapi.business.modules.api.service.OpenapiApiRequestParamsService;
import com.quatatec.openapi.business.modules.api.service.OpenapiApiResponseParamsService;
import com.quatatec.openapi.business.modules.api.vo.ApiInfoVO;
import com.quatatec.openapi.business.modules.service.entity.OpenapiServiceApiMapping;
import com.quatatec.openapi.business.modules.service.service.OpenapiServiceApiMappingService;
import com.quatatec.openapi.business.utils.ThreadBusiness;
import com.quatatec.openapi.business.utils.WrapperUtils;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import static com.quatatec.openapi.business.consts.StringConsts.ID;

/**
 * Every change evicts the whole CacheConsts.SERVICE_API cache.
 */
@Service
public class OpenapiApiManagerImpl implements OpenapiApiManager {

    @Autowired
    OpenapiApiInfoService apiInfoService;

    @Autowired
    OpenapiApiRequestParamsService requestParamsService;

    @Autowired
    OpenapiApiResponseParamsService responseParamsService;

    /**
     * Used only by deleteApiInfo, to drop the mappings of the deleted API.
     */
    @Autowired
    OpenapiServiceApiMappingService serviceApiMappingService;

    @Override
    public IPage<OpenapiApiInfo> pageApiInfo(Page<OpenapiApiInfo> apiInfoPage, QueryWrapper<OpenapiApiInfo> apiInfoQueryWrapper) {
        // No business filter is added; the caller's wrapper decides which rows appear.
        return apiInfoService.page(apiInfoPage, apiInfoQueryWrapper);
    }

    @Override
    @CacheEvict(value = CacheConsts.SERVICE_API, allEntries = true)
    public boolean addApiInfo(OpenapiApiInfo apiInfo) {
        // The thread's business id overrides any value the caller set; the generated id is written
        // back, so callers can read apiInfo.getId() afterwards, as the example does.
        return apiInfoService.save(apiInfo.setBusinessId(ThreadBusiness.getCurrentBusinessId()));
    }

    @Override
    @CacheEvict(value = CacheConsts.SERVICE_API, allEntries = true)
    public boolean addApiResponseParams(OpenapiApiResponseParams responseParams, String apiId) {
        // The apiId argument replaces any apiId already on the object, and the thread's business
        // id is stamped the same way.
        return responseParamsService.save(responseParams.setApiId(apiId).setBusinessId(ThreadBusiness.getCurrentBusinessId()));
    }

    @Override
    @CacheEvict(value = CacheConsts.SERVICE_API, allEntries = true)
    public boolean addApiRequestParams(OpenapiApiRequestParams requestParams, String apiId) {
        return requestParamsService.save(requestParams.setApiId(apiId).setBusinessId(ThreadBusiness.getCurrentBusinessId()));
    }

    @Override
    @CacheEvict(value = CacheConsts.SERVICE_API, allEntries = true)
    public boolean updateApiInfo(OpenapiApiInfo apiInfo, String apiId) {
        // The row is selected through the apiId wrapper, not through apiInfo's own id field;
        // businessId is not restamped, unlike on add.
        return apiInfoService.update(apiInfo, WrapperUtils.getUpdateWrapperId(apiId, OpenapiApiInfo.class));
    }

    /**
     * Updates the request param of requestParams' id, when it belongs to the API apiId.
     */
    @Override
    @CacheEvict(value = CacheConsts.SERVICE_API, allEntries = true)
    public boolean updateApiRequestParams(OpenapiApiRequestParams requestParams, String apiId) {
        // Both conditions must hold, so a param id that belongs to another API matches no row and
        // nothing is updated.
        return requestParamsService.update(requestParams,
                WrapperUtils.getUpdateWrapperApiId(apiId, OpenapiApiRequestParams.class).eq(ID, requestParams.getId()));
    }

    /**
     * Updates the response param of responseParams' id, when it belongs to the API apiId.
     */
    @Override
    @CacheEvict(value = CacheConsts.SERVICE_API, allEntries = true)
    public boolean updateApiResponseParams(OpenapiApiResponseParams responseParams, String apiId) {
        // Same matching as the request-param update: the row id and apiId must both match.
        return responseParamsService.update(responseParams,
                WrapperUtils.getUpdateWrapperApiId(apiId, OpenapiApiResponseParams.class).eq(ID, responseParams.getId()));
    }

    @Override
    public OpenapiApiInfo getApiInfo(String apiId) {
        // Returns null when no row has this id.
        return apiInfoService.getById(apiId);
    }

    @Override
    public List<OpenapiApiRequestParams> getApiRequestParams(String apiId) {
        return requestParamsService.list(WrapperUtils.getQueryWrapperApiId(apiId, OpenapiApiRequestParams.class));
    }

    /**
     * Keyed by param name.
     */
    @Override
    public Map<String, OpenapiApiRequestParams> getApiRequestParamsMap(String apiId) {
        // Collectors.toMap throws IllegalStateException on duplicate keys; for example, a header
        // param and a query param both named token make this call fail.
        return getApiRequestParams(apiId).stream()
                .collect(Collectors.toMap(OpenapiApiRequestParams::getName, Function.identity()));
    }

    @Override
    public List<OpenapiApiResponseParams> getApiResponseParams(String apiId) {
        return responseParamsService.list(WrapperUtils.getQueryWrapperApiId(apiId, OpenapiApiResponseParams.class));
    }

    @Override
    public ApiInfoVO getApiInfoDetail(String apiId) {
        // Three separate queries; an unknown apiId gives a VO with a null apiInfo and two empty
        // lists.
        return new ApiInfoVO().setApiInfo(getApiInfo(apiId))
                .setApiRequestParams(getApiRequestParams(apiId))
                .setApiResponseParams(getApiResponseParams(apiId));
    }

    /**
     * Removes the API and its service mappings; its params stay until deleteApiRequestParams and
     * deleteApiResponseParams.
     */
    @Override
    @Transactional
    @CacheEvict(value = CacheConsts.SERVICE_API, allEntries = true)
    public boolean deleteApiInfo(String apiId) {
        // Mappings go first inside the transaction, so an exception while removing the API also
        // undoes the mapping removal; the return value reports only the API row.
        serviceApiMappingService.remove(WrapperUtils.getQueryWrapperApiId(apiId, OpenapiServiceApiMapping.class));
        return apiInfoService.removeById(apiId);
    }

    @Override
    @CacheEvict(value = CacheConsts.SERVICE_API, allEntries = true)
    public boolean deleteApiRequestParams(String apiId) {
        // Removes every request param of the API in one statement; the result is false when the
        // API had none.
        return requestParamsService.remove(WrapperUtils.getQueryWrapperApiId(apiId, OpenapiApiRequestParams.class));
    }

    @Override
    @CacheEvict(value = CacheConsts.SERVICE_API, allEntries = true)
    public boolean deleteApiResponseParams(String apiId) {
        return responseParamsService.remove(WrapperUtils.getQueryWrapperApiId(apiId, OpenapiApiResponseParams.class));
    }

    @Override
    public List<OpenapiApiInfo> listAll() {
        // All API records of every business, with no filter.
        return apiInfoService.list();
    }

    @Override
    public List<OpenapiApiInfo> listApiInfo(Collection<String> apiIdList) {
        // Rows come back in whatever order the query returns, which need not follow apiIdList; ids
        // with no row are simply absent.
        return apiInfoService.list(new QueryWrapper<OpenapiApiInfo>().in(ID, apiIdList));
    }
}
