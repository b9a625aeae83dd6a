/*
 * Checks DBValueHelper against a private H2 in-memory database: its setters bind values or typed
 * nulls to a PreparedStatement and record each bound value by position in an optional map,
 * setObjects fills a run of positions from a list or array, and its getters read primitives or
 * wrappers by column name. Before each test a fresh table VAL is created; insert and select write
 * and read one of its rows through the helper, and the assertions compare what H2 returns with
 * what was bound.
 */
package gls.common.db;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Binding and reading typed values on H2. */
class DBValueHelperTest {

    /**
     * The eight value columns, in the order of parameter positions 2 to 9 in insert; split on ", "
     * they give the column names checked for null.
     */
    static final String COLUMNS = "I, L, D, DT, TM, TS, S, O";
    DBValueHelper clsHelper = new DBValueHelper();
    Connection clsConnection;

    @BeforeEach
    void createTable() throws Exception {
        // An unnamed H2 memory URL opens a database private to this connection, so the table made
        // here never clashes with that of another test.
        clsConnection = DbConnectionPoolTest.refDatabase("jdbc:h2:mem:").getConnection();
        clsConnection.createStatement().execute("CREATE TABLE VAL (ID INT, I INT, L BIGINT, D DECIMAL(10,2),"
                + " DT DATE, TM TIME, TS TIMESTAMP, S VARCHAR(20), O VARCHAR(20))");
    }

    /** Binds one row: the given id, then the values (or typed nulls) at positions 2 to 9. */
    void insert(int iId, boolean bNull, Map<Integer, Object> mapLog) throws Exception {
        // Nine placeholders: the id at position 1, then one per column of COLUMNS.
        PreparedStatement pstInsert = clsConnection.prepareStatement(
                "INSERT INTO VAL (ID, " + COLUMNS + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)");
        // The id is always bound as a value, so a log map always gains key 1, even for a row of
        // nulls.
        clsHelper.setInt(pstInsert, mapLog, 1, iId);
        // With bNull set, every setter gets null and must bind a typed SQL NULL; this is the only
        // place the insert differs between value and null rows.
        clsHelper.setInt(pstInsert, mapLog, 2, bNull ? null : 7);
        clsHelper.setLong(pstInsert, mapLog, 3, bNull ? null : 8000000000L);
        clsHelper.setBigDecimal(pstInsert, mapLog, 4, bNull ? null : new BigDecimal("12.34"));
        clsHelper.setDate(pstInsert, mapLog, 5, bNull ? null : Date.valueOf("2024-02-29"));
        clsHelper.setTime(pstInsert, mapLog, 6, bNull ? null : Time.valueOf("13:45:10"));
        clsHelper.setTimestamp(pstInsert, mapLog, 7, bNull ? null : Timestamp.valueOf("2024-02-29 13:45:10.5"));
        clsHelper.setString(pstInsert, mapLog, 8, bNull ? null : "text");
        clsHelper.setObject(pstInsert, mapLog, 9, bNull ? null : "object");
        pstInsert.executeUpdate();
    }

    /**
     * The returned result set already stands on the row; the assertion fails the test when no row
     * has that id.
     */
    ResultSet select(int iId) throws Exception {
        PreparedStatement pstSelect = clsConnection.prepareStatement("SELECT * FROM VAL WHERE ID = ?");
        // A null log map is passed where no record is wanted, so the setters must accept it.
        clsHelper.setInt(pstSelect, null, 1, iId);
        ResultSet resResult = pstSelect.executeQuery();
        assertTrue(resResult.next());
        return resResult;
    }

    @Test
    void settersBindValuesAndNullsAndLogThem() throws Exception {
        Map<Integer, Object> mapLog = new HashMap<Integer, Object>();
        insert(1, false, mapLog);
        // The log is read back through its values in iteration order; for the small Integer keys 1
        // to 9 a HashMap iterates in ascending key order, so the list follows the parameter
        // positions.
        assertEquals(Arrays.asList(1, 7, 8000000000L, new BigDecimal("12.34"), Date.valueOf("2024-02-29"),
                Time.valueOf("13:45:10"), Timestamp.valueOf("2024-02-29 13:45:10.5"), "text", "object"),
                Arrays.asList(mapLog.values().toArray()));
        ResultSet resResult = select(1);
        assertEquals(8000000000L, resResult.getLong("L"));
        assertEquals(new BigDecimal("12.34"), resResult.getBigDecimal("D"));
        assertEquals(Date.valueOf("2024-02-29"), resResult.getDate("DT"));
        assertEquals(Time.valueOf("13:45:10"), resResult.getTime("TM"));
        assertEquals(Timestamp.valueOf("2024-02-29 13:45:10.5"), resResult.getTimestamp("TS"));
        assertEquals("text", resResult.getString("S"));
        assertEquals("object", resResult.getString("O"));

        // The same map is reused: nine keys stay, so the size is still 9 only if nulls are
        // recorded as entries with a null value that overwrite the earlier values rather than
        // being left out.
        insert(2, true, mapLog);
        assertEquals(9, mapLog.size());
        assertNull(mapLog.get(2));
        resResult = select(2);
        // The column name is passed as the assertion message, so a failure names the column that
        // was not null.
        for (String strColumn : COLUMNS.split(", ")) {
            assertNull(resResult.getObject(strColumn), strColumn);
        }

        // the java.util.Date forms convert to the SQL types
        insert(3, true, null);
        PreparedStatement pstUpdate = clsConnection.prepareStatement("UPDATE VAL SET DT = ?, TM = ?, TS = ? WHERE ID = ?");
        // Declared as java.util.Date, so the calls below take the java.util.Date forms even though
        // the object is a Timestamp; DT should keep only the day, TM only the time of day and TS
        // the whole value.
        java.util.Date dtValue = Timestamp.valueOf("2024-02-29 13:45:10");
        clsHelper.setDate(pstUpdate, null, 1, dtValue);
        clsHelper.setTime(pstUpdate, null, 2, dtValue);
        clsHelper.setTimestamp(pstUpdate, null, 3, dtValue);
        clsHelper.setInt(pstUpdate, null, 4, 3);
        pstUpdate.executeUpdate();
        resResult = select(3);
        assertEquals(Date.valueOf("2024-02-29"), resResult.getDate("DT"));
        assertEquals(Time.valueOf("13:45:10"), resResult.getTime("TM"));
        assertEquals(dtValue, resResult.getTimestamp("TS"));
    }

    @Test
    void setObjectsBindsCountPositionsWithPadding() throws Exception {
        PreparedStatement pstInsert = clsConnection.prepareStatement("INSERT INTO VAL (ID, S, O) VALUES (?, ?, ?)");
        Map<Integer, Object> mapLog = new HashMap<Integer, Object>();
        // Start 1 and count 3 with two values: 4 and "a" go to positions 1 and 2, the padding
        // fills position 3, and the result is the next free position, 1 + 3 = 4.
        assertEquals(4, clsHelper.setObjects(pstInsert, mapLog, 1, 3, Arrays.asList(4, "a"), "pad"));
        pstInsert.executeUpdate();
        assertEquals("pad", mapLog.get(3));
        // Only count values are bound: 5, "b" and "c" fill positions 1 to 3 and "extra" is left
        // out, so row 5 gets O = "c".
        assertEquals(4, clsHelper.setObjects(pstInsert, mapLog, 1, 3, new Object[] {5, "b", "c", "extra"}));
        pstInsert.executeUpdate();
        // Two calls build one row: positions 1 and 2 get 6 and the padding (returning 3), then
        // position 3 gets nothing from an empty list and no padding, so it is bound as NULL
        // (returning 4).
        assertEquals(3, clsHelper.setObjects(pstInsert, mapLog, 1, 2, new Object[] {6}, "pad"));
        assertEquals(4, clsHelper.setObjects(pstInsert, mapLog, 3, 1, Arrays.asList()));
        pstInsert.executeUpdate();
        // The log holds only positions 1 to 3, each overwritten by the latest call.
        assertEquals(3, mapLog.size());

        ResultSet resResult = select(4);
        assertEquals("a", resResult.getString("S"));
        assertEquals("pad", resResult.getString("O"));
        resResult = select(5);
        assertEquals("c", resResult.getString("O"));
        resResult = select(6);
        assertEquals("pad", resResult.getString("S"));
        assertNull(resResult.getString("O"));
        // The unpadded empty slot is logged as null, overwriting the "pad" logged for position 3
        // before.
        assertNull(mapLog.get(3));
    }

    @Test
    void gettersReadValuesAndNulls() throws Exception {
        clsConnection.createStatement().execute("CREATE TABLE NUM (ID INT, V INT, F DOUBLE)");
        // Two rows in one statement: the second has NULL in both value columns, for the null cases
        // below.
        PreparedStatement pstInsert = clsConnection.prepareStatement("INSERT INTO NUM VALUES (?, ?, ?), (?, ?, ?)");
        pstInsert.setInt(1, 1);
        pstInsert.setInt(2, 100);
        pstInsert.setDouble(3, 2.5);
        pstInsert.setInt(4, 2);
        pstInsert.setNull(5, Types.INTEGER);
        pstInsert.setNull(6, Types.DOUBLE);
        pstInsert.execute();
        ResultSet resResult = clsConnection.createStatement().executeQuery("SELECT * FROM NUM ORDER BY ID");
        assertTrue(resResult.next());
        // 100 fits in a byte, so the narrowing reads give the same number as getInt.
        assertEquals(100, clsHelper.getByte(resResult, "V"));
        assertEquals(Byte.valueOf((byte) 100), clsHelper.getByteWrapper(resResult, "V"));
        assertEquals(100, clsHelper.getShort(resResult, "V"));
        assertEquals(Short.valueOf((short) 100), clsHelper.getShortWrapper(resResult, "V"));
        assertEquals(100, clsHelper.getInt(resResult, "V"));
        assertEquals(Integer.valueOf(100), clsHelper.getIntWrapper(resResult, "V"));
        assertEquals(100L, clsHelper.getLong(resResult, "V"));
        assertEquals(Long.valueOf(100), clsHelper.getLongWrapper(resResult, "V"));
        // 2.5 is exact in both float and double, so plain equality holds.
        assertEquals(2.5f, clsHelper.getFloat(resResult, "F"));
        assertEquals(Float.valueOf(2.5f), clsHelper.getFloatWrapper(resResult, "F"));
        assertEquals(2.5d, clsHelper.getDouble(resResult, "F"));
        assertEquals(Double.valueOf(2.5d), clsHelper.getDoubleWrapper(resResult, "F"));
        // A null result set or a null column name gives 0, or null for a wrapper, instead of an
        // exception.
        assertEquals(0, clsHelper.getInt(null, "V"));
        assertEquals(0, clsHelper.getInt(resResult, null));
        assertNull(clsHelper.getIntWrapper(null, "V"));
        // An unknown column still fails, with the driver's SQLException passed on.
        assertThrows(SQLException.class, () -> clsHelper.getInt(resResult, "MISSING"));
        assertThrows(SQLException.class, () -> clsHelper.getDoubleWrapper(resResult, "MISSING"));

        assertTrue(resResult.next());
        // On SQL NULL the primitive getters give 0 and the wrapper getters null, which is the only
        // way to tell a NULL from a stored 0.
        assertEquals(0, clsHelper.getByte(resResult, "V"));
        assertNull(clsHelper.getByteWrapper(resResult, "V"));
        assertEquals(0, clsHelper.getShort(resResult, "V"));
        assertNull(clsHelper.getShortWrapper(resResult, "V"));
        assertEquals(0, clsHelper.getInt(resResult, "V"));
        assertNull(clsHelper.getIntWrapper(resResult, "V"));
        assertEquals(0L, clsHelper.getLong(resResult, "V"));
        assertNull(clsHelper.getLongWrapper(resResult, "V"));
        assertEquals(0f, clsHelper.getFloat(resResult, "F"));
        assertNull(clsHelper.getFloatWrapper(resResult, "F"));
        assertEquals(0d, clsHelper.getDouble(resResult, "F"));
        assertNull(clsHelper.getDoubleWrapper(resResult, "F"));
    }
}
