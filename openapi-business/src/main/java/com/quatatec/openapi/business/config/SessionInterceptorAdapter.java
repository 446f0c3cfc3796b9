package com.quatatec.openapi.business.config;

import com.quatatec.openapi.business.consts.CodeMessageConsts;
import com.quatatec.openapi.business.modules.business.entity.OpenapiBusinessMain;
import com.quatatec.openapi.business.utils.ThreadBusiness;
import com.quatatec.openapi.common.utils.Assert;

import org.springframework.ui.ModelMap;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.WebRequest;
import org.springframework.web.context.request.WebRequestInterceptor;

/**
 * Lets a request through only with a logged-in business in its HTTP session, and puts that business on
 * ThreadBusiness while the request runs.
 */
public class SessionInterceptorAdapter implements WebRequestInterceptor {

    /**
     * The session attribute that holds the logged-in OpenapiBusinessMain.
     */
    public static final String SESSION_BUSINESS = "openapi-business";

    @Override
    public void preHandle(WebRequest request) {
        Object business = request.getAttribute(SESSION_BUSINESS, RequestAttributes.SCOPE_SESSION);
        Assert.notNull(business, CodeMessageConsts.Business.BUSINESS_NOT_LOGIN);
        ThreadBusiness.getCurrentBusiness().set((OpenapiBusinessMain) business);
    }

    @Override
    public void postHandle(WebRequest request, ModelMap model) {
    }

    @Override
    public void afterCompletion(WebRequest request, Exception ex) {
        ThreadBusiness.remove();
    }
}
