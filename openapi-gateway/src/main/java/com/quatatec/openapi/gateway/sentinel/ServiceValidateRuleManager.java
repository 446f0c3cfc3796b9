/*
 * Keeps the process-wide service validation rules, grouped by resource, in one static concurrent
 * map. Rules arrive as a list pushed through a Sentinel property. loadRules updates the current
 * property, and its listener filters and groups the list, then swaps the result into the map.
 * register2Property moves that listener to another property source. hasConfig, getRules and the
 * map itself all read the latest loaded state.
 */
package com.quatatec.openapi.gateway.sentinel;

import com.alibaba.csp.sentinel.log.RecordLog;
import com.alibaba.csp.sentinel.property.DynamicSentinelProperty;
import com.alibaba.csp.sentinel.property.PropertyListener;
import com.alibaba.csp.sentinel.property.SentinelProperty;
import com.alibaba.csp.sentinel.slots.block.RuleConstant;
import com.alibaba.csp.sentinel.util.AssertUtil;
import com.alibaba.csp.sentinel.util.StringUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ServiceValidateRuleManager {

    /**
     * Maps each resource name to its rules; this one instance is changed in place and never
     * replaced, so references handed out by getServiceValidateRules stay current.
     */
    private static Map<String, Set<ServiceValidateRule>> serviceValidateRules = new ConcurrentHashMap<>();
    private static final RulePropertyListener LISTENER = new RulePropertyListener();
    /**
     * The source that loadRules writes to; it starts as a local dynamic property and is swapped by
     * register2Property.
     */
    private static SentinelProperty<List<ServiceValidateRule>> currentProperty
            = new DynamicSentinelProperty<List<ServiceValidateRule>>();

    static {
        // Attaches the listener at class load so that loadRules works before any other property is
        // registered.
        currentProperty.addListener(LISTENER);
    }

    public static void register2Property(SentinelProperty<List<ServiceValidateRule>> property) {
        AssertUtil.notNull(property, "property cannot be null");
        // Without the lock, two concurrent registrations could both detach the same old property
        // and leave the listener on two sources.
        synchronized (LISTENER) {
            if (currentProperty != null) {
                currentProperty.removeListener(LISTENER);
            }
            property.addListener(LISTENER);
            currentProperty = property;
            RecordLog.info("[ServiceValidateRuleManager] Registering new property to service validate rule manager");
        }
    }

    public static void loadRules(List<ServiceValidateRule> rules) {
        currentProperty.updateValue(rules);
    }

    public static boolean hasConfig(String resource) {
        return serviceValidateRules.containsKey(resource);
    }

    /**
     * Builds a new list on each call, so callers may change it freely; the rules of all resources
     * are flattened into it.
     */
    public static List<ServiceValidateRule> getRules() {
        List<ServiceValidateRule> rules = new ArrayList<>();
        if (serviceValidateRules == null) {
            return rules;
        }
        for (Map.Entry<String, Set<ServiceValidateRule>> entry : serviceValidateRules.entrySet()) {
            rules.addAll(entry.getValue());
        }
        return rules;
    }

    private static class RulePropertyListener implements PropertyListener<List<ServiceValidateRule>> {

        @Override
        public void configUpdate(List<ServiceValidateRule> conf) {
            Map<String, Set<ServiceValidateRule>> rules = loadServiceValidateConf(conf);
            // the new rules first, then the stale resources out, so readers never see an empty map
            if (rules != null) {
                // For example, with old keys {A, B} and new keys {B, C}, putAll gives {A, B, C}
                // and retainAll leaves {B, C}; an empty new map removes every key.
                serviceValidateRules.putAll(rules);
                serviceValidateRules.keySet().retainAll(rules.keySet());
            }
            RecordLog.info("[ServiceValidateRuleManager] service validate rules received: " + serviceValidateRules);
        }

        /**
         * 根据接口code分类
         */
        private Map<String, Set<ServiceValidateRule>> loadServiceValidateConf(List<ServiceValidateRule> list) {
            // Built fresh on each call, so the live map changes only through the caller's putAll
            // and retainAll.
            Map<String, Set<ServiceValidateRule>> newRuleMap = new ConcurrentHashMap<>();

            if (list == null || list.isEmpty()) {
                return newRuleMap;
            }
            for (ServiceValidateRule rule : list) {
                // An invalid rule is logged and skipped rather than failing the whole load.
                if (!isValidRule(rule)) {
                    RecordLog.warn(
                            "[ServiceValidateRuleManager] Ignoring invalid service validate rule when loading new rules: "
                                    + rule);
                    continue;
                }
                if (StringUtil.isBlank(rule.getLimitApp())) {
                    // Changes the caller's rule object in place.
                    rule.setLimitApp(RuleConstant.LIMIT_APP_DEFAULT);
                }
                String identity = rule.getResource();
                Set<ServiceValidateRule> ruleSet = newRuleMap.get(identity);
                // Only the first valid rule for a resource is stored; a later rule for the same
                // resource finds the set already present and is not added.
                if (ruleSet == null) {
                    ruleSet = new HashSet<>();
                    ruleSet.add(rule);
                    newRuleMap.put(identity, ruleSet);
                }
            }
            return newRuleMap;
        }

        @Override
        public void configLoad(List<ServiceValidateRule> value) {
            // Uses the same filtering and swap as configUpdate; only the log text differs.
            Map<String, Set<ServiceValidateRule>> rules = loadServiceValidateConf(value);
            // the new rules first, then the stale resources out, so readers never see an empty map
            if (rules != null) {
                serviceValidateRules.putAll(rules);
                serviceValidateRules.keySet().retainAll(rules.keySet());
            }
            RecordLog.info("[ServiceValidateRuleManager] Load service validate rules: " + serviceValidateRules);
        }
    }

    public static Map<String, Set<ServiceValidateRule>> getServiceValidateRules() {
        // Returns the live map rather than a copy, so callers see later loads and any change they
        // make alters the rules in force.
        return serviceValidateRules;
    }

    public static boolean isValidRule(ServiceValidateRule rule) {
        // A rule is valid only when it is non-null, names a non-blank resource and has skip set to
        // true.
        return rule != null && !StringUtil.isBlank(rule.getResource()) && rule.isSkip();
    }
}
