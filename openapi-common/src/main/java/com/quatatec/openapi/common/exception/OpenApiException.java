/*
 * An unchecked exception that carries a CodeMessage, so a handler can read the HTTP status and
 * readable message through getCodeMessage. getMessage returns the code text, for example Empty.Id.
 */
package com.quatatec.openapi.common.exception;

import com.quatatec.openapi.common.response.CodeMessage;

/**
 * Carries a CodeMessage; its message is the code text.
 */
public class OpenApiException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final CodeMessage codeMessage;

    public OpenApiException(CodeMessage codeMessage) {
        // codeMessage is dereferenced before anything else, so passing null throws a
        // NullPointerException instead of building the exception.
        super(codeMessage.getMsg());
        this.codeMessage = codeMessage;
    }

    public OpenApiException(CodeMessage codeMessage, Throwable cause) {
        super(codeMessage.getMsg(), cause);
        this.codeMessage = codeMessage;
    }

    public static OpenApiException newInstance(CodeMessage codeMessage) {
        return new OpenApiException(codeMessage);
    }

    public static OpenApiException newInstanceWithRootCause(CodeMessage codeMessage, Throwable cause) {
        return new OpenApiException(codeMessage, cause);
    }

    public CodeMessage getCodeMessage() {
        return codeMessage;
    }
}
