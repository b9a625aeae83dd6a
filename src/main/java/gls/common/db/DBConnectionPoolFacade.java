/*
 * Declares how callers borrow a DatabaseClass, run a transaction on it through commits, rollbacks
 * and savepoints, and hand it back, plus helpers that close a Statement or ResultSet without
 * throwing. The expected order is getConnection, then work and commit or rollback, then
 * returnConnection.
 */
package gls.common.db;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Statement;

public interface DBConnectionPoolFacade {

	static final String strID = "$Id $";

	public DatabaseClass getConnection() throws ClassNotFoundException,
			InstantiationException, IllegalAccessException, SQLException;

	public void returnConnection(DatabaseClass clsDatabase)
			throws ClassNotFoundException, InstantiationException,
			IllegalAccessException, SQLException;

	/**
	 * Takes the savepoint being replaced, or null if there is none yet, and returns the savepoint
	 * the caller should pass in on the next call.
	 */
	public Savepoint renewSavepoint(DatabaseClass clsConnection,
			Savepoint clsSavepoint) throws ClassNotFoundException,
			InstantiationException, IllegalAccessException, SQLException;

	public void commit(DatabaseClass clsConnection)
			throws ClassNotFoundException, InstantiationException,
			IllegalAccessException, SQLException;

	public void rollback(DatabaseClass clsConnection)
			throws ClassNotFoundException, InstantiationException,
			IllegalAccessException, SQLException;

	public void rollback(DatabaseClass clsConnection, Savepoint clsSavepoint)
			throws ClassNotFoundException, InstantiationException,
			IllegalAccessException, SQLException;

	public void closeStatement(Statement stmtServices);

	public void closeResultSet(ResultSet resResult);
}
