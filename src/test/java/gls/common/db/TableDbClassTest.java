/*
 * Builds an ARTICLE table with a unique two-column descending index in named in-memory H2
 * databases and checks what TableDbClass reads from them: column types, sizes, defaults and
 * nullability, and the index with its columns and sort order. A proxied connection replays the
 * index rows behind an extra unnamed leading row, and the index list read through it must match
 * the one H2 itself gives. Tables from separate databases are then compared field by field and
 * index by index through equals and hashCode.
 */
package gls.common.db;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Table metadata read from H2, and the comparison of definitions from two databases. */
class TableDbClassTest {

    static TableDbClass createTable(String strDatabase, int iNameSize) throws Exception {
        // DB_CLOSE_DELAY=-1 keeps H2's named in-memory database alive after its connections close,
        // so later calls through the same DatabaseClass still see ARTICLE.
        DatabaseClass clsDB = DbConnectionPoolTest.refDatabase("jdbc:h2:mem:" + strDatabase + ";DB_CLOSE_DELAY=-1");
        clsDB.getConnection().createStatement().execute("CREATE TABLE ARTICLE (ID INT NOT NULL,"
                + " NAME VARCHAR(" + iNameSize + ") DEFAULT 'none', PRICE DECIMAL(8,2))");
        clsDB.getConnection().createStatement().execute("CREATE UNIQUE INDEX ARTICLE_KEY ON ARTICLE (NAME DESC, ID DESC)");
        return new TableDbClass("ARTICLE", clsDB);
    }

    /** The database as such a driver shows it: any metadata call answers the index rows of ARTICLE. */
    static DatabaseClass withStatisticRow(DatabaseClass clsDB) throws Exception {
        // The first row, with a null index name, imitates the table-statistic row some drivers
        // send before the index rows; the other two rows list ARTICLE_KEY as unique and
        // descending, on NAME and then ID.
        ResultSet rsRows = clsDB.getConnection().createStatement().executeQuery("SELECT * FROM (VALUES"
                + " (CAST(NULL AS VARCHAR), FALSE, CAST(NULL AS VARCHAR), CAST(NULL AS VARCHAR)),"
                + " ('ARTICLE_KEY', FALSE, 'D', 'NAME'), ('ARTICLE_KEY', FALSE, 'D', 'ID'))"
                + " T(INDEX_NAME, NON_UNIQUE, ASC_OR_DESC, COLUMN_NAME)");
        ClassLoader clsLoader = TableDbClassTest.class.getClassLoader();
        Object objMetaData = Proxy.newProxyInstance(clsLoader, new Class<?>[] {DatabaseMetaData.class},
                (objProxy, clsMethod, arArgs) -> rsRows);
        // Every method called on this connection, not only getMetaData, returns the metadata
        // proxy, and every call on that proxy returns the same result set.
        Connection clsConnection = (Connection) Proxy.newProxyInstance(clsLoader, new Class<?>[] {Connection.class},
                (objProxy, clsMethod, arArgs) -> objMetaData);
        return new DatabaseClass(null, null, null, null, clsDB.getSchema()) {
            @Override
            public Connection getConnection() {
                return clsConnection;
            }
        };
    }

    @Test
    void readsFieldsAndIndexes() throws Exception {
        TableDbClass clsTable = createTable("first", 40);
        List<FieldDbClass> lstFields = clsTable.getFields();
        assertEquals("[ID, NAME, PRICE]", lstFields.toString());
        FieldDbClass clsId = lstFields.get(0);
        assertEquals(Types.INTEGER, clsId.getDataType());
        assertFalse(clsId.getIsNullable());
        FieldDbClass clsName = lstFields.get(1);
        assertEquals(Types.VARCHAR, clsName.getDataType());
        // H2 names the VARCHAR type CHARACTER VARYING, while the JDBC type code stays
        // Types.VARCHAR.
        assertEquals("CHARACTER VARYING", clsName.getDataTypeName());
        assertEquals(40, clsName.getColSize());
        // The default comes back as the SQL literal, quotes included.
        assertEquals("'none'", clsName.getDefValue());
        assertTrue(clsName.getIsNullable());
        FieldDbClass clsPrice = lstFields.get(2);
        assertEquals(8, clsPrice.getColSize());
        assertEquals(2, clsPrice.getDigits());

        List<IndexDbClass> lstIndexes = clsTable.getIndexes();
        assertEquals(1, lstIndexes.size());
        IndexDbClass clsIndex = lstIndexes.get(0);
        assertEquals("ARTICLE_KEY", clsIndex.toString());
        assertEquals("NAME,ID", clsIndex.getFieldNames());
        assertTrue(clsIndex.getIsUnique());
        assertEquals("DESC", clsIndex.getSortingType());
        // a driver that reports the table-statistic row, with no index name, before the index rows
        assertEquals(lstIndexes, new TableDbClass("ARTICLE", withStatisticRow(clsTable.getDatabase())).getIndexes());

        clsTable.getDatabase().getConnection().createStatement().execute("CREATE TABLE PLAIN (ID INT)");
        assertTrue(new TableDbClass("PLAIN", clsTable.getDatabase()).getIndexes().isEmpty());
    }

    @Test
    void definitionsFromTwoDatabasesCompare() throws Exception {
        // Each call uses its own database name, so the three ARTICLE tables don't clash.
        TableDbClass clsFirst = createTable("left", 40);
        TableDbClass clsSame = createTable("right", 40);
        TableDbClass clsOther = createTable("wider", 50);

        assertEquals(clsFirst.getFields(), clsSame.getFields());
        assertEquals(clsFirst.getFields().get(1).hashCode(), clsSame.getFields().get(1).hashCode());
        assertEquals(clsFirst.getIndexes(), clsSame.getIndexes());
        assertEquals(clsFirst.getIndexes().get(0).hashCode(), clsSame.getIndexes().get(0).hashCode());

        // Only NAME differs, 40 against 50 characters, so ID still compares equal.
        assertNotEquals(clsFirst.getFields().get(1), clsOther.getFields().get(1));
        assertEquals(clsFirst.getFields().get(0), clsOther.getFields().get(0));
    }
}
