/*
 * Drives the console command beans in a full Spring Boot context and checks their effects through
 * other beans. BusinessCommands results are checked against the login of
 * OpenapiBusinessMainService. RuleCommands results are checked through the JSON strings its get
 * commands return, and once by reading the Nacos config service directly. Rule tests write under
 * an app name drawn from a uuid, so each test's rules sit under keys no other test touches.
 */
package com.quatatec.openapi.business;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.openapi.business.modules.business.service.OpenapiBusinessMainService;
import com.quatatec.openapi.business.shell.BusinessCommands;
import com.quatatec.openapi.business.shell.RuleCommands;
import com.quatatec.openapi.common.exception.OpenApiException;
import com.quatatec.openapi.common.utils.GeneratorUtils;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.cloud.alibaba.nacos.NacosConfigProperties;
import org.springframework.test.context.junit4.SpringRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The console's commands through their beans; the rule commands against the Nacos stand-in.
 */
@RunWith(SpringRunner.class)
@SpringBootTest
@AutoConfigureMockMvc
public class ShellCommandsTest {

    @Autowired
    BusinessCommands businessCommands;

    @Autowired
    RuleCommands ruleCommands;

    @Autowired
    OpenapiBusinessMainService businessService;

    @Autowired
    NacosConfigProperties nacos;

    /**
     * JUnit 4 builds a new instance for each test method, so each test gets its own uuid-based app
     * name and starts with no rules.
     */
    String app = "app-" + GeneratorUtils.uuid();

    @Test
    public void addBusinessAndChangeItsPassword() {
        // The login below shows the argument order: "b-shell" is the id that login returns,
        // "shell" the login name and "one" the password.
        assertEquals("添加成功", businessCommands.addBusiness("b-shell", "shell", "one"));
        assertEquals("b-shell", businessService.login("shell", "one").getId());
        // The new password and its confirmation differ ("two" against "three"), so the change is
        // refused with this message.
        assertEquals("两次密码不一致", businessCommands.updateBusinessPassword("shell", "two", "three"));
        // The old password still logs in, which proves the refused change stored nothing; a
        // failing login would throw here.
        businessService.login("shell", "one");
        assertEquals("修改成功", businessCommands.updateBusinessPassword("shell", "two", "two"));
        businessService.login("shell", "two");
        // After the change, the old password makes login throw an OpenApiException whose message
        // is the code text Wrong.Password.
        try {
            businessService.login("shell", "one");
            fail();
        } catch (OpenApiException e) {
            assertEquals("Wrong.Password", e.getMessage());
        }
    }

    @Test
    public void flowRules() throws Exception {
        assertTrue(ruleCommands.addFlowRule(app, "res", 5, 1, "default", 0));
        assertFalse(ruleCommands.addFlowRule(app, "res", 9, 0, "default", 0));
        assertTrue(ruleCommands.addFlowRule(app, "other", 1, 1, "default", 0));
        // While exactly one rule matches "res", getFlowRule returns a single JSON object rather
        // than an array.
        JSONObject rule = JSON.parseObject(ruleCommands.getFlowRule(app, "res"));
        assertEquals(5, rule.getIntValue("count"));
        assertTrue(ruleCommands.removeFlowRule(app, "res"));
        // Once "res" is gone, the result for "res" parses as an array whose first entry is the
        // remaining rule for "other".
        assertEquals("other", JSON.parseArray(ruleCommands.getFlowRule(app, "res")).getJSONObject(0).getString("resource"));
    }

    @Test
    public void rulesOfAnAppWithNoConfig() throws Exception {
        // With no config stored for the app, removal returns false, getFlowRule returns the text
        // "null", and getAuthorityRule with strategy -1 returns an empty array.
        assertFalse(ruleCommands.removeFlowRule(app, "res"));
        assertEquals("null", ruleCommands.getFlowRule(app, "res"));
        assertFalse(ruleCommands.removeAuthorityRule(app, "res", 0));
        assertEquals("[]", ruleCommands.getAuthorityRule(app, "res", -1));
    }

    @Test
    public void authorityRulesOfBothStrategies() throws Exception {
        // Authority rules are unique per resource and strategy: a second strategy-0 rule is
        // refused, a strategy-1 rule is added, and strategy -1 lists both.
        assertTrue(ruleCommands.addAuthorityRule(app, "res", new String[]{"a", "b"}, 0));
        assertFalse(ruleCommands.addAuthorityRule(app, "res", new String[]{"c"}, 0));
        assertTrue(ruleCommands.addAuthorityRule(app, "res", new String[]{"c"}, 1));
        JSONArray both = JSON.parseArray(ruleCommands.getAuthorityRule(app, "res", -1));
        assertEquals(2, both.size());
        // The limitApp array comes back joined by commas, so {"a","b"} reads "a,b".
        assertEquals("a,b", JSON.parseObject(ruleCommands.getAuthorityRule(app, "res", 0)).getString("limitApp"));
        assertTrue(ruleCommands.removeAuthorityRule(app, "res", 0));
        assertTrue(ruleCommands.removeAuthorityRule(app, "res", 1));
        // Removing the last authority rule deletes the app's authority data id from Nacos, so
        // getConfig returns null within its 5000 ms timeout.
        assertNull(nacos.configServiceInstance().getConfig(app + RuleCommands.AUTHORITY_DATA_ID_POSTFIX, nacos.getGroup(), 5000));
    }

    @Test
    public void oneSystemRuleEditedInPlace() throws Exception {
        // An app holds one system rule, so the second add below is refused.
        assertTrue(ruleCommands.addSystemRule(app, new BigDecimal("-1.0"), new BigDecimal("0.8"), 100, -1, -1));
        assertFalse(ruleCommands.addSystemRule(app, new BigDecimal("-1.0"), new BigDecimal("-1.0"), 5, -1, -1));
        // Per the assertions below, qps becomes 50 while highestCpuUsage keeps the 0.8 from the
        // add even though -2.0 is passed for it.
        assertTrue(ruleCommands.editSystemRule(app, new BigDecimal("-2.0"), new BigDecimal("-2.0"), 50, -2, -2));
        JSONObject rule = JSON.parseArray(ruleCommands.getSystemRule(app)).getJSONObject(0);
        assertEquals(50, rule.getIntValue("qps"));
        assertEquals(0.8, rule.getDoubleValue("highestCpuUsage"), 0.0001);
        assertTrue(ruleCommands.removeSystemRule(app));
        // After removal, getSystemRule returns the text "null", as it does for an app that never
        // had a rule.
        assertEquals("null", ruleCommands.getSystemRule(app));
    }
}
