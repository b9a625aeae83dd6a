/*
 * Builds the pool from the connectionpool section of the server configuration, falling back to the
 * pool's defaults, then borrows one entry through the pooled facade. Through that entry it creates
 * and fills a table with values bound by DBValueHelper, commits, reads the rows back and prints
 * the table's fields and indexes. The entry goes back to the pool in a finally block, whatever
 * fails in between.
 */
package gls.common.db;

import gls.common.utils.GLSServerConfiguration;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

/**
 * A caller's part: builds the pool from the configuration, writes and reads a table through the
 * pooled facade and prints its metadata. Runs on H2 in memory.
 */
public class Example {
    final static String strID = "$Id $";

    /** @param args not used
     * @throws Exception whatever the database or the configuration throws */
    public static void main(String[] args) throws Exception {
        GLSServerConfiguration clsConfig = GLSServerConfiguration.getInstance();
        int iMin = getValue(clsConfig, DbConnectionPool.MINPOOLSIZE, DbConnectionPool.DEFMINPOOLSIZE);
        int iMax = getValue(clsConfig, DbConnectionPool.MAXPOOLSIZE, DbConnectionPool.DEFMAXPOOLSIZE);
        // A value that is missing or empty gives the default; a value that is not a number ends
        // the program with a NumberFormatException from getValue.
        int iClean = getValue(clsConfig, DbConnectionPool.CLEANTIME, DbConnectionPool.DEFCLEANTIME);
        // the pool has no default check time: a missing one means no check
        int iCheck = getValue(clsConfig, DbConnectionPool.CHECKTIME, 0);

        DatabaseClass clsRefDB = new DatabaseClass("org.h2.Driver",
                "jdbc:h2:mem:example;DB_CLOSE_DELAY=-1", "sa", "", "PUBLIC");
        // The returned pool is not kept: the facade created next lends from the pool that this
        // call builds.
        DbConnectionPool.getInstance(clsRefDB, iMin, iMax, iClean, iCheck);

        DBConnectionPoolFacade clsFacade = new DBConnectionPoolFacadeImpl();
        DBValueHelper clsHelper = new DBValueHelper();
        // The pooled facade hands out its entry with autocommit off, so nothing written below
        // persists until the commit.
        DatabaseClass clsDB = clsFacade.getConnection();
        try {
            Statement stmtCreate = clsDB.getConnection().createStatement();
            stmtCreate.execute("CREATE TABLE ITEM (ID INT PRIMARY KEY, NAME VARCHAR(40), PRICE DECIMAL(8,2))");
            stmtCreate.execute("CREATE INDEX ITEM_NAME ON ITEM (NAME DESC)");
            clsFacade.closeStatement(stmtCreate);

            PreparedStatement pstInsert = clsDB.getConnection().prepareStatement(
                    "INSERT INTO ITEM (ID, NAME, PRICE) VALUES (?, ?, ?)");
            Map<Integer, Object> mapParameters = new HashMap<Integer, Object>();
            // The pear's price is null, so its row takes the typed null path of setBigDecimal.
            Object[][] arRows = {{1, "apple", new BigDecimal("0.40")},
                                 {2, "pear", null},
                                 {3, "plum", new BigDecimal("1.25")}};
            for (Object[] arRow : arRows) {
                clsHelper.setInt(pstInsert, mapParameters, 1, (Integer) arRow[0]);
                clsHelper.setString(pstInsert, mapParameters, 2, (String) arRow[1]);
                clsHelper.setBigDecimal(pstInsert, mapParameters, 3, (BigDecimal) arRow[2]);
                pstInsert.executeUpdate();
                // The same map is reused, so each print shows positions 1 to 3 holding the current
                // row, with null for the pear's price.
                System.out.println("inserted " + mapParameters);
            }
            clsFacade.closeStatement(pstInsert);
            // Without this commit the return in the finally block would roll the three inserts
            // back.
            clsFacade.commit(clsDB);

            Statement stmtSelect = clsDB.getConnection().createStatement();
            ResultSet resResult = stmtSelect.executeQuery("SELECT ID, NAME, PRICE FROM ITEM ORDER BY ID");
            while (resResult.next()) {
                System.out.println("row " + clsHelper.getInt(resResult, "ID") + " "
                        + resResult.getString("NAME") + " "
                        + clsHelper.getDoubleWrapper(resResult, "PRICE"));
            }
            clsFacade.closeResultSet(resResult);
            clsFacade.closeStatement(stmtSelect);

            // The unquoted name of the create statement is stored by H2 in upper case, so the
            // table is looked up as ITEM.
            TableDbClass clsTable = new TableDbClass("ITEM", clsDB);
            for (FieldDbClass clsField : clsTable.getFields()) {
                System.out.println("field " + clsField + " " + clsField.getDataTypeName() + "("
                        + clsField.getColSize() + "," + clsField.getDigits() + ") nullable "
                        + clsField.getIsNullable());
            }
            for (IndexDbClass clsIndex : clsTable.getIndexes()) {
                System.out.println("index " + clsIndex + " (" + clsIndex.getFieldNames() + ") "
                        + clsIndex.getSortingType() + " unique " + clsIndex.getIsUnique());
            }
        } finally {
            // Runs on every path, so the single borrowed entry is never left marked as lent.
            clsFacade.returnConnection(clsDB);
        }
    }

    /** Reads a pool value of the connectionpool section, or the default where it is missing */
    private static int getValue(GLSServerConfiguration clsConfig, String strKey, int iDefault)
            throws Exception {
        String strValue = clsConfig.getConfigValue(DbConnectionPool.CONNECTIONPOOL, strKey);
        // An empty element counts as missing, as a trimmed value of "" cannot be parsed.
        return (strValue == null || strValue.isEmpty()) ? iDefault : Integer.parseInt(strValue);
    }
}
