/*
 * Registers a SessionInterceptorAdapter for every request under /business/manager/, a prefix that
 * also covers the exec paths the documentation scanner publishes.
 */
package com.quatatec.openapi.business.config;

import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
public class WebMvcConfig implements WebMvcConfigurer {


    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        registry.addWebRequestInterceptor(new SessionInterceptorAdapter()).addPathPatterns("/business/manager/**");
    }
}
