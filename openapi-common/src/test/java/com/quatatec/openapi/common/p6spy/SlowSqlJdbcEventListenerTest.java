/*
 * Checks that the slow-SQL listener logs a statement only when its elapsed time is above the
 * active threshold. It attaches an in-memory logback appender to the listener's logger and runs
 * the same 50 ms statement twice, before and after lowering the threshold to 10.
 */
package com.quatatec.openapi.common.p6spy;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;
import com.p6spy.engine.common.PreparedStatementInformation;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.slf4j.LoggerFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SlowSqlJdbcEventListenerTest {

    @Test
    public void logsOnlyStatementsSlowerThanTheThreshold() {
        ListAppender<ILoggingEvent> appender = new ListAppender<>();
        // A ListAppender keeps events only after it is started.
        appender.start();
        ((Logger) LoggerFactory.getLogger(SlowSqlJdbcEventListener.class)).addAppender(appender);
        PreparedStatementInformation statement = new PreparedStatementInformation(null, "select * from api where id = ?");
        // Parameter 1 fills the placeholder, so the logged SQL reads id = 7.
        statement.setParameterValue(1, 7);
        // Elapsed time is passed in nanoseconds, and the expected message shows it back as 50 ms.
        long elapsed = TimeUnit.MILLISECONDS.toNanos(50);

        // spy.properties loads the module with its default of 3000
        SlowSqlJdbcEventListener.INSTANCE.onAfterAnyExecute(statement, elapsed, null);
        assertTrue(appender.list.isEmpty());

        // At 10, the same 50 ms run now counts as slow.
        P6SlowSqlOptions.getActiveInstance().setSlowThreshold("10");
        SlowSqlJdbcEventListener.INSTANCE.onAfterAnyExecute(statement, elapsed, null);
        assertEquals(1, appender.list.size());
        assertEquals("slow sql took 50 ms: select * from api where id = 7", appender.list.get(0).getFormattedMessage());
    }
}
