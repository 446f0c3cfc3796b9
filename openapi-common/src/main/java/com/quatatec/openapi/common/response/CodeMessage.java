/*
 * An immutable response code made of HTTP status, code text and optional readable message. The
 * client factories fix the status at 400 and the server factories at 500. Equality covers all
 * three fields, so two constants with the same text but a different status or message are not
 * equal. The copying factory makes filled-in variants of a template constant.
 */
package com.quatatec.openapi.common.response;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

import org.springframework.http.HttpStatus;

/**
 * A response code: the HTTP status, the code text (e.g. Empty.Id) and an optional readable message.
 */
@Getter
@ToString
@EqualsAndHashCode
public class CodeMessage {

    /**
     * A regular expression for one brace pair with no closing brace inside, so "{name}" and "{}"
     * both match.
     */
    private static final String PLACEHOLDER = "\\{[^}]*}";

    private final HttpStatus code;

    private final String msg;

    private final String message;

    private CodeMessage(HttpStatus code, String msg, String message) {
        this.code = code;
        this.msg = msg;
        this.message = message;
    }

    public static CodeMessage newInstance(HttpStatus code, String msg) {
        return new CodeMessage(code, msg, null);
    }

    public static CodeMessage newInstance(HttpStatus code, String msg, String message) {
        return new CodeMessage(code, msg, message);
    }

    public static CodeMessage newClientInstance(String msg) {
        return newInstance(HttpStatus.BAD_REQUEST, msg);
    }

    public static CodeMessage newClientInstance(String msg, String message) {
        return newInstance(HttpStatus.BAD_REQUEST, msg, message);
    }

    public static CodeMessage newServerInstance(String msg) {
        return newInstance(HttpStatus.INTERNAL_SERVER_ERROR, msg);
    }

    public static CodeMessage newServerInstance(String msg, String message) {
        return newInstance(HttpStatus.INTERNAL_SERVER_ERROR, msg, message);
    }

    /**
     * A copy of codeMessage whose {…} placeholders are filled with value.
     */
    public static CodeMessage newInstance(CodeMessage codeMessage, String value) {
        // Every placeholder is replaced, not only the first. A null message stays null, so only
        // the code text is filled. For example, CommonTest fills MISMATCH_PARAMETER_NAME with
        // "appKey" and gets Mismatch.appKey.
        String message = codeMessage.getMessage() == null ? null : codeMessage.getMessage().replaceAll(PLACEHOLDER, value);
        // The copy keeps the template's status, so a filled client code is still a 400.
        return new CodeMessage(codeMessage.getCode(), codeMessage.getMsg().replaceAll(PLACEHOLDER, value), message);
    }
}
