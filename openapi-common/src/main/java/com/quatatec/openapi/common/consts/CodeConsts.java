/*
 * Holds the HTTP statuses shared by the response code catalogue, plus parameter and resource
 * CodeMessages whose codes and texts carry brace placeholders such as {ParameterName}. The
 * interfaces in CodeMessageConsts extend this one, so they can use these statuses without
 * qualification.
 */
package com.quatatec.openapi.common.consts;

import com.quatatec.openapi.common.response.CodeMessage;

import org.springframework.http.HttpStatus;

/**
 * HTTP 状态码返回
 */
public interface CodeConsts {

    /**
     * 用户端错误
     */
    HttpStatus CLIENT_ERROR = HttpStatus.BAD_REQUEST;

    /**
     * Used only by INVALID_RESOURCE_NOT_FOUND here; the other CodeMessages in this interface use
     * the client-instance factory.
     */
    HttpStatus NOT_FOUND = HttpStatus.NOT_FOUND;

    /**
     * 服务端内部错误
     */
    HttpStatus SERVER_ERROR = HttpStatus.INTERNAL_SERVER_ERROR;

    /**
     * Status of the three authority limit entries in CodeMessageConsts.Limit.
     */
    HttpStatus FORBIDDEN = HttpStatus.FORBIDDEN;

    /**
     * HTTP 429. Most CodeMessageConsts.Limit entries use it: 10 of the 13.
     */
    HttpStatus LIMIT = HttpStatus.TOO_MANY_REQUESTS;

    /**
     * 成功状态码
     */
    HttpStatus SUCCESS = HttpStatus.OK;

    /**
     * 缺少必选参数
     */
    CodeMessage MISSING_PARAMETER_NAME = CodeMessage.newClientInstance("Missing.{ParameterName}", "缺少必选参数{ParameterName}");

    /**
     * 重复的参数名
     */
    CodeMessage DUPLICATE_PARAMETER_NAME = CodeMessage.newClientInstance("Duplicate.{ParameterName}", "重复的{ParameterName}");

    /**
     * 名称不匹配
     */
    CodeMessage MISMATCH_PARAMETER_NAME  = CodeMessage.newClientInstance("Mismatch.{ParameterName}", "参数{ParameterName}不匹配");

    /**
     * 无效的资源，资源不存在
     */
    CodeMessage INVALID_RESOURCE_NOT_FOUND = CodeMessage.newInstance(NOT_FOUND,"Invalid{Resource}.NotFound","无效的资源,资源不存在");

    /**
     * 无权限访问当前资源
     */
    CodeMessage RESOURCE_PERMISSION_DENIED = CodeMessage.newClientInstance("Resource.PermissionDenied", "资源权限无效");



}
