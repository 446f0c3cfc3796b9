/*
 * Wraps the request and response in content-caching wrappers, runs the rest of the chain and times
 * it. Afterwards it builds the log line from the wrappers and the settings. It then copies the
 * cached response body to the real response, and this copy has to come last.
 */
package com.quatatec.openapi.common.trace;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.filter.OncePerRequestFilter;
import org.springframework.web.util.ContentCachingRequestWrapper;
import org.springframework.web.util.ContentCachingResponseWrapper;

/**
 * Writes one line per request whose path does not match skipPattern: method, path, the request parts
 * TraceControllerProperties selects and the time taken, as a warning when slower than slowThreshold.
 * The form is the request's parameters; the body and result are the bytes the controller read and
 * wrote, taken as UTF-8.
 */
public class TraceControllerFilter extends OncePerRequestFilter {

    private final TraceControllerProperties properties;

    private final Pattern skipPattern;

    private final Logger log;

    public TraceControllerFilter(TraceControllerProperties properties) {
        this.properties = properties;
        // A null or empty pattern leaves skipPattern null, and then no request is skipped.
        this.skipPattern = StringUtils.isEmpty(properties.getSkipPattern()) ? null : Pattern.compile(properties.getSkipPattern());
        // An empty logger name falls back to this class's name, so the level can be tuned per
        // logger.
        this.log = LoggerFactory.getLogger(StringUtils.isEmpty(properties.getLoggerName()) ? getClass().getName() : properties.getLoggerName());
    }

    @Override
    protected boolean shouldNotFilter(HttpServletRequest request) {
        // find matches anywhere in the URI, so a pattern "health" also skips /actuator/health.
        return skipPattern != null && skipPattern.matcher(request.getRequestURI()).find();
    }

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
            throws ServletException, IOException {
        // The wrappers keep only the bytes that were actually read or written, so a body the
        // controller never read is logged as empty.
        ContentCachingRequestWrapper req = new ContentCachingRequestWrapper(request);
        ContentCachingResponseWrapper res = new ContentCachingResponseWrapper(response);
        // The time covers everything after this filter, later filters included; an exception from
        // the chain propagates before any line is written.
        long start = System.currentTimeMillis();
        chain.doFilter(req, res);
        long took = System.currentTimeMillis() - start;

        StringBuilder line = new StringBuilder(request.getMethod()).append(' ').append(request.getRequestURI());
        if (properties.isOutRequestHeader()) {
            // With no names configured, every request header is logged; a configured name the
            // request lacks is logged with a null value.
            List<String> names = properties.getOutRequestHeaderNames() != null ? properties.getOutRequestHeaderNames()
                    : Collections.list(request.getHeaderNames());
            Map<String, String> headers = new LinkedHashMap<>();
            names.forEach(name -> headers.put(name, request.getHeader(name)));
            line.append(" headers=").append(headers);
        }
        if (properties.isOutRequestQuery()) {
            // With no query string, getQueryString returns null and the line reads query=null.
            line.append(" query=").append(request.getQueryString());
        }
        if (properties.isOutRequestForm()) {
            // The parameter map holds query and form parameters alike, and repeated values are
            // joined by commas, so a=1&a=2 prints a=1,2.
            line.append(" form=").append(req.getParameterMap().entrySet().stream()
                    .map(e -> e.getKey() + "=" + String.join(",", e.getValue())).collect(Collectors.joining("&")));
        }
        if (properties.isOutRequestBody()) {
            line.append(" body=").append(new String(req.getContentAsByteArray(), StandardCharsets.UTF_8));
        }
        if (properties.isOutResponseResult()) {
            // The result is cut to getOutResponseMaxLenth characters, so a limit of 5 turns "hello
            // world" into "hello".
            line.append(" result=").append(StringUtils.left(new String(res.getContentAsByteArray(), StandardCharsets.UTF_8),
                    properties.getOutResponseMaxLenth()));
        }
        line.append(" took=").append(took).append("ms");
        // A null threshold always logs at info, and the comparison is strict: with PT1S a request
        // taking 1000 ms logs at info and one taking 1001 ms logs a warning.
        if (properties.getSlowThreshold() != null && took > properties.getSlowThreshold().toMillis()) {
            log.warn(line.toString());
        } else {
            log.info(line.toString());
        }
        // Writes the cached body to the real response; without it the client would get no body.
        res.copyBodyToResponse();
    }
}
