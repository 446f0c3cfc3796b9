/*
 * Authentication error codes, each built by newClientInstance and so answered with HTTP 400 and
 * its own code text. Authentication extends CodeConsts, so its constants sit beside the shared
 * codes under one name.
 */
package com.quatatec.openapi.authentication.consts;

import com.quatatec.openapi.common.consts.CodeConsts;
import com.quatatec.openapi.common.response.CodeMessage;

public interface CodeMessageConsts {

    interface Authentication extends CodeConsts {
        CodeMessage APP_KEY_EMPTY = CodeMessage.newClientInstance("Empty.AppKey");
        CodeMessage APP_SECRET_EMPTY = CodeMessage.newClientInstance("Empty.AppSecret");
        CodeMessage INVALID_APP_KEY = CodeMessage.newClientInstance("Invalid.AppKey");
        CodeMessage APPKEY_APPSECRET_MISMATCH = CodeMessage.newClientInstance("Mismatch.AppKeyAppSecret");
        CodeMessage REFRESH_TOKEN_EMPTY = CodeMessage.newClientInstance("Empty.RefreshToken");
        /**
         * A refresh token that is not live is answered with this code, not with an empty result.
         */
        CodeMessage INVALID_REFRESH_TOKEN = CodeMessage.newClientInstance("Invalid.RefreshToken");
    }
}
