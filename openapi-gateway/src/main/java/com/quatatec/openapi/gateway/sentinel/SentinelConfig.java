/*
 * Wires Sentinel's servlet adapter into the gateway. At startup it subscribes to a Nacos config of
 * service validate rules and hands that config's property to ServiceValidateRuleManager. It
 * supplies the block handler and the origin parser. limitOf maps each kind of BlockException to a
 * limit CodeMessage, which the handler writes as a JSON error carrying that code's status. The
 * origin is the quatatec-appkey header, which authority rules compare against.
 */
package com.quatatec.openapi.gateway.sentinel;

import com.alibaba.csp.sentinel.adapter.servlet.callback.RequestOriginParser;
import com.alibaba.csp.sentinel.adapter.servlet.callback.UrlBlockHandler;
import com.alibaba.csp.sentinel.datasource.nacos.NacosDataSource;
import com.alibaba.csp.sentinel.slots.block.BlockException;
import com.alibaba.csp.sentinel.slots.block.RuleConstant;
import com.alibaba.csp.sentinel.slots.block.authority.AuthorityException;
import com.alibaba.csp.sentinel.slots.block.authority.AuthorityRule;
import com.alibaba.csp.sentinel.slots.block.degrade.DegradeException;
import com.alibaba.csp.sentinel.slots.block.flow.FlowException;
import com.alibaba.csp.sentinel.slots.block.flow.FlowRule;
import com.alibaba.csp.sentinel.slots.system.SystemBlockException;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.google.common.base.Strings;
import com.quatatec.openapi.common.consts.CodeMessageConsts.Limit;
import com.quatatec.openapi.common.response.CodeMessage;
import com.quatatec.openapi.common.response.Response;

import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Sentinel's flow, degrade, authority and system rules come from Nacos through the settings; here the
 * service validate rules do too, and a blocked call is answered with its limit code.
 */
@Configuration
public class SentinelConfig {

    /**
     * Appended to the application name to form the Nacos data id: an app named gateway reads
     * gateway-validate-rules.
     */
    public static final String VALIDATE_DATA_ID_POSTFIX = "-validate-rules";

    @Value("${spring.application.name}")
    String appName;

    @Value("${quatatec.nacos.server-addr}")
    String serverAddr;

    @Value("${quatatec.nacos.group}")
    String group;

    /**
     * Runs once the three injected fields are set, since the data source needs the address, the
     * group and the data id.
     */
    @PostConstruct
    public void registerServiceValidateRules() {
        // Each content Nacos delivers is parsed as a JSON array of rules; the registered property
        // then carries every update to the manager.
        NacosDataSource<List<ServiceValidateRule>> dataSource = new NacosDataSource<>(serverAddr, group,
                appName + VALIDATE_DATA_ID_POSTFIX, source -> JSON.parseObject(source, new TypeReference<List<ServiceValidateRule>>() {
        }));
        ServiceValidateRuleManager.register2Property(dataSource.getProperty());
    }

    /**
     * A blocked call answers its limit code with that code's status.
     */
    @Bean
    public UrlBlockHandler urlBlockHandler() {
        return (request, response, e) -> {
            CodeMessage codeMessage = limitOf(e);
            // The HTTP status is the code's own value, so a QPS flow limit answers 429, as
            // RequestTest expects in both status and body.
            response.setStatus(codeMessage.getCode().value());
            response.setContentType("application/json;charset=UTF-8");
            response.getWriter().write(JSON.toJSONString(Response.error(codeMessage)));
        };
    }

    /**
     * The caller that authority rules list: the client's app key.
     */
    @Bean
    public RequestOriginParser requestOriginParser() {
        // A missing header becomes an empty origin rather than null.
        return request -> Strings.nullToEmpty(request.getHeader("quatatec-appkey"));
    }

    static CodeMessage limitOf(BlockException e) {
        if (e instanceof FlowException) {
            // The rule's grade separates QPS limiting from thread limiting; any grade other than
            // QPS is reported as a thread limit.
            return ((FlowRule) e.getRule()).getGrade() == RuleConstant.FLOW_GRADE_QPS ? Limit.FLOW_QPS_LIMIT : Limit.FLOW_THREAD_LIMIT;
        }
        if (e instanceof DegradeException) {
            return Limit.DEGRADE_LIMIT;
        }
        if (e instanceof AuthorityException) {
            // White-list and black-list refusals get distinct codes.
            return ((AuthorityRule) e.getRule()).getStrategy() == RuleConstant.AUTHORITY_WHITE
                    ? Limit.AUTHORITY_WHITE_LIMIT : Limit.AUTHORITY_BLACK_LIMIT;
        }
        if (e instanceof SystemBlockException) {
            // The system limit message carries the exception's limit type.
            return CodeMessage.newInstance(Limit.SYSTEM_LIMIT, ((SystemBlockException) e).getLimitType());
        }
        // Any other block exception falls back to the generic flow limit.
        return Limit.FLOW_LIMIT;
    }
}
