/*
 * Checks an incoming gateway call, re-signs it with the provider's credentials and forwards it
 * over HTTP. If ServiceValidateRuleManager holds rules for the service alias, request() only
 * matches header values against the first rule. Otherwise the caller must send timestamp, access
 * token, nonce and signature headers, which are checked for age, validity, reuse and signature.
 * Either way, the API definition then comes from GatewayCacheManager, body values are sorted by
 * declared parameter type, fresh signature and B3 headers are added, and the call is forwarded
 * inside a client span.
 */
package com.quatatec.openapi.gateway.module.request.service.impl;

import brave.ScopedSpan;
import brave.Span;
import brave.Tracer;
import brave.propagation.B3SingleFormat;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.openapi.authentication.vo.Client;
import com.quatatec.openapi.business.modules.cache.vo.ServiceApiParamsVO;
import com.quatatec.openapi.business.modules.cache.vo.ServiceApiVO;
import com.quatatec.openapi.common.consts.CodeConsts;
import com.quatatec.openapi.common.exception.OpenApiException;
import com.quatatec.openapi.common.exception.OpenApiExceptionSupplier;
import com.quatatec.openapi.common.request.HttpRequest;
import com.quatatec.openapi.common.response.CodeMessage;
import com.quatatec.openapi.common.utils.Assert;
import com.quatatec.openapi.gateway.consts.CodeMessageConsts;
import com.quatatec.openapi.gateway.consts.GatewayCacheConsts;
import com.quatatec.openapi.gateway.module.cache.GatewayCacheManager;
import com.quatatec.openapi.gateway.module.request.service.RequestManager;
import com.quatatec.openapi.gateway.module.request.vo.RequestVO;
import com.quatatec.openapi.gateway.module.token.service.OauthManager;
import com.quatatec.openapi.gateway.sentinel.ServiceValidateRule;
import com.quatatec.openapi.gateway.sentinel.ServiceValidateRuleManager;
import com.google.common.base.Joiner;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.lang3.RandomStringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.cache.Cache;
import org.springframework.cache.CacheManager;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class RequestManagerImpl implements RequestManager {

    /**
     * Largest accepted age of the caller's timestamp, in milliseconds; the default 900000 is 15
     * minutes.
     */
    @Value("${quatatec.openapi.gateway.reject-timeout:900000}")
    private long rejectTimeout;

    @Autowired
    OauthManager oauthManager;

    @Autowired
    CacheManager cacheManager;

    @Autowired
    HttpRequest request;

    @Autowired
    GatewayCacheManager gatewayCacheManager;

    @Autowired
    Tracer tracer;

    /**
     * Used as the name of the client span opened for each forward.
     */
    @Value("${spring.application.name}")
    String appName;

    @Override
    public Object request(String currentPath, String serviceAlias, String apiAlias, Map<String, String> headers, Map<String, Object> body) {
        // Rules are keyed by service alias. Any rule for this alias replaces the signature checks
        // below with header matching.
        Set<ServiceValidateRule> serviceValidateRules = ServiceValidateRuleManager.getServiceValidateRules().get(serviceAlias);
        // 校验client授权,鉴权成功后会缓存该准入请求client
        AtomicReference<Object> businessIdRef = new AtomicReference<>();

        // An empty app key header counts as absent. When present, its client's business_id becomes
        // the default business id that is sent on.
        String appKey = Strings.emptyToNull(headers.get("quatatec-appkey"));
        Optional.ofNullable(appKey).map(gatewayCacheManager::getClient).map(Client::getExt)
                .ifPresent(ext -> Optional.ofNullable(ext.get("business_id")).ifPresent(businessIdRef::set));

        if (serviceValidateRules != null && !serviceValidateRules.isEmpty()) {
            // Only the first rule in the set's iteration order is applied.
            ServiceValidateRule rule = Lists.newArrayList(serviceValidateRules).get(0);
            Map<String, Set<String>> extValidate = rule.getExtValidate();
            if (!extValidate.isEmpty()) {
                for (Map.Entry<String, Set<String>> entry : extValidate.entrySet()) {
                    Set<String> set = entry.getValue();
                    // An entry with a null or empty set imposes nothing. Otherwise the header of
                    // that name must equal one of the set's values, or the call fails naming that
                    // header.
                    if (set != null && !set.isEmpty() && !set.contains(headers.get(entry.getKey()))) {
                        throw OpenApiException.newInstance(CodeMessage.newInstance(CodeConsts.MISMATCH_PARAMETER_NAME, entry.getKey()));
                    }
                }
            }
            // A business id from the app key client takes precedence over the rule's own.
            if (businessIdRef.get() == null) {
                Optional.ofNullable(rule.getBusinessId()).ifPresent(businessIdRef::set);
            }
        } else {

            // All four headers are checked for presence, in this order, before any of them is
            // validated.
            String timestampStr = Optional.ofNullable(Strings.emptyToNull(headers.get("quatatec-timestamp")))
                    .orElseThrow(OpenApiExceptionSupplier.convert(CodeMessageConsts.Gateway.TIMESTAMP_EMPTY));
            String accessToken = Optional.ofNullable(Strings.emptyToNull(headers.get("quatatec-access-token")))
                    .orElseThrow(OpenApiExceptionSupplier.convert(CodeMessageConsts.Gateway.ACCESS_TOKEN_EMPTY));

            String nonce = Optional.ofNullable(Strings.emptyToNull(headers.get("quatatec-nonce")))
                    .orElseThrow(OpenApiExceptionSupplier.convert(CodeMessageConsts.Gateway.NONCE_EMPTY));

            String signature = Optional.ofNullable(Strings.emptyToNull(headers.get("quatatec-signature")))
                    .orElseThrow(OpenApiExceptionSupplier.convert(CodeMessageConsts.Gateway.SIGNATURE_EMPTY));

            // 检查timestamp
            long timestamp = checkTimestamp(timestampStr);
            Client client = checkAccessToken(accessToken);

            // The client is non-null here, and its business_id, if set, replaces one taken from
            // the app key header. The replay check that follows stores the nonce before the
            // signature is verified, so a call with a wrong signature still uses up its nonce.
            Optional.of(client).map(Client::getExt)
                    .ifPresent(ext -> Optional.ofNullable(ext.get("business_id")).ifPresent(businessIdRef::set));
            // 检查重放攻击
            checkReplayAttack(currentPath, accessToken, nonce);
            // 检查参数签名
            checkSignature(body, accessToken, timestamp, nonce, signature);
        }

        // The API definition is resolved only after the checks above pass, so an unknown API is
        // reported only to callers who got this far.
        ServiceApiVO serviceApiVO = checkServiceApi(serviceAlias, apiAlias);
        RequestVO requestVO = buildRequestParams(serviceApiVO.getRequestParams(), body);
        // 二次签名
        ScopedSpan scopedSpan = secondSignature(requestVO, serviceApiVO.getAppKey(), serviceApiVO.getAppSecret(), businessIdRef.get());
        try {
            // Forwards with the provider's method and URL and reads the response as a JSONObject.
            return request.request(serviceApiVO.getMethod(), serviceApiVO.getUrl(), requestVO.getBodyMap(), requestVO.getParamsMap(), requestVO.getHeadersMap(), JSONObject.class);
        } finally {
            // the forward's span ends with it and leaves the thread
            scopedSpan.finish();
        }
    }

    /**
     * Maps an access token to its client through OauthManager, failing with INVALID_ACCESS_TOKEN
     * when none is found.
     */
    private Client checkAccessToken(String accessToken) {
        return Optional.ofNullable(oauthManager.getClient(accessToken)).orElseThrow(OpenApiExceptionSupplier.convert(CodeMessageConsts.Gateway.INVALID_ACCESS_TOKEN));
    }

    static Set<String> signatureHeaders = Sets.newHashSet("quatatec-appkey", "quatatec-timestamp", "quatatec-nonce");
    /**
     * Names the headers covered by the second signature, joined in HashSet iteration order, which
     * need not match the order written above.
     */
    static String signatureHeadersValue = Joiner.on(',').join(signatureHeaders);

    /**
     * Signs over query params, body and three fresh headers, using the provider's secret. On key
     * clashes the later putAll wins, so the generated headers override same-named params. The
     * business id, header list, B3 context and request id are added after signing and are not
     * covered. Must run after buildRequestParams, and the caller must finish the returned span.
     */
    private ScopedSpan secondSignature(RequestVO requestVO, String providerAppKey, String providerAppSecret, Object requestBusinessId) {
        Map<String, Object> signatureHeadersMap = Maps.newHashMap();
        signatureHeadersMap.put("quatatec-nonce", RandomStringUtils.randomAlphabetic(8));
        signatureHeadersMap.put("quatatec-timestamp", System.currentTimeMillis());
        signatureHeadersMap.put("quatatec-appkey", providerAppKey);
        Map<String, Object> params = Maps.newHashMap();
        params.putAll(requestVO.getParamsMap());
        params.putAll(requestVO.getBodyMap());
        params.putAll(signatureHeadersMap);
        String signatureWithAppSecret = oauthManager.signatureWithAppSecret(providerAppSecret, params);
        signatureHeadersMap.put("quatatec-signature-headers", signatureHeadersValue);
        signatureHeadersMap.put("quatatec-request-business-id", requestBusinessId);

        //b3和日志系统对应
        ScopedSpan scopedSpan = tracer.startScopedSpan(appName);
        Span span = tracer.currentSpan();
        span.kind(Span.Kind.CLIENT);
        signatureHeadersMap.put("b3", B3SingleFormat.writeB3SingleFormat(span.context()));
        // The request id is the span's trace id, the same value carried inside the b3 header.
        signatureHeadersMap.put("quatatec-request-id", span.context().traceIdString());

        signatureHeadersMap.put("quatatec-signature", signatureWithAppSecret);
        // Overwrites any same-named header that buildRequestParams took from the body.
        requestVO.getHeadersMap().putAll(signatureHeadersMap);
        return scopedSpan;
    }

    /**
     * Each declared parameter takes its value from body by name, or null if missing. Type header
     * or body sends it there, path drops it, and any other type goes to the query params. E.g. id
     * as query and token as header, with body {id:5, token:t}, give params {id:5} and headers
     * {token:t}.
     */
    private RequestVO buildRequestParams(List<ServiceApiParamsVO> requestParams, Map<String, Object> body) {
        RequestVO vo = new RequestVO();
        if (!CollectionUtils.isEmpty(requestParams)) {
            for (ServiceApiParamsVO param : requestParams) {
                String key = param.getParamName();
                Object val = body.get(key);
                switch (param.getRequestType()) {
                    case "header":
                        vo.getHeadersMap().put(key, val);
                        break;
                    case "body":
                        vo.getBodyMap().put(key, val);
                        break;
                    case "path":
                        break;
                    default:
                        vo.getParamsMap().put(key, val);
                        break;
                }
            }
        }
        return vo;
    }

    private long checkTimestamp(String timestampStr) {
        long timestamp;
        try {
            timestamp = Long.parseLong(timestampStr);
        } catch (NumberFormatException e) {
            throw new OpenApiException(CodeMessageConsts.Gateway.INVALID_TIMESTAMP);
        }

        // With the default limit, a timestamp 900000 ms old passes and one 900001 ms old fails.
        Assert.isTrue(System.currentTimeMillis() - timestamp <= rejectTimeout, CodeMessageConsts.Gateway.INVALID_TIMESTAMP);
        return timestamp;
    }

    private void checkReplayAttack(String currentPath, String accessToken, String nonce) {
        Cache pathCache = cacheManager.getCache(GatewayCacheConsts.REQUEST_PATH);
        // The key joins token, nonce and path, e.g. "t1-n1-/pay/refund"; a hit means this exact
        // combination was already used.
        String path = Strings.lenientFormat("%s-%s-%s", accessToken, nonce, currentPath);
        Boolean replay = pathCache.get(path, Boolean.class);
        Assert.isNull(replay, CodeMessageConsts.Gateway.NONCE_USED);
        pathCache.put(path, Boolean.TRUE);
    }

    private void checkSignature(Map<String, Object> body, String accessToken, long timestamp, String nonce, String signature) {
        // A null body is swapped for a new map. A non-null one is changed in place, so the
        // caller's body gains these three entries, with the timestamp as the parsed long.
        body = Optional.ofNullable(body).orElseGet(() -> Maps.newHashMapWithExpectedSize(4));
        body.put("quatatec-timestamp", timestamp);
        body.put("quatatec-nonce", nonce);
        body.put("quatatec-access-token", accessToken);
        Assert.isTrue(oauthManager.verifySignature(accessToken, signature, body), CodeMessageConsts.Gateway.SIGNATURE_DOES_NOT_MATCH);
    }

    private ServiceApiVO checkServiceApi(String serviceAlias, String apiAlias) {
        // Cached lookup that fails with INVALID_API_NOTFOUND for an unknown service and API pair.
        return gatewayCacheManager.getServiceApi(serviceAlias, apiAlias);
    }

}
