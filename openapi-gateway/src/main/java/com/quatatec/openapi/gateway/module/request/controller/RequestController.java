/*
 * Receives a POST to /{serviceAlias}/{apiAlias}, logs the URI and aliases on the request log, and
 * passes the URI, the aliases, all headers and the JSON body, as a map, to RequestManager.
 * Whatever the manager returns becomes the response.
 */
package com.quatatec.openapi.gateway.module.request.controller;

import com.quatatec.openapi.gateway.logging.LogUtil;
import com.quatatec.openapi.gateway.module.request.service.RequestManager;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RestController;

/**
 * A client's call of an API of a service, forwarded to the API's provider.
 */
@RestController
public class RequestController {

    @Autowired
    RequestManager requestManager;

    /**
     * Headers are bound to a single-valued map, so a repeated header keeps only one of its values.
     */
    @PostMapping("/{serviceAlias}/{apiAlias}")
    public Object request(@PathVariable String serviceAlias, @PathVariable String apiAlias,
                          @RequestHeader Map<String, String> headers,
                          @RequestBody Map<String, Object> body, HttpServletRequest request) {
        LogUtil.requestLog.info("request {} {}/{}", request.getRequestURI(), serviceAlias, apiAlias);
        return requestManager.request(request.getRequestURI(), serviceAlias, apiAlias, headers, body);
    }
}
