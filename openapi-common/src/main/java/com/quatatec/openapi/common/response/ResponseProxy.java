package com.quatatec.openapi.common.response;

public class ResponseProxy {
    /**
     * True yields ok, with the result only when non-null. False always yields the
     * UNKNOWN error and drops the result.
     */
    public static Object r(boolean success, Object result) {
        if (success) {
            return result != null ? Response.ok(result) : Response.ok();
        } else {
            return Response.error();
        }
    }

    public static Object r(boolean success) {
        return r(success, null);
    }
}
