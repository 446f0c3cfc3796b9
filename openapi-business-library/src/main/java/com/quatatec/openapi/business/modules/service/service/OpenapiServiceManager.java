package com.quatatec.openapi.business.modules.service.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.quatatec.openapi.business.modules.api.entity.OpenapiApiInfo;
import com.quatatec.openapi.business.modules.cache.vo.ServiceApiVO;
import com.quatatec.openapi.business.modules.service.entity.OpenapiServiceInfo;
import com.quatatec.openapi.business.modules.service.vo.ServiceApiInfoVO;

import java.util.List;
import java.util.Set;

/**
 * @desc: 服务管理service
 **/
public interface OpenapiServiceManager {

    /**
     * 新增服务
     *
     * @param serviceInfo 服务信息
     * @return 新增成功
     */
    boolean addService(OpenapiServiceInfo serviceInfo);

    /**
     * 修改服务
     *
     * @param serviceInfo 服务信息
     * @param serviceId 修改数据条件id
     * @return 修改成功
     */
    boolean updateService(OpenapiServiceInfo serviceInfo, String serviceId);

    /**
     * 删除服务
     *
     * @param id 服务id
     * @return 删除成功
     */
    boolean deleteService(String id);

    /**
     * 获取单个服务信息
     *
     * @param serviceId 服务id
     * @return 单个服务信息
     */
    OpenapiServiceInfo getService(String serviceId);

    /**
     * 根据服务别名获取服务对象
     *
     * @param serviceAlias 服务别名
     * @return 服务对象
     */
    OpenapiServiceInfo getServiceByAlias(String serviceAlias);

    /**
     * 获取商户下的所有服务
     *
     * @return 服务信息列表
     */
    List<OpenapiServiceInfo> getAllServiceOfBusiness();

    /**
     * 分页获取公共服务列表
     *
     * @param servicePage 分页对象
     * @return 服务分页列表
     */
    IPage<OpenapiServiceInfo> pagePublicService(Page<OpenapiServiceInfo> servicePage);

    /**
     * 为服务添加接口api
     *
     * @param serviceId 服务id
     * @param apiIds api id
     * @return true成功，false失败
     */
    boolean addServiceApi(String serviceId, Set<String> apiIds);

    /**
     * 为服务保存接口api
     *
     * @param serviceId 服务id
     * @param apiIds api id
     */
    boolean saveServiceApi(String serviceId, Set<String> apiIds);

    /**
     * 删除关联的api
     *
     * @param apiId apiId
     * @param serviceIds 服务id
     * @return true删除成功，false删除失败
     */
    boolean deleteServiceApi(String apiId, Set<String> serviceIds);

    /**
     * 查询服务下的api
     *
     * @param serviceId 服务id
     * @return api信息集合
     */
    List<OpenapiApiInfo> listServiceApi(String serviceId);

    /**
     * 获取服务下的api和参数信息
     *
     * @param serviceId 服务id
     * @param apiId api id
     * @return 服务下的api和参数信息
     */
    ServiceApiVO getServiceApiDetail(String serviceId, String apiId);

    /**
     * 查询服务下的API信息
     *
     * @param serviceId 服务id
     * @return 所有api列表
     */
    List<ServiceApiInfoVO> getServiceApi(String serviceId);
}
