/*
 * Describes one table of a DatabaseClass and fills its column and index lists lazily from JDBC
 * metadata, each on first request, using the owning database's connection and schema. Failures are
 * only logged and leave the list null, so a later call queries again.
 */
package gls.common.db;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** represents a database table */
public class TableDbClass
{
	final String TableDbClass_ID = "$Id: TableDbClass.java 54650 2016-03-30 13:49:50Z jdoe $";
	private static final Logger logLogger = LoggerFactory.getLogger (TableDbClass.class);
	private String strTableName = null;
	private DatabaseClass clsDb = null;
	private ArrayList<FieldDbClass> arFields = null;
	private ArrayList<IndexDbClass> arIndexes = null;
	
	public TableDbClass (String strTable, DatabaseClass clsDb)
	{
		super ();
		
		strTableName = strTable;
		this.clsDb = clsDb;
	}
	
	public DatabaseClass getDatabase ()
	{
		return clsDb;
	}
	
	public ArrayList<FieldDbClass> getFields ()
	{
		// If the table reports no columns, or the lookup fails, arFields stays null, so every call
		// queries the metadata again and returns null.
		if (arFields == null)
			retrieveFields ();
		
		return arFields;
	}
	
	public ArrayList<IndexDbClass> getIndexes ()
	{
		if (arIndexes == null)
			retrieveIndexes ();
		
		return arIndexes;
	}
	
	public String getTableName ()
	{
		return strTableName;
	}

	private void retrieveFields ()
	{
		try
		{
			FieldDbClass clsField = null;
			DatabaseMetaData clsMetaData = clsDb.getConnection ().getMetaData ();
			// The null catalog and column pattern select every column of the table in the
			// database's schema, and column names are uppercased.
			ResultSet rsMeta = clsMetaData.getColumns (null, clsDb.getSchema (), strTableName, null);
			while (rsMeta.next ())
			{
				clsField = new FieldDbClass (rsMeta.getString ("COLUMN_NAME").toUpperCase ());
				clsField.setDataType (rsMeta.getInt ("DATA_TYPE"));
				clsField.setDataTypeName (rsMeta.getString ("TYPE_NAME"));
				clsField.setColSize (rsMeta.getInt ("COLUMN_SIZE"));
				clsField.setDefValue (rsMeta.getString ("COLUMN_DEF"));
				clsField.setDigits (rsMeta.getInt ("DECIMAL_DIGITS"));
				// JDBC reports NULLABLE as 0, 1 or 2, and getBoolean turns any nonzero value into
				// true, including unknown.
				clsField.setIsNullable (rsMeta.getBoolean ("NULLABLE"));
				
				if (arFields == null)
					arFields = new ArrayList<FieldDbClass> ();
				
				arFields.add (clsField);
			}
			rsMeta.close ();
		}
		catch (Exception ex)
		{
			logLogger.error ("cannot retrieve fields for table " + strTableName + "(" + ex.getMessage () + ")");
		}
	}
	
	private void retrieveIndexes ()
	{
		try
		{
			IndexDbClass clsIndex = null;
			DatabaseMetaData clsMetaData = clsDb.getConnection ().getMetaData ();
			String strOldIndex = "";
			String strIndex = "";
			// This asks for exact info on all indexes, not only unique ones. JDBC orders the rows
			// by uniqueness, index name and column position, so each index's columns arrive
			// together.
			ResultSet rsMeta = clsMetaData.getIndexInfo (null, clsDb.getSchema (), strTableName, false, false);
			while (rsMeta.next ())
			{
				strIndex = rsMeta.getString ("INDEX_NAME");
				// The table-statistic row that some drivers report has no index name and is no index.
				if (strIndex == null)
					continue;
				// A new name closes the previous index, and uniqueness and sort order come from
				// the new index's first row. For rows PK(A), PK(B), IX(C), PK holds A and B when
				// IX starts.
				if (!strOldIndex.equals (strIndex))
				{
					if (!strOldIndex.isEmpty ())
					{
						if (arIndexes == null)
							arIndexes = new ArrayList<IndexDbClass> ();
						arIndexes.add (clsIndex);
					}
					clsIndex = new IndexDbClass (strIndex);
					clsIndex.setIsUnique (!rsMeta.getBoolean ("NON_UNIQUE"));
					clsIndex.setSortingType (rsMeta.getString ("ASC_OR_DESC"));
					strOldIndex = strIndex;
				}
				clsIndex.addFieldName (rsMeta.getString ("COLUMN_NAME"));
			}
			// A successful lookup with no indexes leaves an empty list, so such a table is queried
			// only once.
			if (arIndexes == null)
				arIndexes = new ArrayList<IndexDbClass> ();
			// the table may have no index at all
			if (clsIndex != null && clsIndex.toString () != null)
				arIndexes.add (clsIndex);
			rsMeta.close ();
		}
		catch (Exception ex)
		{
			logLogger.error ("cannot retrieve fields for table " + strTableName + "(" + ex.getMessage () + ")");
		}
	}
	
	
	@Override
	public String toString ()
	{
		return strTableName;
	}
}
