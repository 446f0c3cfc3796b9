/*
 * Builds the application's Spring CacheManager on top of the RedissonClient bean, using the cache
 * names and time-to-live values bound into CustomRedisCacheProperties. Each named cache becomes a
 * Redisson CacheConfig with its own expiry. The properties' overall TTL is then handed to the
 * manager through setTtl. Cached values are serialized as JSON with Jackson.
 */
package com.quatatec.openapi.common.cache.redis;

import com.google.common.collect.Maps;

import java.util.Map;

import org.redisson.api.RedissonClient;
import org.redisson.codec.JsonJacksonCodec;
import org.redisson.spring.cache.CacheConfig;
import org.redisson.spring.starter.RedissonAutoConfiguration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.boot.autoconfigure.cache.CacheAutoConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.data.redis.RedisAutoConfiguration;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.cache.CacheManager;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.EnableAspectJAutoProxy;
import org.springframework.data.redis.cache.RedisCacheConfiguration;

/**
 * Active only when spring.cache.type is redis and the Redisson and Spring Data Redis classes are
 * present; runs after both Redis auto-configurations so a RedissonClient bean exists, and before
 * Boot's cache auto-configuration so that no second CacheManager is made.
 */
@Configuration
@AutoConfigureAfter({RedisAutoConfiguration.class, RedissonAutoConfiguration.class})
@AutoConfigureBefore(CacheAutoConfiguration.class)
@ConditionalOnClass({RedissonClient.class, RedisCacheConfiguration.class, RedissonAutoConfiguration.class})
@EnableConfigurationProperties(CustomRedisCacheProperties.class)
@ConditionalOnProperty(name = "spring.cache.type", havingValue = "redis")
@EnableAspectJAutoProxy(exposeProxy = true, proxyTargetClass = true)
public class RedisCacheAutoConfiguration {

    // The logger is named after RedissonAutoConfiguration, so these log lines appear under that
    // category, not under this class.
    Logger logger = LoggerFactory.getLogger(RedissonAutoConfiguration.class);

    // Spring injects the RedissonClient and the bound properties; the returned manager is the
    // CacheManager bean for the application.
    @Bean
    public CacheManager cacheManager(RedissonClient redissonClient, CustomRedisCacheProperties properties) {
        logger.info("RedisCacheAutoConfiguration create... ");
        Map<String, CacheConfig> configs = Maps.newHashMap();
        // getCaches() must not return null. An empty map skips the loop, leaving configs empty so
        // no per-cache settings are passed.
        if (!properties.getCaches().isEmpty()) {
            for (Map.Entry<String, RedisProperties> entry : properties.getCaches().entrySet()) {
                // The entry's Duration is turned into milliseconds, so a 10-minute ttl becomes
                // 600000. The max idle time of 0 means Redisson sets no idle expiry.
                configs.put(entry.getKey(), new CacheConfig(entry.getValue().getTtl().toMillis(), 0));
            }
        }
        // Cache names missing from configs get no per-cache entry here.
        RedissonSpringCacheCustomManager cacheManager = new RedissonSpringCacheCustomManager(redissonClient, configs, JsonJacksonCodec.INSTANCE);
        //设置默认过期时间
        cacheManager.setTtl(properties.getTtl());
        return cacheManager;
    }
}
