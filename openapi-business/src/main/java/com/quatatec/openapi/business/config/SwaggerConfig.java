package com.quatatec.openapi.business.config;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import springfox.documentation.builders.RequestHandlerSelectors;
import springfox.documentation.spi.DocumentationType;
import springfox.documentation.spring.web.plugins.Docket;
import springfox.documentation.swagger2.annotations.EnableSwagger2;

/**
 * The default group documents the controllers; the dynamicapi group holds what ServiceApiListingScanner
 * makes of the public services' APIs, beside DynamicApiController, through which springfox reads the
 * body models that the scanner adds.
 */
@Configuration
@EnableSwagger2
public class SwaggerConfig {

    @Bean
    public Docket defaultDocket() {
        return new Docket(DocumentationType.SWAGGER_2);
    }

    @Bean
    public Docket dynamicApiDocket() {
        return new Docket(DocumentationType.SWAGGER_2).groupName("dynamicapi").select()
                .apis(RequestHandlerSelectors.basePackage("com.quatatec.openapi.business.modules.dynamicapi")).build();
    }
}
