/*
 * A service of a business that groups APIs through mapping rows. getServiceByAlias and
 * getServiceApiDetail find it by alias, and pagePublicService lists it only when isPublic is true.
 * addService stamps the business id from the current thread.
 */
package com.quatatec.openapi.business.modules.service.entity;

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
@ApiModel(value = "OpenapiServiceInfo对象", description = "服务信息")
@ToString
public class OpenapiServiceInfo implements Serializable {

    private final static long serialVersionUID = 1L;

    @ApiModelProperty(value = "主键, 自动生成UUID", hidden = true)
    @TableId(value = ID, type = IdType.UUID)
    private String id;

    @ApiModelProperty("服务名称")
    private String name;

    /**
     * getServiceByAlias matches across all businesses with getOne, so two services sharing an
     * alias make that lookup fail.
     */
    @ApiModelProperty("服务别名")
    private String alias;

    /**
     * A Boolean that may be null; pagePublicService matches only rows where it is true.
     */
    @ApiModelProperty("是否公开服务")
    private Boolean isPublic;

    @ApiModelProperty(value = "商户ID", hidden = true)
    private String businessId;

    @ApiModelProperty(value = "创建时间", hidden = true)
    private Date createTime;

    @ApiModelProperty(value = "修改时间", hidden = true)
    private Date modifyTime;
}
