/*
 * Generates random identifiers and salted MD5 hex digests.
 */
package com.quatatec.openapi.common.utils;

import java.util.Base64;
import java.util.UUID;

import org.springframework.util.DigestUtils;

public class GeneratorUtils {

    public static final String SALT = "example-salt";

    public static String uuid() {
        // Drops the hyphens from a random UUID, leaving 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String md5DigestAsHex(String key) {
        // The salt is prepended and the bytes are Base64-encoded before hashing.
        return DigestUtils.md5DigestAsHex(Base64.getEncoder().encode((SALT + key).getBytes()));
    }

}
