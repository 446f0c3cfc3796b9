/*
 * Carries a request's body, parameter and header values as three string-keyed maps, each starting
 * empty; the Lombok setters return the object for chaining.
 */
package com.quatatec.openapi.gateway.module.request.vo;

import com.google.common.collect.Maps;
import lombok.Data;
import lombok.experimental.Accessors;

import java.util.Map;

@Data
@Accessors(chain = true)
public class RequestVO {
    private Map<String, Object> bodyMap = Maps.newHashMap();
    private Map<String, Object> paramsMap = Maps.newHashMap();
    private Map<String, Object> headersMap = Maps.newHashMap();

    public RequestVO(){}
}
