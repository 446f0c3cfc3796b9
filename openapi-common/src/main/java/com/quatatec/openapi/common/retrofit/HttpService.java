/*
 * Declares a Retrofit interface for calling third-party HTTP endpoints, with GET, POST, PUT and
 * DELETE overloads. Every method takes the target address through @Url, so one service instance
 * can reach any endpoint. Optional maps supply query parameters, headers, a serialized body or
 * form fields. Each call returns a CompletableFuture that completes with the response decoded to
 * Object by the Retrofit instance's converter.
 */
package com.quatatec.openapi.common.retrofit;

import java.util.Map;
import java.util.concurrent.CompletableFuture;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * 对接第三方接口统一使http请求
 */
public interface HttpService {
    @GET
    CompletableFuture<Object> get(@Url String url);

    @GET
    CompletableFuture<Object> get(@Url String url, @QueryMap Map<String, Object> params);

    /**
     * Each map entry becomes one query parameter or one request header of the same name.
     */
    @GET
    CompletableFuture<Object> get(@Url String url, @QueryMap Map<String, Object> params, @HeaderMap Map<String, Object> header);

    @POST
    CompletableFuture<Object> postBody(@Url String url);

    /**
     * The body map is serialized by the configured converter rather than sent as form fields.
     */
    @POST
    CompletableFuture<Object> postBody(@Url String url, @Body Map<String, Object> body);

    @POST
    CompletableFuture<Object> postBody(@Url String url, @Body Map<String, Object> body, @HeaderMap Map<String, Object> header);

    @POST
    CompletableFuture<Object> postBody(@Url String url, @Body Map<String, Object> body, @QueryMap Map<String, Object> params, @HeaderMap Map<String, Object> header);

    /**
     * The FieldMap entries are sent as an application/x-www-form-urlencoded body, one field per
     * entry.
     */
    @FormUrlEncoded
    @POST
    CompletableFuture<Object> post(@Url String url, @FieldMap Map<String, Object> form);

    @FormUrlEncoded
    @POST
    CompletableFuture<Object> post(@Url String url, @FieldMap Map<String, Object> form, @HeaderMap Map<String, Object> header);

    @FormUrlEncoded
    @POST
    CompletableFuture<Object> post(@Url String url, @FieldMap Map<String, Object> form, @QueryMap Map<String, Object> params, @HeaderMap Map<String, Object> header);

    @PUT
    CompletableFuture<Object> putBody(@Url String url);

    @PUT
    CompletableFuture<Object> putBody(@Url String url, @Body Map<String, Object> body);

    @PUT
    CompletableFuture<Object> putBody(@Url String url, @Body Map<String, Object> body, @HeaderMap Map<String, Object> header);

    @PUT
    CompletableFuture<Object> putBody(@Url String url, @Body Map<String, Object> body, @QueryMap Map<String, Object> params, @HeaderMap Map<String, Object> header);

    /**
     * The DELETE overloads send no body, so any parameters must travel in the query map.
     */
    @DELETE
    CompletableFuture<Object> delete(@Url String url);

    @DELETE
    CompletableFuture<Object> delete(@Url String url, @QueryMap Map<String, Object> params);

    @DELETE
    CompletableFuture<Object> delete(@Url String url, @QueryMap Map<String, Object> params, @HeaderMap Map<String, Object> header);

}
