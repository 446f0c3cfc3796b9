/*
 * Static guards that throw an OpenApiException of the given CodeMessage when their condition
 * fails; all of them go through isTrue.
 */
package com.quatatec.openapi.common.utils;

import com.quatatec.openapi.common.exception.OpenApiException;
import com.quatatec.openapi.common.response.CodeMessage;

import org.springframework.util.StringUtils;

/**
 * Each check throws an OpenApiException of the given CodeMessage when it fails.
 */
public class Assert {

    public static void hasText(String text, CodeMessage codeMessage) {
        // Spring's hasText fails for null, for "" and for blank text such as " ".
        isTrue(StringUtils.hasText(text), codeMessage);
    }

    public static void notNull(Object object, CodeMessage codeMessage) {
        isTrue(object != null, codeMessage);
    }

    public static void isNull(Object object, CodeMessage codeMessage) {
        isTrue(object == null, codeMessage);
    }

    public static void isTrue(boolean expression, CodeMessage codeMessage) {
        if (!expression) {
            throw OpenApiException.newInstance(codeMessage);
        }
    }
}
