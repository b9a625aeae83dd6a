package gls.common.db;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;

import org.junit.jupiter.api.Test;

/** The real clean-up timer: cleantime 1 minute, no check. */
class CleanTimerTest {

    @Test
    void cleanUpRemovesIdleEntriesAboveMin() throws Exception {
        DbConnectionPool clsPool = DbConnectionPool.getInstance(
                DbConnectionPoolTest.refDatabase("jdbc:h2:mem:clean;DB_CLOSE_DELAY=-1"), 2, 4, 1, 0);
        DatabaseClass[] arLent = new DatabaseClass[4];
        Connection[] arConnections = new Connection[4];
        for (int i = 0; i < 4; i++) {
            arLent[i] = clsPool.getConnection();
            arConnections[i] = arLent[i].getConnection();
        }
        // the last entry stays lent and is skipped
        for (int i = 0; i < 3; i++) {
            clsPool.returnConnection(arLent[i]);
        }

        // the entries are younger than a minute at the first pass and removed at the second
        Thread.sleep(125 * 1000);

        assertFalse(arConnections[0].isClosed());
        assertTrue(arConnections[1].isClosed());
        assertTrue(arConnections[2].isClosed());
        assertFalse(arConnections[3].isClosed());
        // the pool holds the first and the lent entry: two more can be made
        assertSame(arLent[0], clsPool.getConnection());
        assertNotNull(clsPool.getConnection());
        assertNotNull(clsPool.getConnection());
        assertNull(clsPool.getConnection());
    }
}
