package gls.common.db;

import java.sql.Connection;
import java.sql.SQLException;

/** returns a copy of a pooled database connection and closes the copy on returning */
public class UnpooledDBConnectionPoolFacadeImpl extends DBConnectionPoolFacadeImpl
{
	final static String strID = "$Id $";

	public UnpooledDBConnectionPoolFacadeImpl ()
	{
		super ();
	}

	/**
	 * The caller owns the returned copy, which has auto-commit off, and must hand it to
	 * returnConnection to be closed.
	 */
	@Override
	public DatabaseClass getConnection ()
			throws ClassNotFoundException, InstantiationException, IllegalAccessException, SQLException
	{
		DatabaseClass clsDB = null;
		DatabaseClass clsPooledConnection = DbConnectionPool.getInstance ().getConnection ();
		try
		{
			clsDB = clsPooledConnection.getCopy ();
			clsDB.getConnection ().setAutoCommit (false);
		}
		catch (SQLException ex)
		{
			// The copy never reaches the caller, so its own connection is closed here.
			clsDB.resetInternalConnection ();
			throw ex;
		}
		finally
		{
			// The pooled source goes back in every case, even if copying fails, so the pool never
			// loses it.
			super.returnConnection (clsPooledConnection);
		}
		return clsDB;
	}

	
	@Override
	public void returnConnection (DatabaseClass clsDB)
			throws ClassNotFoundException, InstantiationException, IllegalAccessException, SQLException
	{
		Connection clsConnection;
		
		if (clsDB != null)
		{
			clsConnection = clsDB.getConnection ();
			try
			{
				// Uncommitted work is discarded. The close still runs if the rollback throws.
				clsConnection.rollback ();
			}
			finally
			{
				clsConnection.close ();
			}
		}
	}
}
