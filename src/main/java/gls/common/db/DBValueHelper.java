package gls.common.db;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Iterator;
import java.util.Map;

/**
 * Helper zum Lesen und Setzen von Werten in einem PrepareStatement. 
 * 
 *
 */
public class DBValueHelper {

	final static String strID = "$Id: DBValueHelper.java 38714 2015-04-20 09:43:11Z jdoe $";

	/**
	 * überträgt einen Integer-Wert in einen übergebenen pstStatement an der
	 * Stelle iPosition. Ist iValue null, wird der Parameter auf null gesetzt. Es
	 * wird davon ausgegangen, dass der Parameter vom Typ Integer (also int)
	 * ist.
	 * 
	 * @param pstStatement
	 *            der "Container" in den der übergebene Wert gepackt werden soll
	 * @param mapParametersInOut
	 *            optional: hier können die Parameter zum Ausloggen in einer Map
	 *            mitgegeben werden.
	 * @param iPosition
	 *            Position in pstStatement
	 * @param iValue
	 *            Wert, der eingepackt werden soll
	 * @throws SQLException
	 *             alles, was passieren kann, Ursache liegt in
	 *             pstStatement.setInt(int, int)
	 */
	public void setInt(PreparedStatement pstStatement,
			Map<Integer, Object> mapParametersInOut, int iPosition,
			Integer iValue) throws SQLException {
		// Every setter follows this try/finally pattern. The value is recorded in
		// mapParametersInOut even when the driver call throws, so a log built from the map shows
		// the argument that was being bound when binding failed.
		try {
			if (iValue == null) {
				// A null wrapper is bound with an explicit SQL type rather than unboxed, since
				// unboxing null would throw NullPointerException. Types.INTEGER matches the setInt
				// branch.
				pstStatement.setNull(iPosition, Types.INTEGER);
			} else {
				pstStatement.setInt(iPosition, iValue.intValue());
			}
		} finally {
			// A later call for the same position replaces the earlier map entry. The map therefore
			// holds the last value bound at each position, null included.
			putParameter(mapParametersInOut, iPosition, iValue);
		}
	}

	/**
	 * überträgt einen Long-Wert in einen übergebenen pstStatement an der
	 * Stelle iPosition. Ist lValue null, wird der Parameter auf null gesetzt. Es
	 * wird davon ausgegangen, dass der Parameter vom Typ Long (also long) ist.
	 * 
	 * @param pstStatement
	 *            der "Container" in den der übergebene Wert gepackt werden soll
	 * @param mapParametersInOut
	 *            optional: hier können die Parameter zum Ausloggen in einer Map
	 *            mitgegeben werden.
	 * @param iPosition
	 *            Position in pstStatement
	 * @param lValue
	 *            Wert, der eingepackt werden soll
	 * @throws SQLException
	 *             alles, was passieren kann, Ursache liegt in
	 *             pstStatement.setLong(int, long)
	 */
	public void setLong(PreparedStatement pstStatement,
			Map<Integer, Object> mapParametersInOut, int iPosition,
			Long lValue) throws SQLException {
		try {
			if (lValue == null) {
				// BIGINT is the JDBC type paired with setLong. Keep it aligned with the else
				// branch so null and non-null values declare the same type.
				pstStatement.setNull(iPosition, Types.BIGINT);
			} else {
				pstStatement.setLong(iPosition, lValue.longValue());
			}
		} finally {
			putParameter(mapParametersInOut, iPosition, lValue);
		}
	}

	/**
	 * überträgt einen BigDecimal-Wert in einen übergebenen pstStatement an der
	 * Stelle iPosition. Ist clsValue null, wird der Parameter auf null gesetzt.
	 * 
	 * @param pstStatement
	 *            der "Container" in den der übergebene Wert gepackt werden soll
	 * @param mapParametersInOut
	 *            optional: hier können die Parameter zum Ausloggen in einer Map
	 *            mitgegeben werden.
	 * @param iPosition
	 *            Position in pstStatement
	 * @param clsValue
	 *            Wert, der eingepackt werden soll
	 * @throws SQLException
	 *             alles, was passieren kann, Ursache liegt in
	 *             pstStatement.setBigDecimal(int, BigDecimal)
	 */
	public void setBigDecimal(PreparedStatement pstStatement,
			Map<Integer, Object> mapParametersInOut, int iPosition,
			BigDecimal clsValue) throws SQLException {
		try {
			if (clsValue == null) {
				// DECIMAL matches setBigDecimal. A non-null BigDecimal is handed over as given,
				// with no rounding or scale change in this method.
				pstStatement.setNull(iPosition, Types.DECIMAL);
			} else {
				pstStatement.setBigDecimal(iPosition, clsValue);
			}
		} finally {
			putParameter(mapParametersInOut, iPosition, clsValue);
		}
	}

	/**
	 * überträgt einen Date-Wert in einen übergebenen pstStatement an der
	 * Stelle iPosition. Ist dtValue null, wird der Parameter auf null gesetzt.
	 * 
	 * @param pstStatement
	 *            der "Container" in den der übergebene Wert gepackt werden soll
	 * @param mapParametersInOut
	 *            optional: hier können die Parameter zum Ausloggen in einer Map
	 *            mitgegeben werden.
	 * @param iPosition
	 *            Position in pstStatement
	 * @param dtValue
	 *            Wert, der eingepackt werden soll
	 * @throws SQLException
	 *             alles, was passieren kann, Ursache liegt in
	 *             pstStatement.setDate(int, Date)
	 */
	public void setDate(PreparedStatement pstStatement,
			Map<Integer, Object> mapParametersInOut, int iPosition, Date dtValue)
			throws SQLException {
		try {
			if (dtValue == null) {
				// DATE matches setDate. A null reaching this overload may come from the
				// java.util.Date variant, which maps null to null.
				pstStatement.setNull(iPosition, Types.DATE);
			} else {
				pstStatement.setDate(iPosition, dtValue);
			}
		} finally {
			putParameter(mapParametersInOut, iPosition, dtValue);
		}
	}

	/**
	 * überträgt einen Date-Wert in einen übergebenen pstStatement an der
	 * Stelle iPosition. Ist dtValue null, wird der Parameter auf null gesetzt.
	 * 
	 * @param pstStatement
	 *            der "Container" in den der übergebene Wert gepackt werden soll
	 * @param mapParametersInOut
	 *            optional: hier können die Parameter zum Ausloggen in einer Map
	 *            mitgegeben werden.
	 * @param iPosition
	 *            Position in pstStatement
	 * @param dtValue
	 *            Wert, der eingepackt werden soll
	 * @throws SQLException
	 *             alles, was passieren kann, Ursache liegt in
	 *             pstStatement.setDate(int, Date)
	 */
	public void setDate(PreparedStatement pstStatement,
			Map<Integer, Object> mapParametersInOut, int iPosition,
			java.util.Date dtValue) throws SQLException {
		// The conditional has static type java.sql.Date, so this call resolves to the
		// java.sql.Date overload and does not recurse. The full millisecond value, including time
		// of day, is carried over unchanged. The map records the converted java.sql.Date, not the
		// caller's object.
		setDate(pstStatement, mapParametersInOut, iPosition,
				dtValue != null ? new Date(dtValue.getTime()) : null);
	}

	/**
	 * überträgt einen Time-Wert in einen übergebenen pstStatement an der
	 * Stelle iPosition. Ist tmValue null, wird der Parameter auf null gesetzt.
	 * 
	 * @param pstStatement
	 *            der "Container" in den der übergebene Wert gepackt werden soll
	 * @param mapParametersInOut
	 *            optional: hier können die Parameter zum Ausloggen in einer Map
	 *            mitgegeben werden.
	 * @param iPosition
	 *            Position in pstStatement
	 * @param tmValue
	 *            Wert, der eingepackt werden soll
	 * @throws SQLException
	 *             alles, was passieren kann, Ursache liegt in
	 *             pstStatement.setTime(int, Time)
	 */
	public void setTime(PreparedStatement pstStatement,
			Map<Integer, Object> mapParametersInOut, int iPosition, Time tmValue)
			throws SQLException {
		try {
			if (tmValue == null) {
				// TIME matches setTime. This is also where a null from the java.util.Date overload
				// ends up.
				pstStatement.setNull(iPosition, Types.TIME);
			} else {
				pstStatement.setTime(iPosition, tmValue);
			}
		} finally {
			putParameter(mapParametersInOut, iPosition, tmValue);
		}
	}

	/**
	 * überträgt einen Date-Wert in einen übergebenen pstStatement an der
	 * Stelle iPosition. Ist dtValue null, wird der Parameter auf null gesetzt.
	 * 
	 * @param pstStatement
	 *            der "Container" in den der übergebene Wert gepackt werden soll
	 * @param mapParametersInOut
	 *            optional: hier können die Parameter zum Ausloggen in einer Map
	 *            mitgegeben werden.
	 * @param iPosition
	 *            Position in pstStatement
	 * @param dtValue
	 *            Wert, der eingepackt werden soll
	 * @throws SQLException
	 *             alles, was passieren kann, Ursache liegt in
	 *             pstStatement.setTime(int, Time)
	 */
	public void setTime(PreparedStatement pstStatement,
			Map<Integer, Object> mapParametersInOut, int iPosition,
			java.util.Date dtValue) throws SQLException {
		// The resulting Time keeps the full millisecond value, date part included. Only the driver
		// decides what part of it is stored.
		setTime(pstStatement, mapParametersInOut, iPosition,
				dtValue != null ? new Time(dtValue.getTime()) : null);
	}

	/**
	 * überträgt einen Timestamp-Wert in einen übergebenen pstStatement an der
	 * Stelle iPosition. Ist tsValue null, wird der Parameter auf null gesetzt.
	 * 
	 * @param pstStatement
	 *            der "Container" in den der übergebene Wert gepackt werden soll
	 * @param mapParametersInOut
	 *            optional: hier können die Parameter zum Ausloggen in einer Map
	 *            mitgegeben werden.
	 * @param iPosition
	 *            Position in pstStatement
	 * @param tsValue
	 *            Wert, der eingepackt werden soll
	 * @throws SQLException
	 *             alles, was passieren kann, Ursache liegt in
	 *             pstStatement.setTimestamp(int, Timestamp)
	 */
	public void setTimestamp(PreparedStatement pstStatement,
			Map<Integer, Object> mapParametersInOut, int iPosition,
			Timestamp tsValue) throws SQLException {
		try {
			if (tsValue == null) {
				pstStatement.setNull(iPosition, Types.TIMESTAMP);
			} else {
				// The Timestamp is passed to the driver as given, so its nanosecond field is
				// preserved here.
				pstStatement.setTimestamp(iPosition, tsValue);
			}
		} finally {
			putParameter(mapParametersInOut, iPosition, tsValue);
		}
	}

	/**
	 * überträgt einen Date-Wert in einen übergebenen pstStatement an der
	 * Stelle iPosition. Ist dtValue null, wird der Parameter auf null gesetzt.
	 * 
	 * @param pstStatement
	 *            der "Container" in den der übergebene Wert gepackt werden soll
	 * @param mapParametersInOut
	 *            optional: hier können die Parameter zum Ausloggen in einer Map
	 *            mitgegeben werden.
	 * @param iPosition
	 *            Position in pstStatement
	 * @param dtValue
	 *            Wert, der eingepackt werden soll
	 * @throws SQLException
	 *             alles, was passieren kann, Ursache liegt in
	 *             pstStatement.setTimestamp(int, Timestamp)
	 */
	public void setTimestamp(PreparedStatement pstStatement,
			Map<Integer, Object> mapParametersInOut, int iPosition,
			java.util.Date dtValue) throws SQLException {
		// A Timestamp whose static type is java.util.Date lands in this overload. getTime keeps
		// only whole milliseconds of its nanoseconds, so sub-millisecond precision is lost. A
		// reference typed as Timestamp reaches the other overload and keeps its nanos.
		setTimestamp(pstStatement, mapParametersInOut, iPosition,
				dtValue != null ? new Timestamp(dtValue.getTime()) : null);
	}

	/**
	 * überträgt einen String-Wert in einen übergebenen pstStatement an der
	 * Stelle iPosition. Ist strValue null, wird der Parameter auf null gesetzt.
	 * 
	 * @param pstStatement
	 *            der "Container" in den der übergebene Wert gepackt werden soll
	 * @param mapParametersInOut
	 *            optional: hier können die Parameter zum Ausloggen in einer Map
	 *            mitgegeben werden.
	 * @param iPosition
	 *            Position in pstStatement
	 * @param strValue
	 *            Wert, der eingepackt werden soll
	 * @throws SQLException
	 *             alles, was passieren kann, Ursache liegt in
	 *             pstStatement.setString(int, String)
	 */
	public void setString(PreparedStatement pstStatement,
			Map<Integer, Object> mapParametersInOut, int iPosition,
			String strValue) throws SQLException {
		try {
			if (strValue == null) {
				// VARCHAR matches setString. Only a null reference becomes SQL NULL; an empty
				// string is bound through setString as is.
				pstStatement.setNull(iPosition, Types.VARCHAR);
			} else {
				pstStatement.setString(iPosition, strValue);
			}
		} finally {
			putParameter(mapParametersInOut, iPosition, strValue);
		}
	}

	/**
	 * überträgt einen Object-Wert in einen übergebenen pstStatement an der
	 * Stelle iPosition.
	 * 
	 * @param pstStatement
	 *            der "Container" in den der übergebene Wert gepackt werden soll
	 * @param mapParametersInOut
	 *            optional: hier können die Parameter zum Ausloggen in einer Map
	 *            mitgegeben werden.
	 * @param iPosition
	 *            Position in pstStatement
	 * @param oValue
	 *            Wert vom Typ Object, der eingepackt werden soll
	 * @throws SQLException
	 *             alles, was passieren kann, Ursache liegt in
	 *             pstStatement.setObject(int, Object)
	 */
	public void setObject(PreparedStatement pstStatement,
			Map<Integer, Object> mapParametersInOut, int iPosition, Object oValue)
			throws SQLException {
		try {
			// Unlike the typed setters, no setNull with an explicit SQL type is used. A null
			// oValue goes to setObject as is, and its SQL type is left to the driver.
			pstStatement.setObject(iPosition, oValue);
		} finally {
			putParameter(mapParametersInOut, iPosition, oValue);
		}
	}

	/**
	 * überträgt mehrere Werte eines Iterables in einen übergebenen pstStatement
	 * beginnend mit iPosition.
	 * 
	 * @param pstStatement
	 *            der "Container" in den die übergebenen Werte gepackt werden
	 *            sollen
	 * @param mapParametersInOut
	 *            optional: hier können die Parameter zum Ausloggen in einer Map
	 *            mitgegeben werden.
	 * @param iPosition
	 *            Position in pstStatement
	 * @param iCount
	 *            <code>int</code> Anzahl der zu setzenden Parameter
	 * @param iterObject
	 *            <code>java.lang.Iterable</code> Iterator mit den Objekten, die
	 *            gesetzt werden sollen
	 * @param objDefault
	 *            <code>T</code> optional: Eintrag für nicht auffüllbare Werte
	 * @return nächste benutzte Paramp-Posityon
	 * @throws SQLException
	 *             alles, was passieren kann, Ursache liegt in
	 *             gls.common.db.DBValueHelper.setObject(PreparedStatement,
	 *             Map, int, Object)
	 * 
	 */
	public <T> int setObjects(PreparedStatement pstStatement,
			Map<Integer, Object> mapParametersInOut, int iPosition, int iCount,
			Iterable<T> iterObject, T objDefault) throws SQLException {
		int iResult;
		Object objIn;

		iResult = iPosition;
		// The iterator is requested before the loop, so a null iterObject throws
		// NullPointerException even when iCount is 0.
		Iterator<T> iter = iterObject.iterator();
		// Exactly iCount positions are bound, however many elements the iterable holds. Missing
		// elements take objDefault and extra elements are ignored. Example: iPosition 3, iCount 4
		// and elements [a, b] bind 3=a, 4=b, 5=objDefault, 6=objDefault, and the method returns 7.
		for (int idx = 0; idx < iCount; idx++) {
			// The default is reset on every pass, so a position without an element gets objDefault
			// rather than the element bound before it.
			objIn = objDefault;
			if (iter.hasNext()) {
				objIn = iter.next();
			}

			setObject(pstStatement, mapParametersInOut, iResult++, objIn);
		}

		// The returned value is the next free position, so several calls can be chained. When
		// iCount is 0 or negative, nothing is bound and iPosition comes back unchanged.
		return iResult;
	}

	/**
	 * überträgt mehrere Werte eines Objekt-Arrays in einen übergebenen
	 * pstStatement beginnend mit iPosition.
	 * 
	 * @param pstStatement
	 *            der "Container" in den die übergebenen Werte gepackt werden
	 *            sollen
	 * @param mapParametersInOut
	 *            optional: hier können die Parameter zum Ausloggen in einer Map
	 *            mitgegeben werden.
	 * @param iPosition
	 *            Position in pstStatement
	 * @param iCount
	 *            <code>int</code> Anzahl der zu setzenden Parameter
	 * @param arValues
	 *            <code>T[]</code> Array, das die Objekte mit den Werten enthält
	 * @param objDefault
	 *            <code>T</code> optional: Eintrag für nicht auffüllbare Werte
	 * @return nächste benutzte Paramp-Posityon
	 * @throws SQLException
	 *             alles, was passieren kann, Ursache liegt in
	 *             gls.common.db.DBValueHelper.setObject(PreparedStatement,
	 *             Map, int, Object)
	 * 
	 */
	public <T> int setObjects(PreparedStatement pstStatement,
			Map<Integer, Object> mapParametersInOut, int iPosition, int iCount,
			T[] arValues, T objDefault) throws SQLException {
		int iResult;
		Object objIn;

		iResult = iPosition;
		for (int idx = 0; idx < iCount; idx++) {
			objIn = objDefault;
			// An array shorter than iCount is padded with objDefault. A null arValues throws
			// NullPointerException once iCount is positive, while iCount 0 never touches the
			// array.
			if (idx < arValues.length) {
				objIn = arValues[idx];
			}

			setObject(pstStatement, mapParametersInOut, iResult++, objIn);
		}

		// Same contract as the Iterable variant. Example: iPosition 1, iCount 2 and an array of
		// length 5 bind only elements 0 and 1 at positions 1 and 2, then return 3.
		return iResult;
	}

	/**
	 * überträgt mehrere Werte eines Iterables in einen übergebenen pstStatement
	 * beginnend mit iPosition. Nicht auffüllbare Parameter werden auf null
	 * gesetzt.
	 * 
	 * @param pstStatement
	 *            der "Container" in den die übergebenen Werte gepackt werden
	 *            sollen
	 * @param mapParametersInOut
	 *            optional: hier können die Parameter zum Ausloggen in einer Map
	 *            mitgegeben werden.
	 * @param iPosition
	 *            Position in pstStatement
	 * @param iCount
	 *            <code>int</code> Anzahl der zu setzenden Parameter
	 * @param iterObject
	 *            <code>java.lang.Iterable</code> Iterator mit den Objekten, die
	 *            gesetzt werden sollen
	 * @return nächste benutzte Paramp-Posityon
	 * @throws SQLException
	 *             alles, was passieren kann, Ursache liegt in
	 *             gls.common.db.DBValueHelper.setObject(PreparedStatement,
	 *             Map, int, Object)
	 * 
	 */
	public <T> int setObjects(PreparedStatement pstStatement,
			Map<Integer, Object> mapParametersInOut, int iPosition, int iCount,
			Iterable<T> iterObject) throws SQLException {
		// Padding here is a plain null handed to setObject, not a typed setNull as in the
		// single-value setters.
		return setObjects(pstStatement, mapParametersInOut, iPosition, iCount,
				iterObject, null);
	}

	/**
	 * überträgt mehrere Werte eines Objekt-Arrays in einen übergebenen
	 * pstStatement beginnend mit iPosition. Nicht auffüllbare Parameter werden
	 * auf null gesetzt.
	 * 
	 * @param pstStatement
	 *            der "Container" in den die übergebenen Werte gepackt werden
	 *            sollen
	 * @param mapParametersInOut
	 *            optional: hier können die Parameter zum Ausloggen in einer Map
	 *            mitgegeben werden.
	 * @param iPosition
	 *            Position in pstStatement
	 * @param iCount
	 *            <code>int</code> Anzahl der zu setzenden Parameter
	 * @param arValues
	 *            <code>T[]</code> Array, das die Objekte mit den Werten enthält
	 * @return nächste benutzte Paramp-Posityon
	 * @throws SQLException
	 *             alles, was passieren kann, Ursache liegt in
	 *             gls.common.db.DBValueHelper.setObject(PreparedStatement,
	 *             Map, int, Object)
	 * 
	 */
	public <T> int setObjects(PreparedStatement pstStatement,
			Map<Integer, Object> mapParametersInOut, int iPosition, int iCount,
			T[] arValues) throws SQLException {
		// Same padding rule as the Iterable variant: unfilled positions receive null through
		// setObject.
		return setObjects(pstStatement, mapParametersInOut, iPosition, iCount,
				arValues, null);
	}

	void putParameter(Map<Integer, Object> mapParametersInOut, int iPosition,
			Object clsValue) {
		// A null map turns recording off. Entries go straight into the caller's map, with the
		// position boxed as Integer key.
		if (mapParametersInOut != null) {
			mapParametersInOut.put(iPosition, clsValue);
		}
	}

	/**
	 * liefert aus einer Ergebnismenge den Wert einer Spalte vom Typ byte. Ist
	 * der Spaltenname nicht gefüllt oder die Ergebnismenge ungültig, wird der
	 * Standardwert 0 zurückgeliefert.
	 * 
	 * @param resResult
	 *            Ergebnismenge, aus der der Wert geholt werden soll
	 * @param strColumnNameOrAlias
	 *            Nane der Spalte
	 * @return byte Wert
	 * @throws SQLException
	 *             alles, was passieren kann, Ursache liegt in
	 *             <code>ResultSet.getByte(String)</code>
	 */
	public byte getByte(ResultSet resResult, String strColumnNameOrAlias)
			throws SQLException {
		// Both null guards return 0 instead of throwing. A non-null name that matches no column
		// still raises SQLException from getByte.
		if ((resResult != null) && (strColumnNameOrAlias != null)) {
			// Under JDBC, SQL NULL also reads as 0 here, so a stored zero and NULL look the same.
			// Use getByteWrapper when the difference matters.
			return resResult.getByte(strColumnNameOrAlias);
		}
		return 0;
	}

	/**
	 * liefert aus einer Ergebnismenge den Wert einer Spalte vom Typ
	 * <code>Byte</code>. Ist der Spaltenname nicht gefüllt oder die
	 * Ergebnismenge ungültig, wird <code>null</code> zurückgeliefert. War der
	 * Wert in der Datenbank <code>null</code> wird <code>null</code>
	 * zurückgeliefert.
	 * 
	 * @param resResult
	 *            Ergebnismenge, aus der der Wert geholt werden soll
	 * @param strColumnNameOrAlias
	 *            Nane der Spalte
	 * @return Byte Wert
	 * @throws SQLException
	 *             alles, was passieren kann, Ursache liegt in
	 *             <code>ResultSet.getByte(String)</code>
	 */
	public Byte getByteWrapper(ResultSet resResult,
			String strColumnNameOrAlias) throws SQLException {
		byte bValue;

		if ((resResult != null) && (strColumnNameOrAlias != null)) {
			bValue = resResult.getByte(strColumnNameOrAlias);
			// wasNull refers to the last column read, so it must directly follow getByte with no
			// other column read in between.
			return resResult.wasNull() ? null : Byte.valueOf(bValue);
		}
		return null;
	}

	/**
	 * liefert aus einer Ergebnismenge den Wert einer Spalte vom Typ short. Ist
	 * der Spaltenname nicht gefüllt oder die Ergebnismenge ungültig, wird der
	 * Standardwert 0 zurückgeliefert.
	 * 
	 * @param resResult
	 *            Ergebnismenge, aus der der Wert geholt werden soll
	 * @param strColumnNameOrAlias
	 *            Nane der Spalte
	 * @return short Wert
	 * @throws SQLException
	 *             alles, was passieren kann, Ursache liegt in
	 *             <code>ResultSet.getShort(String)</code>
	 */
	public short getShort(ResultSet resResult, String strColumnNameOrAlias)
			throws SQLException {
		if ((resResult != null) && (strColumnNameOrAlias != null)) {
			// As with getByte, SQL NULL and both null guards all yield 0. Only getShortWrapper
			// separates them.
			return resResult.getShort(strColumnNameOrAlias);
		}
		return 0;
	}

	/**
	 * liefert aus einer Ergebnismenge den Wert einer Spalte vom Typ
	 * <code>Short</code>. Ist der Spaltenname nicht gefüllt oder die
	 * Ergebnismenge ungültig, wird <code>null</code> zurückgeliefert. War der
	 * Wert in der Datenbank <code>null</code> wird <code>null</code>
	 * zurückgeliefert.
	 * 
	 * @param resResult
	 *            Ergebnismenge, aus der der Wert geholt werden soll
	 * @param strColumnNameOrAlias
	 *            Nane der Spalte
	 * @return Short Wert
	 * @throws SQLException
	 *             alles, was passieren kann, Ursache liegt in
	 *             <code>ResultSet.getShort(String)</code>
	 */
	public Short getShortWrapper(ResultSet resResult,
			String strColumnNameOrAlias) throws SQLException {
		short sValue;

		if ((resResult != null) && (strColumnNameOrAlias != null)) {
			sValue = resResult.getShort(strColumnNameOrAlias);
			// This check is only valid right after getShort, because wasNull tracks the most
			// recent read on resResult.
			return resResult.wasNull() ? null : Short.valueOf(sValue);
		}
		return null;
	}

	/**
	 * liefert aus einer Ergebnismenge den Wert einer Spalte vom Typ int. Ist der
	 * Spaltenname nicht gefüllt oder die Ergebnismenge ungültig, wird der
	 * Standardwert 0 zurückgeliefert.
	 * 
	 * @param resResult
	 *            Ergebnismenge, aus der der Wert geholt werden soll
	 * @param strColumnNameOrAlias
	 *            Nane der Spalte
	 * @return int Wert
	 * @throws SQLException
	 *             alles, was passieren kann, Ursache liegt in
	 *             <code>ResultSet.getInt(String)</code>
	 */
	public int getInt(ResultSet resResult, String strColumnNameOrAlias)
			throws SQLException {
		if ((resResult != null) && (strColumnNameOrAlias != null)) {
			// SQL NULL reads as 0, so this cannot tell a missing value from a real zero.
			// getIntWrapper returns null instead.
			return resResult.getInt(strColumnNameOrAlias);
		}
		return 0;
	}

	/**
	 * liefert aus einer Ergebnismenge den Wert einer Spalte vom Typ
	 * <code>Integer</code>. Ist der Spaltenname nicht gefüllt oder die
	 * Ergebnismenge ungültig, wird <code>null</code> zurückgeliefert. War der
	 * Wert in der Datenbank <code>null</code> wird <code>null</code>
	 * zurückgeliefert.
	 * 
	 * @param resResult
	 *            Ergebnismenge, aus der der Wert geholt werden soll
	 * @param strColumnNameOrAlias
	 *            Nane der Spalte
	 * @return Integer Wert
	 * @throws SQLException
	 *             alles, was passieren kann, Ursache liegt in
	 *             <code>ResultSet.getInt(String)</code>
	 */
	public Integer getIntWrapper(ResultSet resResult,
			String strColumnNameOrAlias) throws SQLException {
		int iValue;

		if ((resResult != null) && (strColumnNameOrAlias != null)) {
			iValue = resResult.getInt(strColumnNameOrAlias);
			// wasNull must follow getInt immediately. Reading another column first would make it
			// describe that column instead.
			return resResult.wasNull() ? null : Integer.valueOf(iValue);
		}
		return null;
	}

	/**
	 * liefert aus einer Ergebnismenge den Wert einer Spalte vom Typ long. Ist
	 * der Spaltenname nicht gefüllt oder die Ergebnismenge ungültig, wird der
	 * Standardwert 0 zurückgeliefert.
	 * 
	 * @param resResult
	 *            Ergebnismenge, aus der der Wert geholt werden soll
	 * @param strColumnNameOrAlias
	 *            Nane der Spalte
	 * @return long Wert
	 * @throws SQLException
	 *             alles, was passieren kann, Ursache liegt in
	 *             <code>ResultSet.getLong(String)</code>
	 */
	public long getLong(ResultSet resResult, String strColumnNameOrAlias)
			throws SQLException {
		if ((resResult != null) && (strColumnNameOrAlias != null)) {
			// A NULL column, a null ResultSet and a null column name all lead to 0L.
			return resResult.getLong(strColumnNameOrAlias);
		}
		return 0L;
	}

	/**
	 * liefert aus einer Ergebnismenge den Wert einer Spalte vom Typ
	 * <code>Long</code>. Ist der Spaltenname nicht gefüllt oder die Ergebnismenge
	 * ungültig, wird <code>null</code> zurückgeliefert. War der Wert in der
	 * Datenbank <code>null</code> wird <code>null</code> zurückgeliefert.
	 * 
	 * @param resResult
	 *            Ergebnismenge, aus der der Wert geholt werden soll
	 * @param strColumnNameOrAlias
	 *            Nane der Spalte
	 * @return Long Wert
	 * @throws SQLException
	 *             alles, was passieren kann, Ursache liegt in
	 *             <code>ResultSet.getLong(String)</code>
	 */
	public Long getLongWrapper(ResultSet resResult,
			String strColumnNameOrAlias) throws SQLException {
		long lValue;

		if ((resResult != null) && (strColumnNameOrAlias != null)) {
			lValue = resResult.getLong(strColumnNameOrAlias);
			// Boxing happens only for non-null values. A database NULL is returned as null, not as
			// 0L.
			return resResult.wasNull() ? null : Long.valueOf(lValue);
		}
		return null;
	}

	/**
	 * liefert aus einer Ergebnismenge den Wert einer Spalte vom Typ float. Ist
	 * der Spaltenname nicht gefüllt oder die Ergebnismenge ungültig, wird der
	 * Standardwert 0 zurückgeliefert.
	 * 
	 * @param resResult
	 *            Ergebnismenge, aus der der Wert geholt werden soll
	 * @param strColumnNameOrAlias
	 *            Nane der Spalte
	 * @return float Wert
	 * @throws SQLException
	 *             alles, was passieren kann, Ursache liegt in
	 *             <code>ResultSet.getFloat(String)</code>
	 */
	public float getFloat(ResultSet resResult, String strColumnNameOrAlias)
			throws SQLException {
		if ((resResult != null) && (strColumnNameOrAlias != null)) {
			// SQL NULL comes back as 0f here, indistinguishable from a stored 0.0. getFloatWrapper
			// keeps the distinction.
			return resResult.getFloat(strColumnNameOrAlias);
		}
		return 0f;
	}

	/**
	 * liefert aus einer Ergebnismenge den Wert einer Spalte vom Typ
	 * <code>Float</code>. Ist der Spaltenname nicht gefüllt oder die
	 * Ergebnismenge ungültig, wird <code>null</code> zurückgeliefert. War der
	 * Wert in der Datenbank <code>null</code> wird <code>null</code>
	 * zurückgeliefert.
	 * 
	 * @param resResult
	 *            Ergebnismenge, aus der der Wert geholt werden soll
	 * @param strColumnNameOrAlias
	 *            Nane der Spalte
	 * @return Float Wert
	 * @throws SQLException
	 *             alles, was passieren kann, Ursache liegt in
	 *             <code>ResultSet.getFloat(String)</code>
	 */
	public Float getFloatWrapper(ResultSet resResult,
			String strColumnNameOrAlias) throws SQLException {
		float fValue;

		if ((resResult != null) && (strColumnNameOrAlias != null)) {
			fValue = resResult.getFloat(strColumnNameOrAlias);
			// wasNull has to be checked before any further read on resResult, or it reports a
			// different column.
			return resResult.wasNull() ? null : Float.valueOf(fValue);
		}
		return null;
	}

	/**
	 * liefert aus einer Ergebnismenge den Wert einer Spalte vom Typ double. Ist
	 * der Spaltenname nicht gefüllt oder die Ergebnismenge ungültig, wird der
	 * Standardwert 0 zurückgeliefert.
	 * 
	 * @param resResult
	 *            Ergebnismenge, aus der der Wert geholt werden soll
	 * @param strColumnNameOrAlias
	 *            Nane der Spalte
	 * @return double Wert
	 * @throws SQLException
	 *             alles, was passieren kann, Ursache liegt in
	 *             <code>ResultSet.getDouble(String)</code>
	 */
	public double getDouble(ResultSet resResult, String strColumnNameOrAlias)
			throws SQLException {
		if ((resResult != null) && (strColumnNameOrAlias != null)) {
			// NULL, a null ResultSet and a null column name all give 0d. Callers needing NULL
			// should use getDoubleWrapper.
			return resResult.getDouble(strColumnNameOrAlias);
		}
		return 0d;
	}

	/**
	 * liefert aus einer Ergebnismenge den Wert einer Spalte vom Typ
	 * <code>Double</code>. Ist der Spaltenname nicht gefüllt oder die
	 * Ergebnismenge ungültig, wird <code>null</code> zurückgeliefert. War der
	 * Wert in der Datenbank <code>null</code> wird <code>null</code>
	 * zurückgeliefert.
	 * 
	 * @param resResult
	 *            Ergebnismenge, aus der der Wert geholt werden soll
	 * @param strColumnNameOrAlias
	 *            Nane der Spalte
	 * @return Double Wert
	 * @throws SQLException
	 *             alles, was passieren kann, Ursache liegt in
	 *             <code>ResultSet.getDouble(String)</code>
	 */
	public Double getDoubleWrapper(ResultSet resResult,
			String strColumnNameOrAlias) throws SQLException {
		double dValue;

		if ((resResult != null) && (strColumnNameOrAlias != null)) {
			dValue = resResult.getDouble(strColumnNameOrAlias);
			// The double read is discarded when wasNull is true, so a NULL column yields null
			// rather than 0.0.
			return resResult.wasNull() ? null : Double.valueOf(dValue);
		}
		return null;
	}
}
