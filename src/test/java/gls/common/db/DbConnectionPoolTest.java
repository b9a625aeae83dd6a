/*
 * Tests the JVM-wide DbConnectionPool: creation through the first getInstance with settings,
 * lending up to the maximum, cleaning of returned entries, and re-reading the configuration file
 * named by the gls.config property. The methods run in a fixed order because they share one pool:
 * order 1 needs that no pool exists yet, order 2 creates it and returns every entry, and order 3
 * counts what can be lent. writePool, refDatabase and countRows are also used by the other test
 * classes.
 */
package gls.common.db;

import static org.junit.jupiter.api.Assertions.*;

import gls.common.utils.GLSServerConfiguration;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Lending and returning, and the settings re-read; one pool for the whole class. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DbConnectionPoolTest {

    /**
     * DB_CLOSE_DELAY=-1 keeps the named H2 memory database alive while no connection is open, so
     * every entry and every outside object sees the same tables.
     */
    static final String URL = "jdbc:h2:mem:pool;DB_CLOSE_DELAY=-1";
    static File fConfig;

    @BeforeAll
    static void writeConfig() throws Exception {
        fConfig = File.createTempFile("glsserver", ".xml");
        fConfig.deleteOnExit();
        // differs from the pool's start values, so that applying it unchanged shows
        writePool(fConfig, "<minpoolsize>2</minpoolsize><maxpoolsize>5</maxpoolsize>");
        System.setProperty("gls.config", fConfig.getPath());
    }

    /** Writes a configuration with the given connectionpool content and moves its time on. */
    static void writePool(File fFile, String strPool) throws Exception {
        // The new stamp is at least two seconds past both the old one and the current time; for an
        // old stamp of 5000 and a clock of 4000 it becomes 7000, so each write looks newer to a
        // pool that compares file times, even when writes follow each other quickly.
        long lBefore = fFile.lastModified();
        Files.writeString(fFile.toPath(), "<glsserver><connectionpool>" + strPool + "</connectionpool></glsserver>");
        fFile.setLastModified(Math.max(lBefore, System.currentTimeMillis()) + 2000);
    }

    static DatabaseClass refDatabase(String strUrl) {
        // H2's default user sa with an empty password; PUBLIC is H2's default schema.
        return new DatabaseClass("org.h2.Driver", strUrl, "sa", "", "PUBLIC");
    }

    static int countRows(Connection clsConnection, String strTable) throws Exception {
        ResultSet resResult = clsConnection.createStatement().executeQuery("SELECT COUNT(*) FROM " + strTable);
        resResult.next();
        return resResult.getInt(1);
    }

    @Test
    @Order(1)
    void getInstanceBeforeCreationThrows() {
        // Asking for the pool without settings before any was built is an error, not a null.
        assertThrows(InstantiationException.class, () -> DbConnectionPool.getInstance());
    }

    @Test
    @Order(2)
    void lendsUpToMaxAndCleansReturnedEntries() throws Exception {
        // two first calls at once: both pass the outer check and wait at the lock, yet build one pool
        DbConnectionPool[] arPools = new DbConnectionPool[2];
        Thread[] arThreads = new Thread[2];
        // Holding the class lock makes each thread block in getInstance; the loop starts the
        // second thread only once the first is BLOCKED, so both are waiting when the lock is
        // released.
        synchronized (DbConnectionPool.class) {
            for (int i = 0; i < arThreads.length; i++) {
                int iThread = i;
                arThreads[i] = new Thread(() -> arPools[iThread] = DbConnectionPool.getInstance(refDatabase(URL), 2, 3, 0, 0));
                arThreads[i].start();
                while (arThreads[i].getState() != Thread.State.BLOCKED) {
                    Thread.sleep(10);
                }
            }
        }
        arThreads[0].join();
        arThreads[1].join();
        assertSame(arPools[0], arPools[1]);
        // Once the pool exists, the settings of later calls are ignored, even another URL and
        // sizes 1 and 1.
        DbConnectionPool clsPool = DbConnectionPool.getInstance(refDatabase(URL), 2, 3, 0, 0);
        assertSame(arPools[0], clsPool);
        assertSame(clsPool, DbConnectionPool.getInstance(refDatabase("jdbc:h2:mem:other"), 1, 1, 0, 0));
        assertSame(clsPool, DbConnectionPool.getInstance());

        DatabaseClass clsFirst = clsPool.getConnection();
        DatabaseClass clsSecond = clsPool.getConnection();
        DatabaseClass clsThird = clsPool.getConnection();
        assertNotSame(clsFirst, clsSecond);
        assertNotSame(clsSecond, clsThird);
        assertNotSame(clsFirst.getConnection(), clsThird.getConnection());
        // The maximum is 3: a fourth request gets null at once instead of waiting.
        assertNull(clsPool.getConnection());

        // an open transaction is rolled back on return
        Connection clsConnection = clsFirst.getConnection();
        // The table is created while autocommit is still on, so it survives the rollback that the
        // return causes.
        clsConnection.createStatement().execute("CREATE TABLE LEND (ID INT)");
        clsConnection.setAutoCommit(false);
        FacadeTest.insert(clsFirst, "LEND", 1);
        clsPool.returnConnection(clsFirst);
        assertTrue(clsConnection.getAutoCommit());
        assertEquals(0, countRows(clsConnection, "LEND"));
        // The returned entry is the only free one, so the pool lends it again.
        assertSame(clsFirst, clsPool.getConnection());

        // an object that is not in the pool is reset
        DatabaseClass clsStranger = refDatabase(URL);
        Connection clsStrangerConnection = clsStranger.getConnection();
        // An object the pool never lent only has its connection closed; the count of entries stays
        // at 3, so nothing more can be lent.
        clsPool.returnConnection(clsStranger);
        assertTrue(clsStrangerConnection.isClosed());
        assertNull(clsPool.getConnection());

        // All three go back, so order 3 starts with three free entries.
        clsPool.returnConnection(clsFirst);
        clsPool.returnConnection(clsSecond);
        clsPool.returnConnection(clsThird);
    }

    /** Lends until the pool gives null and returns all again. */
    static int countLendable(DbConnectionPool clsPool) {
        List<DatabaseClass> lstLent = new ArrayList<DatabaseClass>();
        for (DatabaseClass clsDB = clsPool.getConnection(); clsDB != null; clsDB = clsPool.getConnection()) {
            lstLent.add(clsDB);
        }
        lstLent.forEach(clsPool::returnConnection);
        return lstLent.size();
    }

    @Test
    @Order(3)
    void reReadConfigAppliesDefaultsAndStopsAtBadValue() throws Exception {
        DbConnectionPool clsPool = DbConnectionPool.getInstance();
        // unchanged file: nothing is applied
        clsPool.reReadConfig();
        // The file was written before the pool was built, so it counts as unchanged; its maximum
        // of 5 is not applied and 3 entries are lendable.
        assertEquals(3, countLendable(clsPool));

        // a non-numeric value stops the pass before the later keys
        writePool(fConfig, "<minpoolsize>two</minpoolsize><maxpoolsize>4</maxpoolsize>");
        clsPool.reReadConfig();
        // Reading stops at "two", so the maximum of 4 after it is never read and 3 remains.
        assertEquals(3, countLendable(clsPool));

        // missing values take the defaults
        writePool(fConfig, "<checktime>0</checktime>");
        clsPool.reReadConfig();
        assertEquals(DbConnectionPool.DEFMAXPOOLSIZE, countLendable(clsPool));
    }

    @Test
    @Order(4)
    void configValueIsNullForMissingSectionOrKey() throws Exception {
        GLSServerConfiguration clsConfig = GLSServerConfiguration.getInstance();
        writePool(fConfig, "<maxpoolsize> 7 </maxpoolsize>");
        // The spaces around 7 are trimmed away.
        assertEquals("7", clsConfig.getConfigValue(DbConnectionPool.CONNECTIONPOOL, DbConnectionPool.MAXPOOLSIZE));
        assertNull(clsConfig.getConfigValue(DbConnectionPool.CONNECTIONPOOL, DbConnectionPool.MINPOOLSIZE));
        assertNull(clsConfig.getConfigValue("database", DbConnectionPool.MAXPOOLSIZE));
    }
}
