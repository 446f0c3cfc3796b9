/*
 * A configuration that adds TraceControllerFilter and binds TraceControllerProperties;
 * matchIfMissing makes both present when the property is absent.
 */
package com.quatatec.openapi.common.trace;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Registers TraceControllerFilter unless quatatec.trace.controller.enabled is false.
 */
@Configuration
@ConditionalOnProperty(prefix = "quatatec.trace.controller", name = "enabled", matchIfMissing = true)
@EnableConfigurationProperties(TraceControllerProperties.class)
public class TraceControllerAutoConfiguration {

    @Bean
    public TraceControllerFilter traceControllerFilter(TraceControllerProperties properties) {
        return new TraceControllerFilter(properties);
    }
}
