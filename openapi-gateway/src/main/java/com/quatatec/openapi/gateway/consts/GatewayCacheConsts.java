/*
 * Names the cache where the replay check marks each token-nonce-path combination it has already
 * seen.
 */
package com.quatatec.openapi.gateway.consts;

public interface GatewayCacheConsts {

	String REQUEST_PATH = "request_path";

}
