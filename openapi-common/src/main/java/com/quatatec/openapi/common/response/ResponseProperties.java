/*
 * Names the keys under which the response code, message, result and request id are written, and
 * whether the id and the status go into the body or into headers.
 */
package com.quatatec.openapi.common.response;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Key names of the response body and headers, bound from quatatec.response.*.
 */
@Data
@ConfigurationProperties(prefix = "quatatec.response")
public class ResponseProperties {

    private String code = "quatatec-code";

    private String msg = "quatatec-message";

    private String result = "quatatec-result";

    private String id = "quatatec-request-id";

    /**
     * By default the request id goes into a header and the status into the body; CommonTest shows
     * that with the status in headers the result stays under its key.
     */
    private OutMode idOutMode = OutMode.Header;

    private OutMode statusOutMode = OutMode.Body;

    public enum OutMode {
        Body, Header
    }
}
