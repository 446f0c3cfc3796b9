/*
 * Boots a small web app whose trace settings come from test properties, then sends requests
 * through MockMvc. A request matched by the skip pattern must log nothing. Any other request logs
 * one line on the "trace" logger with its method, path and body, and a result cut to ten
 * characters.
 */
package com.quatatec.openapi.common.trace;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

/**
 * max-lenth=10 turns the result hello-answered into hello-answ, and ^/skip matches /skip but not
 * /echo.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(properties = {"quatatec.trace.controller.logger-name=trace",
        "quatatec.trace.controller.out-response-result=true", "quatatec.trace.controller.out-response-max-lenth=10",
        "quatatec.trace.controller.skip-pattern=^/skip"})
@AutoConfigureMockMvc
public class TraceControllerTest {

    @SpringBootApplication
    @RestController
    static class TestApp {
        /**
         * Both paths map to one handler, so only the skip pattern tells their logging apart.
         */
        @PostMapping({"/echo", "/skip"})
        public String echo(@RequestBody String body) {
            return body + "-answered";
        }
    }

    @Autowired
    MockMvc mvc;

    @Test
    public void logsBodyAndCutResultButNotSkippedPaths() throws Exception {
        ListAppender<ILoggingEvent> appender = new ListAppender<>();
        // Events reach the list only because the appender is started and attached to the logger
        // named by logger-name.
        appender.start();
        ((Logger) LoggerFactory.getLogger("trace")).addAppender(appender);

        // A skipped path is still served normally; only its logging is suppressed.
        mvc.perform(post("/skip").content("hidden")).andExpect(content().string("hidden-answered"));
        assertTrue(appender.list.isEmpty());

        mvc.perform(post("/echo").content("hello")).andExpect(content().string("hello-answered"));
        assertEquals(1, appender.list.size());
        String line = appender.list.get(0).getFormattedMessage();
        // The check needs the body between spaces and the result followed directly by took=, so a
        // result past ten characters must have been cut.
        assertTrue(line, line.startsWith("POST /echo ") && line.contains(" body=hello ")
                && line.contains(" result=hello-answ took="));
    }
}
