/*
 * A request parameter of one API, linked by apiId and tagged with where the value travels.
 * addApiRequestParams fills apiId and businessId, so callers set only name and requestType.
 * deleteApiRequestParams removes all params of an API at once by apiId.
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

import static com.quatatec.openapi.business.consts.StringConsts.ID;

@Data
@Accessors(chain = true)
@ApiModel(value = "OpenapiApiRequestParams对象", description = "接口请求参数")
@ToString
public class OpenapiApiRequestParams implements Serializable {

    private final static long serialVersionUID = 1L;

    @ApiModelProperty(value = "主键, 自动生成UUID", hidden = true)
    @TableId(value = ID, type = IdType.UUID)
    private String id;

    @ApiModelProperty(value = "接口ID", hidden = true)
    private String apiId;

    /**
     * getApiRequestParamsMap keys by this name, so two params with the same name in one API make
     * that map call throw.
     */
    @ApiModelProperty("参数名称")
    private String name;

    /**
     * The example saves one param each for header, query and body.
     */
    @ApiModelProperty("参数位置: header, path, query, body")
    private String requestType;

    @ApiModelProperty(value = "商户ID", hidden = true)
    private String businessId;

    @ApiModelProperty(value = "创建时间", hidden = true)
    private Date createTime;

    @ApiModelProperty(value = "修改时间", hidden = true)
    private Date modifyTime;
}
