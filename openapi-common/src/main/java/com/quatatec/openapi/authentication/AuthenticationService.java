package com.quatatec.openapi.authentication;

import com.quatatec.openapi.authentication.vo.Client;
import com.quatatec.openapi.authentication.vo.Token;
import com.quatatec.openapi.common.utils.GeneratorUtils;

import java.util.concurrent.TimeUnit;

import org.redisson.api.RBucket;
import org.redisson.api.RedissonClient;
import org.redisson.codec.JsonJacksonCodec;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/**
 * Clients and their tokens, kept in Redis: an access token and a refresh token live until their ttl,
 * a refresh token is used once.
 */
public class AuthenticationService {

    private static final String CLIENT = "openapi:client:";
    private static final String ACCESS_TOKEN = "openapi:access-token:";
    private static final String REFRESH_TOKEN = "openapi:refresh-token:";

    @Autowired
    RedissonClient redissonClient;

    /**
     * Seconds an access token lives.
     */
    @Value("${quatatec.oauth.access-token-ttl:7200}")
    long accessTokenTtl;

    /**
     * Seconds a refresh token lives.
     */
    @Value("${quatatec.oauth.refresh-token-ttl:2592000}")
    long refreshTokenTtl;

    public Client getClientWithAppKey(String appKey) {
        return this.<Client>bucket(CLIENT + appKey).get();
    }

    public void cacheClient(Client client) {
        bucket(CLIENT + client.getAppKey()).set(client);
    }

    public Token issueToken(Client client) {
        Token token = new Token().setAccessToken(GeneratorUtils.uuid()).setRefreshToken(GeneratorUtils.uuid())
                .setExpiresIn(accessTokenTtl);
        bucket(ACCESS_TOKEN + token.getAccessToken()).set(client, accessTokenTtl, TimeUnit.SECONDS);
        bucket(REFRESH_TOKEN + token.getRefreshToken()).set(client, refreshTokenTtl, TimeUnit.SECONDS);
        return token;
    }

    /**
     * The client of a live access token, else null.
     */
    public Client getClientWithAccessToken(String accessToken) {
        return this.<Client>bucket(ACCESS_TOKEN + accessToken).get();
    }

    /**
     * The client of a live refresh token, else null.
     */
    public Client getClientWithRefreshToken(String refreshToken) {
        return this.<Client>bucket(REFRESH_TOKEN + refreshToken).get();
    }

    /**
     * Uses up the refresh token and issues a new token for its client; null when the refresh token is not live.
     */
    public Token refreshToken(String refreshToken) {
        Client client = this.<Client>bucket(REFRESH_TOKEN + refreshToken).getAndDelete();
        return client == null ? null : issueToken(client);
    }

    private <T> RBucket<T> bucket(String key) {
        return redissonClient.getBucket(key, JsonJacksonCodec.INSTANCE);
    }
}
