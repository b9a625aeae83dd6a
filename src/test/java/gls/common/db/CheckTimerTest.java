package gls.common.db;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.sql.Connection;

import org.junit.jupiter.api.Test;

/** The real check timer: checktime 1 minute, cleantime 0, with the settings re-read. */
class CheckTimerTest {

    @Test
    void checkDropsBrokenAndIdleLentEntriesAndAppliesConfig() throws Exception {
        File fConfig = File.createTempFile("glsserver", ".xml");
        fConfig.deleteOnExit();
        String strTimes = "<cleantime>0</cleantime><checktime>1</checktime>";
        DbConnectionPoolTest.writePool(fConfig, "<maxpoolsize>3</maxpoolsize>" + strTimes);
        System.setProperty("gls.config", fConfig.getPath());
        DbConnectionPool clsPool = DbConnectionPool.getInstance(
                DbConnectionPoolTest.refDatabase("jdbc:h2:mem:check;DB_CLOSE_DELAY=-1"), 2, 3, 0, 1);

        DatabaseClass clsBroken = clsPool.getConnection();
        DatabaseClass clsLent = clsPool.getConnection();
        Connection clsLentConnection = clsLent.getConnection();
        clsPool.returnConnection(clsBroken);
        // broken while free in the pool
        clsBroken.getConnection().close();
        DbConnectionPoolTest.writePool(fConfig, "<maxpoolsize>2</maxpoolsize>" + strTimes);

        Thread.sleep(65 * 1000);

        // both entries are gone; the pool grows again, up to the new maximum
        DatabaseClass clsFirst = clsPool.getConnection();
        DatabaseClass clsSecond = clsPool.getConnection();
        assertNotSame(clsBroken, clsFirst);
        assertNotSame(clsLent, clsFirst);
        assertNotSame(clsBroken, clsSecond);
        assertNotSame(clsLent, clsSecond);
        assertNull(clsPool.getConnection());

        // the holder still works on its connection; the return closes it
        assertFalse(clsLentConnection.isClosed());
        clsPool.returnConnection(clsLent);
        assertTrue(clsLentConnection.isClosed());
        assertNull(clsPool.getConnection());
    }
}
