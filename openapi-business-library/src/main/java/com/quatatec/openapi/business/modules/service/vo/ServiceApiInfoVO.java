package com.quatatec.openapi.business.modules.service.vo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * <p>
 * 服务/接口映射关系表 返回参数类
 * </p>
 *
 */
@Data
@Accessors(chain = true)
@ToString
@ApiModel(value = "ServiceApiInfoVO", description = "服务/接口映射关系")
public class ServiceApiInfoVO {

    /**
     * 接口ID
     */
    @ApiModelProperty("接口id")
    private String apiId;

    /**
     * 所属服务ID
     */
    @ApiModelProperty("服务id")
    private String serviceId;

    /**
     * 服务名称
     */
    @ApiModelProperty("服务名称")
    private String serviceName;

    /**
     * 服务别名
     */
    @ApiModelProperty("服务别名")
    private String serviceAlias;

    /**
     * 接口名称
     */
    @ApiModelProperty("接口名称")
    private String apiName;

    /**
     * 接口别名
     */
    @ApiModelProperty("接口别名")
    private String alias;

    /**
     * 接口URL
     */
    @ApiModelProperty("接口地址")
    private String url;

    /**
     * 接口请求方法
     */
    @ApiModelProperty("接口请求方法")
    private String method;


}
