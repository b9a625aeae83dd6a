/*
 * Tests the pooled and the unpooled facade on a pool of one entry for a shared H2 database. A
 * separate observer connection, not taken from the pool, counts rows and so sees only committed
 * work. Each test gives back what it borrows, so the one entry is free when either test starts, in
 * whatever order they run.
 */
package gls.common.db;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Savepoint;
import java.sql.Statement;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Both facades on a pool of one entry. */
class FacadeTest {

    static final String URL = "jdbc:h2:mem:facade;DB_CLOSE_DELAY=-1";
    static Connection clsObserver;

    @BeforeAll
    static void createPool() throws Exception {
        DbConnectionPool clsPool = DbConnectionPool.getInstance(DbConnectionPoolTest.refDatabase(URL), 1, 1, 0, 0);
        // the return opens the entry's connection, which a copy must not share
        clsPool.returnConnection(clsPool.getConnection());
        // Built from its own DatabaseClass, so this connection is separate from the pool's and
        // from any copy.
        clsObserver = DbConnectionPoolTest.refDatabase(URL).getConnection();
        clsObserver.createStatement().execute("CREATE TABLE ROWS_POOLED (ID INT)");
        clsObserver.createStatement().execute("CREATE TABLE ROWS_UNPOOLED (ID INT)");
    }

    static void insert(DatabaseClass clsDB, String strTable, int iId) throws Exception {
        // Runs in whatever autocommit mode the entry's connection has, so whether the row is
        // committed depends on the facade.
        PreparedStatement pstInsert = clsDB.getConnection().prepareStatement("INSERT INTO " + strTable + " VALUES (?)");
        pstInsert.setInt(1, iId);
        pstInsert.execute();
    }

    @Test
    void pooledFacadeControlsTheTransaction() throws Exception {
        DBConnectionPoolFacade clsFacade = new DBConnectionPoolFacadeImpl();
        DatabaseClass clsDB = clsFacade.getConnection();
        // The pooled facade turns autocommit off, which the commit and rollback checks below rely
        // on.
        assertFalse(clsDB.getConnection().getAutoCommit());

        insert(clsDB, "ROWS_POOLED", 1);
        clsFacade.commit(clsDB);
        insert(clsDB, "ROWS_POOLED", 2);
        clsFacade.rollback(clsDB);
        assertEquals(1, DbConnectionPoolTest.countRows(clsObserver, "ROWS_POOLED"));

        // With no old savepoint a new one is set; row 3 is inserted after it, so the later
        // rollback to it removes only that row.
        Savepoint clsSavepoint = clsFacade.renewSavepoint(clsDB, null);
        insert(clsDB, "ROWS_POOLED", 3);
        // A null savepoint is accepted without an exception.
        clsFacade.rollback(clsDB, null);
        clsFacade.rollback(clsDB, clsSavepoint);
        clsFacade.commit(clsDB);
        assertEquals(1, DbConnectionPoolTest.countRows(clsObserver, "ROWS_POOLED"));
        // Without an entry no savepoint can be set, and null comes back instead of an exception.
        assertNull(clsFacade.renewSavepoint(null, clsSavepoint));

        insert(clsDB, "ROWS_POOLED", 4);
        clsFacade.returnConnection(clsDB);
        // Row 4 was never committed; the return discards it and restores autocommit.
        assertEquals(1, DbConnectionPoolTest.countRows(clsObserver, "ROWS_POOLED"));
        assertTrue(clsDB.getConnection().getAutoCommit());
        // With only one entry in the pool, the next loan must give the same object back.
        assertSame(clsDB, DbConnectionPool.getInstance().getConnection());
        DbConnectionPool.getInstance().returnConnection(clsDB);

        Statement stmtQuery = clsObserver.createStatement();
        clsFacade.closeStatement(stmtQuery);
        // Null statements and result sets are accepted without an exception.
        clsFacade.closeStatement(null);
        clsFacade.closeResultSet(null);
        assertTrue(stmtQuery.isClosed());
    }

    @Test
    void unpooledFacadeGivesPrivateCopy() throws Exception {
        DBConnectionPoolFacade clsFacade = new UnpooledDBConnectionPoolFacadeImpl();
        DatabaseClass clsCopy = clsFacade.getConnection();
        Connection clsConnection = clsCopy.getConnection();
        assertFalse(clsConnection.getAutoCommit());

        // the pooled source went back at once
        DatabaseClass clsPooled = DbConnectionPool.getInstance().getConnection();
        assertNotNull(clsPooled);
        assertNotSame(clsPooled, clsCopy);
        // The copy opened a connection of its own rather than sharing the entry's.
        assertNotSame(clsPooled.getConnection(), clsConnection);
        DbConnectionPool.getInstance().returnConnection(clsPooled);

        insert(clsCopy, "ROWS_UNPOOLED", 1);
        clsFacade.returnConnection(clsCopy);
        assertTrue(clsConnection.isClosed());
        // The return closed the copy's connection without a commit, so the observer sees no row.
        assertEquals(0, DbConnectionPoolTest.countRows(clsObserver, "ROWS_UNPOOLED"));
    }
}
