/*
 * Exercises the /oauth endpoints through MockMvc against a developer account saved before each
 * test, with a random app key and secret and business id b1. One test checks that a good signature
 * yields a token whose client carries the app key and business id, and that an unknown key or a
 * signature made with another secret is refused. The other checks that a refresh token renews once
 * and is refused the second time.
 */
package com.quatatec.openapi.gateway;

import com.google.common.collect.ImmutableMap;
import com.jayway.jsonpath.JsonPath;
import com.quatatec.openapi.business.modules.developeraccount.entity.OpenapiDeveloperAccount;
import com.quatatec.openapi.business.modules.developeraccount.service.OpenapiDeveloperAccountService;
import com.quatatec.openapi.common.utils.GeneratorUtils;
import com.quatatec.openapi.gateway.module.token.service.OauthManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

@RunWith(SpringRunner.class)
@SpringBootTest
@AutoConfigureMockMvc
public class TokenTest {

    @Autowired
    MockMvc mvc;

    @Autowired
    OauthManager oauthManager;

    @Autowired
    OpenapiDeveloperAccountService accountService;

    /**
     * JUnit creates one instance per test method, so each test gets a new key and secret and its
     * own account.
     */
    String appKey = GeneratorUtils.uuid();
    String appSecret = GeneratorUtils.uuid();

    @Before
    public void account() {
        accountService.save(new OpenapiDeveloperAccount().setType("developer").setAppKey(appKey).setAppSecret(appSecret).setBusinessId("b1"));
    }

    ResultActions token(String appKey, String signature) throws Exception {
        return mvc.perform(post("/oauth/token").param("appKey", appKey).param("signature", signature));
    }

    ResultActions refresh(String refreshToken) throws Exception {
        // Signs refreshToken=<token> with this account's secret, as the refresh rule requires.
        return mvc.perform(post("/oauth/refresh").param("refreshToken", refreshToken)
                .param("signature", oauthManager.signatureWithAppSecret(appSecret, ImmutableMap.of("refreshToken", refreshToken))));
    }

    @Test
    public void tokenForGoodSignatureOnly() throws Exception {
        String body = token(appKey, oauthManager.signatureWithAppSecret(appSecret, ImmutableMap.of("appKey", appKey)))
                .andExpect(jsonPath("$.quatatec-code").value(200)).andReturn().getResponse().getContentAsString();
        String accessToken = JsonPath.read(body, "$.quatatec-result.accessToken");
        assertEquals(appKey, oauthManager.getClient(accessToken).getAppKey());
        // The account's business id shows up in the client's ext map under business_id.
        assertEquals("b1", oauthManager.getClient(accessToken).getExt().get("business_id"));
        // An unknown key is refused before any signature check, so the signature value does not
        // matter here.
        token("unknown", "x").andExpect(jsonPath("$.quatatec-message").value("Invalid.AppKey"));
        // A signature made with another secret is refused even though the key is valid.
        token(appKey, oauthManager.signatureWithAppSecret("other", ImmutableMap.of("appKey", appKey)))
                .andExpect(jsonPath("$.quatatec-message").value("Signature.Don'tMatch"));
    }

    @Test
    public void refreshTokenWorksOnce() throws Exception {
        // signatureWithAppKey looks up the secret by key, so it must equal signing with appSecret
        // directly, or the token request fails.
        String body = token(appKey, oauthManager.signatureWithAppKey(appKey, ImmutableMap.of("appKey", appKey)))
                .andReturn().getResponse().getContentAsString();
        String refreshToken = JsonPath.read(body, "$.quatatec-result.refreshToken");
        String renewed = refresh(refreshToken).andExpect(jsonPath("$.quatatec-code").value(200))
                .andReturn().getResponse().getContentAsString();
        // Renewal must issue a different access token.
        assertNotEquals(JsonPath.read(body, "$.quatatec-result.accessToken"), JsonPath.read(renewed, "$.quatatec-result.accessToken"));
        // Using the same refresh token a second time is refused as invalid.
        refresh(refreshToken).andExpect(jsonPath("$.quatatec-message").value("Invalid.RefreshToken"));
    }
}
