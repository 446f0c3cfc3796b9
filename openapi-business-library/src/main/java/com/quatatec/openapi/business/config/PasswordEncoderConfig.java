/*
 * Registers the application's PasswordEncoder bean, which Spring Security and other code use to
 * hash and check passwords.
 */
package com.quatatec.openapi.business.config;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.crypto.factory.PasswordEncoderFactories;
import org.springframework.security.crypto.password.PasswordEncoder;

@Configuration
public class PasswordEncoderConfig {

    @Bean
    public PasswordEncoder passwordEncoder(){
        // The delegating encoder stores each hash with its algorithm id in braces, so existing
        // hashes from several schemes can still be matched.
        return PasswordEncoderFactories.createDelegatingPasswordEncoder();
    }

}
