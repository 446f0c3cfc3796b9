/*
 * Drives the whole web app through MockMvc against data the tests expect to be present. That data
 * is: accounts biz1 and biz2 with password pw for businesses b1 and b2; a public service pub of b1
 * with APIs a1 and a3; a service priv with API a2 that b1 cannot see; and a service quoted of
 * business o'brien. The class is not transactional, so the url change and the history rows it
 * writes stay after the run.
 */
package com.quatatec.openapi.business;

import com.google.common.collect.Sets;
import com.quatatec.openapi.business.config.MybatisPlusConfig;
import com.quatatec.openapi.business.modules.api.entity.OpenapiApiInfo;
import com.quatatec.openapi.business.modules.api.service.OpenapiApiInfoService;
import com.quatatec.openapi.business.modules.business.entity.OpenapiBusinessMain;
import com.quatatec.openapi.business.modules.service.service.OpenapiServiceManager;
import com.quatatec.openapi.business.modules.test.entity.OpenapiTestApiHistory;
import com.quatatec.openapi.business.modules.test.mapper.OpenapiTestApiHistoryMapper;
import com.quatatec.openapi.business.utils.ThreadBusiness;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

import javax.servlet.http.Cookie;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.test.web.servlet.MockMvc;

import static org.hamcrest.Matchers.hasSize;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

@RunWith(SpringRunner.class)
@SpringBootTest
@AutoConfigureMockMvc
public class BusinessServiceTest {

    @Autowired
    MockMvc mvc;

    @Autowired
    OpenapiServiceManager serviceManager;

    @Autowired
    OpenapiApiInfoService apiInfoService;

    @Autowired
    OpenapiTestApiHistoryMapper historyMapper;

    /**
     * Resets the thread's business and the static tableFilter, which would otherwise carry into
     * the next test on this JVM.
     */
    @After
    public void clear() {
        ThreadBusiness.remove();
        MybatisPlusConfig.tableFilter = false;
    }

    @Test
    public void execNeedsLoginAndCallsTheProvider() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when a1's url is set.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            // The echo answer reports the query string, x-token, the business-id header and the
            // raw body, so the assertions see exactly what the controller forwarded. The body is
            // spliced in unquoted, so it must itself be JSON.
            byte[] answer = String.format("{\"query\":\"%s\",\"token\":\"%s\",\"business\":\"%s\",\"body\":%s}",
                    exchange.getRequestURI().getQuery(), exchange.getRequestHeaders().getFirst("x-token"),
                    exchange.getRequestHeaders().getFirst("quatatec-request-business-id"),
                    new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The length is sent with the headers, before the body is written.
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        try {
            // Only id and url are set, so the test expects just a1's url to change, pointing it at
            // the echo server.
            apiInfoService.updateById(new OpenapiApiInfo().setId("a1").setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/echo"));
            String exec = "/business/manager/test/api/a1/pub/exec";
            // Without a session cookie, the call is refused with Business.NotLogin.
            mvc.perform(post(exec)).andExpect(jsonPath("$.quatatec-message").value("Business.NotLogin"));
            // b1 owns the public service pub; b2 runs it as the docs list it
            for (String business : new String[]{"b1", "b2"}) {
                // b1 logs in as biz1 and b2 as biz2, and the SESSION cookie carries that login to
                // the exec call.
                Cookie session = mvc.perform(post("/business/login").param("account", business.replace("b", "biz")).param("password", "pw"))
                        .andExpect(jsonPath("$.quatatec-result.id").value(business)).andReturn().getResponse().getCookie("SESSION");
                // Only what a1 declares is expected to go through: lang as query, x-token as
                // header and word from the body. The field other is dropped, and the business-id
                // header passes as sent.
                mvc.perform(post(exec).cookie(session).param("lang", "zh").header("x-token", "t").header("quatatec-request-business-id", "crm")
                        .contentType(MediaType.APPLICATION_JSON).content("{\"word\":\"hi\",\"other\":1}"))
                        .andExpect(jsonPath("$.quatatec-result.query").value("lang=zh"))
                        .andExpect(jsonPath("$.quatatec-result.token").value("t"))
                        .andExpect(jsonPath("$.quatatec-result.business").value("crm"))
                        .andExpect(jsonPath("$.quatatec-result.body.word").value("hi"))
                        .andExpect(jsonPath("$.quatatec-result.body.other").doesNotExist());
            }
            // The test expects one row per call and none from before. Seeing both businesses needs
            // the read to run with no tenant condition, that is with no business on this thread.
            List<OpenapiTestApiHistory> history = historyMapper.selectList(null);
            assertEquals(2, history.size());
            assertEquals(Sets.newHashSet("b1", "b2"), history.stream().map(OpenapiTestApiHistory::getBusinessId).collect(Collectors.toSet()));
            for (OpenapiTestApiHistory row : history) {
                // Both calls succeeded, so the status is true and the stored result holds the
                // echoed query.
                assertTrue(row.isTestStatus());
                assertTrue(row.getTestResult().contains("lang=zh"));
                assertNotNull(row.getTestCostFriendly());
            }
        } finally {
            // Stops at once, with no grace period, even when an assertion failed.
            server.stop(0);
        }
    }

    /**
     * As b1, priv is hidden and pub is visible. As o'brien, whose id holds a quote, only the
     * service quoted shows, which checks that the id is escaped in the SQL. Setting tableFilter
     * then shows priv again, and clear() resets the flag.
     */
    @Test
    public void tenantFilterHidesAnotherBusinessUnlessLifted() {
        ThreadBusiness.getCurrentBusiness().set(new OpenapiBusinessMain().setId("b1"));
        assertNull(serviceManager.getServiceByAlias("priv"));
        assertNotNull(serviceManager.getServiceByAlias("pub"));
        // the id goes into the statement as a quoted literal
        ThreadBusiness.getCurrentBusiness().set(new OpenapiBusinessMain().setId("o'brien"));
        assertNotNull(serviceManager.getServiceByAlias("quoted"));
        assertNull(serviceManager.getServiceByAlias("pub"));
        MybatisPlusConfig.tableFilter = true;
        assertNotNull(serviceManager.getServiceByAlias("priv"));
    }

    @Test
    public void dynamicApiDocsListPublicServicesApis() throws Exception {
        // The dynamicapi docs must leave out a2 of priv and give a1's body param a model pubecho
        // with word as a string. They must list the business-id header exactly once, and still
        // document a3 although its body model cannot be built.
        mvc.perform(get("/v2/api-docs").param("group", "dynamicapi"))
                .andExpect(jsonPath("$.paths['/business/manager/test/api/a2/priv/exec']").doesNotExist())
                .andExpect(jsonPath("$.paths['/business/manager/test/api/a1/pub/exec'].post.parameters[?(@.in == 'body')].schema.$ref")
                        .value("#/definitions/pubecho"))
                .andExpect(jsonPath("$.definitions.pubecho.properties.word.type").value("string"))
                .andExpect(jsonPath("$.paths['/business/manager/test/api/a1/pub/exec'].post.parameters[?(@.name == 'quatatec-request-business-id')]", hasSize(1)))
                // a body model that cannot be generated (a name twice) leaves the rest of the docs
                .andExpect(jsonPath("$.paths['/business/manager/test/api/a3/pub/exec'].post").exists());
        Cookie session = mvc.perform(post("/business/login").param("account", "biz1").param("password", "pw")).andReturn().getResponse().getCookie("SESSION");
        // A logged-in POST to refresh/a1 with an empty JSON object must answer 200.
        mvc.perform(post("/business/manager/test/api/refresh/a1").cookie(session).contentType(MediaType.APPLICATION_JSON).content("{}"))
                .andExpect(status().isOk());
    }

    /**
     * Copies the stream until read reports no more bytes; the echo handler uses it for the request
     * body.
     */
    static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
