/*
 * Logs a warning with the SQL text and bound values for each JDBC execution that runs longer than
 * the slow threshold, which is read from the active P6SlowSqlOptions on every call.
 */
package com.quatatec.openapi.common.p6spy;

import com.p6spy.engine.common.StatementInformation;
import com.p6spy.engine.event.SimpleJdbcEventListener;

import java.sql.SQLException;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SlowSqlJdbcEventListener extends SimpleJdbcEventListener {
    /**
     * The private constructor makes this the only instance, shared by every connection that
     * P6SlowSqlLogFactory serves.
     */
    public static final SlowSqlJdbcEventListener INSTANCE = new SlowSqlJdbcEventListener();
    Logger logger = LoggerFactory.getLogger(this.getClass());

    private SlowSqlJdbcEventListener() {
    }

    public void onAfterAnyExecute(StatementInformation statementInformation, long timeElapsedNanos, SQLException e) {
        // Truncates to whole milliseconds, so 3000.9 ms becomes 3000 and, with the default
        // threshold of 3000, is not logged because the check is strictly greater.
        long took = TimeUnit.NANOSECONDS.toMillis(timeElapsedNanos);
        if (took > P6SlowSqlOptions.getActiveInstance().getSlowThreshold()) {
            logger.warn("slow sql took {} ms: {}", took, statementInformation.getSqlWithValues());
        }
    }
}
