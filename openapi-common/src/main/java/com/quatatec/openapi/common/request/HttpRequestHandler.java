/*
 * Implements the request contract over an HttpService whose calls return CompletableFutures. Every
 * overload delegates to request, which checks method, url and result class and swaps null maps for
 * a shared empty map. It then calls asyncRequestRetrofit, which picks the service call through
 * getFuture, blocks until it completes and converts the result to the requested class through a
 * fastjson round trip. Failures surface as OpenApiException, with HTTP 404 told apart from all
 * other errors. The service field is the only instance state.
 */
package com.quatatec.openapi.common.request;

import com.alibaba.fastjson.JSON;
import com.quatatec.openapi.common.consts.CodeMessageConsts;
import com.quatatec.openapi.common.exception.OpenApiException;
import com.quatatec.openapi.common.retrofit.HttpService;
import com.quatatec.openapi.common.utils.Assert;
import com.google.common.collect.Maps;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

import org.apache.commons.lang3.exception.ExceptionUtils;

import retrofit2.HttpException;

public class HttpRequestHandler implements HttpRequest {

    /**
     * Every request goes through this service; replacing it with setHttpService affects only calls
     * that start afterwards.
     */
    private HttpService httpService;

    public HttpRequestHandler(HttpService httpService){
        this.httpService = httpService;
    }

    /**
     * Substituted for null body, params or header maps, so HttpService never receives null for
     * them.
     */
    static final Map<String, Object> EMPTY_MAP = Maps.newHashMapWithExpectedSize(0);

    @Override
    public <T> T request(String method, String url, Map<String, Object> body, Map<String, Object> params, Map<String, Object> header, Class<T> clazz) {
        // A blank method or url, or a null class, fails here with its own code message before any
        // network call.
        Assert.hasText(method, CodeMessageConsts.Forward.HTTP_REQUEST_METHOD_EMPTY);
        Assert.hasText(url, CodeMessageConsts.Forward.HTTP_REQUEST_URL_EMPTY);
        Assert.notNull(clazz, CodeMessageConsts.Forward.HTTP_REQUEST_RESULT_CLASS_EMPTY);
        if (body == null) {
            body = EMPTY_MAP;
        }
        if (params == null) {
            params = EMPTY_MAP;
        }
        if (header == null) {
            header = EMPTY_MAP;
        }
        return asyncRequestRetrofit(method, url, body, params, header, clazz);
    }

    /**
     * Chooses the service call from the lowercased method. Any name other than post, post_form,
     * put and delete, including "get" and unknown ones such as "patch", falls through to GET.
     * DELETE and GET drop the body map. method must be non-null, which request enforces.
     */
    private CompletableFuture<Object> getFuture(String method, String url, Map<String, Object> body, Map<String, Object> params, Map<String, Object> header) {
        CompletableFuture<Object> future = null;
        switch (method.toLowerCase()) {
            case HttpRequestMethod.POST:
                future = this.httpService.postBody(url, body, params, header);
                break;
            case HttpRequestMethod.POST_FORM:
                future = this.httpService.post(url, body, params, header);
                break;
            case HttpRequestMethod.PUT:
                future = this.httpService.putBody(url, body, params, header);
                break;
            case HttpRequestMethod.DELETE:
                future = this.httpService.delete(url, params, header);
                break;
            default:
                future = this.httpService.get(url, params, header);
                break;
        }
        return future;
    }

    /**
     * Public and unchecked: calling it directly skips request's validation and null-map
     * substitution.
     */
    public <T> T asyncRequestRetrofit(String method, String url, Map<String, Object> body, Map<String, Object> params, Map<String, Object> header, Class<T> clazz) {
        CompletableFuture<Object> future = getFuture(method, url, body, params, header);
        try {
            // Blocks the calling thread until the service call completes or fails.
            Object result = future.get();
            if (result == null) {
                return null;
            }
            // The untyped result is serialized to JSON text and parsed back as clazz, so a map
            // result becomes an object whose properties match its keys.
            return JSON.parseObject(JSON.toJSONString(result), clazz);
        } catch (InterruptedException | ExecutionException e) {
            // getRootCause walks to the innermost cause, so a 404 HttpException wrapped in an
            // ExecutionException is still recognised.
            Throwable rootCause = ExceptionUtils.getRootCause(e);
            // Only a root cause that is Retrofit's HTTP 404 becomes NETWORK_HTTP_NOT_FOUND. Every
            // other failure, interruption included, becomes NETWORK_REQUEST_ERROR with the cause
            // attached.
            if (rootCause instanceof HttpException && ((HttpException) rootCause).code() == 404) {
                // This exception carries no cause, unlike the general error below.
                throw OpenApiException.newInstance(CodeMessageConsts.Network.NETWORK_HTTP_NOT_FOUND);
            }
            throw OpenApiException.newInstanceWithRootCause(CodeMessageConsts.Network.NETWORK_REQUEST_ERROR, e);
        }
    }


    /**
     * Shorthands pass null for missing maps; request later replaces them with EMPTY_MAP.
     */
    @Override
    public String get(String url) {
        return get(url, String.class);
    }

    @Override
    public <T> T get(String url, Class<T> clazz) {
        return get(url, null, null, clazz);
    }

    @Override
    public <T> T get(String url, Map<String, Object> params, Class<T> clazz) {
        return get(url, params, null, clazz);
    }

    @Override
    public <T> T get(String url, Map<String, Object> params, Map<String, Object> header, Class<T> clazz) {
        return request(HttpRequestMethod.GET, url, null, params, header, clazz);
    }

    @Override
    public String postBody(String url) {
        return postBody(url, String.class);
    }

    @Override
    public <T> T postBody(String url, Class<T> clazz) {
        return postBody(url, null, null, null, clazz);
    }

    @Override
    public <T> T postBody(String url, Map<String, Object> body, Class<T> clazz) {
        return postBody(url, body, null, null, clazz);
    }

    @Override
    public <T> T postBody(String url, Map<String, Object> body, Map<String, Object> header, Class<T> clazz) {
        return postBody(url, body, null, header, clazz);
    }

    /**
     * POST here means a body post; form posts go through the post overloads and POST_FORM.
     */
    @Override
    public <T> T postBody(String url, Map<String, Object> body, Map<String, Object> params, Map<String, Object> header, Class<T> clazz) {
        return request(HttpRequestMethod.POST, url, body, params, header, clazz);
    }

    @Override
    public <T> T post(String url, Class<T> clazz) {
        return post(url, null, clazz);
    }

    @Override
    public <T> T post(String url, Map<String, Object> form, Class<T> clazz) {
        return post(url, form, null, clazz);
    }

    @Override
    public <T> T post(String url, Map<String, Object> form, Map<String, Object> header, Class<T> clazz) {
        return post(url, form, null, header, clazz);
    }

    /**
     * The form map travels as the body argument, and getFuture routes it to the service's post
     * rather than postBody.
     */
    @Override
    public <T> T post(String url, Map<String, Object> form, Map<String, Object> params, Map<String, Object> header, Class<T> clazz) {
        return request(HttpRequestMethod.POST_FORM, url, form, params, header, clazz);
    }

    @Override
    public String putBody(String url) {
        return putBody(url, String.class);
    }

    @Override
    public <T> T putBody(String url, Class<T> clazz) {
        return putBody(url, null, null, null, clazz);
    }

    @Override
    public <T> T putBody(String url, Map<String, Object> body, Class<T> clazz) {
        return putBody(url, body, null, null, clazz);
    }

    @Override
    public <T> T putBody(String url, Map<String, Object> body, Map<String, Object> header, Class<T> clazz) {
        return putBody(url, body, null, header, clazz);
    }

    @Override
    public <T> T putBody(String url, Map<String, Object> body, Map<String, Object> params, Map<String, Object> header, Class<T> clazz) {
        return request(HttpRequestMethod.PUT, url, body, params, header, clazz);
    }

    @Override
    public String delete(String url) {
        return delete(url, String.class);
    }

    @Override
    public <T> T delete(String url, Class<T> clazz) {
        return delete(url, null, null, clazz);
    }

    @Override
    public <T> T delete(String url, Map<String, Object> params, Class<T> clazz) {
        return delete(url, params, null, clazz);
    }

    /**
     * Like GET, DELETE sends a null body, so only params and headers reach the service.
     */
    @Override
    public <T> T delete(String url, Map<String, Object> params, Map<String, Object> header, Class<T> clazz) {
        return request(HttpRequestMethod.DELETE, url, null, params, header, clazz);
    }


    public HttpService getHttpService() {
        return httpService;
    }

    public void setHttpService(HttpService httpService) {
        this.httpService = httpService;
    }
}
