/*
 * Spring Boot entry point for the gateway. It switches on Spring caching, the OAuth server support
 * and response code messages for the com.quatatec.openapi package.
 */
package com.quatatec.openapi.gateway;

import com.quatatec.openapi.authentication.EnableOauthServer;
import com.quatatec.openapi.common.annotation.EnableResponseCodeMessage;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cache.annotation.EnableCaching;

/**
 * Scans the business library's services and config beside its own.
 */
@SpringBootApplication(scanBasePackages = {"com.quatatec.openapi.gateway", "com.quatatec.openapi.business"})
@EnableCaching
@EnableOauthServer
@EnableResponseCodeMessage("com.quatatec.openapi")
public class Application {

	public static void main(String[] args) {

		SpringApplication.run(Application.class, args);
	}

}
