package com.quatatec.openapi.common.cache.redis;

import java.time.Duration;

import lombok.Data;

/**
 * Settings of one named cache.
 */
@Data
public class RedisProperties {

    private Duration ttl;
}
