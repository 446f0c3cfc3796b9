/*
 * Issues and renews tokens after checking a signature, and computes and verifies signatures for
 * other callers. Every check goes through signs, which recomputes the HMAC with the client's app
 * secret and compares it with the given value. The client comes from the cache by app key, or from
 * the authentication service by refresh or access token. Asserts throw with the named code at the
 * first failed check, so empty input is refused before any lookup.
 */
package com.quatatec.openapi.gateway.module.token.service.impl;

import com.google.common.collect.ImmutableMap;
import com.google.common.hash.Hashing;
import com.quatatec.openapi.authentication.AuthenticationService;
import com.quatatec.openapi.authentication.consts.CodeMessageConsts.Authentication;
import com.quatatec.openapi.authentication.vo.Client;
import com.quatatec.openapi.authentication.vo.Token;
import com.quatatec.openapi.common.utils.Assert;
import com.quatatec.openapi.gateway.consts.CodeMessageConsts;
import com.quatatec.openapi.gateway.module.cache.GatewayCacheManager;
import com.quatatec.openapi.gateway.module.token.service.OauthManager;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Signature rule: the parameters sorted by name, name=value joined by &amp;, HMAC-SHA256 keyed by the
 * app secret, in lower-case hex. A token is asked for with the signature of {appKey}, a refresh with
 * the signature of {refreshToken}.
 */
@Service
public class OauthManagerImpl implements OauthManager {

    @Autowired
    GatewayCacheManager gatewayCacheManager;

    @Autowired
    AuthenticationService authenticationService;

    /**
     * Checks run in this order: empty values, then unknown app key, then signature. So a wrong key
     * is reported as an invalid key, never as a signature mismatch.
     */
    @Override
    public Token accessToken(String appKey, String signature) {
        Assert.hasText(appKey, Authentication.APP_KEY_EMPTY);
        Assert.hasText(signature, CodeMessageConsts.Gateway.SIGNATURE_EMPTY);
        Client client = gatewayCacheManager.getClient(appKey);
        Assert.notNull(client, Authentication.INVALID_APP_KEY);
        checkSignature(client, signature, ImmutableMap.of("appKey", appKey));
        return authenticationService.issueToken(client);
    }

    @Override
    public Token refreshToken(String refreshToken, String signature) {
        Assert.hasText(refreshToken, Authentication.REFRESH_TOKEN_EMPTY);
        Assert.hasText(signature, CodeMessageConsts.Gateway.SIGNATURE_EMPTY);
        Client client = authenticationService.getClientWithRefreshToken(refreshToken);
        Assert.notNull(client, Authentication.INVALID_REFRESH_TOKEN);
        // The signature is checked before the refresh token is used, so a badly signed request
        // leaves the refresh token untouched.
        checkSignature(client, signature, ImmutableMap.of("refreshToken", refreshToken));
        Token token = authenticationService.refreshToken(refreshToken);
        // A null renewal is refused with the same code as an unknown refresh token.
        Assert.notNull(token, Authentication.INVALID_REFRESH_TOKEN);
        return token;
    }

    private void checkSignature(Client client, String signature, Map<String, Object> params) {
        Assert.isTrue(signs(client, signature, params), CodeMessageConsts.Gateway.SIGNATURE_DOES_NOT_MATCH);
    }

    private boolean signs(Client client, String signature, Map<String, Object> params) {
        // With Objects.equals, a null signature does not match and throws nothing.
        return Objects.equals(signature, signatureWithAppSecret(client.getAppSecret(), params));
    }

    /**
     * The signature checks with the secret of the access token's client.
     */
    @Override
    public boolean verifySignature(String accessToken, String signature, Map<String, Object> params) {
        Client client = getClient(accessToken);
        // An unknown or expired access token gives false instead of an error.
        return client != null && signs(client, signature, params);
    }

    @Override
    public String signatureWithAppKey(String appKey, Map<String, Object> params) {
        // Looks the client up by app key in the cache, not by token, and refuses an unknown key.
        Client client = gatewayCacheManager.getClient(appKey);
        Assert.notNull(client, Authentication.INVALID_APP_KEY);
        return signatureWithAppSecret(client.getAppSecret(), params);
    }

    /**
     * The client of a live access token, else null.
     */
    @Override
    public Client getClient(String accessToken) {
        return authenticationService.getClientWithAccessToken(accessToken);
    }

    @Override
    public String signatureWithAppSecret(String appSecret, Map<String, Object> params) {
        // Sorts keys with a TreeMap, in String order, where capitals come first, and writes a null
        // value as empty. For example, {b=2, a=null} becomes "a=&b=2" and {appKey=dk1} becomes
        // "appKey=dk1". A null key makes the TreeMap throw.
        String text = new TreeMap<>(params).entrySet().stream()
                .map(e -> e.getKey() + "=" + Objects.toString(e.getValue(), ""))
                .collect(Collectors.joining("&"));
        // Keys Guava's HMAC-SHA256 with the secret's UTF-8 bytes; HashCode.toString yields 64
        // lower-case hex characters.
        return Hashing.hmacSha256(appSecret.getBytes(StandardCharsets.UTF_8))
                .hashString(text, StandardCharsets.UTF_8).toString();
    }
}
