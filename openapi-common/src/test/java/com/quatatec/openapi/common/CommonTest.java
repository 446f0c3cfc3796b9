/*
 * Boots a small app with Redis caching, a 10-minute default ttl and a 20-second "short" cache. It
 * checks response wrapping, renamed keys, the code listing, placeholder filling, HttpRequest
 * against a local JDK echo server, and per-cache ttls. The echo server starts once per class
 * before the tests and stops after them.
 */
package com.quatatec.openapi.common;

import com.quatatec.openapi.common.annotation.EnableResponseCodeMessage;
import com.quatatec.openapi.common.consts.CodeConsts;
import com.quatatec.openapi.common.consts.CodeMessageConsts;
import com.quatatec.openapi.common.exception.OpenApiException;
import com.quatatec.openapi.common.request.HttpRequest;
import com.quatatec.openapi.common.response.CodeMessage;
import com.quatatec.openapi.common.response.Response;
import com.quatatec.openapi.common.response.ResponseProperties;
import com.quatatec.openapi.common.response.RestControllerExpAdviceHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.redisson.api.RedissonClient;
import org.redisson.codec.JsonJacksonCodec;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.cache.CacheManager;
import org.springframework.http.MediaType;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.http.server.ServletServerHttpResponse;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

@RunWith(SpringRunner.class)
@SpringBootTest(properties = {"spring.cache.type=redis", "quatatec.cache.redis.ttl=PT10M",
        "quatatec.cache.redis.caches.short.ttl=PT20S"})
@AutoConfigureMockMvc
public class CommonTest {

    // EnableResponseCodeMessage with the project's root package makes the registrar collect
    // constants from every module on the classpath, which is why /error/all lists Limit.Flow.QPS
    // and Empty.Request.Url.
    @SpringBootApplication
    @EnableResponseCodeMessage("com.quatatec.openapi")
    @RestController
    static class TestApp {
        @GetMapping("/fail")
        public Object fail() {
            // ID_EMPTY is a 400 with the code text Empty.Id, which is what the first test expects.
            throw OpenApiException.newInstance(CodeMessageConsts.Base.ID_EMPTY);
        }

        @GetMapping("/ok")
        public Object ok() {
            return Collections.singletonList("hello");
        }

        @GetMapping("/text")
        public String text() {
            // A plain String result is wrapped too, under quatatec-result with code 200.
            return "hello";
        }
    }

    static HttpServer server;
    static String base;

    @BeforeClass
    public static void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            // Reads until read returns no more bytes; the raw body is pasted into the answer, so
            // it must be JSON or empty.
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            // An empty body becomes JSON null, and a missing query becomes the quoted text "null".
            String json = String.format("{\"method\":\"%s\",\"query\":\"%s\",\"body\":%s}", exchange.getRequestMethod(),
                    exchange.getRequestURI().getQuery(), body.size() == 0 ? "null" : body.toString("UTF-8"));
            byte[] answer = json.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The length sent is the UTF-8 byte count, not the character count, so the client
            // reads the whole answer.
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    public static class Echo {
        public String method;
        public String query;
        public Map<String, Object> body;
    }

    @Autowired
    MockMvc mvc;

    @Autowired
    HttpRequest httpRequest;

    @Autowired
    CacheManager cacheManager;

    @Autowired
    RedissonClient redissonClient;

    @Test
    public void exceptionAnswersItsCodeAndPlainResultIsWrapped() throws Exception {
        // Under the default key names, the thrown code becomes status 400 and message Empty.Id in
        // the body.
        mvc.perform(get("/fail")).andExpect(jsonPath("$.quatatec-code").value(400))
                .andExpect(jsonPath("$.quatatec-message").value("Empty.Id"));
        mvc.perform(get("/ok")).andExpect(jsonPath("$.quatatec-code").value(200))
                .andExpect(jsonPath("$.quatatec-result[0]").value("hello"));
        mvc.perform(get("/text")).andExpect(jsonPath("$.quatatec-code").value(200))
                .andExpect(jsonPath("$.quatatec-result").value("hello"));
    }

    @Test
    public void configuredKeysAndOutModes() throws Exception {
        // A handler built by hand with only code and msg renamed shows that key names come from
        // ResponseProperties; result keeps its default quatatec-result.
        ResponseProperties properties = new ResponseProperties();
        properties.setCode("code");
        properties.setMsg("msg");
        RestControllerExpAdviceHandler handler = new RestControllerExpAdviceHandler(properties);
        Map<?, ?> error = write(handler, Response.error(CodeMessageConsts.Base.ID_EMPTY));
        assertEquals(400, error.get("code"));
        assertEquals("Empty.Id", error.get("msg"));
        // The map returned by the exception handler is passed through beforeBodyWrite like a
        // controller result and keeps its 400.
        Map<?, ?> thrown = write(handler, handler.defaultExceptionHandler(OpenApiException.newInstance(CodeMessageConsts.Base.ID_EMPTY), new MockHttpServletResponse()));
        assertEquals(400, thrown.get("code"));
        // the id in the body, the status in headers: the body is kept under the result key
        properties.setIdOutMode(ResponseProperties.OutMode.Body);
        properties.setStatusOutMode(ResponseProperties.OutMode.Header);
        assertEquals(Collections.singletonList("hello"), write(new RestControllerExpAdviceHandler(properties), Collections.singletonList("hello")).get("quatatec-result"));
    }

    static Map<?, ?> write(RestControllerExpAdviceHandler handler, Object body) {
        // The handler's answer is cast to Map, so these tests rely on it returning a map for these
        // bodies.
        return (Map<?, ?>) handler.beforeBodyWrite(body, null, MediaType.APPLICATION_JSON, MappingJackson2HttpMessageConverter.class,
                null, new ServletServerHttpResponse(new MockHttpServletResponse()));
    }

    @Test
    public void errorAllListsScannedConstants() throws Exception {
        // A JSONPath filter looks for any listed entry whose msg equals the given code text.
        mvc.perform(get("/error/all")).andExpect(jsonPath("$.quatatec-result[?(@.msg == 'Limit.Flow.QPS')]").exists())
                .andExpect(jsonPath("$.quatatec-result[?(@.msg == 'Empty.Request.Url')]").exists());
    }

    @Test
    public void placeholderIsFilled() {
        CodeMessage cm = CodeMessage.newInstance(CodeConsts.MISMATCH_PARAMETER_NAME, "appKey");
        assertEquals("Mismatch.appKey", cm.getMsg());
        assertEquals("参数appKey不匹配", cm.getMessage());
        // The copy keeps the template's client status.
        assertEquals(CodeConsts.CLIENT_ERROR, cm.getCode());
    }

    @Test
    public void httpRequestBindsGetAndPostResults() {
        // The parameter map is sent as the query, so {"a":"1"} reaches the server as a=1.
        Echo got = httpRequest.get(base + "/echo", Collections.singletonMap("a", "1"), Echo.class);
        assertEquals("GET", got.method);
        assertEquals("a=1", got.query);
        // postBody sends the map as a JSON body, and the echo returns it parsed under body.
        Echo posted = httpRequest.postBody(base + "/echo", Collections.singletonMap("b", 2), Echo.class);
        assertEquals("POST", posted.method);
        assertEquals(2, posted.body.get("b"));
    }

    @Test
    public void httpRequestErrors() {
        // The echo server has no /missing context and answers 404, which maps to
        // NETWORK_HTTP_NOT_FOUND; a blank url " " is refused with HTTP_REQUEST_URL_EMPTY.
        assertFails(() -> httpRequest.get(base + "/missing", Echo.class), CodeMessageConsts.Network.NETWORK_HTTP_NOT_FOUND);
        assertFails(() -> httpRequest.get(" ", Echo.class), CodeMessageConsts.Forward.HTTP_REQUEST_URL_EMPTY);
    }

    @Test
    public void namedCacheKeepsItsTtlOthersTheDefault() {
        // Both puts go through the Spring CacheManager; the ttls are then read back per key from
        // the Redisson map caches of the same names.
        cacheManager.getCache("short").put("k", "v");
        cacheManager.getCache("other").put("k", "v");
        long shortTtl = redissonClient.getMapCache("short", JsonJacksonCodec.INSTANCE).remainTimeToLive("k");
        long otherTtl = redissonClient.getMapCache("other", JsonJacksonCodec.INSTANCE).remainTimeToLive("k");
        // remainTimeToLive is in milliseconds: "short" must be within its own 20000, while
        // "other", which has no entry, gets the PT10M default of 600000, and the lower bound of
        // 20000 tells it apart from "short".
        assertTrue(shortTtl > 0 && shortTtl <= 20_000);
        assertTrue(otherTtl > 20_000 && otherTtl <= 600_000);
    }

    // Compares the whole CodeMessage (status, code text and message), so a code with the same text
    // but another status fails. A call that returns normally fails the test, and any other
    // exception type fails it as an error.
    static void assertFails(Runnable call, CodeMessage expected) {
        try {
            call.run();
            fail("expected " + expected.getMsg());
        } catch (OpenApiException e) {
            assertEquals(expected, e.getCodeMessage());
        }
    }
}
