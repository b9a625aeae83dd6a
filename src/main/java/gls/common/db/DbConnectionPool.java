package gls.common.db;

import gls.common.utils.GLSServerConfiguration;

import java.io.File;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;
import java.util.Timer;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The <CODE>DbConnectionPool</CODE> class represents the internal used
 * database connection pool. It provides functionality to manage with in a
 * multi-threading environment the free available connection to the database.
 * This is basically singleton class.
 */
public class DbConnectionPool {
    /**
     * One pool per JVM. Caller threads and two daemon timer threads share the list. Entries are
     * only checked out, freed, added or removed while holding this instance's lock. The clean-up
     * and check passes also serialize against each other on TIMER_TASK_LOCK.
     */
    final String    DbConnectionPool_ID =
            "$Id: DbConnectionPool.java 54650 2016-03-30 13:49:50Z user0001 $";

    
    /** Logger instance */
    private static final Logger logLogger = LoggerFactory.getLogger(DbConnectionPool.class);
    /** Name of the connection pool configuration section */
    public static final String CONNECTIONPOOL = "connectionpool";
    /** Configuration parameter for minimum pool size */
    public static final String MINPOOLSIZE = "minpoolsize";
    /** Configuration parameter for maximum pool size */
    public static final String MAXPOOLSIZE = "maxpoolsize";
    /** Configuration parameter for clean-up time (minutes) */
    public static final String CLEANTIME = "cleantime";
    /** Configuration parameter for check time (minutes) */
    public static final String CHECKTIME = "checktime";
    /** Default minimum pool size */
    public static final int DEFMINPOOLSIZE = 2;
    /** Default maximum pool size */
    public static final int DEFMAXPOOLSIZE = 10;
    /** Default clean-up time (minutes) */
    public static final int DEFCLEANTIME = 5;
    /** Mutual exclusive lock for clean-up type of timer task */
    private final Object TIMER_TASK_LOCK = new Object();
    /** Static instance of the DbConnectionPool class */
    private static volatile DbConnectionPool instDbConnectionPool = null;
    /** Minimum pool size */
    private int iMinPool;
    /** Maximum pool size */
    private int iMaxPool;
    /** The actual DB list of connections */
    private List<DatabaseClass> lstDb = null;
    /** The reference database represents the sample database object to be
     * copied to create new connections to the database. */
    private DatabaseClass clsRefDB = null;
    /** The disposing timer during periodic connection clean-ups */
    private Timer timCleaner = null;
    /** The periodic timer for database validation.*/
    private Timer timChecker = null;
    /** The clean-up time for the database connections (milliseconds) */
    private int iCleanUpTime;
    /** The check time for the database connections (milliseconds) */
    private int iCheckTime;
    /** The time when the configuration was read for the last time */
    private long lConfigModified;

    /** Creates a new instance of DbConnectionPool. This class represents an
     * internal database connection pool. It offers functionality to concurrently
     * use the connection between several threads.
     * @param clsRefDb Reference database object with a valid SQL connection.
     * @param iMinPoolSize Minimum pool size.
     * @param iMaxPoolSize Maximum pool size.
     * @param iCleanTime Clean-up time (minutes). 0 means no clean-up.
     * @param iCheck Check time which means the time intervall to validate
     * the connection. If 0 no check will be performed. */
    private DbConnectionPool(DatabaseClass clsRefDb, int iMinPoolSize,
                             int iMaxPoolSize, int iCleanTime, int iCheck) {
        // Private, so getInstance with arguments is the only way to build the pool.
        if (logLogger.isDebugEnabled()) {
            logLogger.debug("Create DbConnectionPool [ MinPoolSize: " +
                             iMinPoolSize + ", MaxPoolSize: " + iMaxPoolSize +
                             ", CleanTime " + iCleanTime +
                             " min, CheckTime " + iCheck + " min ]");
        }
        iMinPool = iMinPoolSize;
        iMaxPool = iMaxPoolSize;
        lstDb = new ArrayList<DatabaseClass>();
        clsRefDB = clsRefDb;
        DatabaseClass clsNewDB = null;
        // Pre-fills iMinPoolSize copies of the reference object. The reference object itself never
        // enters the list and only serves as the template for getCopy(). Passing true as the
        // second argument of setInUse stamps the last usage, so the idle clock of these entries
        // starts at construction.
        for (int i = 0; i < iMinPoolSize; i++) {
            clsNewDB = clsRefDB.getCopy();
            clsNewDB.setInUse(false, true);
            lstDb.add(clsNewDB);
        }
        // Minutes to milliseconds, e.g. 5 -> 5 * 1000 * 60 = 300000 ms. The value is stored even
        // when iCleanTime is 0, because checkDatabase still compares against it.
        iCleanUpTime = iCleanTime * 1000 * 60;
        // create timer which will clean up the pool after a given time if time is > 0
        if (iCleanTime > 0) {
            // Daemon timer, so it does not keep the JVM alive. It runs at a fixed rate, and the
            // first run is one full period after construction.
            timCleaner = new Timer(true);
            timCleaner.scheduleAtFixedRate(new DbCleanTask(), iCleanUpTime,
                              iCleanUpTime);
        }
        iCheckTime = iCheck * 1000 * 60;
        // create the timer for validation...
        if (iCheck > 0) {
            timChecker = new Timer(true);
            // schedule() with a period is fixed-delay: the next check starts one period after the
            // previous run, so a slow check pushes later ones back.
            timChecker.schedule(new DbCheckTask(), iCheckTime, iCheckTime);
        }
        // Remembers the config file's modification time so that reReadConfig only applies values
        // after the file changes.
        GLSServerConfiguration clsKaboConfig =
                                  GLSServerConfiguration.getInstance();
        File fConfig = new File(clsKaboConfig.getConfigName());
        lConfigModified = fConfig.lastModified();
    }

    /** Gets a new instance of DbConnectionPool.
     * if an instance of DBConnectionPool already exists, the new passed
     * arguments are ignored.
     * @param clsRefDb Reference database object with a valid SQL connection.
     * @param iMinPoolSize Minimum pool size.
     * @param iMaxPoolSize Maximum pool size.
     * @param iCleanUpTime Clean-up time (minutes). 0 means no clean-up.
     * @param iCheck Check time which means the time intervall to validate
     * the connection. If 0 no check will be performed.
     * @return DbConnectionPool object in single mode. */
    public static DbConnectionPool getInstance (DatabaseClass clsRefDb,
                                         int iMinPoolSize, int iMaxPoolSize,
                                         int iCleanUpTime, int iCheck) {
        // Only the first call's arguments take effect. Later calls return the existing pool even
        // if their arguments differ.
        if (instDbConnectionPool == null) {
            synchronized(DbConnectionPool.class) {
                // the parameters of the constructor are irrelevant after the
                // DbConnectionPool got instantiated for the first time
                // Checked again, since another thread may have built it while this one waited.
                if (instDbConnectionPool == null) {
                    instDbConnectionPool = new DbConnectionPool(clsRefDb,
                                         iMinPoolSize, iMaxPoolSize,
                                         iCleanUpTime, iCheck);
                }
            }
        }
        // else ignore..
        return instDbConnectionPool;
    }
    
    /** Returns the previously created instance of DbConnectionPool
     * @return instance of DbConnectionPool
     * @throws InstantiationException if instance has not been created before */
    public static DbConnectionPool getInstance () throws InstantiationException {
        // This form never creates the pool, and the timer tasks rely on it. The argument form must
        // have run first.
        if (instDbConnectionPool == null) {
            throw new InstantiationException(DbConnectionPool.class.getSimpleName() + " creation incomplete.");
        }
        return instDbConnectionPool;
    }
    
    /** Performs a validation of all database connections in the pool. */
    private void checkDatabase() {
        // uses a mutual exclusive lock due it's manipulating the connection pool
        synchronized (TIMER_TASK_LOCK) {
            if (logLogger.isDebugEnabled()) {
                logLogger.debug("Start checking database.");
            }
            try {
                ResultSet result = null;
                DatabaseClass clsDB = null;
                Date dtCon = null;
                // One timestamp for the whole pass, so every entry is aged against the same
                // instant.
                long lNow = new Date().getTime();
                long lUsage = 0l;
                
                // get the amount of connections in the pool
                int iListSize = lstDb.size();
                // The size is read once and the loop below runs backwards from it. A removal at
                // iPos therefore only shifts entries that were already visited.
                if (logLogger.isDebugEnabled()) {
                    logLogger.debug("Current pool size: " + iListSize);
                }
                
                // check each connection, starting from the last within the pool
                for (int iPos = iListSize - 1; iPos >= 0; iPos--) {
                    if (logLogger.isDebugEnabled()) {
                        logLogger.debug("Check " + (iListSize - iPos) + ". connection. [" + lstDb.get(iPos) + "]");
                    }
                    // prevent for validating the connection multiple times by
                    // several threads -> these get the connection just 'temporarily'
                    // without updating their last usage
                    clsDB = getConnection(iPos, false);
                    // connection can't be obtained (checked out from pool)
                    if (clsDB == null) {
                        // Null means a caller holds this entry. It is not queried, only aged: if
                        // its last usage is at least iCleanUpTime old, it is dropped. When the
                        // holder later returns it, returnConnection no longer finds it in the
                        // list and closes it then.
                        clsDB = lstDb.get(iPos);
                        // check the last usage of the connection
                        dtCon = clsDB.getLastUsage();
                        // E.g. last usage 7 minutes ago with a 5-minute clean time: 420000 >=
                        // 300000, so the entry is removed.
                        lUsage = lNow - dtCon.getTime();
                        if (logLogger.isDebugEnabled()) {
                            logLogger.debug("Connection currently in use (since " + dtCon + ")." +
                                             " [" + clsDB + "]");
                        }
                        // the connection did time-out, thus remove it from the pool
                        if (lUsage >= iCleanUpTime) {
                            if (logLogger.isDebugEnabled()) {
                                logLogger.debug("Connection usage timed out (>= " + iCleanUpTime/60/1000 + " min)." +
                                                " Remove from pool. [" + clsDB + "]");
                            }
                            // Only taken out of the list, not reset: the holder may still be
                            // working on the connection.
                            synchronized (this) {
                                lstDb.remove(clsDB);
                            }
                        }
                        else {
                            if (logLogger.isDebugEnabled()) {
                                logLogger.debug("Connection is valid (last usage < " + iCleanUpTime/60/1000 + " min ago)." +
                                            " Stays in the pool. [" + clsDB + "]");
                            }
                        }
                    }
                    // else connection is free for use -> do a query on it
                    else {
                        if (logLogger.isDebugEnabled()) {
                            logLogger.debug("Connection free for check-up. [" + clsDB + "]");
                        }
                        try {
                            // check connection by reading the schemas from its meta data
                            result = clsDB.getConnection().getMetaData().getSchemas();
                            // If the schema result has no row, getString throws and the entry is
                            // treated as broken like any other probe failure.
                            result.next();
                            result.getString(1);
                            // connection is still alive, return connection back to the pool without touching
                            // the usage
                            result.close();
                            if (logLogger.isDebugEnabled()) {
                                logLogger.debug("Connection works properly. Return to pool. [" + clsDB + "]");
                            }
                            // false keeps the last-usage stamp, so the probe never counts as use
                            // and cleanUp can still age the entry out.
                            returnConnection(clsDB, false);
                        } catch (Exception ex) {
                            logLogger.error("Connection out of order. Remove from pool. [" + clsDB + "]");
                            removeConnection(clsDB);
                        }
                    } // end else free for check-up
                } // end for check each connection
            } // end try
            catch (Throwable th) {
                // Throwable is caught so nothing escapes the timer task. An exception leaving a
                // TimerTask terminates its Timer and every later run.
                logLogger.error(th.getClass().getSimpleName() + " occured during checkDatabase task. (" + th.getMessage() + ")", th);
            }
            finally {
                if (logLogger.isDebugEnabled()) {
                    logLogger.debug("End checking database.");
                }
            }
        }
    } // end method checkDatabase()

    /** Disposes connections after a specified idle time. */
    private void cleanUp() {
        // uses a mutual exclusive lock due it's manipulating the connection pool
        synchronized (TIMER_TASK_LOCK) {
            if (logLogger.isDebugEnabled()) {
                logLogger.debug("Start cleaning up connections.");
            }
            try {
                // get the amount of connections in the pool
                int iListSize = lstDb.size();
                if (logLogger.isDebugEnabled()) {
                    logLogger.debug("Current pool size: " + iListSize);
                }
                
                // if at the moment the list is the same size as the minimum pool size
                // there is nothing to do
                if (iListSize <= iMinPool) {
                    if (logLogger.isDebugEnabled()) {
                        logLogger.debug("Current pool size <= minimum pool size (" + iMinPool + ").");
                    }
                    // The return still passes through the finally block below.
                    return;
                }
                
                // avoid cleaning up the minimal-pool-amount of connections
                if (logLogger.isDebugEnabled()) {
                    logLogger.debug("Ignore first " + iMinPool + " connections," +
                              " because this is the minimum pool content.");
                }
                DatabaseClass clsDB = null;
                Date dtConn = null;
                // The loop condition, not the index, bounds removals. Busy entries are skipped,
                // and earlier idle ones can still be removed as long as the pool stays above
                // iMinPool. E.g. 10 entries with a minimum of 2 allow at most 8 removals per pass.
                long lNow = new Date().getTime();
                
                // check each connection, starting from the last within the pool;
                // a connection checked out by an other thread is skipped
                for (int iPos = iListSize - 1; iPos >= 0 && lstDb.size() > iMinPool; iPos--) {
                    if (logLogger.isDebugEnabled()) {
                        logLogger.debug("Check " + (iListSize - iPos) + ". connection. [" + lstDb.get(iPos) + "]");
                    }
                    // prevent for validating the connection multiple times by
                    // several threads
                    // get the connection 'temporarily' by not updating the last connection usage
                    clsDB = getConnection(iPos, false);
                    // connection may be checked out of pool
                    if (clsDB == null) {
                        // Unlike checkDatabase, a pass here leaves checked-out entries alone
                        // whatever their age.
                        if (logLogger.isDebugEnabled()) {
                            logLogger.debug("Connection currently in use. Continue. [" + lstDb.get(iPos) + "]");
                        }
                    }
                    // connection is free to handle
                    else {
                        // check the last usage of the connection
                        dtConn = clsDB.getLastUsage();
                        // the connection timed out, remove it from the pool
                        if (lNow - dtConn.getTime() >= iCleanUpTime) {
                            // Only idle entries reach this point. They were checked out with
                            // false, so the test uses the stamp from their last real use.
                            if (logLogger.isDebugEnabled()) {
                                logLogger.debug("Connection timed out (last usage " + dtConn + " >= " + iCleanUpTime/60/1000 + " min ago)." +
                                                " Remove from pool. [" + clsDB + "]");
                            }
                            removeConnection(clsDB);
                        }
                        else {
                            if (logLogger.isDebugEnabled()) {
                                logLogger.debug("Connection is valid (Last usage " + dtConn + " < " + iCleanUpTime/60/1000 + " min ago). " +
                                                "Return to pool.");
                            }
                            // return connection without changing it's last usage
                            returnConnection(clsDB, false);
                        }
                    } // end else
                } // end for
            } // end try
            catch (Throwable th) {
                // Same reason as in checkDatabase: an escaping throwable would stop the clean-up
                // timer for good.
                logLogger.error(th.getClass().getSimpleName() + " occured during clean-up task. (" + th.getMessage() + ")", th);
            }
            finally {
                if (logLogger.isDebugEnabled()) {
                    logLogger.debug("End cleaning up connections.");
                }
            }
        }
    } // end method cleanUp()
    
    /** This method checks whether the parameters of the config file have been
     * changes. If that is the case, the class reacts by applying the new
     * configuration. */
    protected synchronized void reReadConfig() {
        // In this class it is called only from DbCheckTask after each check pass, so config
        // changes are picked up only while a check timer runs.
        if (logLogger.isDebugEnabled()) {
            logLogger.debug("Start watching the config.");
        }
        GLSServerConfiguration clsKaboConfig =
                                       GLSServerConfiguration.getInstance();
        File fConfig = new File(clsKaboConfig.getConfigName());
        long lModified = fConfig.lastModified();
        // An unchanged modification time means nothing is parsed.
        if (lConfigModified == lModified) {
            if (logLogger.isDebugEnabled()) {
                logLogger.debug("The configuration didn't change since last check. Skip watching.");
            }
            return;
        }
        int iMinPoolsize;
        int iMaxPoolsize;
        int iClean;
        int iCheck;
        // lConfigModified is advanced only at the end of this block. After a parse error the file
        // is read again on the next tick, and values applied before the error stay applied.
        try {
            // get the non-default configurable parameters from the xml file
            String strMinPool = clsKaboConfig.getConfigValue(
                                DbConnectionPool.CONNECTIONPOOL, DbConnectionPool.MINPOOLSIZE);
            String strMaxPool = clsKaboConfig.getConfigValue(
                                DbConnectionPool.CONNECTIONPOOL, DbConnectionPool.MAXPOOLSIZE);
            String strClean = clsKaboConfig.getConfigValue(
                               DbConnectionPool.CONNECTIONPOOL, DbConnectionPool.CLEANTIME);
            String strCheck = clsKaboConfig.getConfigValue(
                               DbConnectionPool.CONNECTIONPOOL, DbConnectionPool.CHECKTIME);
            
            // - parse the values to integer or if null -> assign default values
            // - compare parsed value with current value
            // - if equal -> dont care
            // - if not equal -> apply to the grouped variables
            if (strMinPool != null && strMinPool.length() != 0) {
                // Non-numeric text makes parseInt throw NumberFormatException, which ends this
                // pass in the catch below.
                iMinPoolsize = Integer.parseInt(strMinPool);
            }
            else {
                // A missing or empty value resets to the default, not to the current setting.
                iMinPoolsize = DEFMINPOOLSIZE;
            }
            
            // No connections are created or closed here. The new minimum only changes how far
            // cleanUp may shrink the pool.
            if (iMinPoolsize != this.iMinPool) {
                this.iMinPool = iMinPoolsize;
                if (logLogger.isDebugEnabled()) {
                    logLogger.debug("MinPoolSize changed to: " + this.iMinPool);
                }
            }
            
            if (strMaxPool != null && strMaxPool.length() != 0) {
                iMaxPoolsize = Integer.parseInt(strMaxPool);
            }
            else {
                iMaxPoolsize = DEFMAXPOOLSIZE;
            }
            
            // A lower maximum closes nothing. It only stops getConnection from adding entries
            // while the size is at or above it.
            if (iMaxPoolsize != this.iMaxPool) {
                this.iMaxPool = iMaxPoolsize;
                if (logLogger.isDebugEnabled()) {
                    logLogger.debug("MaxPoolSize changed to: " + this.iMaxPool);
                }
            }
            
            if (strClean != null && strClean.length() != 0) {
                iClean  = Integer.parseInt(strClean);
            }
            else {
                iClean = DEFCLEANTIME;
            }
            
            // The comparison is in milliseconds. On a change the old timer is cancelled, and a new
            // one is started only for a positive value, so 0 or less leaves no clean-up timer.
            if (iClean * 1000 * 60 != this.iCleanUpTime) {
                if (timCleaner != null) {
                    timCleaner.cancel();
                }
                iCleanUpTime = iClean * 1000 * 60;
                if (iClean > 0) {
                    timCleaner = new Timer(true);
                    timCleaner.scheduleAtFixedRate(new DbCleanTask(), iCleanUpTime,
                                                                      iCleanUpTime);
                }
                if (logLogger.isDebugEnabled()) {
                    logLogger.debug("CleanTime changed to: " + iClean);
                }
            }
            
            if (strCheck != null && strCheck.length() != 0) {
                iCheck  = Integer.parseInt(strCheck);
            }
            else {
                // Unlike the other keys, a missing checktime means 0 rather than a default.
                iCheck = 0;
            }
            
            if (iCheck * 1000 * 60 != iCheckTime) {
                if (timChecker != null) {
                    // This usually runs inside this very timer's task. cancel() lets the current
                    // run finish, but no later run happens, so with 0 the config is not reread
                    // again.
                    timChecker.cancel();
                }
                iCheckTime = iCheck * 1000 * 60;
                if (iCheck > 0) {
                    timChecker = new Timer(true);
                    timChecker.schedule(new DbCheckTask(), iCheckTime,
                                        iCheckTime);
                }
                if (logLogger.isDebugEnabled()) {
                    logLogger.debug("CheckTime changed to: " + iCheck);
                }
            }
            // remember the applied configuration state
            lConfigModified = lModified;
        }
        catch (Exception ex) {
            logLogger.error("Cannot read the conifguration file. " + ex.getClass().getSimpleName() + " occured (" + ex.getMessage() + ")");
        } finally {
            if (logLogger.isDebugEnabled()) {
                logLogger.debug("End watching the config.");
            }
        }
    }

    /** Gets a new database object with a connection. If no connection is
     * available more connection may be created if the pool is below its size
     * limit.
     * @return DatabaseClass object with a valid connection or null if no connection
     * can be created. */
    public DatabaseClass getConnection() {
        // Returns null when every entry is busy and the pool is at iMaxPool. Callers must handle
        // null and hand a received object back through returnConnection.
        if (logLogger.isDebugEnabled()) {
            logLogger.debug("Start getConnection.");
        }
        DatabaseClass clsDB = null;
        try {
            // The first free entry in list order wins, so low positions are reused first.
            for (int i = 0; i < lstDb.size(); i++) {
                // true stamps the last usage at checkout, restarting the idle clock.
                clsDB = getConnection(i, true);
                if (clsDB != null) {
                    if (logLogger.isDebugEnabled()) {
                        logLogger.debug("Found free connection. [" + clsDB + "]");
                    }
                    // connection is checked out
                    return clsDB;
                }
            } // end for
            
            // no object to be returned. Now check the length of the list.
            // may more objects created / pool limit not exceeded?
            if (logLogger.isDebugEnabled()) {
                logLogger.debug("No free connection found.");
            }
            if (lstDb.size() < iMaxPool) {
                if (logLogger.isDebugEnabled()) {
                    logLogger.debug("Create new connection.");
                }
                // The copy is made outside any lock, so several threads may build copies at once.
                // Only those that pass the second size test are added.
                clsDB = clsRefDB.getCopy();
                // if pool size is still less than its maximum add the
                // connection.. Else not, since other threads may have
                // created it already -> thus the created connection is object
                // of the garbage collector..
                // The size is tested under the lock, so concurrent threads cannot pass the
                // maximum.
                synchronized (this) {
                    if (lstDb.size() < iMaxPool) {
                        // The entry is added already marked in use under the instance lock, so no
                        // other thread can check it out before it reaches this caller.
                        lstDb.add(clsDB);
                        clsDB.setInUse(true, true);
                        return clsDB;
                    }
                }
                if (logLogger.isDebugEnabled()) {
                    logLogger.debug("remove created connection");
                }
                clsDB = null;
            }
            else {
                // Nothing is created, and null is returned.
                logLogger.warn("The current pool size <" + lstDb.size() + "> is already at maximum pool size <" + iMaxPool + ">." +
                               " Cannot create new connection.");  
            }
        }
        finally {
                if (logLogger.isDebugEnabled()) {
                    logLogger.debug("End getConnection. [" + clsDB + "]");
                }
            }
        return clsDB;
    } // end method getConnection
    
    /**
     * Checks out a connection from pool in an inner safe region (synchronized)
     * @param iPos the position of the pool to get the connection from
     * @param bUpdateLastUsage whether the last usage for this connection may be updated or not.
     * @return DatabaseClass the connection at position iPos or null if connection
     * couldn't have been checked out.
     */
    private synchronized DatabaseClass getConnection(int iPos, boolean bUpdateLastUsage) {
        // Testing and setting the in-use flag under the instance lock means two threads never
        // check out the same entry. An out-of-range position yields null like a busy entry.
        if (iPos >= 0 && iPos <= lstDb.size()-1) {
            if (!lstDb.get(iPos).isInUse()) {
                // connection is checked out
                lstDb.get(iPos).setInUse(true, bUpdateLastUsage);
                return lstDb.get(iPos);
            }
        }
        return null;
    }

    /** 
     * Returns a connection back to the pool and updates the last usage. The
     * transaction status of the connection will be checked. If a connection is
     * still part of a transaction, the connection will be rolled back.
     * 
     * @param clsDb DataBaseClass object to be returned
     */
    public void returnConnection (DatabaseClass clsDb) {
        // A normal return counts as use and restarts the idle clock.
        returnConnection(clsDb, true);
    }
    
    /**
     * Returns a database object connection back to the internal connection pool.
     * The transaction state of the connection will be checked before being added
     * back to the pool. If a connection still is part of a transaction, a
     * rollback will be sent.
     * 
     * @param clsDB DatabaseClass connection
     * @param bUpdateLastUsage terminates whether the last usage timestamp
     * of the connection might be updated or not. 
     */
    private synchronized void returnConnection (DatabaseClass clsDB, boolean bUpdateLastUsage){
        if (logLogger.isDebugEnabled()) {
            logLogger.debug("Start returnConnection. [" + clsDB + "]");
        }
        // A null object is only logged, and the pool is unchanged.
        if (clsDB == null) {
            logLogger.warn("Connection for return is NULL.");
            return;
        }
        try {
            ListIterator<DatabaseClass> it = lstDb.listIterator();
            DatabaseClass clsPoolDB = null;
            while(it.hasNext()) {
                // iterate over the pool to find the passed object
                // (ugly but necessary)
                clsPoolDB = it.next();
                // Matches by identity, not equals(), so only the exact object handed out is found.
                if (clsPoolDB == clsDB) {
                    try {
                        // Auto-commit off means work may be pending. It is rolled back and
                        // auto-commit is restored, so the next borrower starts with auto-commit
                        // on.
                        if (!clsPoolDB.getConnection().getAutoCommit()) {
                            // connection is still part of a transaction
                            // rollback endend
                            logLogger.warn("This connection is still within a transaction. Rollback and end transaction." +
                                            " [" + clsPoolDB + "]. Connection can be used again afterwards");
                            clsPoolDB.getConnection().rollback();
                            // set auto-commit to true because it'll be back in the pool
                            clsPoolDB.getConnection().setAutoCommit(true);
                        }
                        // free the object
                        clsPoolDB.setInUse(false, bUpdateLastUsage);
                        return;
                    }
                    catch (Exception ex) {
                        logLogger.error(ex.getClass().getSimpleName() + " occured during transaction check and clean." +
                                         " Reset internal SQL connection. (" + ex.getMessage() + ")" +
                                         " [" + clsPoolDB + "]. Connection will be removed from pool.");
                        // If the check, rollback or restore throws, the entry is reset and dropped
                        // instead of being freed.
                        clsPoolDB.resetInternalConnection();
                        it.remove();
                        return;
                    }
                }
            } // end while
            // objects isn't in the pool (just an exception, though it won't
            // be added to the pool)
            if (logLogger.isDebugEnabled()) {
                logLogger.debug("Connection is not in the pool. Reset and remove connection. [" + clsDB + "]");
            }
            // An object no longer in the list, e.g. one removed by a timer pass while checked out,
            // is reset and not added back.
            clsDB.resetInternalConnection();
            return;
        } // end try
        finally {
            if (logLogger.isDebugEnabled()) {
                logLogger.debug("End returnConnection. [" + clsDB + "]");
            }
        }
        
    }
    
    /**
     * Removes and resets the passed connection from the internal connection pool.
     * @param clsDB database to remove
     */
    private synchronized void removeConnection(DatabaseClass clsDB) {
      if (logLogger.isDebugEnabled()) {
        logLogger.debug("Start remove connection from pool. [" + clsDB + "]");
      }
      try {
        // Matches by identity. Every matching entry is reset and removed; iterator removal keeps
        // the walk valid. An object not in the list leaves the pool unchanged.
        ListIterator<DatabaseClass> it = lstDb.listIterator();
        DatabaseClass clsPoolDB = null;
        while(it.hasNext()) {
            // iterate over the pool to find the passed object
            // (ugly but necessary)
            clsPoolDB = it.next();
            if (clsPoolDB == clsDB) {
                // reset connection and remove entry
                clsPoolDB.resetInternalConnection();
                it.remove();
            }
        } // end while
      }
      finally {
        if (logLogger.isDebugEnabled()) {
          logLogger.debug("End remove connection from pool. [" + clsDB + "]");
        }
      }
    }
    
    /** This inner classs implements the task of a timer. It performs a validation
     * of all database connections in the pool. */
    private class DbCheckTask extends TimerTask {
        @Override
        public void run() {
            // Validation runs before the config reread, and both go through the singleton.
            // Catching here keeps an escaping exception from ending the check timer.
            try {
                getInstance().checkDatabase();
                getInstance().reReadConfig();
            } catch (Exception ex) {
                if(logLogger.isDebugEnabled()) {
                    logLogger.debug(ex.getClass().getSimpleName() + " occured (" + ex.getMessage() + ")");
                }
            }
        }
    }
    
    /** This inner class implements a timer class for disposing connections
     * after a specified idle time. */
    private class DbCleanTask extends TimerTask {
        @Override
        public void run() {
            // Only InstantiationException needs catching here, since cleanUp catches Throwable
            // itself.
            try {
                getInstance().cleanUp();
            } catch (InstantiationException ex) {
                if(logLogger.isDebugEnabled()) {
                    logLogger.debug(ex.getClass().getSimpleName() + " occured (" + ex.getMessage() + ")");
                }
            }
        }
    }
}
