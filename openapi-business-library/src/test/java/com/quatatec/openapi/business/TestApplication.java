/*
 * Boots a Spring Boot context for the library tests, with caching on and mappers scanned from each
 * modules.*.mapper package.
 */
package com.quatatec.openapi.business;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cache.annotation.EnableCaching;

@SpringBootApplication
@EnableCaching
@MapperScan("com.quatatec.openapi.business.modules.*.mapper")
public class TestApplication {
}
