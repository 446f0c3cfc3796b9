/*
 * Runs a test call for one API of a service. It finds the API detail with the tenant filter
 * lifted, then sorts the caller's headers, body fields and request parameters into what the API
 * declares. It sends the request through HttpRequest and records an OpenapiTestApiHistory row for
 * the current business. The row is written whether the call succeeds or throws, together with the
 * elapsed time.
 */
package com.quatatec.openapi.business.modules.test.controller;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Maps;
import com.quatatec.openapi.business.consts.CodeMessageConsts;
import com.quatatec.openapi.business.consts.StringConsts.ApiParams;
import com.quatatec.openapi.business.modules.cache.vo.ServiceApiParamsVO;
import com.quatatec.openapi.business.modules.cache.vo.ServiceApiVO;
import com.quatatec.openapi.business.modules.service.service.OpenapiServiceManager;
import com.quatatec.openapi.business.modules.test.entity.OpenapiTestApiHistory;
import com.quatatec.openapi.business.modules.test.mapper.OpenapiTestApiHistoryMapper;
import com.quatatec.openapi.business.utils.ThreadBusiness;
import com.quatatec.openapi.business.utils.ThreadSystem;
import com.quatatec.openapi.common.exception.OpenApiExceptionSupplier;
import com.quatatec.openapi.common.request.HttpRequest;

import java.util.Date;
import java.util.Map;
import java.util.Optional;

import javax.servlet.http.HttpServletRequest;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * The path that the dynamicapi docs document: calls an API of a service with the params of the request,
 * placed by their request type, and records the test.
 */
@Api(tags = "接口测试")
@RestController
@RequestMapping("/business/manager/test/api")
public class TestApiController {

    /**
     * Forwarded whenever the caller sends it, whether or not the API declares it.
     */
    static final String BUSINESS_ID_HEADER = "quatatec-request-business-id";

    @Autowired
    OpenapiServiceManager serviceManager;

    @Autowired
    HttpRequest httpRequest;

    @Autowired
    OpenapiTestApiHistoryMapper historyMapper;

    @ApiOperation("接口测试")
    @PostMapping("/{apiId}/{serviceAlias}/exec")
    public Object exec(@PathVariable String apiId, @PathVariable String serviceAlias,
                       @RequestBody(required = false) Map<String, Object> body, HttpServletRequest request) {
        ServiceApiVO api;
        try {
            // The docs list the public services of every business, so the API is looked up outside the tenant filter.
            ThreadSystem.set();
            // A null detail becomes an INVALID_API_NOTFOUND error.
            api = Optional.ofNullable(serviceManager.getServiceApiDetail(serviceAlias, apiId))
                    .orElseThrow(OpenApiExceptionSupplier.convert(CodeMessageConsts.Business.INVALID_API_NOTFOUND));
        } finally {
            // Runs in finally so the system flag is cleared even when the lookup throws, and later
            // statements on this thread are filtered again.
            ThreadSystem.remove();
        }
        Map<String, Object> bodyMap = Maps.newHashMap();
        Map<String, Object> params = Maps.newHashMap();
        Map<String, Object> headers = Maps.newHashMap();
        // Put first; a declared header param of the same name only sets the same value again.
        putIfPresent(headers, BUSINESS_ID_HEADER, request.getHeader(BUSINESS_ID_HEADER));
        String url = api.getUrl();
        for (ServiceApiParamsVO param : api.getRequestParams()) {
            String name = param.getParamName();
            // Each declared param is read from the part of the request that matches its type, and
            // undeclared inputs are dropped. For example, a body field other is not forwarded when
            // only word is declared.
            switch (param.getRequestType()) {
                case ApiParams.REQUEST_TYPE_HEADER:
                    putIfPresent(headers, name, request.getHeader(name));
                    break;
                case ApiParams.REQUEST_TYPE_BODY:
                    putIfPresent(bodyMap, name, body == null ? null : body.get(name));
                    break;
                case ApiParams.REQUEST_TYPE_PATH:
                    url = url.replace("{" + name + "}", String.valueOf(request.getParameter(name)));
                    break;
                default:
                    // Any other type, query included, is read from the request parameters and sent
                    // as a query parameter.
                    putIfPresent(params, name, request.getParameter(name));
                    break;
            }
        }
        // Built before the call so that both outcomes record the same business and start time.
        OpenapiTestApiHistory history = new OpenapiTestApiHistory().setTestApiId(apiId)
                .setBusinessId(ThreadBusiness.getCurrentBusinessId()).setCreateTime(new Date());
        long start = System.nanoTime();
        try {
            JSONObject result = httpRequest.request(api.getMethod(), url, bodyMap, params, headers, JSONObject.class);
            history.setTestStatus(true).setTestResult(JSON.toJSONString(result));
            return result;
        } catch (RuntimeException e) {
            // On failure the status stays unset, the message is kept, and the exception goes on to
            // the caller.
            history.setTestResult(e.getMessage());
            throw e;
        } finally {
            // Converts nanoseconds to microseconds, and the friendly text divides again: 1,234,567
            // ns gives 1234 and "1.234 ms".
            long cost = (System.nanoTime() - start) / 1000;
            historyMapper.insert(history.setTestCost(cost).setTestCostFriendly(String.format("%.3f ms", cost / 1000.0)));
        }
    }

    /**
     * Leaves absent values out of the map instead of storing null.
     */
    private static void putIfPresent(Map<String, Object> map, String name, Object value) {
        if (value != null) {
            map.put(name, value);
        }
    }
}
