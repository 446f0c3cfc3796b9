/*
 * A Sentinel rule that holds validation data: a skip flag, an app key, a business id and a map
 * from string keys to string sets.
 */
package com.quatatec.openapi.gateway.sentinel;

import com.alibaba.csp.sentinel.context.Context;
import com.alibaba.csp.sentinel.node.DefaultNode;
import com.alibaba.csp.sentinel.slots.block.AbstractRule;
import com.google.common.collect.Maps;
import lombok.Data;

import java.util.Map;
import java.util.Set;

@Data
public class ServiceValidateRule extends AbstractRule {
    private boolean skip = false;
    private String appKey;
    private Object businessId;
    private Map<String, Set<String>> extValidate = Maps.newHashMap();

    /**
     * Always passes, so the rule never blocks a call itself.
     */
    @Override
    public boolean passCheck(Context context, DefaultNode node, int count, Object... args) {
        return true;
    }
}
