/*
 * Shapes every return value and exception of @RestController handlers. The exception handler
 * builds a Response directly under the configured key names. beforeBodyWrite either wraps a plain
 * body or renames the default "quatatec-" keys of a returned Response. Both methods take the trace
 * id from the MDC "traceId" entry and, following the ResponseProperties out modes, put the id and
 * status either in the body or in HTTP headers and status. The diff flags, fixed at construction,
 * decide which keys need renaming.
 */
package com.quatatec.openapi.common.response;

import com.alibaba.fastjson.JSON;
import com.quatatec.openapi.common.consts.CodeConsts;
import com.quatatec.openapi.common.exception.OpenApiException;

import java.util.Optional;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;
import org.springframework.core.MethodParameter;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.server.ServerHttpRequest;
import org.springframework.http.server.ServerHttpResponse;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.bind.annotation.RestControllerAdvice;
import org.springframework.web.servlet.mvc.method.annotation.ResponseBodyAdvice;

@RestControllerAdvice(annotations = {RestController.class})
public class RestControllerExpAdviceHandler implements ResponseBodyAdvice<Object> {

    private static final Logger log = LoggerFactory.getLogger(RestControllerExpAdviceHandler.class);

    // diffProperties reads this once in the constructor, so later changes to its key names do not
    // update the flags.
    private ResponseProperties properties = new ResponseProperties();

    private boolean diffCode;

    private boolean diffMsg;

    private boolean diffResult;

    public RestControllerExpAdviceHandler() {
        diffProperties();
    }

    public RestControllerExpAdviceHandler(ResponseProperties properties) {
        this.properties = properties;
        diffProperties();
    }

    // Each flag is true only when the configured key differs from the default. This matters
    // because renaming puts the new key and then removes the old one, which with equal names would
    // delete the value.
    private void diffProperties() {
        if (!"quatatec-code".equals(this.properties.getCode())) {
            this.diffCode = true;
        }
        if (!"quatatec-message".equals(this.properties.getMsg())) {
            this.diffMsg = true;
        }
        if (!"quatatec-result".equals(this.properties.getResult())) {
            this.diffResult = true;
        }
    }

    @ExceptionHandler(Exception.class)
    public Response defaultExceptionHandler(Exception e, HttpServletResponse response) throws Exception {
        // Exceptions annotated with @ResponseStatus are rethrown, so Spring's own status handling
        // applies instead of this body.
        if (AnnotationUtils.findAnnotation(e.getClass(), ResponseStatus.class) != null) {
            throw e;
        }
        String requestId = MDC.get("traceId");
        Response result = null;
        if (StringUtils.hasText(requestId)) {
            if (properties.getIdOutMode() == ResponseProperties.OutMode.Body) {
                result = new Response();
                result.put(properties.getId(), requestId);
            } else {
                response.addHeader(properties.getId(), requestId);
            }
        }

        HttpStatus code = CodeConsts.SERVER_ERROR;
        String message = null;
        // An OpenApiException supplies its own message and its HTTP status from its CodeMessage;
        // any other exception maps to SERVER_ERROR with the root cause's message.
        if (e instanceof OpenApiException) {
            OpenApiException exception = (OpenApiException) e;
            message = exception.getMessage();
            code = exception.getCodeMessage().getCode();
        } else {
            message = ExceptionUtils.getRootCauseMessage(e);
        }

        log.error(" Rest controller base exception ", e);

        if (properties.getStatusOutMode() == ResponseProperties.OutMode.Body) {
            if (result == null) {
                result = new Response();
            }
            result.put(properties.getCode(), code.value());
            result.put(properties.getMsg(), message);
        } else {
            // In header mode the code becomes the HTTP status and the message goes into a header
            // named by the msg key. If the id also went to a header, result stays null and the
            // method returns null.
            response.setStatus(code.value());
            response.addHeader(properties.getMsg(), message);
        }

        return result;
    }

    @Override
    public boolean supports(MethodParameter returnType, Class<? extends HttpMessageConverter<?>> converterType) {
        return true;
    }

    @Override
    public Object beforeBodyWrite(Object body, MethodParameter returnType, MediaType selectedContentType,
                                  Class<? extends HttpMessageConverter<?>> selectedConverterType, ServerHttpRequest request, ServerHttpResponse response) {

        Response result = null;
        String requestId = MDC.get("traceId");
        // Unlike the exception handler, this method writes the id even when the MDC holds no
        // traceId, in which case its value is null.
        if (properties.getIdOutMode() == ResponseProperties.OutMode.Body) {
            // An existing Response is reused so its entries survive. Any other body goes into a
            // new map under the result key.
            result = body instanceof Response ? (Response) body : new Response();
            result.put(properties.getId(), requestId);
            if (!(body instanceof Response) && body != null) {
                result.put(properties.getResult(), body);
            }
        } else {
            response.getHeaders().add(properties.getId(), requestId);
        }

        // Example with both modes set to Body, body "ok" and traceId "t1": the id branch creates
        // {id: "t1", result: "ok"}, then this branch adds the success code and rewrites result
        // with the same value, leaving three keys.
        if (properties.getStatusOutMode() == ResponseProperties.OutMode.Body) {
            if (!(body instanceof Response)) {
                // keep the request id already written into the body
                if (result == null) {
                    result = new Response();
                }
                result.put(properties.getCode(), CodeConsts.SUCCESS.value());
                // The copy is needed because the lambda requires an effectively final variable.
                Response finalResult = result;
                Optional.ofNullable(body).ifPresent(b -> finalResult.put(properties.getResult(), b));
            } else {
                // A returned Response is passed through with its default keys renamed and its code
                // left as set, so one built by Response.error keeps its error code.
                result = (Response) body;
                if (diffCode && result.containsKey("quatatec-code")) {
                    result.put(properties.getCode(), result.get("quatatec-code"));
                    result.remove("quatatec-code");
                }
                if (diffResult && result.containsKey("quatatec-result")) {
                    result.put(properties.getResult(), result.get("quatatec-result"));
                    result.remove("quatatec-result");
                }
                if (diffMsg && result.containsKey("quatatec-message")) {
                    result.put(properties.getMsg(), result.get("quatatec-message"));
                    result.remove("quatatec-message");
                }
            }
        }

        // The string converter, chosen for a String body, writes the map as JSON text.
        if (result != null && StringHttpMessageConverter.class.isAssignableFrom(selectedConverterType)) {
            return JSON.toJSONString(result);
        }
        // With both out modes set to header, result stays null and the body is returned untouched.
        return result == null ? body : result;
    }
}
