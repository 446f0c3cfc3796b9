/*
 * Stores the slow-SQL threshold in p6spy's option repository under the key slowthreshold, with
 * 3000 as the default supplied through getDefaults. p6spy passes its option map to load. The
 * threshold is kept as a Long.
 */
package com.quatatec.openapi.common.p6spy;

import com.p6spy.engine.spy.P6ModuleManager;
import com.p6spy.engine.spy.option.P6OptionsRepository;

import java.util.HashMap;
import java.util.Map;

public class P6SlowSqlOptions implements P6SlowSqlLoadableOptions {
    public static final String SLOW_THRESHOLD = "slowthreshold";
    protected static final Map<String, String> DEFAULTS = new HashMap<>();
    private final P6OptionsRepository optionsRepository;

    public P6SlowSqlOptions(P6OptionsRepository optionsRepository) {
        this.optionsRepository = optionsRepository;
    }

    public void setSlowThreshold(String msSlowThreshold) {
        this.optionsRepository.set(Long.class, SLOW_THRESHOLD, msSlowThreshold);
    }

    public long getSlowThreshold() {
        // The stored Long is unboxed here, so a value must be set before this is called.
        return this.optionsRepository.get(Long.class, SLOW_THRESHOLD);
    }

    public void load(Map<String, String> options) {
        this.setSlowThreshold(options.get(SLOW_THRESHOLD));
    }

    public Map<String, String> getDefaults() {
        return DEFAULTS;
    }

    /**
     * Returns the instance p6spy registered for this class, so the module must already be loaded.
     */
    public static P6SlowSqlOptions getActiveInstance() {
        return P6ModuleManager.getInstance().getOptions(P6SlowSqlOptions.class);
    }

    static {
        DEFAULTS.put(SLOW_THRESHOLD, Long.toString(3000L));
    }
}
