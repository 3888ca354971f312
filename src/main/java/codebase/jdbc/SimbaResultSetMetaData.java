/*
 * Answers JDBC column-metadata questions from a ColumnInfoSet given at construction, which holds
 * one ColumnInfo per result column in order. Most per-column getters pass their 1-based index
 * through column(). That method throws SQLState S1002 for an out-of-range index or after close(),
 * and otherwise returns the column, from which the getter reads one field or maps the type code
 * through SQLDefines. Several answers are fixed constants that ignore the column's contents.
 * containsLongData lets the statement decide whether rows may be fetched in arrays.
 */
package codebase.jdbc;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class SimbaResultSetMetaData implements ResultSetMetaData
{
	/**
	 * Set to null by close(), after which column() rejects every index and getColumnCount reports
	 * 0.
	 */
	private ColumnInfoSet m_columnInfoSet = null;

	public SimbaResultSetMetaData(ColumnInfoSet cols)
	{
		m_columnInfoSet = cols;
	}

	public ColumnInfoSet getColumnInfoSet()
	{
		return m_columnInfoSet;
	}

	// true when a column is long data or does not fit in the buffer, so rows must come one at a time
	public boolean containsLongData(int iBufferSize)
	{
		// For example, with a limit of 8192 bytes less a packet header, one VARCHAR column of
		// length 9000 makes this true, as does any LONGVARCHAR or LONGVARBINARY column of any
		// length.
		for (ColumnInfo col : m_columnInfoSet.m_aColumnInfo)
			if (col.sSQLType == SQLDefines.SQL_LONGVARCHAR || col.sSQLType == SQLDefines.SQL_LONGVARBINARY || col.iLength > iBufferSize)
				return true;
		return false;
	}

	public void close()
	{
		m_columnInfoSet = null;
	}

	/**
	 * Converts a JDBC column number, which counts from 1, to an array slot: with three columns, 1
	 * reads slot 0, 3 reads slot 2, and 0 or 4 throw.
	 */
	private ColumnInfo column(int column) throws SQLException
	{
		if (m_columnInfoSet == null || column < 1 || column > m_columnInfoSet.m_aColumnInfo.length)
			throw new SQLException(CodeBaseDriver.szDriverName + "Invalid column number", "S1002", 0);
		return m_columnInfoSet.m_aColumnInfo[column - 1];
	}

	public int getColumnCount() throws SQLException
	{
		// Unlike the per-column getters, this never throws and gives 0 once the metadata is
		// closed.
		return (m_columnInfoSet == null || m_columnInfoSet.m_aColumnInfo == null) ? 0 : m_columnInfoSet.m_aColumnInfo.length;
	}

	public boolean isAutoIncrement(int column) throws SQLException
	{
		// Called only to validate the index; the answer is a constant, and the same holds for
		// isSearchable, isCurrency, isReadOnly, isWritable and isDefinitelyWritable.
		column(column);
		return false;
	}

	public boolean isCaseSensitive(int column) throws SQLException
	{
		int iType = column(column).sSQLType;
		// Only the three character types count as case sensitive; binary and numeric columns
		// report false.
		return iType == SQLDefines.SQL_CHAR || iType == SQLDefines.SQL_VARCHAR || iType == SQLDefines.SQL_LONGVARCHAR;
	}

	public boolean isSearchable(int column) throws SQLException
	{
		column(column);
		return true;
	}

	public boolean isCurrency(int column) throws SQLException
	{
		column(column);
		return false;
	}

	public int isNullable(int column) throws SQLException
	{
		// Passes the stored nullability code through unchanged.
		return column(column).sNullable;
	}

	public boolean isSigned(int column) throws SQLException
	{
		int iType = column(column).sSQLType;
		// The range test treats the codes from SQL_NUMERIC to SQL_DOUBLE as contiguous, while
		// BIGINT and TINYINT sit outside that range and are matched one by one.
		return iType >= SQLDefines.SQL_NUMERIC && iType <= SQLDefines.SQL_DOUBLE || iType == SQLDefines.SQL_BIGINT || iType == SQLDefines.SQL_TINYINT;
	}

	public int getColumnDisplaySize(int column) throws SQLException
	{
		return column(column).iDispSize;
	}

	public String getColumnLabel(int column) throws SQLException
	{
		return column(column).szColumnLabel;
	}

	public String getColumnName(int column) throws SQLException
	{
		return column(column).szColumnName;
	}

	public String getSchemaName(int column) throws SQLException
	{
		return column(column).szOwnerName;
	}

	public int getPrecision(int column) throws SQLException
	{
		return column(column).iPrecision;
	}

	public int getScale(int column) throws SQLException
	{
		return column(column).sScale;
	}

	public String getTableName(int column) throws SQLException
	{
		return column(column).szTableName;
	}

	/**
	 * The catalog is taken from the column's qualifier name.
	 */
	public String getCatalogName(int column) throws SQLException
	{
		return column(column).szQualifierName;
	}

	public int getColumnType(int column) throws SQLException
	{
		// The stored code is an ODBC type, so SQLDefines maps it to the java.sql.Types value that
		// JDBC callers expect.
		return SQLDefines.ODBCTypeToJava(column(column).sSQLType);
	}

	public String getColumnTypeName(int column) throws SQLException
	{
		return SQLDefines.ODBCTypeToString(column(column).sSQLType);
	}

	public boolean isReadOnly(int column) throws SQLException
	{
		column(column);
		return false;
	}

	public boolean isWritable(int column) throws SQLException
	{
		column(column);
		return true;
	}

	public boolean isDefinitelyWritable(int column) throws SQLException
	{
		column(column);
		return false;
	}

	public String getColumnClassName(int i) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public boolean isWrapperFor(Class<?> x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public <T> T unwrap(Class<T> x) throws SQLException
	{ throw SQLDefines.notCapable(); }
}
