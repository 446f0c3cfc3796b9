/*
 * Serves POST /oauth/token and /oauth/refresh. Each logs on the token log and passes its form
 * parameters unchanged to OauthManager, which checks them and issues or renews the token.
 */
package com.quatatec.openapi.gateway.module.token.controller;

import com.quatatec.openapi.authentication.vo.Token;
import com.quatatec.openapi.gateway.logging.LogUtil;
import com.quatatec.openapi.gateway.module.token.service.OauthManager;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Tokens: a client asks with its app key, or renews with its refresh token, each signed with its app secret.
 */
@RestController
@RequestMapping("/oauth")
public class OauthController {

    @Autowired
    OauthManager oauthManager;

    /**
     * Parameters are optional, so a missing one reaches the manager as null and is refused there
     * with its own empty-value code, not by Spring.
     */
    @PostMapping("/token")
    public Token token(@RequestParam(required = false) String appKey, @RequestParam(required = false) String signature) {
        LogUtil.tokenLog.info("token asked for app key {}", appKey);
        return oauthManager.accessToken(appKey, signature);
    }

    @PostMapping("/refresh")
    public Token refresh(@RequestParam(required = false) String refreshToken, @RequestParam(required = false) String signature) {
        // Only the fact of the request is logged, not the refresh token.
        LogUtil.tokenLog.info("token refresh asked");
        return oauthManager.refreshToken(refreshToken, signature);
    }
}
