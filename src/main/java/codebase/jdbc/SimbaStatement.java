/*
 * Runs SQL text over an RPCInterface against one server statement handle and wraps any rows in a
 * SimbaResultSet. execute is the central path: it closes the previous result set and sends the SQL
 * with SQLExecDirectMP, which fills a ColumnInfoSet and returns an update count. It builds a
 * result set only when columns come back. executeQuery and executeUpdate both go through execute,
 * so all three share m_lastResults and m_iUpdateCount. Option setters push each value to the
 * server before caching it, while the getters read only the cache; after close(), checkStatement
 * makes execute and the setters throw S1010.
 */
package codebase.jdbc;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.Properties;

public class SimbaStatement implements java.sql.Statement
{
	protected Handle m_hStmt;
	protected RPCInterface m_RPC;
	protected Properties m_connProps;
	/**
	 * Result set of the latest execute; it is closed and cleared by the next execute, by
	 * getMoreResults and by close.
	 */
	protected SimbaResultSet m_lastResults = null;
	/**
	 * Holds -1 whenever no update count applies, such as after a query or before any execution.
	 */
	protected int m_iUpdateCount = -1;
	/**
	 * Copied into each result set created by a later execute.
	 */
	protected String m_szCursorName = null;
	protected boolean m_bClosed = false;
	/**
	 * These three are seeded from StmtOptions and then track the setters, so the getters need no
	 * server round trip.
	 */
	protected int m_iMaxRows;
	protected int m_iMaxFieldSize;
	protected int m_iQueryTimeout;

	public SimbaStatement(Handle hStmt, RPCInterface rpc, Properties connProps, StmtOptions options)
	{
		m_hStmt = hStmt;
		m_RPC = rpc;
		m_connProps = connProps;
		m_iMaxRows = options.iMaxRows;
		m_iMaxFieldSize = options.iMaxLength;
		m_iQueryTimeout = options.iQueryTimeout;
	}

	protected void checkStatement() throws SQLException
	{
		if (m_bClosed)
			throw new SQLException(CodeBaseDriver.szDriverName + "Statement is closed", "S1010", 0);
	}

	private void closeResults()
	{
		if (m_lastResults != null)
			m_lastResults.close();
		m_lastResults = null;
	}

	public void close()
	{
		// Repeated calls return here, so the server handle is dropped at most once.
		if (m_bClosed)
			return;
		// The open result set is closed before the handle it reads from is freed.
		closeResults();
		m_bClosed = true;
		try
		{
			// A failure to free the handle is swallowed, so close() never throws.
			m_RPC.SQLFreeStmtMP(m_hStmt, SQLDefines.SQL_DROP);
		}
		catch (SQLException e)
		{
		}
	}

	public boolean execute(String sql) throws SQLException
	{
		checkStatement();
		closeResults();

		ColumnInfoSet cols = new ColumnInfoSet();
		m_iUpdateCount = m_RPC.SQLExecDirectMP(m_hStmt, sql, cols);
		// With no columns the SQL produced no rows, and the count stays in m_iUpdateCount for
		// executeUpdate and getUpdateCount.
		if (cols.m_aColumnInfo.length == 0)
			return false;

		// array fetch unless it is off or the rows hold long data
		SimbaResultSetMetaData metaData = new SimbaResultSetMetaData(cols);
		// The property is in kilobytes: the default "8" gives 8192 bytes less the RPC packet
		// header. A non-numeric value makes parseInt throw NumberFormatException.
		int arraySize = Integer.parseInt(m_connProps.getProperty("ArrayBufferSize", "8")) * 1024 - m_RPC.getPackBufHdrLen();
		ArrayDataSet adata = null;
		// Any ArrayFetchOn value other than "0" enables array fetch; otherwise adata stays null
		// and the result set is built without it.
		if (!m_connProps.getProperty("ArrayFetchOn", "0").equals("0") && !metaData.containsLongData(arraySize))
			adata = new ArrayDataSet(m_RPC, m_hStmt, m_connProps, cols);
		// The count is handed to the result set before it is reset below.
		m_lastResults = new SimbaResultSet(m_iUpdateCount, m_RPC, m_connProps, m_hStmt, metaData, false, adata);
		m_lastResults.setCursorName(m_szCursorName);
		// A statement that produced rows reports no update count.
		m_iUpdateCount = -1;
		return true;
	}

	// null when the SQL gives no result set
	public ResultSet executeQuery(String sql) throws SQLException
	{
		execute(sql);
		// When the SQL gave no rows, execute left its count in place; this discards it, and
		// m_lastResults was already cleared by closeResults.
		m_iUpdateCount = -1;
		return m_lastResults;
	}

	public int executeUpdate(String sql) throws SQLException
	{
		// A query sent through here throws S1000, but its result set is still kept open in
		// m_lastResults.
		if (execute(sql))
			throw new SQLException(CodeBaseDriver.szDriverName + "Result of a executeUpdate was a java.sql.ResultSet", "S1000", 0);
		return m_iUpdateCount;
	}

	public int getMaxFieldSize() throws SQLException
	{
		return m_iMaxFieldSize;
	}

	public void setMaxFieldSize(int max) throws SQLException
	{
		checkStatement();
		// The server is told first, so if the RPC throws, the cached value keeps its old setting.
		m_RPC.SQLSetStmtOptionMP(m_hStmt, SQLDefines.SQL_MAX_LENGTH, max);
		m_iMaxFieldSize = max;
	}

	public int getMaxRows() throws SQLException
	{
		return m_iMaxRows;
	}

	public void setMaxRows(int max) throws SQLException
	{
		checkStatement();
		m_RPC.SQLSetStmtOptionMP(m_hStmt, SQLDefines.SQL_MAX_ROWS, max);
		m_iMaxRows = max;
	}

	/**
	 * Escape processing is ignored; SQL is always sent as written.
	 */
	public void setEscapeProcessing(boolean enable) throws SQLException
	{
	}

	public int getQueryTimeout() throws SQLException
	{
		return m_iQueryTimeout;
	}

	public void setQueryTimeout(int seconds) throws SQLException
	{
		checkStatement();
		m_RPC.SQLSetStmtOptionMP(m_hStmt, SQLDefines.SQL_QUERY_TIMEOUT, seconds);
		m_iQueryTimeout = seconds;
	}

	public SQLWarning getWarnings() throws SQLException
	{
		// No warnings are ever collected.
		return null;
	}

	public void clearWarnings() throws SQLException
	{
	}

	public void setCursorName(String name) throws SQLException
	{
		// Does not check for a closed statement, and affects only result sets created after the
		// call.
		m_szCursorName = name;
	}

	public ResultSet getResultSet() throws SQLException
	{
		return m_lastResults;
	}

	public int getUpdateCount() throws SQLException
	{
		return m_iUpdateCount;
	}

	public boolean getMoreResults() throws SQLException
	{
		// Only one result per execution is supported, so this closes the current one and always
		// reports that no more remain.
		closeResults();
		m_iUpdateCount = -1;
		return false;
	}

	public boolean isClosed() throws SQLException
	{
		return m_bClosed;
	}

	/**
	 * Batching, cancellation, generated keys, fetch tuning and wrapping are unsupported, and each
	 * of these methods throws notCapable.
	 */
	public void addBatch(String s) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void cancel() throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void clearBatch() throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void closeOnCompletion() throws SQLException
	{ throw SQLDefines.notCapable(); }

	public boolean execute(String s, int[] x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public boolean execute(String s, String[] x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public boolean execute(String s, int x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public int[] executeBatch() throws SQLException
	{ throw SQLDefines.notCapable(); }

	public int executeUpdate(String s, int[] x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public int executeUpdate(String s, String[] x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public int executeUpdate(String s, int x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public Connection getConnection() throws SQLException
	{ throw SQLDefines.notCapable(); }

	public int getFetchDirection() throws SQLException
	{ throw SQLDefines.notCapable(); }

	public int getFetchSize() throws SQLException
	{ throw SQLDefines.notCapable(); }

	public ResultSet getGeneratedKeys() throws SQLException
	{ throw SQLDefines.notCapable(); }

	public boolean getMoreResults(int i) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public int getResultSetConcurrency() throws SQLException
	{ throw SQLDefines.notCapable(); }

	public int getResultSetHoldability() throws SQLException
	{ throw SQLDefines.notCapable(); }

	public int getResultSetType() throws SQLException
	{ throw SQLDefines.notCapable(); }

	public boolean isCloseOnCompletion() throws SQLException
	{ throw SQLDefines.notCapable(); }

	public boolean isPoolable() throws SQLException
	{ throw SQLDefines.notCapable(); }

	public boolean isWrapperFor(Class<?> x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void setFetchDirection(int i) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void setFetchSize(int i) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void setPoolable(boolean x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public <T> T unwrap(Class<T> x) throws SQLException
	{ throw SQLDefines.notCapable(); }
}
