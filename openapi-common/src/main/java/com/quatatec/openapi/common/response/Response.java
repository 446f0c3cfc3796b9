/*
 * Builds response bodies as a string-keyed map; the factory methods preset a code plus either a
 * message or a result.
 */
package com.quatatec.openapi.common.response;

import com.quatatec.openapi.common.consts.CodeConsts;
import com.quatatec.openapi.common.consts.CodeMessageConsts;

import java.util.HashMap;

/**
 * Map-backed response body. The "quatatec-" keys are defaults that RestControllerExpAdviceHandler
 * renames when ResponseProperties configures other names.
 */
public class Response extends HashMap<String, Object> {

    private static final long serialVersionUID = 1L;

    public Response() {
    }

    public static Response error() {
        return error(CodeMessageConsts.Base.UNKNOWN);
    }

    public static Response error(CodeMessage codeMessage) {
        Response r = new Response();
        r.put("quatatec-code", codeMessage.getCode().value());
        r.put("quatatec-message", codeMessage.getMsg());
        return r;
    }

    /**
     * A free-text error always carries the server-error code.
     */
    public static Response error(String message) {
        Response r = new Response();
        r.put("quatatec-code", CodeConsts.SERVER_ERROR.value());
        r.put("quatatec-message", message);
        return r;
    }

    /**
     * ok(null) still stores the result key with a null value; ok() leaves the key out.
     */
    public static Response ok(Object result) {
        Response r = new Response();
        r.put("quatatec-code", CodeConsts.SUCCESS.value());
        r.put("quatatec-result", result);
        return r;
    }

    public static Response ok() {
        Response r = new Response();
        r.put("quatatec-code", CodeConsts.SUCCESS.value());
        return r;
    }

    /**
     * Returns this instead of the previous value so puts can chain; callers expecting HashMap's
     * usual return of the old value get the map.
     */
    @Override
    public Response put(String key, Object value) {
        super.put(key, value);
        return this;
    }
}
