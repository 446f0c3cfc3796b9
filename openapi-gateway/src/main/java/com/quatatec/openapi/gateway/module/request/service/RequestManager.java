package com.quatatec.openapi.gateway.module.request.service;

import java.util.Map;

/**
 * Contract for forwarding one gateway call to a configured service API and returning its response.
 */
public interface RequestManager {
    Object request(String currentPath, String serviceAlias, String apiAlias, Map<String, String> headers, Map<String, Object> body);
}
