/*
 * Defines the MyBatis-Plus entity that holds the request and response example text for one API,
 * keyed by that API's id. Lombok generates the accessors, chained setters that return this,
 * equals, hashCode and toString. The Swagger annotations describe the fields and hide the business
 * and timestamp fields from the docs.
 */
package com.quatatec.openapi.business.modules.api.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.ToString;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.Date;

import static com.quatatec.openapi.business.consts.StringConsts.API_ID;

@Data
@Accessors(chain = true)
@ApiModel(value = "OpenapiApiExample对象", description = "接口示例")
@ToString
public class OpenapiApiExample implements Serializable {

    private final static long serialVersionUID = 1L;

    @ApiModelProperty("接口ID")
    @TableId(value = API_ID, type = IdType.UUID)
    private String apiId;

    @ApiModelProperty("请求示例")
    private String requestExample;

    @ApiModelProperty("返回示例")
    private String responseExample;

    /**
     * Setting hidden = true only removes the field from the Swagger docs; it is still mapped and
     * stored.
     */
    @ApiModelProperty(value = "商户ID", hidden = true)
    private String businessId;

    @ApiModelProperty(value = "创建时间", hidden = true)
    private Date createTime;

    @ApiModelProperty(value = "修改时间", hidden = true)
    private Date modifyTime;
}
