/*
 * Plugs into p6spy as a module factory. It wraps p6spy's option repository in P6SlowSqlOptions and
 * returns the shared SlowSqlJdbcEventListener.INSTANCE as its JDBC event listener.
 */
package com.quatatec.openapi.common.p6spy;

import com.p6spy.engine.event.JdbcEventListener;
import com.p6spy.engine.spy.P6Factory;
import com.p6spy.engine.spy.P6LoadableOptions;
import com.p6spy.engine.spy.option.P6OptionsRepository;

public class P6SlowSqlLogFactory implements P6Factory {
    public P6LoadableOptions getOptions(P6OptionsRepository optionsRepository) {
        return new P6SlowSqlOptions(optionsRepository);
    }

    public JdbcEventListener getJdbcEventListener() {
        return SlowSqlJdbcEventListener.INSTANCE;
    }
}
