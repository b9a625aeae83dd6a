/*
 * Wraps entries from the DbConnectionPool singleton for transactional use. getConnection turns
 * autocommit off, and returnConnection rolls back uncommitted work and turns autocommit back on
 * before returning the entry. The transaction methods skip null entries.
 */
package gls.common.db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Statement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * kapselt den Umgang mit der Datenbank
 * 
 *
 */
public class DBConnectionPoolFacadeImpl implements DBConnectionPoolFacade {

	 static final String strID = "$Id $";

	private static final Logger logLogger =
		LoggerFactory.getLogger(DBConnectionPoolFacadeImpl.class);
	
	
	@Override
	public DatabaseClass getConnection() throws ClassNotFoundException,
			InstantiationException, IllegalAccessException, SQLException {
		DatabaseClass clsDB;

		// With autocommit off, each change stays open until commit or rollback is called on this
		// entry.
		clsDB =
			DbConnectionPool.getInstance().getConnection();
		try {
			clsDB.getConnection().setAutoCommit(false);
		} catch (SQLException ex) {
			// The caller never gets the entry, so it goes back to the pool here.
			DbConnectionPool.getInstance().returnConnection(clsDB);
			throw ex;
		}
		return clsDB;

	}

	@Override
	public void returnConnection(DatabaseClass clsDB)
			throws ClassNotFoundException, InstantiationException,
			IllegalAccessException, SQLException {
		if (clsDB != null) {
			try {
				// The rollback drops uncommitted work, so the next borrower starts with no pending
				// changes. The finally block still returns the entry if rollback or setAutoCommit
				// throws, and that exception then reaches the caller.
				rollback(clsDB);
				clsDB.getConnection().setAutoCommit(true);
			} finally {
				DbConnectionPool.getInstance().returnConnection(clsDB);
			}
		}
	}

	@Override
	public Savepoint renewSavepoint(DatabaseClass clsDB, Savepoint clsSavePoint)
			throws SQLException, ClassNotFoundException,
			InstantiationException, IllegalAccessException {
		Connection clsConnection;
		if (clsDB == null) {
			return null;
		}

		clsConnection = clsDB.getConnection();
		// The previous savepoint is replaced, so it is released rather than left to pile up.
		if (clsSavePoint != null) {
			clsConnection.releaseSavepoint(clsSavePoint);
		}
		// For example, the first call with null creates S1, and a later call with S1 releases it
		// and returns a new S2.
		return clsConnection.setSavepoint();

	}

	@Override
	public void commit(DatabaseClass clsDB) throws ClassNotFoundException,
			InstantiationException, IllegalAccessException, SQLException {
		if (clsDB != null) {
			clsDB.getConnection().commit();
		}

	}

	@Override
	public void rollback(DatabaseClass clsDB) throws ClassNotFoundException,
			InstantiationException, IllegalAccessException, SQLException {
		if (clsDB != null) {
			clsDB.getConnection().rollback();
		}

	}

	@Override
	public void rollback(DatabaseClass clsDB, Savepoint clsSavepoint)
			throws ClassNotFoundException, InstantiationException,
			IllegalAccessException, SQLException {
		// If the savepoint is null, nothing is rolled back; this does not fall back to a full
		// rollback.
		if ((clsDB != null) && (clsSavepoint != null)) {
			clsDB.getConnection().rollback(clsSavepoint);
		}

	}

	@Override
	public void closeStatement(Statement stmtServices) {
		if (stmtServices != null) {
			try {
				// A failed close is logged and swallowed, so this never throws.
				stmtServices.close();
			} catch (SQLException e) {
				logLogger.warn("Failed to close Statement gracefully!", e); //$NON-NLS-1$
			}
		}
	}

	@Override
	public void closeResultSet(ResultSet resResult) {
		if (resResult != null) {
			try {
				resResult.close();
			} catch (SQLException ex) {
				logLogger.warn("Failed to close ResultSet gracefully!", ex); //$NON-NLS-1$
			}
		}
	}

}
