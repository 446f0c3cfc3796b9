/*
 * Adds a slow-SQL threshold to p6spy options, written as text and read as a long.
 */
package com.quatatec.openapi.common.p6spy;

import com.p6spy.engine.spy.P6LoadableOptions;

public interface P6SlowSqlLoadableOptions extends P6LoadableOptions {
    void setSlowThreshold(String slowThreshold);

    long getSlowThreshold();
}
