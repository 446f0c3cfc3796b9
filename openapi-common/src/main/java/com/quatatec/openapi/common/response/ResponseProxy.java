package com.quatatec.openapi.common.response;

public class ResponseProxy {
    /**
     * True yields ok, with the message as result only when non-null. False always yields the
     * UNKNOWN error and drops the message.
     */
    public static Object r(boolean result, Object message) {
        if (result) {
            return message != null ? Response.ok(message) : Response.ok();
        } else {
            return Response.error();
        }
    }

    public static Object r(boolean result) {
        return r(result, null);
    }
}
