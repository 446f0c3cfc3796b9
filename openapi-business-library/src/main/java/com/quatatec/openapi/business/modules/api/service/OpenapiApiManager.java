package com.quatatec.openapi.business.modules.api.service;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.quatatec.openapi.business.modules.api.entity.OpenapiApiInfo;
import com.quatatec.openapi.business.modules.api.entity.OpenapiApiRequestParams;
import com.quatatec.openapi.business.modules.api.entity.OpenapiApiResponseParams;
import com.quatatec.openapi.business.modules.api.vo.ApiInfoVO;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * API管理
 */
public interface OpenapiApiManager {

    /**
     * 根据条件显示所有接口信息
     *
     * @param apiInfoPage      分页对象
     * @param apiInfoQueryWrapper 查询条件
     * @return 接口信息对象分页列表
     */
    IPage<OpenapiApiInfo> pageApiInfo(Page<OpenapiApiInfo> apiInfoPage, QueryWrapper<OpenapiApiInfo> apiInfoQueryWrapper);

    /**
     * 添加 OpenapiApiInfo 信息
     *
     * @param apiInfo api 参数
     * @return 新增成功与否
     */
    boolean addApiInfo(OpenapiApiInfo apiInfo);


    /**
     * 添加 OpenapiApiResponseParams 信息
     *
     * @param responseParams 返回参数
     * @param apiId          接口id
     * @return 新增成功与否
     */
    boolean addApiResponseParams(OpenapiApiResponseParams responseParams, String apiId);

    /**
     * 添加 OpenapiApiRequestParams 信息
     *
     * @param requestParams 请求参数
     * @param apiId         接口id
     * @return 新增成功与否
     */
    boolean addApiRequestParams(OpenapiApiRequestParams requestParams, String apiId);

    /**
     * 修改 OpenapiApiInfo 信息
     *
     * @param apiInfo api参数
     * @param apiId 接口id
     * @return 是否修改成功
     */
    boolean updateApiInfo(OpenapiApiInfo apiInfo, String apiId);

    /**
     * 修改 OpenapiApiRequestParams 信息
     *
     * @param requestParams 请求参数
     * @param apiId         接口id
     * @return 是否修改成功
     */
    boolean updateApiRequestParams(OpenapiApiRequestParams requestParams, String apiId);

    /**
     * 修改 OpenapiApiResponseParams 信息
     *
     * @param responseParams 返回参数
     * @param apiId          接口id
     * @return 是否修改成功
     */
    boolean updateApiResponseParams(OpenapiApiResponseParams responseParams, String apiId);

    /**
     * 根据 API ID 返回基础 OpenapiApiInfo 对象
     *
     * @param apiId 接口id
     * @return 返回 OpenapiApiInfo 对象
     */
    OpenapiApiInfo getApiInfo(String apiId);


    /**
     * 根据接口id 获取请求参数对象列表
     *
     * @param apiId 接口id
     * @return 请求参数对象列表
     */
    List<OpenapiApiRequestParams> getApiRequestParams(String apiId);

    /**
     * 根据 接口id 获取请求参数对象Map映射
     *
     * @param apiId 接口id
     * @return 请求参数对象Map映射
     */
    Map<String, OpenapiApiRequestParams> getApiRequestParamsMap(String apiId);

    /**
     * 根据接口id 获取返回参数对象列表
     *
     * @param apiId 接口id
     * @return 获取 OpenapiApiResponseParams 对象列表
     */
    List<OpenapiApiResponseParams> getApiResponseParams(String apiId);


    /**
     * 根据接口id获取 接口详情 对象 其中包括 接口信息 以及 请求参数列表 和 返回参数列表
     *
     * @param apiId 接口id
     * @return apiInfoVo
     */
    ApiInfoVO getApiInfoDetail(String apiId);

    /**
     * 根据接口id删除 OpenapiApiInfo 信息
     *
     * @param apiId 接口id
     * @return 是否删除成功
     */
    boolean deleteApiInfo(String apiId);


    /**
     * 根据接口id删除 OpenapiApiRequestParams 信息
     *
     * @param apiId 接口id
     * @return 是否删除成功
     */
    boolean deleteApiRequestParams(String apiId);

    /**
     * 根据接口id删除 OpenapiApiResponseParams 信息
     *
     * @param apiId 接口id
     * @return 是否删除成功
     */
    boolean deleteApiResponseParams(String apiId);

    /**
     * 查询所有已存在的 API
     *
     * @return api list
     */
    List<OpenapiApiInfo> listAll();

    /**
     * 根据 API id list 查询列表
     *
     * @param apiIdList API ID 列表
     * @return 列表
     */
    List<OpenapiApiInfo> listApiInfo(Collection<String> apiIdList);

}
