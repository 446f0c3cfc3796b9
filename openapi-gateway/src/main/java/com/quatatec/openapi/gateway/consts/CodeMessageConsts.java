/*
 * Error codes the gateway raises while checking a call. A missing or bad timestamp, access token,
 * nonce or signature is a client error; an unknown API or service is not-found.
 */
package com.quatatec.openapi.gateway.consts;

import com.quatatec.openapi.common.consts.CodeConsts;
import com.quatatec.openapi.common.response.CodeMessage;

public interface CodeMessageConsts {

	/**
	 * Extends CodeConsts so that CLIENT_ERROR and NOT_FOUND resolve without a prefix. Each
	 * constant pairs one of those codes with a message string.
	 */
	public static interface Gateway extends CodeConsts {

		CodeMessage TIMESTAMP_EMPTY = CodeMessage.newInstance(CLIENT_ERROR, "Empty.Timestamp");
		CodeMessage INVALID_TIMESTAMP = CodeMessage.newInstance(CLIENT_ERROR, "Invalid.TimeStamp");
		CodeMessage ACCESS_TOKEN_EMPTY = CodeMessage.newInstance(CLIENT_ERROR, "Empty.AccessToken");
		CodeMessage INVALID_ACCESS_TOKEN = CodeMessage.newInstance(CLIENT_ERROR, "Invalid.AccessToken");
		CodeMessage NONCE_EMPTY = CodeMessage.newInstance(CLIENT_ERROR, "Empty.Nonce");
		CodeMessage NONCE_USED = CodeMessage.newInstance(CLIENT_ERROR, "NonceUsed");
		CodeMessage INVALID_API_NOTFOUND = CodeMessage.newInstance(NOT_FOUND, "InvalidApi.NotFound");
		CodeMessage INVALID_SERVICE_NOTFOUND = CodeMessage.newInstance(NOT_FOUND, "InvalidService.NotFound");
		CodeMessage SIGNATURE_EMPTY = CodeMessage.newInstance(CLIENT_ERROR, "Empty.Signature");
		CodeMessage SIGNATURE_DOES_NOT_MATCH = CodeMessage.newInstance(CLIENT_ERROR, "Signature.Don'tMatch");
	}

}
