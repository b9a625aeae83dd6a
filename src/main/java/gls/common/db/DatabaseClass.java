package gls.common.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One JDBC connection to the database together with its settings. The connection is opened on
 * the first call of getConnection. DbConnectionPool keeps copies of a reference object and lends
 * them, marked by the in-use flag.
 */
public class DatabaseClass {
    final String DatabaseClass_ID = "$Id $";

    /** Logger instance */
    private static final Logger logLogger = LoggerFactory.getLogger(DatabaseClass.class);
    /** Class name of the JDBC driver */
    private String strDriver;
    /** JDBC URL of the database */
    private String strUrl;
    /** Database user */
    private String strUser;
    /** Password of the database user */
    private String strPassword;
    /** Schema for metadata look-ups, null for any schema */
    private String strSchema;
    /** The held connection, null until the first getConnection */
    private Connection clsConnection = null;
    /** Whether the object is lent by the pool */
    private boolean bInUse = false;
    /** Time of the last usage */
    private Date dtLastUsage = null;

    /** Creates a new instance of DatabaseClass. No connection is opened yet.
     * @param strDriver class name of the JDBC driver
     * @param strUrl JDBC URL of the database
     * @param strUser database user
     * @param strPassword password of the database user
     * @param strSchema schema for metadata look-ups, null for any schema */
    public DatabaseClass(String strDriver, String strUrl, String strUser,
                         String strPassword, String strSchema) {
        this.strDriver = strDriver;
        this.strUrl = strUrl;
        this.strUser = strUser;
        this.strPassword = strPassword;
        this.strSchema = strSchema;
    }

    /** Gets the connection, opening it on the first call.
     * @return the held JDBC connection
     * @throws ClassNotFoundException if the driver class is not on the classpath
     * @throws InstantiationException declared for the callers' signatures
     * @throws IllegalAccessException declared for the callers' signatures
     * @throws SQLException if the connection cannot be opened */
    public Connection getConnection() throws ClassNotFoundException,
            InstantiationException, IllegalAccessException, SQLException {
        if (clsConnection == null) {
            // loading the class registers the driver with the DriverManager
            Class.forName(strDriver);
            clsConnection = DriverManager.getConnection(strUrl, strUser, strPassword);
        }
        return clsConnection;
    }

    /** Gets a new object with the same settings and a connection of its own.
     * @return the copy, not in use */
    public DatabaseClass getCopy() {
        return new DatabaseClass(strDriver, strUrl, strUser, strPassword, strSchema);
    }

    /** @return whether the object is lent by the pool */
    public boolean isInUse() {
        return bInUse;
    }

    /** Sets the lent flag.
     * @param bInUse whether the object is lent
     * @param bUpdateLastUsage true stamps the last usage with the current time */
    public void setInUse(boolean bInUse, boolean bUpdateLastUsage) {
        this.bInUse = bInUse;
        if (bUpdateLastUsage) {
            dtLastUsage = new Date();
        }
    }

    /** @return the time of the last usage */
    public Date getLastUsage() {
        return dtLastUsage;
    }

    /** Closes the held connection, if one was opened, and forgets it. A failing close is only
     * logged, since the pool calls this while it drops the object. */
    public void resetInternalConnection() {
        if (clsConnection != null) {
            try {
                clsConnection.close();
            } catch (SQLException ex) {
                logLogger.warn("Failed to close connection gracefully! [" + this + "]", ex);
            }
            clsConnection = null;
        }
    }

    /** @return the schema for metadata look-ups, null for any schema */
    public String getSchema() {
        return strSchema;
    }
}
