/*
 * Groups response CodeMessage constants by area in nested interfaces: base results, network calls,
 * request forwarding and gateway limits. Each group extends CodeConsts, so it inherits the shared
 * HTTP statuses and builds every entry from a status, a dotted code and sometimes a display text.
 * Entries made with two arguments carry no separate text. Codes such as Limit.System.{LimitApp}
 * keep a brace placeholder inside the code itself.
 */
package com.quatatec.openapi.common.consts;

import com.quatatec.openapi.common.response.CodeMessage;

/**
 * In Base, SUCCESS is a CodeMessage that hides the inherited HttpStatus of the same name. Its
 * initializer must therefore say CodeConsts.SUCCESS, because the bare name would refer to the
 * field being declared. Code that reads Base.SUCCESS gets the CodeMessage, not the status.
 */
public interface CodeMessageConsts {


    /**
     * 基础错误码信息
     */
    interface Base extends CodeConsts{

        /**
         * 默认成功信息
         */
        String DEFAULT_SUCCESS_MESSAGE = "Success";

        /**
         * 默认失败信息
         */
        String DEFAULT_FAIL_MESSAGE = "Unknown";

        /**
         * 成功
         */
        CodeMessage SUCCESS = CodeMessage.newInstance(CodeConsts.SUCCESS,DEFAULT_SUCCESS_MESSAGE);

        /**
         * 未知服务端异常
         */
        CodeMessage UNKNOWN = CodeMessage.newInstance(SERVER_ERROR,DEFAULT_FAIL_MESSAGE);

        /**
         * id字段为空
         */
        CodeMessage ID_EMPTY = CodeMessage.newInstance(CLIENT_ERROR,"Empty.Id");

        /**
         * codeMessage传入为空
         */
        CodeMessage CODE_MESSAGE_EMPTY = CodeMessage.newServerInstance("Empty.CodeMessage");

    }

    /**
     * 网络异常信息
     */
    interface Network extends CodeConsts{

        /**
         * 调用过程网络异常
         */
        CodeMessage NETWORK_ERROR = CodeMessage.newInstance(SERVER_ERROR,"Network.Exception");

        /**
         * 网络接口请求异常
         */
        CodeMessage NETWORK_REQUEST_ERROR = CodeMessage.newInstance(SERVER_ERROR,"Api.Request.Exception","API请求异常");

        /**
         * 网络接口404异常
         */
        CodeMessage NETWORK_HTTP_NOT_FOUND = CodeMessage.newServerInstance("Api.Request.NotFound","API请求地址不存在");

    }

    /**
     * 转发代理异常信息
     */
    interface Forward extends CodeConsts{

        /**
         * httpRequest請求方法為空
         */
        CodeMessage HTTP_REQUEST_METHOD_EMPTY = CodeMessage.newInstance(SERVER_ERROR,"Empty.Request.Method");

        /**
         * httpRequest請求地址為空
         */
        CodeMessage HTTP_REQUEST_URL_EMPTY = CodeMessage.newInstance(SERVER_ERROR,"Empty.Request.Url");


        /**
         * httpRequest返回值為空
         */
        CodeMessage HTTP_REQUEST_RESULT_CLASS_EMPTY = CodeMessage.newInstance(SERVER_ERROR,"Empty.Request.ResultClass");

    }

    /**
     * 網關限流异常信息
     */
    interface Limit extends CodeConsts{


        /**
         * 流量
         */
        CodeMessage FLOW_LIMIT = CodeMessage.newInstance(LIMIT,"Limit.Flow","流量限制");

        /**
         * 流量控制qps
         */
        CodeMessage FLOW_QPS_LIMIT = CodeMessage.newInstance(LIMIT,"Limit.Flow.QPS","流量QPS限制");

        /**
         * 流量控制线程
         */
        CodeMessage FLOW_THREAD_LIMIT = CodeMessage.newInstance(LIMIT,"Limit.Flow.Thread","流量线程限制");

        /**
         * 熔断
         */
        CodeMessage DEGRADE_LIMIT = CodeMessage.newInstance(LIMIT,"Limit.Degrade","熔断限制");

        /**
         * web黑白名单
         */
        CodeMessage AUTHORITY_LIMIT = CodeMessage.newInstance(FORBIDDEN,"Limit.Authority","黑白名单限制");


        /**
         * web白名单
         */
        CodeMessage AUTHORITY_WHITE_LIMIT = CodeMessage.newInstance(FORBIDDEN,"Limit.Authority.White","白名单限制");

        /**
         * web黑名单
         */
        CodeMessage AUTHORITY_BLACK_LIMIT = CodeMessage.newInstance(FORBIDDEN,"Limit.Authority.Black","黑名单限制");

        /**
         * 系统保护
         */
        CodeMessage SYSTEM_LIMIT = CodeMessage.newInstance(LIMIT,"Limit.System.{LimitApp}","系统保护限制");

        /**
         * 系统保护qps
         */
        CodeMessage SYSTEM_LIMIT_QPS = CodeMessage.newInstance(LIMIT,"Limit.System.qps","系统保护QPS限制");

        /**
         * 系统保护线程
         */
        CodeMessage SYSTEM_LIMIT_THREAD = CodeMessage.newInstance(LIMIT,"Limit.System.thread","系统保护线程限制");

        /**
         * 系统保护平均耗时
         */
        CodeMessage SYSTEM_LIMIT_RT = CodeMessage.newInstance(LIMIT,"Limit.System.rt","系统保护平均耗时限制");


        /**
         * 系统保护系统负载
         */
        CodeMessage SYSTEM_LIMIT_LOAD = CodeMessage.newInstance(LIMIT,"Limit.System.load","系统保护系统负载限制");


        /**
         * 系统保护CPU
         */
        CodeMessage SYSTEM_LIMIT_CPU = CodeMessage.newInstance(LIMIT,"Limit.System.cpu","系统保护CPU限制");

    }

}
