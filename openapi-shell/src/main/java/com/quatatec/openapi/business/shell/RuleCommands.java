/*
 * Shell commands that read, add, change and delete Sentinel authority, system and flow rules
 * stored as JSON lists in Nacos config. Each app keeps one list per rule kind under a data id made
 * of the app name plus a kind postfix, in the group from NacosConfigProperties. Every command
 * first reads the current list through getRuleList, which yields null when the data id has no
 * config. Write commands then change the list in memory and either publish the whole list back as
 * pretty-printed JSON or remove the config, returning the Nacos boolean. Read commands return the
 * JSON text.
 */
package com.quatatec.openapi.business.shell;

import com.alibaba.csp.sentinel.slots.block.authority.AuthorityRule;
import com.alibaba.csp.sentinel.slots.block.flow.FlowRule;
import com.alibaba.csp.sentinel.slots.system.SystemRule;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.nacos.api.exception.NacosException;
import com.google.common.base.Joiner;
import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cloud.alibaba.nacos.NacosConfigProperties;
import org.springframework.shell.standard.ShellComponent;
import org.springframework.shell.standard.ShellMethod;
import org.springframework.shell.standard.ShellOption;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * 方法限流的命令
 *
 *
 */
@ShellComponent
public class RuleCommands {

    /**
     * The injected Nacos settings supply both the config service and the group used for every
     * read, publish and remove below.
     */
    @Autowired
    NacosConfigProperties nacos;

    //nacos配置信息的后缀
    public static final String FLOW_DATA_ID_POSTFIX = "-flow-rules";
    public static final String PARAM_FLOW_DATA_ID_POSTFIX = "-param-rules";
    public static final String SYSTEM_DATA_ID_POSTFIX = "-system-rules";
    public static final String AUTHORITY_DATA_ID_POSTFIX = "-authority-rules";
    public static final String DEGRADE_DATA_ID_POSTFIX = "-degrade-rules";

    @ShellMethod("添加黑白名单规则")
    public boolean addAuthorityRule(@ShellOption(help = "应用名称") String appName,
                                    @ShellOption(help = "资源名称") String resourceName, @ShellOption(help = "名单") String[] limitApp,
                                    @ShellOption(help = "模式", value = "0 (白名单) 1 (黑名单)", defaultValue = "0") int strategy
    ) throws NacosException {
        // The resource and strategy pair must be unique within the list, so one resource may hold
        // one whitelist rule and one blacklist rule at the same time.
        String dataId = appName + AUTHORITY_DATA_ID_POSTFIX;

        // A null list means the data id has no config yet; the duplicate check is skipped and a
        // fresh list is created below.
        List<AuthorityRule> rules = getAuthorityRuleOfNacos(appName);
        if (null != rules) {
            for (int i = 0; i < rules.size(); i++) {
                AuthorityRule rule = rules.get(i);
                //若存在，说明新增失败
                if (resourceName.equals(rule.getResource())
                        && rule.getStrategy() == strategy) {
                    // A duplicate is reported on the console and false is returned without writing
                    // to Nacos.
                    System.out.println("资源规则已存在");
                    return false;
                }
            }
        }
        if (null == rules) {
            rules = Lists.newArrayList();
        }

        AuthorityRule rule = new AuthorityRule();
        rule.setResource(resourceName);
        // The names are stored as one comma-separated string, e.g. {"a","b"} becomes "a,b".
        rule.setLimitApp(Joiner.on(",").join(limitApp));
        rule.setStrategy(strategy);
        // The new rule goes at the end, and the whole list, old rules included, replaces the
        // stored config.
        rules.add(rule);
        //存入nacos
        return nacos.configServiceInstance().publishConfig(dataId,
                nacos.getGroup(), JSON.toJSONString(rules, SerializerFeature.PrettyFormat));
    }

    /**
     * An empty resourceName deletes the app's whole authority config. Otherwise only the first
     * rule matching both resource and strategy is removed; add keeps that pair unique. If that
     * leaves the list empty, the config is removed instead of being published as an empty list. An
     * app with no authority config returns false.
     */
    @ShellMethod("删除黑白名单规则")
    public boolean removeAuthorityRule(@ShellOption(help = "应用名称") String appName,
                                       @ShellOption(help = "资源名称", defaultValue = "") String resourceName,
                                       @ShellOption(help = "模式", value = "0 (白名单) 1 (黑名单)", defaultValue = "0") int strategy
    ) throws NacosException {
        String dataId = appName + AUTHORITY_DATA_ID_POSTFIX;
        // The list is read before branching, so a Nacos read failure throws even when the whole
        // config is about to be deleted.
        List<AuthorityRule> rules = getAuthorityRuleOfNacos(appName);
        if (!StringUtils.hasText(resourceName)) {
            //名称为空，意味该删除所有规则
            return nacos.configServiceInstance().removeConfig(dataId,
                    nacos.getGroup());
        } else if (null == rules) {
            //没有配置，无可删除
            return false;
        } else {
            Iterator<AuthorityRule> iterator = rules.iterator();
            while (iterator.hasNext()) {
                AuthorityRule rule = iterator.next();
                if (resourceName.equals(rule.getResource())
                        && rule.getStrategy() == strategy) {
                    //删除规则
                    iterator.remove();
                    break;
                }
            }
            //全部删除，则删除配置
            if (CollectionUtils.isEmpty(rules)) {
                //清空配置
                return nacos.configServiceInstance().removeConfig(dataId,
                        nacos.getGroup());
            }
            //存入nacos
            return nacos.configServiceInstance().publishConfig(dataId,
                    nacos.getGroup(), JSON.toJSONString(rules, SerializerFeature.PrettyFormat));
        }
    }

    /**
     * A strategy of -1, the default, means any mode: every rule for the resource is collected and
     * returned as a JSON array. With 0 or 1, the first rule matching both resource and mode is
     * returned as a single JSON object. Example: resource r with a whitelist and a blacklist rule
     * gives an array of two for -1 and only the blacklist rule for 1.
     */
    @ShellMethod("查看黑白名单规则")
    public String getAuthorityRule(@ShellOption(help = "应用名称") String appName,
                                   @ShellOption(help = "资源名称", defaultValue = "") String resourceName,
                                   @ShellOption(help = "模式", value = "0 (白名单) 1 (黑名单)", defaultValue = "-1") int strategy
    ) throws NacosException {
        //从nacos拿到数据
        List<AuthorityRule> rules = getAuthorityRuleOfNacos(appName);

        List<AuthorityRule> result = Lists.newArrayList();
        if (!StringUtils.hasText(resourceName)) {
            //名称为空，意味该打印所有规则
            return JSON.toJSONString(rules, SerializerFeature.PrettyFormat);
        } else {
            // The null check in the loop condition skips the loop when the app has no authority
            // config.
            for (int i = 0; rules != null && i < rules.size(); i++) {
                AuthorityRule rule = rules.get(i);
                if (resourceName.equals(rule.getResource())) {
                    // With -1, matches are gathered instead of returned at once, so both modes of
                    // the resource end up in the result.
                    if (strategy == -1) {
                        result.add(rule);
                    }
                    if (rule.getStrategy() == strategy) {
                        return JSON.toJSONString(rule, SerializerFeature.PrettyFormat);
                    }
                }
            }
            if (strategy == -1) {
                return JSON.toJSONString(result, SerializerFeature.PrettyFormat);
            }
        }
        // Reached when a given strategy of 0 or 1 matched no rule; the full list is returned
        // instead of an empty result.
        return JSON.toJSONString(rules, SerializerFeature.PrettyFormat);
    }


    /**
     * Only one system rule is kept per app. A limit that is not given is stored as -1.
     */
    @ShellMethod("添加系统保护规则")
    public boolean addSystemRule(@ShellOption(help = "应用名称") String appName,
                                 @ShellOption(help = "系统负载", defaultValue = "-1.0") BigDecimal systemLoad,
                                 @ShellOption(help = "cpu使用率(0.6 = 60%)", defaultValue = "-1.0") BigDecimal cpuUsage,
                                 @ShellOption(help = "系统最大qps", defaultValue = "-1") int qps,
                                 @ShellOption(help = "最大并行线程", defaultValue = "-1") int maxThread,
                                 @ShellOption(help = "平均rt(单位ms)", defaultValue = "-1") int avgRt) throws NacosException {
        List<SystemRule> rules = getSystemRuleOfNacos(appName);
        // Any existing config, even an empty list, counts as present; changes then go through
        // editSystemRule.
        if (null != rules) {
            System.out.println("规则已存在");
            return false;
        }
        rules = Lists.newArrayList();
        SystemRule rule = new SystemRule();
        // The BigDecimal options are converted to double, the type the rule's setters take.
        rule.setHighestSystemLoad(systemLoad.doubleValue());
        rule.setHighestCpuUsage(cpuUsage.doubleValue());
        rule.setAvgRt(avgRt);
        rule.setQps(qps);
        rule.setMaxThread(maxThread);
        rules.add(rule);
        //存入nacos
        return nacos.configServiceInstance().publishConfig(appName + SYSTEM_DATA_ID_POSTFIX,
                nacos.getGroup(), JSON.toJSONString(rules, SerializerFeature.PrettyFormat));
    }

    @ShellMethod("删除系统保护规则")
    public boolean removeSystemRule(@ShellOption(help = "应用名称") String appName) throws NacosException {
        // Deleting the data id drops the app's single system rule together with its config.
        return nacos.configServiceInstance().removeConfig(appName + SYSTEM_DATA_ID_POSTFIX,
                nacos.getGroup());
    }

    @ShellMethod("查看系统保护规则")
    public String getSystemRule(@ShellOption(help = "应用名称") String appName) throws NacosException {
        // The list is null when the app has no system config.
        List<SystemRule> rules = getSystemRuleOfNacos(appName);
        return JSON.toJSONString(rules, SerializerFeature.PrettyFormat);
    }

    @ShellMethod("修改系统保护规则")
    public boolean editSystemRule(@ShellOption(help = "应用名称") String appName,
                                  @ShellOption(help = "系统负载", defaultValue = "-2.0") BigDecimal systemLoad,
                                  @ShellOption(help = "cpu使用率(0.6 = 60%)", defaultValue = "-2.0") BigDecimal cpuUsage,
                                  @ShellOption(help = "系统最大qps", defaultValue = "-2") int qps,
                                  @ShellOption(help = "最大并行线程", defaultValue = "-2") int maxThread,
                                  @ShellOption(help = "平均rt(单位ms)", defaultValue = "-2") int avgRt) throws NacosException {
        // A limit that is not given defaults to -2, a value the command never writes, so a caller
        // can still pass -1 to set a limit back to the value addSystemRule stores for an absent
        // one.
        String dataId = appName + SYSTEM_DATA_ID_POSTFIX;
        List<SystemRule> rules = getSystemRuleOfNacos(appName);
        // Editing needs an existing config; the command prints a notice and returns false
        // otherwise.
        if (null == rules) {
            System.out.println("规则不存在");
            return false;
        }
        // Only the first rule is edited, since addSystemRule stores exactly one. An existing but
        // empty list makes get(0) throw IndexOutOfBoundsException.
        SystemRule rule = rules.get(0);
        // compareTo is used instead of equals because BigDecimal equals also compares scale: "-2"
        // and "-2.0" compare as 0, yet equals returns false.
        if (systemLoad.compareTo(new BigDecimal("-2.0")) != 0) {
            rule.setHighestSystemLoad(systemLoad.doubleValue());
        }
        if (cpuUsage.compareTo(new BigDecimal("-2.0")) != 0) {
            rule.setHighestCpuUsage(cpuUsage.doubleValue());
        }
        // The int limits are checked directly against -2; every field left at -2 keeps its stored
        // value.
        if (qps != -2) {
            rule.setQps(qps);
        }
        if (maxThread != -2) {
            rule.setMaxThread(maxThread);
        }
        if (avgRt != -2) {
            rule.setAvgRt(avgRt);
        }
        //存入nacos
        return nacos.configServiceInstance().publishConfig(dataId,
                nacos.getGroup(), JSON.toJSONString(rules, SerializerFeature.PrettyFormat));
    }

    /**
     * Uniqueness is by resource name only, whatever the limitApp or grade. With the defaults, e.g.
     * count 10 gives a QPS limit of 10 for any caller, rejecting calls directly once exceeded.
     */
    @ShellMethod("添加流量控制规则")
    public boolean addFlowRule(@ShellOption(help = "应用名称") String appName,
                               @ShellOption(help = "资源名称") String resourceName, @ShellOption(help = "限流阀值") int count,
                               @ShellOption(help = "限流阀值类型, 默认为 QPS",
                                       value = {"0 (Thread)", "1 (QPS)"}, defaultValue = "1") int grade,
                               @ShellOption(help = "流控针对的调用来源，default 则不区分调用来源", defaultValue = "default") String limitApp,
                               @ShellOption(help = "流量控制效果",
                                       value = {"0 (直接拒绝)", "1 (冷启动)", "2 (匀速排队)"}, defaultValue = "0") int controlBehavior
    ) throws NacosException {
        List<FlowRule> rules = getFlowRuleOfNacos(appName);
        // A missing config becomes an empty list, so the duplicate loop runs over nothing and the
        // new rule is the first.
        if (null == rules) {
            rules = Lists.newArrayList();
        }
        for (int i = 0; i < rules.size(); i++) {
            FlowRule rule = rules.get(i);
            if (resourceName.equals(rule.getResource())) {
                System.out.println("资源已存在");
                return false;
            }
        }
        //新建规则
        FlowRule rule = new FlowRule(resourceName);
        // The constructor already sets the resource; the remaining fields come from the options.
        rule.setCount(count);
        rule.setGrade(grade);
        rule.setLimitApp(limitApp);
        rule.setControlBehavior(controlBehavior);
        rules.add(rule);
        //保存到nacos
        return nacos.configServiceInstance().publishConfig(appName + FLOW_DATA_ID_POSTFIX,
                nacos.getGroup(), JSON.toJSONString(rules, SerializerFeature.PrettyFormat));
    }

    /**
     * With a name, the first rule for that resource is returned as one JSON object; without one,
     * the whole list is returned as an array.
     */
    @ShellMethod("查看流量控制规则")
    public String getFlowRule(@ShellOption(help = "应用名称") String appName,
                              @ShellOption(help = "资源名称", defaultValue = "") String resourceName
    ) throws NacosException {
        //从nacos拿到数据
        List<FlowRule> rules = getFlowRuleOfNacos(appName);
        if (!StringUtils.hasText(resourceName)) {
            //名称为空，意味该打印所有规则
            return JSON.toJSONString(rules, SerializerFeature.PrettyFormat);
        } else {
            // The null check in the loop condition skips the search when the app has no flow
            // config.
            for (int i = 0; rules != null && i < rules.size(); i++) {
                FlowRule rule = rules.get(i);
                if (resourceName.equals(rule.getResource())) {
                    return JSON.toJSONString(rule, SerializerFeature.PrettyFormat);
                }
            }
        }
        // Reached when no rule matched the name; the full list is returned instead of an empty
        // result.
        return JSON.toJSONString(rules, SerializerFeature.PrettyFormat);
    }

    /**
     * An empty resourceName deletes the app's flow config. Otherwise the first matching rule is
     * dropped and the rest is republished, even when nothing matched or the list is now empty. An
     * app with no flow config returns false.
     */
    @ShellMethod("删除流量控制规则")
    public boolean removeFlowRule(@ShellOption(help = "应用名称") String appName,
                                  @ShellOption(help = "资源名称", defaultValue = "") String resourceName) throws NacosException {

        String dataId = appName + FLOW_DATA_ID_POSTFIX;
        // The list is read before branching, so a Nacos read failure throws even for a delete of
        // the whole config.
        List<FlowRule> rules = getFlowRuleOfNacos(appName);
        if (!StringUtils.hasText(resourceName)) {
            //名称为空，意味该删除所有规则
            return nacos.configServiceInstance().removeConfig(dataId,
                    nacos.getGroup());
        } else if (null == rules) {
            //没有配置，无可删除
            return false;
        } else {
            Iterator<FlowRule> iterator = rules.iterator();
            while (iterator.hasNext()) {
                FlowRule rule = iterator.next();
                if (resourceName.equals(rule.getResource())) {
                    //删除规则
                    iterator.remove();
                    // Stopping at the first match removes one rule; add keeps resource names
                    // unique, so at most one matches.
                    break;
                }
            }
            //存入nacos
            return nacos.configServiceInstance().publishConfig(dataId,
                    nacos.getGroup(), JSON.toJSONString(rules, SerializerFeature.PrettyFormat));
        }
    }

    private List<AuthorityRule> getAuthorityRuleOfNacos(String appName) throws NacosException {
        // The anonymous TypeReference subclass keeps the generic element type at runtime, so
        // fastjson builds AuthorityRule objects instead of plain JSON objects.
        return getRuleList(appName, new TypeReference<List<AuthorityRule>>() {
        }, appName + AUTHORITY_DATA_ID_POSTFIX);
    }

    private List<FlowRule> getFlowRuleOfNacos(String appName) throws NacosException {
        // As above, the anonymous subclass carries List<FlowRule> through to the parser.
        return getRuleList(appName, new TypeReference<List<FlowRule>>() {
        }, appName + FLOW_DATA_ID_POSTFIX);
    }

    private List<SystemRule> getSystemRuleOfNacos(String appName) throws NacosException {
        // As above, the anonymous subclass carries List<SystemRule> through to the parser.
        return getRuleList(appName, new TypeReference<List<SystemRule>>() {
        }, appName + SYSTEM_DATA_ID_POSTFIX);
    }

    /**
     * 从nacos读取配置并解析，配置不存在时返回null
     */
    private <T> T getRuleList(String appName, TypeReference<T> type, String dataId) throws NacosException {
        // The read waits up to 5000 ms; a NacosException from the client is passed on to the shell
        // command that called this.
        String result = nacos.configServiceInstance().getConfig(dataId,
                nacos.getGroup(), 5000);
        // A null result stands for a missing config, which the callers test to choose between
        // create, refuse and delete.
        if (null == result) {
            return null;
        }
        // The TypeReference supplies the full generic target type, e.g. List<FlowRule>, for the
        // parsed list.
        return JSON.parseObject(result, type);
    }

}
