/*
 * Checks that closing every Statement field of an object by reflection keeps going when one close
 * throws. A proxy Statement fails, while a plain and a prepared statement on an in-memory H2
 * connection must end up closed, and the connection itself must stay open.
 */
package gls.common.db;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

class JDBCStatementUtilTest {

    /** A caller's object holding statements in fields, one of which fails to close. */
    static class Holder {
        private Statement stmtFailing;
        private Statement stmtPlain;
        private PreparedStatement pstPrepared;
        /**
         * A null field and a String field sit beside the statements, so the closing pass must skip
         * values that are null or are not statements.
         */
        private Statement stmtNull = null;
        private String strOther = "not a statement";
    }

    @Test
    void closesEveryStatementFieldDespiteAFailingOne() throws Exception {
        Connection clsConnection = DbConnectionPoolTest.refDatabase("jdbc:h2:mem:").getConnection();
        Holder clsHolder = new Holder();
        clsHolder.stmtFailing = (Statement) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {Statement.class}, (objProxy, clsMethod, arArgs) -> {
                    throw new SQLException("close fails");
                });
        clsHolder.stmtPlain = clsConnection.createStatement();
        clsHolder.pstPrepared = clsConnection.prepareStatement("SELECT 1");

        JDBCStatementUtil.closeAllStatementFields(clsHolder);

        assertTrue(clsHolder.stmtPlain.isClosed());
        assertTrue(clsHolder.pstPrepared.isClosed());
        assertFalse(clsConnection.isClosed());
    }
}
