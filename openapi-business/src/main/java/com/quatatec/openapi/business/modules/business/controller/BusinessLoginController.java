/*
 * Logs a business in and stores it in the HTTP session under the attribute that
 * SessionInterceptorAdapter requires on later requests.
 */
package com.quatatec.openapi.business.modules.business.controller;

import com.quatatec.openapi.business.config.SessionInterceptorAdapter;
import com.quatatec.openapi.business.modules.business.entity.OpenapiBusinessMain;
import com.quatatec.openapi.business.modules.business.service.OpenapiBusinessMainService;

import javax.servlet.http.HttpSession;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "商户登陆")
@RestController
public class BusinessLoginController {

    @Autowired
    OpenapiBusinessMainService businessService;

    @ApiOperation("商户登陆")
    @PostMapping("/business/login")
    public OpenapiBusinessMain login(@RequestParam(required = false) String account,
                                     @RequestParam(required = false) String password, HttpSession session) {
        // Both params are optional, so a missing account or password reaches login as null.
        OpenapiBusinessMain business = businessService.login(account, password);
        // Cleared on the very object that is both stored and returned, so neither the session nor
        // the JSON answer carries the password.
        business.setPassword(null);
        session.setAttribute(SessionInterceptorAdapter.SESSION_BUSINESS, business);
        return business;
    }
}
