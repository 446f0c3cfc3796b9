package com.quatatec.openapi.authentication.vo;

import com.google.common.collect.Maps;

import java.util.Map;

import lombok.Data;

/**
 * A client of the gateway: a developer account's app key and secret, with extra values such as its business_id.
 */
@Data
public class Client {

    private String appKey;

    private String appSecret;

    private Map<String, Object> ext = Maps.newHashMap();

    public Client addExt(String key, Object value) {
        ext.put(key, value);
        return this;
    }
}
