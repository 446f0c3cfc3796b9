/*
 * Declares token operations: issuing an access token from an app key and signature, refreshing
 * one, resolving the client behind an access token, and signing or verifying parameter maps.
 */
package com.quatatec.openapi.gateway.module.token.service;

import com.quatatec.openapi.authentication.vo.Client;
import com.quatatec.openapi.authentication.vo.Token;

import java.util.Map;

public interface OauthManager {

    Token accessToken(String appKey, String signature);

    Token refreshToken(String refreshToken, String signature);

    boolean verifySignature(String accessToken, String signature, Map<String, Object> params);

    String signatureWithAppKey(String appKey, Map<String, Object> params);

    Client getClient(String accessToken);

    String signatureWithAppSecret(String appSecret, Map<String, Object> params);

}
