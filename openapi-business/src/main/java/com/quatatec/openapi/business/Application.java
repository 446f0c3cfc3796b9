/*
 * Boots the Spring application, scanning this package and its subpackages for the configuration
 * and scanner components.
 */
package com.quatatec.openapi.business;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class Application {

    public static void main(String[] args) {
        SpringApplication.run(Application.class,args);
    }
}
