/*
 * Binds the cache ttls: one default for every cache and a map of per-name settings.
 */
package com.quatatec.openapi.common.cache.redis;

import com.google.common.collect.Maps;

import java.time.Duration;
import java.util.Map;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * quatatec.cache.redis.ttl is the default ttl; quatatec.cache.redis.caches.NAME.ttl sets one cache's own.
 */
@Data
@ConfigurationProperties(prefix = "quatatec.cache.redis")
public class CustomRedisCacheProperties {

    /**
     * Caches with no entry of their own get 30 minutes unless configuration sets another default.
     */
    private Duration ttl = Duration.ofMinutes(30);

    /**
     * Keyed by cache name, so caches.short.ttl sets the entry "short".
     */
    private Map<String, RedisProperties> caches = Maps.newHashMap();
}
