package com.quatatec.openapi.common.utils;

import java.util.Base64;
import java.util.UUID;

import org.springframework.util.DigestUtils;

public class GeneratorUtils {

    public static final String SALT = "example-salt";

    public static String uuid() {
        String key = UUID.randomUUID().toString();
        // Dropping the four hyphens leaves 32 hex characters.
        String uuid = key.replace("-", "");
        return uuid;
    }

    public static String md5DigestAsHex(String key) {
        // Hashes the Base64 of SALT plus key in platform charset.
        String val = DigestUtils.md5DigestAsHex(Base64.getEncoder().encode((SALT + key).getBytes()));
        return val;
    }

}
