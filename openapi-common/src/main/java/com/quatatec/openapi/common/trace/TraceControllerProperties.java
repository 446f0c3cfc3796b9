package com.quatatec.openapi.common.trace;

import java.time.Duration;
import java.util.List;

import org.springframework.boot.context.properties.ConfigurationProperties;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * Bound from quatatec.trace.controller.*, e.g. out-response-max-lenth=500, spelled as the field is.
 * Setters return this for chaining. loggerName, outRequestHeaderNames and slowThreshold stay null
 * unless set.
 */
@ConfigurationProperties(prefix = "quatatec.trace.controller")
@Data
@Accessors(chain = true)
public class TraceControllerProperties {
    /**
     * 是否启用Controller trace。
     * 默认启用
     */
    private boolean enabled = true;
    /**
     * 跳过指定URL正则匹配输出，e.g. "^/(test|trace)/"
     * 默认空表达式
     */
    private String skipPattern = "";
    /**
     * 自定义记录日志logger名称。
     * 默认空
     */
    private String loggerName;

    /**
     * 输出请求头信息。
     * 默认否
     */
    private boolean outRequestHeader = false;
    /**
     * 输出请求头信息-指定请求头的名称列表。
     */
    private List<String> outRequestHeaderNames;
    /**
     * 输出请求queryString。
     * 默认是
     */
    private boolean outRequestQuery = true;
    /**
     * 输出请求form。
     * 默认是
     */
    private boolean outRequestForm = true;
    /**
     * 输出请求body信息。
     * 默认是
     */
    private boolean outRequestBody = true;
    /**
     * 输出返回结果信息。
     * 默认否
     */
    private boolean outResponseResult = false;
    /**
     * 输出返回结果最大长度。
     * 默认200
     */
    private int outResponseMaxLenth = 200;
    /**
     * 慢请求阈值。
     */
    private Duration slowThreshold;
}
