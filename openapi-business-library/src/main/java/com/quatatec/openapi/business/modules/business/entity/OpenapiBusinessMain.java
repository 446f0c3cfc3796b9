/*
 * A business account holding a login account and a password. The id may be supplied, as the
 * example does, or left empty to get a UUID on insert. OpenapiBusinessMainServiceImpl hashes the
 * password on save and on updateByAccount, so rows written that way hold the hash.
 */
package com.quatatec.openapi.business.modules.business.entity;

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
@ApiModel(value = "OpenapiBusinessMain对象", description = "商户")
@ToString
public class OpenapiBusinessMain implements Serializable {

    private final static long serialVersionUID = 1L;

    @ApiModelProperty("商户号, 为空时自动生成UUID")
    @TableId(value = ID, type = IdType.UUID)
    private String id;

    /**
     * login reads this column with getOne, which fails when more than one row matches.
     */
    @ApiModelProperty("商户登陆账号")
    private String account;

    @ApiModelProperty(value = "商户登陆密码", hidden = true)
    private String password;

    @ApiModelProperty(value = "创建时间", hidden = true)
    private Date createTime;

    @ApiModelProperty(value = "修改时间", hidden = true)
    private Date modifyTime;
}
