package com.quatatec.openapi.business.config;

import com.quatatec.openapi.authentication.EnableOauthServer;
import com.quatatec.openapi.common.annotation.EnableResponseCodeMessage;

import org.springframework.cache.annotation.EnableCaching;
import org.springframework.context.annotation.Configuration;

/**
 * Enables caching, the OAuth server, and response code messages for the com.quatatec.openapi
 * package.
 */
@Configuration
@EnableCaching
@EnableOauthServer
@EnableResponseCodeMessage(value = "com.quatatec.openapi")
public class CommonConfig {

}
