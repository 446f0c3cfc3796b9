/*
 * A credential record of a business, typed as developer or provider, that holds the appKey and
 * appSecret. OpenapiDeveloperAccountManagerImpl.apply creates one with a fresh UUID as appKey and
 * an MD5 hex of a second UUID as appSecret. getDeveloperAccount finds a record by appKey, and the
 * provider record's key pair is what ServiceApiVO reports for that business's APIs.
 */
package com.quatatec.openapi.business.modules.developeraccount.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.ToString;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.Date;

import static com.quatatec.openapi.business.consts.StringConsts.DeveloperAccount.APP_SECRET;
import static com.quatatec.openapi.business.consts.StringConsts.ID;

@Data
@Accessors(chain = true)
@ApiModel(value = "OpenapiDeveloperAccount对象", description = "开发者账号")
@ToString
public class OpenapiDeveloperAccount implements Serializable {

    private final static long serialVersionUID = 1L;

    @ApiModelProperty(value = "主键, 自动生成UUID", hidden = true)
    @TableId(value = ID, type = IdType.UUID)
    private String id;

    @ApiModelProperty("账号类型: developer 开发者, provider 服务商")
    private String type;

    @ApiModelProperty("appKey")
    private String appKey;

    /**
     * The column name comes from the APP_SECRET constant rather than from the default mapping of
     * the field name.
     */
    @ApiModelProperty("appSecret")
    @TableField(APP_SECRET)
    private String appSecret;

    /**
     * The manager's get(openId) looks the account up by the open_id column.
     */
    @ApiModelProperty("微信openId")
    private String openId;

    @ApiModelProperty(value = "商户ID", hidden = true)
    private String businessId;

    @ApiModelProperty(value = "创建时间", hidden = true)
    private Date createTime;

    @ApiModelProperty(value = "修改时间", hidden = true)
    private Date modifyTime;
}
