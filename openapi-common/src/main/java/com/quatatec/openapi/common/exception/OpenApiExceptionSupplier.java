/*
 * Turns a CodeMessage into a Supplier for calls that take an exception supplier; each get call
 * builds a new OpenApiException.
 */
package com.quatatec.openapi.common.exception;

import com.quatatec.openapi.common.response.CodeMessage;

import java.util.function.Supplier;

public class OpenApiExceptionSupplier {

    public static Supplier<OpenApiException> convert(CodeMessage codeMessage) {
        return () -> OpenApiException.newInstance(codeMessage);
    }
}
