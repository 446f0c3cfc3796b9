/*
 * Stores HTTP sessions through Redisson and resolves each request's session id from a cookie, by
 * exposing a CookieHttpSessionIdResolver bean to Spring Session.
 */
package com.quatatec.openapi.business.config;

import org.redisson.spring.session.config.EnableRedissonHttpSession;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.session.web.http.CookieHttpSessionIdResolver;

@Configuration
@EnableRedissonHttpSession
public class HttpSessionConfig {
    @Bean
    public CookieHttpSessionIdResolver httpSessionStrategy() {
        return new CookieHttpSessionIdResolver();
    }
}
