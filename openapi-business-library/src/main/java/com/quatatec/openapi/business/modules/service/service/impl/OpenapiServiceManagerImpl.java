/*
 * Manages a business's services, the mapping rows that attach APIs to them, and the joined
 * service-API reads. New services and mappings take the business id from the current thread. Each
 * write clears the service-API cache so that stale ServiceApiVO entries are dropped. Joined reads
 * go through OpenapiServiceManagerMapper, while simple reads use the table services;
 * saveServiceApi calls addServiceApi after clearing, so both steps share one transaction.
 */
package com.quatatec.openapi.business.modules.service.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.quatatec.openapi.business.consts.CacheConsts;
import com.quatatec.openapi.business.modules.api.entity.OpenapiApiInfo;
import com.quatatec.openapi.business.modules.api.service.OpenapiApiInfoService;
import com.quatatec.openapi.business.modules.cache.vo.ServiceApiVO;
import com.quatatec.openapi.business.modules.service.entity.OpenapiServiceApiMapping;
import com.quatatec.openapi.business.modules.service.entity.OpenapiServiceInfo;
import com.quatatec.openapi.business.modules.service.mapper.OpenapiServiceManagerMapper;
import com.quatatec.openapi.business.modules.service.service.OpenapiServiceApiMappingService;
import com.quatatec.openapi.business.modules.service.service.OpenapiServiceInfoService;
import com.quatatec.openapi.business.modules.service.service.OpenapiServiceManager;
import com.quatatec.openapi.business.modules.service.vo.ServiceApiInfoVO;
import com.quatatec.openapi.business.utils.ThreadBusiness;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import static com.quatatec.openapi.business.consts.StringConsts.ALIAS;
import static com.quatatec.openapi.business.consts.StringConsts.API_ID;
import static com.quatatec.openapi.business.consts.StringConsts.BUSINESS_ID;
import static com.quatatec.openapi.business.consts.StringConsts.ID;
import static com.quatatec.openapi.business.consts.StringConsts.SERVICE_ID;

/**
 * Every change evicts the whole CacheConsts.SERVICE_API cache.
 */
@Service
public class OpenapiServiceManagerImpl implements OpenapiServiceManager {

    @Autowired
    OpenapiServiceInfoService serviceInfoService;

    @Autowired
    OpenapiServiceApiMappingService serviceApiMappingService;

    @Autowired
    OpenapiApiInfoService apiInfoService;

    /**
     * Custom mapper behind the joined queries used by getServiceApiDetail and getServiceApi.
     */
    @Autowired
    OpenapiServiceManagerMapper serviceManagerMapper;

    @Override
    @CacheEvict(value = CacheConsts.SERVICE_API, allEntries = true)
    public boolean addService(OpenapiServiceInfo serviceInfo) {
        // The thread's business id overrides any value set by the caller; the generated id is
        // written back onto serviceInfo.
        return serviceInfoService.save(serviceInfo.setBusinessId(ThreadBusiness.getCurrentBusinessId()));
    }

    @Override
    @CacheEvict(value = CacheConsts.SERVICE_API, allEntries = true)
    public boolean updateService(OpenapiServiceInfo serviceInfo, String serviceId) {
        // serviceId overrides any id already in serviceInfo; businessId is not restamped here.
        return serviceInfoService.updateById(serviceInfo.setId(serviceId));
    }

    /**
     * Removes the service and its API mappings.
     */
    @Override
    @Transactional
    @CacheEvict(value = CacheConsts.SERVICE_API, allEntries = true)
    public boolean deleteService(String id) {
        // Mappings first, then the service, in one transaction; the APIs and their params are left
        // in place.
        serviceApiMappingService.remove(mappingsOf(id));
        return serviceInfoService.removeById(id);
    }

    @Override
    public OpenapiServiceInfo getService(String serviceId) {
        return serviceInfoService.getById(serviceId);
    }

    @Override
    public OpenapiServiceInfo getServiceByAlias(String serviceAlias) {
        // Matches the alias across all businesses; returns null when no service has it.
        return serviceInfoService.getOne(new QueryWrapper<OpenapiServiceInfo>().eq(ALIAS, serviceAlias));
    }

    @Override
    public List<OpenapiServiceInfo> getAllServiceOfBusiness() {
        // Only services whose business id equals the thread's business.
        return serviceInfoService.list(new QueryWrapper<OpenapiServiceInfo>().eq(BUSINESS_ID, ThreadBusiness.getCurrentBusinessId()));
    }

    @Override
    public IPage<OpenapiServiceInfo> pagePublicService(Page<OpenapiServiceInfo> servicePage) {
        // Public services of every business, paged by the caller's Page.
        return serviceInfoService.page(servicePage, new QueryWrapper<OpenapiServiceInfo>().eq("is_public", true));
    }

    /**
     * Maps the APIs not yet mapped to the service.
     */
    @Override
    @CacheEvict(value = CacheConsts.SERVICE_API, allEntries = true)
    public boolean addServiceApi(String serviceId, Set<String> apiIds) {
        // Reads the current mappings first. For example, if the service maps {a} and apiIds is {a,
        // b}, only b is inserted; apiIds, being a Set, holds no duplicates.
        Set<String> mapped = serviceApiMappingService.list(mappingsOf(serviceId)).stream()
                .map(OpenapiServiceApiMapping::getApiId).collect(Collectors.toSet());
        return serviceApiMappingService.saveBatch(apiIds.stream().filter(id -> !mapped.contains(id))
                .map(id -> new OpenapiServiceApiMapping().setServiceId(serviceId).setApiId(id)
                        .setBusinessId(ThreadBusiness.getCurrentBusinessId()))
                .collect(Collectors.toList()));
    }

    /**
     * Replaces the service's API mappings by apiIds.
     */
    @Override
    @Transactional
    @CacheEvict(value = CacheConsts.SERVICE_API, allEntries = true)
    public boolean saveServiceApi(String serviceId, Set<String> apiIds) {
        // After clearing, addServiceApi finds no existing mappings and inserts every id; an empty
        // apiIds leaves the service with no APIs.
        serviceApiMappingService.remove(mappingsOf(serviceId));
        return addServiceApi(serviceId, apiIds);
    }

    @Override
    @CacheEvict(value = CacheConsts.SERVICE_API, allEntries = true)
    public boolean deleteServiceApi(String apiId, Set<String> serviceIds) {
        // Removes one API's links only from the listed services; the API row and other links stay.
        return serviceApiMappingService.remove(new QueryWrapper<OpenapiServiceApiMapping>().eq(API_ID, apiId).in(SERVICE_ID, serviceIds));
    }

    @Override
    public List<OpenapiApiInfo> listServiceApi(String serviceId) {
        // Two steps: mapping rows give the API ids, then the API records are loaded.
        List<String> apiIds = serviceApiMappingService.list(mappingsOf(serviceId)).stream()
                .map(OpenapiServiceApiMapping::getApiId).collect(Collectors.toList());
        // Returning early on an empty id list avoids building an IN query with no values.
        return apiIds.isEmpty() ? Collections.emptyList() : apiInfoService.list(new QueryWrapper<OpenapiApiInfo>().in(ID, apiIds));
    }

    /**
     * serviceId and apiId each match an id or an alias.
     */
    @Override
    public ServiceApiVO getServiceApiDetail(String serviceId, String apiId) {
        // The mapper takes apiId first and serviceId second, the reverse of this method; keep that
        // order when changing either signature.
        return serviceManagerMapper.getServiceApiAndParams(apiId, serviceId);
    }

    @Override
    public List<ServiceApiInfoVO> getServiceApi(String serviceId) {
        // Delegates to the mapper's per-service API list.
        return serviceManagerMapper.getServiceApiInfo(serviceId);
    }

    /**
     * The service_id condition shared by deleteService, addServiceApi, saveServiceApi and
     * listServiceApi.
     */
    private static QueryWrapper<OpenapiServiceApiMapping> mappingsOf(String serviceId) {
        return new QueryWrapper<OpenapiServiceApiMapping>().eq(SERVICE_ID, serviceId);
    }
}
