/*
 * Declares a blocking HTTP client in which each shorthand overload for GET, body POST, form POST,
 * PUT and DELETE can pass along to the general request method, leaving omitted maps null. The
 * caller names the class that the response is converted to. The nested constants are the method
 * names that request matches on.
 */
package com.quatatec.openapi.common.request;

import java.util.Map;

public interface HttpRequest {
    <T> T request(String method, String url, Map<String, Object> body, Map<String, Object> params, Map<String, Object> header, Class<T> clazz);

    /**
     * Overloads without a class argument return the response converted to String.
     */
    String get(String url);

    <T> T get(String url, Class<T> clazz);

    <T> T get(String url, Map<String, Object> params, Class<T> clazz);

    <T> T get(String url, Map<String, Object> params, Map<String, Object> header, Class<T> clazz);

    String postBody(String url);

    <T> T postBody(String url, Class<T> clazz);

    <T> T postBody(String url, Map<String, Object> body, Class<T> clazz);

    <T> T postBody(String url, Map<String, Object> body, Map<String, Object> header, Class<T> clazz);

    <T> T postBody(String url, Map<String, Object> body, Map<String, Object> params, Map<String, Object> header, Class<T> clazz);

    <T> T post(String url, Class<T> clazz);

    <T> T post(String url, Map<String, Object> form, Class<T> clazz);

    <T> T post(String url, Map<String, Object> form, Map<String, Object> header, Class<T> clazz);

    <T> T post(String url, Map<String, Object> form, Map<String, Object> params, Map<String, Object> header, Class<T> clazz);

    /**
     * PUT mirrors the body-POST overloads: body, query params and headers.
     */
    String putBody(String url);

    <T> T putBody(String url, Class<T> clazz);

    <T> T putBody(String url, Map<String, Object> body, Class<T> clazz);

    <T> T putBody(String url, Map<String, Object> body, Map<String, Object> header, Class<T> clazz);

    <T> T putBody(String url, Map<String, Object> body, Map<String, Object> params, Map<String, Object> header, Class<T> clazz);

    /**
     * DELETE and GET take no body map, only query params and headers.
     */
    String delete(String url);

    <T> T delete(String url, Class<T> clazz);

    <T> T delete(String url, Map<String, Object> params, Class<T> clazz);

    <T> T delete(String url, Map<String, Object> params, Map<String, Object> header, Class<T> clazz);

    /**
     * These are lowercase because the handler lowercases its method argument before matching. POST
     * selects a body post and POST_FORM a form post.
     */
    interface HttpRequestMethod {
        String GET = "get";
        String POST = "post";
        String POST_FORM = "post_form";
        String PUT = "put";
        String DELETE = "delete";
    }
}
