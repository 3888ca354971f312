/*
 * Presents a forward-only, read-only JDBC result set over rows from an ArrayDataSet, where each
 * column value is a byte array or null for SQL NULL. next() replaces the current row and keeps a
 * 1-based row counter. Every getter reads through value(), which checks that the set is open, that
 * a row is current and that the index is in range, and records the null flag that wasNull()
 * reports. Text getters decode the bytes as UTF-8, numeric and temporal getters parse that text,
 * and name-based getters first map the name to an index through findColumn.
 */
package codebase.jdbc;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;
import java.util.Properties;

public class SimbaResultSet implements java.sql.ResultSet
{
	private RPCInterface m_RPC;
	private Handle m_hStmt;
	private SimbaResultSetMetaData m_metaData;
	/**
	 * When true, close() frees the handle with SQL_DROP; otherwise with SQL_CLOSE, the ODBC option
	 * that only closes the cursor.
	 */
	private boolean m_bCloseStmt;
	private ArrayDataSet m_dataSet;
	/**
	 * Column values of the row that next() last returned, indexed from 0; null before the first
	 * next(), after the last row and after close().
	 */
	private byte[][] m_aCurrentRow = null;
	/**
	 * 1-based position that getRow() reports; reset to 0 once next() runs past the last row.
	 */
	private int m_iRow = 0;
	/**
	 * Rewritten by each value() call, so wasNull() describes the column read most recently, not
	 * the whole row.
	 */
	private boolean m_bWasNull = false;
	private boolean m_bClosed = false;
	/**
	 * Only stored and returned here; nothing in this class sends it to the server.
	 */
	private String m_szCursorName = null;

	// Without an ArrayDataSet, the rows come one per fetch. bCloseStmt drops the statement handle on close.
	public SimbaResultSet(int rowCount, RPCInterface rpc, Properties connProps, Handle hStmt,
						  SimbaResultSetMetaData metaData, boolean bCloseStmt, ArrayDataSet dataSet)
	{
		m_RPC = rpc;
		m_hStmt = hStmt;
		m_metaData = metaData;
		m_bCloseStmt = bCloseStmt;
		// The metadata is dereferenced only when no data set is supplied, and it provides the
		// column count for the one that is built here.
		m_dataSet = (dataSet != null) ? dataSet : new ArrayDataSet(rpc, hStmt, metaData.getColumnInfoSet().m_aColumnInfo.length, 1);
	}

	public void setCursorName(String szCursorName)
	{
		m_szCursorName = szCursorName;
	}

	public boolean next() throws SQLException
	{
		checkOpen();
		m_aCurrentRow = m_dataSet.next();
		// The data set returns null when no rows remain. With three rows, next() returns true,
		// true, true, false, and getRow() reads 1, 2, 3, then 0.
		m_iRow = (m_aCurrentRow == null) ? 0 : m_iRow + 1;
		return m_aCurrentRow != null;
	}

	public void close()
	{
		if (m_bClosed)
			return;
		// The flag is set before the RPC call, so a second close() returns at once even if freeing
		// the statement failed.
		m_bClosed = true;
		m_aCurrentRow = null;
		// Without an RPC interface the result set is only marked closed and nothing is sent.
		if (m_RPC != null)
		{
			try
			{
				// A failure to free the statement is swallowed, so close() never reports an error
				// to the caller.
				m_RPC.SQLFreeStmtMP(m_hStmt, m_bCloseStmt ? SQLDefines.SQL_DROP : SQLDefines.SQL_CLOSE);
			}
			catch (SQLException e)
			{
			}
		}
	}

	private void checkOpen() throws SQLException
	{
		if (m_bClosed)
			throw new SQLException(CodeBaseDriver.szDriverName + "ResultSet is closed", "S1010", 0);
	}

	private byte[] value(int columnIndex) throws SQLException
	{
		checkOpen();
		// SQLSTATE 24000 covers both cases: next() has not been called yet, or it has already
		// returned false.
		if (m_aCurrentRow == null)
			throw new SQLException(CodeBaseDriver.szDriverName + "No current row", "24000", 0);
		// Indexes are 1-based and are checked against the current row's length, not against the
		// metadata's column count.
		if (columnIndex < 1 || columnIndex > m_aCurrentRow.length)
			throw new SQLException(CodeBaseDriver.szDriverName + "Invalid column number", "S1002", 0);
		byte[] b = m_aCurrentRow[columnIndex - 1];
		// The flag is set before returning, so getters that turn SQL NULL into 0 or false still
		// let the caller tell NULL apart through wasNull().
		m_bWasNull = (b == null);
		return b;
	}

	private String text(int columnIndex) throws SQLException
	{
		byte[] b = value(columnIndex);
		// The bytes are decoded as UTF-8 whatever the column's SQL type is.
		return (b == null) ? null : new String(b, StandardCharsets.UTF_8);
	}

	private BigDecimal number(int columnIndex) throws SQLException
	{
		String s = text(columnIndex);
		try
		{
			// Trimming lets padded text such as " 42 " parse. Text that BigDecimal rejects, such
			// as "abc", becomes SQLSTATE 22018, and null stays null.
			return (s == null) ? null : new BigDecimal(s.trim());
		}
		catch (NumberFormatException e)
		{
			throw new SQLException(CodeBaseDriver.szDriverName + "Invalid numeric value: " + s, "22018", 0);
		}
	}

	public boolean wasNull() throws SQLException
	{
		return m_bWasNull;
	}

	public String getString(int columnIndex) throws SQLException
	{
		return text(columnIndex);
	}

	public boolean getBoolean(int columnIndex) throws SQLException
	{
		String s = text(columnIndex);
		// Null and "false" in any case give false, and "true" gives true. Any other text is parsed
		// as a number and is true when non-zero: "0.00" gives false, "-3" gives true, and "yes"
		// throws 22018.
		if (s == null || s.equalsIgnoreCase("false"))
			return false;
		return s.equalsIgnoreCase("true") || number(columnIndex).signum() != 0;
	}

	public byte getByte(int columnIndex) throws SQLException
	{
		BigDecimal n = number(columnIndex);
		// SQL NULL gives 0. byteValue drops any fraction and keeps only the low eight bits, so
		// "300" comes back as 44.
		return (n == null) ? 0 : n.byteValue();
	}

	public short getShort(int columnIndex) throws SQLException
	{
		BigDecimal n = number(columnIndex);
		return (n == null) ? 0 : n.shortValue();
	}

	public int getInt(int columnIndex) throws SQLException
	{
		BigDecimal n = number(columnIndex);
		// intValue truncates toward zero, so "12.9" gives 12 and "-12.9" gives -12. Values beyond
		// the int range wrap without an error.
		return (n == null) ? 0 : n.intValue();
	}

	public long getLong(int columnIndex) throws SQLException
	{
		BigDecimal n = number(columnIndex);
		return (n == null) ? 0 : n.longValue();
	}

	public float getFloat(int columnIndex) throws SQLException
	{
		// The text is parsed as a double and then narrowed, so "1e40" becomes
		// Float.POSITIVE_INFINITY instead of failing.
		return (float)getDouble(columnIndex);
	}

	public double getDouble(int columnIndex) throws SQLException
	{
		String s = text(columnIndex);
		try
		{
			// Double.parseDouble accepts "NaN" and "Infinity", which number() rejects, so
			// getDouble and getBigDecimal can disagree on the same text.
			return (s == null) ? 0 : Double.parseDouble(s.trim());
		}
		catch (NumberFormatException e)
		{
			throw new SQLException(CodeBaseDriver.szDriverName + "Invalid numeric value: " + s, "22018", 0);
		}
	}

	public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException
	{
		BigDecimal n = number(columnIndex);
		// Rounds half up to the requested scale: "2.345" at scale 2 gives 2.35, and "2.344" gives
		// 2.34.
		return (n == null) ? null : n.setScale(scale, BigDecimal.ROUND_HALF_UP);
	}

	public byte[] getBytes(int columnIndex) throws SQLException
	{
		// Returns the row's own array, not a copy, so changes made by the caller show up in later
		// reads of that column on the same row.
		return value(columnIndex);
	}

	// DATE travels as yyyy-mm-dd, TIME as hh:mm:ss, TIMESTAMP as yyyy-mm-dd hh:mm:ss[.f]
	public Date getDate(int columnIndex) throws SQLException
	{
		String s = text(columnIndex);
		// Keeps the first ten characters after trimming, so a timestamp-shaped value yyyy-mm-dd
		// hh:mm:ss yields its date part.
		return (s == null) ? null : Date.valueOf(s.trim().substring(0, 10));
	}

	public Time getTime(int columnIndex) throws SQLException
	{
		String s = text(columnIndex);
		// The length test uses the untrimmed text. Longer than ten characters means a timestamp,
		// and characters 11 to 18 hold hh:mm:ss; otherwise the trimmed text is parsed as a time.
		return (s == null) ? null : Time.valueOf(s.length() > 10 ? s.substring(11, 19) : s.trim());
	}

	public Timestamp getTimestamp(int columnIndex) throws SQLException
	{
		String s = text(columnIndex);
		if (s == null)
			return null;
		s = s.trim();
		// Ten characters are taken as a date and get midnight appended; eight are taken as a time
		// and are placed on the epoch day. Anything else must already be a full timestamp with an
		// optional fraction.
		return Timestamp.valueOf((s.length() == 10) ? s + " 00:00:00" : (s.length() == 8) ? "1970-01-01 " + s : s);
	}

	public InputStream getAsciiStream(int columnIndex) throws SQLException
	{
		// The ASCII stream hands out the raw column bytes with no character conversion.
		return getBinaryStream(columnIndex);
	}

	public InputStream getUnicodeStream(int columnIndex) throws SQLException
	{
		throw new SQLException(CodeBaseDriver.szDriverName + "Driver does not support unicode", "S1000", 0);
	}

	public InputStream getBinaryStream(int columnIndex) throws SQLException
	{
		byte[] b = value(columnIndex);
		// Each call opens a new stream positioned at the first byte of the same array.
		return (b == null) ? null : new ByteArrayInputStream(b);
	}

	public String getString(String columnName) throws SQLException
	{
		// Each name-based overload resolves the index through findColumn, so an unknown name
		// throws S0022 before any value is read.
		return getString(findColumn(columnName));
	}

	public boolean getBoolean(String columnName) throws SQLException
	{
		return getBoolean(findColumn(columnName));
	}

	public byte getByte(String columnName) throws SQLException
	{
		return getByte(findColumn(columnName));
	}

	public short getShort(String columnName) throws SQLException
	{
		return getShort(findColumn(columnName));
	}

	public int getInt(String columnName) throws SQLException
	{
		return getInt(findColumn(columnName));
	}

	public long getLong(String columnName) throws SQLException
	{
		return getLong(findColumn(columnName));
	}

	public float getFloat(String columnName) throws SQLException
	{
		return getFloat(findColumn(columnName));
	}

	public double getDouble(String columnName) throws SQLException
	{
		return getDouble(findColumn(columnName));
	}

	public BigDecimal getBigDecimal(String columnName, int scale) throws SQLException
	{
		return getBigDecimal(findColumn(columnName), scale);
	}

	public byte[] getBytes(String columnName) throws SQLException
	{
		return getBytes(findColumn(columnName));
	}

	public Date getDate(String columnName) throws SQLException
	{
		return getDate(findColumn(columnName));
	}

	public Time getTime(String columnName) throws SQLException
	{
		return getTime(findColumn(columnName));
	}

	public Timestamp getTimestamp(String columnName) throws SQLException
	{
		return getTimestamp(findColumn(columnName));
	}

	public InputStream getAsciiStream(String columnName) throws SQLException
	{
		return getAsciiStream(findColumn(columnName));
	}

	public InputStream getUnicodeStream(String columnName) throws SQLException
	{
		return getUnicodeStream(findColumn(columnName));
	}

	public InputStream getBinaryStream(String columnName) throws SQLException
	{
		return getBinaryStream(findColumn(columnName));
	}

	public SQLWarning getWarnings() throws SQLException
	{
		// No warnings are ever collected, which is why clearWarnings has nothing to do.
		return null;
	}

	public void clearWarnings() throws SQLException
	{
	}

	public String getCursorName() throws SQLException
	{
		return m_szCursorName;
	}

	public ResultSetMetaData getMetaData() throws SQLException
	{
		return m_metaData;
	}

	// the value as the Java class of its column's type
	public Object getObject(int columnIndex) throws SQLException
	{
		if (value(columnIndex) == null)
			return null;
		// value() above has already checked the open state, the current row and the index, so
		// columnIndex - 1 is in range for the metadata's column array. SQL types not listed here,
		// such as the character types, fall through to getString.
		switch (m_metaData.getColumnInfoSet().m_aColumnInfo[columnIndex - 1].sSQLType)
		{
			case SQLDefines.SQL_NUMERIC:
			case SQLDefines.SQL_DECIMAL:
				return getBigDecimal(columnIndex);
			case SQLDefines.SQL_INTEGER:
			case SQLDefines.SQL_SMALLINT:
			case SQLDefines.SQL_TINYINT:
				// TINYINT and SMALLINT are widened to Integer. A SMALLINT "7" returns Integer 7,
				// and a BIT "1" returns Boolean.TRUE through getBoolean.
				return Integer.valueOf(getInt(columnIndex));
			case SQLDefines.SQL_BIGINT:
				return Long.valueOf(getLong(columnIndex));
			case SQLDefines.SQL_REAL:
				return Float.valueOf(getFloat(columnIndex));
			case SQLDefines.SQL_FLOAT:
			case SQLDefines.SQL_DOUBLE:
				return Double.valueOf(getDouble(columnIndex));
			case SQLDefines.SQL_BIT:
				return Boolean.valueOf(getBoolean(columnIndex));
			case SQLDefines.SQL_DATE:
				return getDate(columnIndex);
			case SQLDefines.SQL_TIME:
				return getTime(columnIndex);
			case SQLDefines.SQL_TIMESTAMP:
				return getTimestamp(columnIndex);
			case SQLDefines.SQL_BINARY:
			case SQLDefines.SQL_VARBINARY:
			case SQLDefines.SQL_LONGVARBINARY:
				return getBytes(columnIndex);
		}
		return getString(columnIndex);
	}

	public Object getObject(String columnName) throws SQLException
	{
		return getObject(findColumn(columnName));
	}

	public int findColumn(String columnName) throws SQLException
	{
		ColumnInfo[] aColumns = m_metaData.getColumnInfoSet().m_aColumnInfo;
		// Columns are scanned left to right, label before name, ignoring case, and the first match
		// wins. With columns ID and NAME, "name" returns 2, and a duplicated label resolves to its
		// leftmost column.
		for (int i = 0; i < aColumns.length; i++)
			if (columnName.equalsIgnoreCase(aColumns[i].szColumnLabel) || columnName.equalsIgnoreCase(aColumns[i].szColumnName))
				return i + 1;
		throw new SQLException(CodeBaseDriver.szDriverName + "Column not found: " + columnName, "S0022", 0);
	}

	// JDBC 2.0 and later, where the data is at hand
	public Reader getCharacterStream(int columnIndex) throws SQLException
	{
		String s = text(columnIndex);
		// The whole value is already in memory, so the reader simply wraps the decoded string.
		return (s == null) ? null : new StringReader(s);
	}

	public Reader getCharacterStream(String columnName) throws SQLException
	{
		return getCharacterStream(findColumn(columnName));
	}

	public BigDecimal getBigDecimal(int columnIndex) throws SQLException
	{
		// Unlike the overload that takes a scale, this returns the parsed value with the scale
		// written in the text.
		return number(columnIndex);
	}

	public BigDecimal getBigDecimal(String columnName) throws SQLException
	{
		return getBigDecimal(findColumn(columnName));
	}

	public int getRow() throws SQLException
	{
		return m_iRow;
	}

	public int getType() throws SQLException
	{
		// Forward-only matches next() being the only way to move through the rows.
		return TYPE_FORWARD_ONLY;
	}

	public int getConcurrency() throws SQLException
	{
		return CONCUR_READ_ONLY;
	}

	public boolean isClosed() throws SQLException
	{
		return m_bClosed;
	}

	/**
	 * From here to the end, every method throws the exception built by SQLDefines.notCapable() and
	 * changes no state. That covers scrolling and position tests, Calendar-based date getters,
	 * typed getObject, LOB, array, ref, row-id and XML getters, fetch settings, holdability and
	 * the wrapper queries.
	 */
	public boolean absolute(int i) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void afterLast() throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void beforeFirst() throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void cancelRowUpdates() throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void deleteRow() throws SQLException
	{ throw SQLDefines.notCapable(); }

	public boolean first() throws SQLException
	{ throw SQLDefines.notCapable(); }

	public Array getArray(String s) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public Array getArray(int i) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public Blob getBlob(String s) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public Blob getBlob(int i) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public Clob getClob(String s) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public Clob getClob(int i) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public Date getDate(String s, Calendar x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public Date getDate(int i, Calendar x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	/**
	 * Fetch direction and size cannot be read or set, even though next() asks the data set for
	 * rows in batches.
	 */
	public int getFetchDirection() throws SQLException
	{ throw SQLDefines.notCapable(); }

	public int getFetchSize() throws SQLException
	{ throw SQLDefines.notCapable(); }

	public int getHoldability() throws SQLException
	{ throw SQLDefines.notCapable(); }

	public Reader getNCharacterStream(String s) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public Reader getNCharacterStream(int i) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public NClob getNClob(String s) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public NClob getNClob(int i) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public String getNString(String s) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public String getNString(int i) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public <T> T getObject(String s, Class<T> x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public Object getObject(String s, Map<String, Class<?>> x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public <T> T getObject(int i, Class<T> x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public Object getObject(int i, Map<String, Class<?>> x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public Ref getRef(String s) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public Ref getRef(int i) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public RowId getRowId(String s) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public RowId getRowId(int i) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public SQLXML getSQLXML(String s) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public SQLXML getSQLXML(int i) throws SQLException
	{ throw SQLDefines.notCapable(); }

	/**
	 * No Statement object is held here, only the statement handle, so there is nothing to return.
	 */
	public Statement getStatement() throws SQLException
	{ throw SQLDefines.notCapable(); }

	public Time getTime(String s, Calendar x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public Time getTime(int i, Calendar x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public Timestamp getTimestamp(String s, Calendar x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public Timestamp getTimestamp(int i, Calendar x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public URL getURL(String s) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public URL getURL(int i) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void insertRow() throws SQLException
	{ throw SQLDefines.notCapable(); }

	public boolean isAfterLast() throws SQLException
	{ throw SQLDefines.notCapable(); }

	public boolean isBeforeFirst() throws SQLException
	{ throw SQLDefines.notCapable(); }

	public boolean isFirst() throws SQLException
	{ throw SQLDefines.notCapable(); }

	public boolean isLast() throws SQLException
	{ throw SQLDefines.notCapable(); }

	/**
	 * isWrapperFor throws instead of returning false, so generic unwrapping code gets an exception
	 * here.
	 */
	public boolean isWrapperFor(Class<?> x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public boolean last() throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void moveToCurrentRow() throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void moveToInsertRow() throws SQLException
	{ throw SQLDefines.notCapable(); }

	public boolean previous() throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void refreshRow() throws SQLException
	{ throw SQLDefines.notCapable(); }

	public boolean relative(int i) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public boolean rowDeleted() throws SQLException
	{ throw SQLDefines.notCapable(); }

	public boolean rowInserted() throws SQLException
	{ throw SQLDefines.notCapable(); }

	public boolean rowUpdated() throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void setFetchDirection(int i) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void setFetchSize(int i) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public <T> T unwrap(Class<T> x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	/**
	 * Every update method is refused, which matches CONCUR_READ_ONLY from getConcurrency().
	 * Cancel, delete, insert, refresh and row-change tests are refused in the same way.
	 */
	public void updateArray(String s, Array x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void updateArray(int i, Array x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void updateAsciiStream(String s, InputStream x, int y) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void updateAsciiStream(String s, InputStream x, long y) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void updateAsciiStream(String s, InputStream x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void updateAsciiStream(int i, InputStream x, int y) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void updateAsciiStream(int i, InputStream x, long y) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void updateAsciiStream(int i, InputStream x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void updateBigDecimal(String s, BigDecimal x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void updateBigDecimal(int i, BigDecimal x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void updateBinaryStream(String s, InputStream x, int y) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void updateBinaryStream(String s, InputStream x, long y) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void updateBinaryStream(String s, InputStream x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void updateBinaryStream(int i, InputStream x, int y) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void updateBinaryStream(int i, InputStream x, long y) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void updateBinaryStream(int i, InputStream x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void updateBlob(String s, InputStream x, long y) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void updateBlob(String s, InputStream x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void updateBlob(String s, Blob x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void updateBlob(int i, InputStream x, long y) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void updateBlob(int i, InputStream x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void updateBlob(int i, Blob x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void updateBoolean(String s, boolean x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void updateBoolean(int i, boolean x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void updateByte(String s, byte x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void updateByte(int i, byte x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void updateBytes(String s, byte[] x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void updateBytes(int i, byte[] x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void updateCharacterStream(String s, Reader x, int y) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void updateCharacterStream(String s, Reader x, long y) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void updateCharacterStream(String s, Reader x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void updateCharacterStream(int i, Reader x, int y) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void updateCharacterStream(int i, Reader x, long y) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void updateCharacterStream(int i, Reader x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void updateClob(String s, Reader x, long y) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void updateClob(String s, Reader x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void updateClob(String s, Clob x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void updateClob(int i, Reader x, long y) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void updateClob(int i, Reader x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void updateClob(int i, Clob x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void updateDate(String s, Date x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void updateDate(int i, Date x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void updateDouble(String s, double x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void updateDouble(int i, double x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void updateFloat(String s, float x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void updateFloat(int i, float x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void updateInt(String s, int x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void updateInt(int i, int x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void updateLong(String s, long x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void updateLong(int i, long x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void updateNCharacterStream(String s, Reader x, long y) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void updateNCharacterStream(String s, Reader x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void updateNCharacterStream(int i, Reader x, long y) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void updateNCharacterStream(int i, Reader x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void updateNClob(String s, Reader x, long y) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void updateNClob(String s, Reader x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void updateNClob(String s, NClob x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void updateNClob(int i, Reader x, long y) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void updateNClob(int i, Reader x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void updateNClob(int i, NClob x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void updateNString(String s, String x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void updateNString(int i, String x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void updateNull(String s) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void updateNull(int i) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void updateObject(String s, Object x, int y) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void updateObject(String s, Object x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void updateObject(int i, Object x, int y) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void updateObject(int i, Object x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void updateRef(String s, Ref x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void updateRef(int i, Ref x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void updateRow() throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void updateRowId(String s, RowId x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void updateRowId(int i, RowId x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void updateSQLXML(String s, SQLXML x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void updateSQLXML(int i, SQLXML x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void updateShort(String s, short x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void updateShort(int i, short x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void updateString(String s, String x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void updateString(int i, String x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void updateTime(String s, Time x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void updateTime(int i, Time x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void updateTimestamp(String s, Timestamp x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void updateTimestamp(int i, Timestamp x) throws SQLException
	{ throw SQLDefines.notCapable(); }
}
