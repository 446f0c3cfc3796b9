/*
 * A Redisson-backed Spring cache manager in which every cache without its own config gets a
 * CacheConfig built from the ttl set through setTtl.
 */
package com.quatatec.openapi.common.cache.redis;

import java.time.Duration;
import java.util.Map;

import org.redisson.api.RedissonClient;
import org.redisson.client.codec.Codec;
import org.redisson.spring.cache.CacheConfig;
import org.redisson.spring.cache.RedissonSpringCacheManager;

/**
 * A RedissonSpringCacheManager whose caches without a config of their own get the default ttl.
 */
public class RedissonSpringCacheCustomManager extends RedissonSpringCacheManager {

    /**
     * Until setTtl is called, default configs get a 0 ms ttl.
     */
    private Duration ttl = Duration.ZERO;

    public RedissonSpringCacheCustomManager(RedissonClient redisson, Map<String, ? extends CacheConfig> config, Codec codec) {
        super(redisson, config, codec);
    }

    public void setTtl(Duration ttl) {
        this.ttl = ttl;
    }

    @Override
    protected CacheConfig createDefaultConfig() {
        // The ttl goes in as milliseconds and the max idle time as 0; for example, PT10M becomes
        // 600000.
        return new CacheConfig(ttl.toMillis(), 0);
    }
}
