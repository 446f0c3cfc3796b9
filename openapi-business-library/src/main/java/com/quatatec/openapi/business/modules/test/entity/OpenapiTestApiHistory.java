/*
 * Holds one recorded API test run as a MyBatis-Plus row, linking it to the tested API and,
 * optionally, to a service test.
 */
package com.quatatec.openapi.business.modules.test.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.ToString;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.Date;

/**
 * <p>
 * 接口测试历史记录表
 * </p>
 */
@Data
@ToString
@Accessors(chain = true)
@ApiModel(value="OpenapiTestApiHistory对象", description="接口测试记录")
public class OpenapiTestApiHistory implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * MyBatis-Plus IdType.UUID fills this key with a generated UUID on insert when it is left
     * null.
     */
    @ApiModelProperty("主键, 自动生成UUID")
    @TableId(value = "id", type = IdType.UUID)
    private String id;

    @ApiModelProperty("测试接口信息ID")
    private String testApiId;

    @ApiModelProperty("服务测试ID(非服务测试为空)")
    private String serviceTestId;

    @ApiModelProperty("测试结果")
    private String testResult;

    /**
     * Primitive boolean, so it defaults to false and cannot be null; Lombok names its getter
     * isTestStatus.
     */
    @ApiModelProperty("测试结果状态 成功 || 失败")
    private boolean testStatus;

    /**
     * Boxed Long, so unlike testStatus it may stay null.
     */
    @ApiModelProperty("测试耗时(微秒)")
    private Long testCost;

    @ApiModelProperty("测试耗时(友好显示)")
    private String testCostFriendly;

    @ApiModelProperty("商户号")
    private String businessId;

    @ApiModelProperty("创建时间")
    private Date createTime;

}
