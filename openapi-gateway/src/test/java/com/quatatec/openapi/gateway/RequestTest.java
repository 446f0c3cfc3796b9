/*
 * Tests the gateway's forwarding end to end. A JDK HttpServer on a free local port plays the API
 * provider and records the headers, query and body it receives. MockMvc sends signed calls through
 * the full Spring context. Before each test, API a1 is pointed at that server and a fresh access
 * token is taken for app key dk1. The tests check what is forwarded and re-signed, that forwarding
 * leaves no tracing span, which bad calls get which message, and that rules published to a local
 * Nacos config server take effect.
 */
package com.quatatec.openapi.gateway;

import brave.Tracer;
import com.alibaba.fastjson.JSON;
import com.alibaba.nacos.api.NacosFactory;
import com.alibaba.nacos.api.config.ConfigService;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.quatatec.openapi.business.modules.api.entity.OpenapiApiInfo;
import com.quatatec.openapi.business.modules.api.service.OpenapiApiManager;
import com.quatatec.openapi.gateway.module.request.service.RequestManager;
import com.quatatec.openapi.gateway.module.token.service.OauthManager;
import com.quatatec.openapi.gateway.sentinel.ServiceValidateRuleManager;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockServletContext;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

@RunWith(SpringRunner.class)
@SpringBootTest
@AutoConfigureMockMvc
public class RequestTest {

    static HttpServer provider;
    /**
     * The provider's handler thread writes these and the test reads them after the call returns;
     * each call overwrites them, so they describe only the last forwarded request.
     */
    static Headers headers;
    static String query;
    static String body;

    @BeforeClass
    public static void startProvider() throws Exception {
        // Port 0 lets the system choose a free port, read back later through
        // provider.getAddress().getPort().
        provider = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        provider.createContext("/", exchange -> {
            headers = exchange.getRequestHeaders();
            query = exchange.getRequestURI().getQuery();
            // With the \A delimiter, next() returns the whole body as one token.
            body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
            byte[] answer = "{\"answer\":42}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The length must be sent before the body. The fixed answer {"answer":42} is what
            // tests read as quatatec-result.answer.
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        provider.start();
    }

    @AfterClass
    public static void stopProvider() {
        provider.stop(0);
    }

    @Autowired
    MockMvc mvc;

    @Autowired
    OauthManager oauthManager;

    @Autowired
    OpenapiApiManager apiManager;

    @Autowired
    Tracer tracer;

    @Autowired
    RequestManager requestManager;

    @Value("${spring.application.name}")
    String app;

    String accessToken;

    static final String BODY = "{\"word\":\"hi\",\"lang\":\"zh\",\"x-token\":\"t\"}";

    @Before
    public void provider() {
        // Sets the URL of API a1 to the provider's /echo path on its chosen port, so forwarded
        // calls reach the recorder.
        apiManager.updateApiInfo(new OpenapiApiInfo().setUrl("http://127.0.0.1:" + provider.getAddress().getPort() + "/echo"), "a1");
        // Follows the token rule: appKey=dk1 signed with secret ds1.
        accessToken = oauthManager.accessToken("dk1", oauthManager.signatureWithAppSecret("ds1", ImmutableMap.of("appKey", "dk1"))).getAccessToken();
    }

    /**
     * A call of svc/api with a good timestamp, nonce, token and signature, less the headers named in without.
     */
    MockHttpServletRequestBuilder signedCall(String path, String... without) {
        // The body fields are signed together with the quatatec- headers, so one signature covers
        // both.
        Map<String, Object> signed = Maps.newHashMap(ImmutableMap.of("word", "hi", "lang", "zh", "x-token", "t"));
        signed.put("quatatec-timestamp", String.valueOf(System.currentTimeMillis()));
        signed.put("quatatec-nonce", UUID.randomUUID().toString());
        signed.put("quatatec-access-token", accessToken);
        // The signature is computed over every other entry before it is added itself. Only the
        // quatatec- entries become headers; the rest travel in BODY.
        signed.put("quatatec-signature", oauthManager.signatureWithAppSecret("ds1", signed));
        MockHttpServletRequestBuilder call = post(path).contentType(MediaType.APPLICATION_JSON).content(BODY);
        signed.forEach((name, value) -> {
            // A name in without is dropped after signing, so the signature stays good and only the
            // missing header is at fault.
            if (name.startsWith("quatatec-") && !java.util.Arrays.asList(without).contains(name)) {
                call.header(name, value);
            }
        });
        return call;
    }

    ResultActions expectMessage(MockHttpServletRequestBuilder call, String message) throws Exception {
        // Refusals are read from the quatatec-message field of the JSON answer.
        return mvc.perform(call).andExpect(jsonPath("$.quatatec-message").value(message));
    }

    @Test
    public void signedCallIsForwardedSignedAgain() throws Exception {
        mvc.perform(signedCall("/svc/api")).andExpect(jsonPath("$.quatatec-result.answer").value(42));
        // The provider saw lang moved to the query, x-token as a header, only word left in the
        // body, and a business id header of b1.
        assertEquals("lang=zh", query);
        assertEquals("t", headers.getFirst("x-token"));
        assertEquals("b1", headers.getFirst("quatatec-request-business-id"));
        assertEquals("{\"word\":\"hi\"}", body);
        // The forward is signed afresh with secret ps1, over word, lang and the gateway's own
        // appkey pk1, nonce and timestamp; x-token is outside the signed set.
        Map<String, Object> signed = ImmutableMap.of("lang", "zh", "word", "hi", "quatatec-appkey", "pk1",
                "quatatec-nonce", headers.getFirst("quatatec-nonce"), "quatatec-timestamp", headers.getFirst("quatatec-timestamp"));
        assertEquals(oauthManager.signatureWithAppSecret("ps1", signed), headers.getFirst("quatatec-signature"));
    }

    @Test
    public void forwardLeavesNoSpanOnTheThread() {
        // Calls RequestManager directly, outside MockMvc, with the headers copied into a plain
        // map, so a span the forward left current would be visible on this thread.
        MockHttpServletRequest call = signedCall("/svc/api").buildRequest(new MockServletContext());
        Map<String, String> signedHeaders = Maps.newHashMap();
        Collections.list(call.getHeaderNames()).forEach(name -> signedHeaders.put(name, call.getHeader(name)));
        requestManager.request("/svc/api", "svc", "api", signedHeaders, JSON.parseObject(BODY));
        assertNull(tracer.currentSpan());
    }

    @Test
    public void badCallsAreRefused() throws Exception {
        // Each missing required header is refused with its own Empty message.
        expectMessage(signedCall("/svc/api", "quatatec-timestamp"), "Empty.Timestamp");
        expectMessage(signedCall("/svc/api", "quatatec-access-token"), "Empty.AccessToken");
        expectMessage(signedCall("/svc/api", "quatatec-nonce"), "Empty.Nonce");
        expectMessage(signedCall("/svc/api", "quatatec-signature"), "Empty.Signature");
        // A timestamp an hour old is refused as invalid.
        expectMessage(signedCall("/svc/api", "quatatec-timestamp").header("quatatec-timestamp", System.currentTimeMillis() - 3_600_000), "Invalid.TimeStamp");
        expectMessage(signedCall("/svc/api", "quatatec-signature").header("quatatec-signature", "0"), "Signature.Don'tMatch");
        // An API alias the service lacks is refused as not found.
        expectMessage(signedCall("/svc/nothing"), "InvalidApi.NotFound");
        // One builder keeps its nonce, so sending it a second time is refused as a used nonce.
        MockHttpServletRequestBuilder call = signedCall("/svc/api");
        mvc.perform(call);
        expectMessage(call, "NonceUsed");
    }

    @Test
    public void rulesFromNacos() throws Exception {
        // Needs a Nacos config server on the local default port; the configs published here are
        // cleared in the finally block.
        ConfigService nacos = NacosFactory.createConfigService("127.0.0.1:8848");
        String validate = app + "-validate-rules";
        String flow = app + "-flow-rules";
        try {
            // A validate rule for resource open: skip true, business id b7, and x-client must be
            // good.
            nacos.publishConfig(validate, "DEFAULT_GROUP", JSON.toJSONString(new Object[]{ImmutableMap.of("resource", "open",
                    "skip", true, "businessId", "b7", "extValidate", ImmutableMap.of("x-client", new String[]{"good"}))}));
            // Rules arrive through the Nacos listener rather than at once, so the test polls until
            // the manager holds one for open.
            waitFor(() -> ServiceValidateRuleManager.hasConfig("open"));
            mvc.perform(open("good")).andExpect(jsonPath("$.quatatec-result.answer").value(42));
            assertEquals("b7", headers.getFirst("quatatec-request-business-id"));
            // A different x-client value is refused as a mismatch on that header.
            expectMessage(open("bad"), "Mismatch.x-client");

            // Grade 1 is Sentinel's QPS grade, so a count of 0 blocks every call to /open/api.
            nacos.publishConfig(flow, "DEFAULT_GROUP", "[{\"resource\":\"/open/api\",\"count\":0,\"grade\":1,\"limitApp\":\"default\"}]");
            // Polls until a call comes back as 429, the sign that the flow rule has loaded.
            waitFor(() -> {
                try {
                    return mvc.perform(open("good")).andReturn().getResponse().getStatus() == 429;
                } catch (Exception e) {
                    // BooleanSupplier cannot throw checked exceptions, so MockMvc's exceptions are
                    // wrapped.
                    throw new IllegalStateException(e);
                }
            });
            // The block handler answers Limit.Flow.QPS with 429 in both the HTTP status and
            // quatatec-code.
            expectMessage(open("good"), "Limit.Flow.QPS").andExpect(status().is(429)).andExpect(jsonPath("$.quatatec-code").value(429));
        } finally {
            // Runs even when an assertion fails, so later tests meet no flow limit or validate
            // rule.
            nacos.publishConfig(flow, "DEFAULT_GROUP", "[]");
            nacos.removeConfig(validate, "DEFAULT_GROUP");
        }
    }

    static MockHttpServletRequestBuilder open(String client) {
        // Carries no quatatec- headers; only the x-client value varies.
        return post("/open/api").header("x-client", client).contentType(MediaType.APPLICATION_JSON).content(BODY);
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 100 tries, 100 ms apart (about ten seconds), then a final check that fails the
        // test if the condition still does not hold.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }
}
