package com.quatatec.openapi.authentication.vo;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * An access token, the refresh token that renews it, and the seconds the access token lives.
 */
@Data
@Accessors(chain = true)
public class Token {

    private String accessToken;

    private String refreshToken;

    private long expiresIn;
}
