/*
 * A flattened read model joining a service, one of its APIs, that API's request params and the
 * provider credentials of the API's business. OpenapiServiceManagerMapper.getServiceApiAndParams
 * builds it for getServiceApiDetail, and the manager writes clear the cache that holds it.
 */
package com.quatatec.openapi.business.modules.cache.vo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.ToString;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

/**
 * 服务下接口及其请求参数, 网关以服务别名和接口别名缓存在 CacheConsts.SERVICE_API 中
 */
@Data
@Accessors(chain = true)
@ToString
@ApiModel(value = "ServiceApiVO", description = "服务下的接口和参数信息")
public class ServiceApiVO implements Serializable {

    private final static long serialVersionUID = 1L;

    /**
     * Filled from the matched rows, whichever of id or alias the lookup used.
     */
    @ApiModelProperty("服务id")
    private String serviceId;

    @ApiModelProperty("服务别名")
    private String serviceAlias;

    @ApiModelProperty("接口id")
    private String apiId;

    @ApiModelProperty("接口别名")
    private String apiAlias;

    @ApiModelProperty("接口地址")
    private String url;

    @ApiModelProperty("接口请求方法")
    private String method;

    /**
     * appKey and appSecret of the provider account of the API's business; null when it has none.
     */
    @ApiModelProperty("服务商appKey")
    private String appKey;

    @ApiModelProperty("服务商appSecret")
    private String appSecret;

    /**
     * Only request params are carried; response params are not part of this model.
     */
    @ApiModelProperty("请求参数")
    private List<ServiceApiParamsVO> requestParams;
}
