/*
 * Implements a JDBC connection over one RPCInterface and a server connection handle. Each
 * statement gets a server statement handle of its own and shares the connection's properties and
 * statement options. Each option setter sends the option to the server first and only then updates
 * the cached ConnOptions, so the getters answer from the cache without a round trip. Calls that
 * reach the server check the closed flag first, and methods for features the driver lacks throw
 * notCapable.
 */
package codebase.jdbc;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;

public class SimbaConnection implements java.sql.Connection
{
	private Handle m_hDbc;
	private RPCInterface m_RPC;
	private StmtOptions m_stmtOptions;
	/**
	 * Package-visible so SimbaDatabaseMetaData.getUserName can read the user property.
	 */
	Properties m_connProps;
	private SimbaDatabaseMetaData m_metaData;
	/**
	 * Filled at connect and updated by the setters after the server accepts each change.
	 */
	private ConnOptions m_connOptions;
	private boolean m_bClosed = false;

	// while pooled, close() hands the connection back to its pooled connection
	SimbaPooledConnection m_pooledConnection = null;

	public SimbaConnection(Handle hDbc, RPCInterface rpc, StmtOptions stmtOptions, Properties connProps,
						   SimbaDatabaseMetaData metaData, ConnOptions connOptions)
	{
		m_hDbc = hDbc;
		m_RPC = rpc;
		m_stmtOptions = stmtOptions;
		m_connProps = connProps;
		m_metaData = metaData;
		m_connOptions = connOptions;
		// Links the metadata back to this connection; until then, its getConnection returns null
		// and getUserName cannot reach the properties.
		metaData.m_connection = this;
	}

	private void checkConnection() throws SQLException
	{
		// 08003 is the SQLState for a connection that does not exist.
		if (m_bClosed)
			throw new SQLException(CodeBaseDriver.szDriverName + "Connection is closed", "08003", 0);
	}

	private Handle allocStmt() throws SQLException
	{
		checkConnection();
		Handle hStmt = new Handle();
		m_RPC.SQLAllocStmtMP(m_hDbc, hStmt);
		return hStmt;
	}

	public Statement createStatement() throws SQLException
	{
		return new SimbaStatement(allocStmt(), m_RPC, m_connProps, m_stmtOptions);
	}

	// the server describes the parameters and the result columns
	public PreparedStatement prepareStatement(String sql) throws SQLException
	{
		// The handle is allocated first so the prepare has a statement to run on; allocStmt also
		// makes the closed check, before any RPC.
		Handle hStmt = allocStmt();
		ParameterDescSet paramDescSet = new ParameterDescSet();
		ColumnInfoSet cols = new ColumnInfoSet();
		int numParams;
		try
		{
			numParams = m_RPC.SQLPrepareMP(hStmt, sql, paramDescSet, cols);
		}
		catch (SQLException e)
		{
			// Drops the new statement handle so a failed prepare leaves none behind on the server;
			// an exception from the drop itself replaces the prepare error.
			m_RPC.SQLFreeStmtMP(hStmt, SQLDefines.SQL_DROP);
			throw e;
		}
		// The column set the server returned becomes the statement's result metadata, available
		// before execution.
		return new CodeBasePreparedStatement(hStmt, m_RPC, m_connProps, m_stmtOptions, paramDescSet, numParams, new SimbaResultSetMetaData(cols));
	}

	public String nativeSQL(String sql) throws SQLException
	{
		// SQL passes through unchanged.
		return sql;
	}

	public void setAutoCommit(boolean autoCommit) throws SQLException
	{
		checkConnection();
		// The server gets "1" or "0"; if it refuses, the exception leaves the cached value, and so
		// getAutoCommit, unchanged.
		m_RPC.SQLSetConnectOptionMP(m_hDbc, SQLDefines.SQL_AUTOCOMMIT, autoCommit ? "1" : "0");
		m_connOptions.iAutoCommit = autoCommit ? 1 : 0;
	}

	public boolean getAutoCommit() throws SQLException
	{
		// Answered from the cache with no closed check, so it still answers after close.
		return m_connOptions.iAutoCommit != 0;
	}

	public void commit() throws SQLException
	{
		checkConnection();
		m_RPC.SQLTransactMP(m_hDbc, SQLDefines.SQL_COMMIT);
	}

	public void rollback() throws SQLException
	{
		checkConnection();
		m_RPC.SQLTransactMP(m_hDbc, SQLDefines.SQL_ROLLBACK);
	}

	public void close() throws SQLException
	{
		// While pooled, close only notifies the pooled connection, leaving the flag clear and the
		// socket open.
		if (m_pooledConnection != null)
			m_pooledConnection.connectionClosed();
		else if (!m_bClosed)
		{
			// The flag is set before disconnecting, so a second close does nothing even if the
			// disconnect throws; SQLDisconnectMP closes the socket either way.
			m_bClosed = true;
			m_RPC.SQLDisconnectMP(m_hDbc);
		}
	}

	public boolean isClosed() throws SQLException
	{
		return m_bClosed;
	}

	public DatabaseMetaData getMetaData() throws SQLException
	{
		return m_metaData;
	}

	public void setReadOnly(boolean readOnly) throws SQLException
	{
		checkConnection();
		m_RPC.SQLSetConnectOptionMP(m_hDbc, SQLDefines.SQL_ACCESS_MODE, readOnly ? "1" : "0");
		m_connOptions.iAccessMode = readOnly ? 1 : 0;
	}

	public boolean isReadOnly() throws SQLException
	{
		return m_connOptions.iAccessMode == 1;
	}

	public void setCatalog(String catalog) throws SQLException
	{
		checkConnection();
		// A null catalog is sent as -1 and cached as null.
		m_RPC.SQLSetConnectOptionMP(m_hDbc, SQLDefines.SQL_CURRENT_QUALIFIER, catalog);
		m_connOptions.szCurrentQualifier = catalog;
	}

	public String getCatalog() throws SQLException
	{
		return m_connOptions.szCurrentQualifier;
	}

	// the ODBC isolation levels have the JDBC values
	public void setTransactionIsolation(int level) throws SQLException
	{
		checkConnection();
		// The level goes as decimal text: TRANSACTION_SERIALIZABLE, 8, is sent as "8".
		m_RPC.SQLSetConnectOptionMP(m_hDbc, SQLDefines.SQL_TXN_ISOLATION, Integer.toString(level));
		m_connOptions.iTxnIsolation = level;
	}

	public int getTransactionIsolation() throws SQLException
	{
		return m_connOptions.iTxnIsolation;
	}

	public SQLWarning getWarnings() throws SQLException
	{
		// No warnings are ever collected, so this returns null and clearWarnings has nothing to
		// clear.
		return null;
	}

	public void clearWarnings() throws SQLException
	{
	}

	/**
	 * Each method from here to the end throws without contacting the server. setClientInfo throws
	 * SQLClientInfoException, the only checked exception its interface allows.
	 */
	public void abort(java.util.concurrent.Executor x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public Array createArrayOf(String s, Object[] x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public Blob createBlob() throws SQLException
	{ throw SQLDefines.notCapable(); }

	public Clob createClob() throws SQLException
	{ throw SQLDefines.notCapable(); }

	public NClob createNClob() throws SQLException
	{ throw SQLDefines.notCapable(); }

	public SQLXML createSQLXML() throws SQLException
	{ throw SQLDefines.notCapable(); }

	public Statement createStatement(int i, int x, int y) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public Statement createStatement(int i, int x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public Struct createStruct(String s, Object[] x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public Properties getClientInfo() throws SQLException
	{ throw SQLDefines.notCapable(); }

	public String getClientInfo(String s) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public int getHoldability() throws SQLException
	{ throw SQLDefines.notCapable(); }

	public int getNetworkTimeout() throws SQLException
	{ throw SQLDefines.notCapable(); }

	public String getSchema() throws SQLException
	{ throw SQLDefines.notCapable(); }

	public Map<String, Class<?>> getTypeMap() throws SQLException
	{ throw SQLDefines.notCapable(); }

	public boolean isValid(int i) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public boolean isWrapperFor(Class<?> x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public CallableStatement prepareCall(String s, int x, int y, int z) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public CallableStatement prepareCall(String s, int x, int y) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public CallableStatement prepareCall(String s) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public PreparedStatement prepareStatement(String s, int[] x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public PreparedStatement prepareStatement(String s, String[] x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public PreparedStatement prepareStatement(String s, int x, int y, int z) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public PreparedStatement prepareStatement(String s, int x, int y) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public PreparedStatement prepareStatement(String s, int x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void releaseSavepoint(Savepoint x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void rollback(Savepoint x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void setClientInfo(String s, String x) throws SQLClientInfoException
	{ throw new SQLClientInfoException("Driver Not Capable.", null); }

	public void setClientInfo(Properties x) throws SQLClientInfoException
	{ throw new SQLClientInfoException("Driver Not Capable.", null); }

	public void setHoldability(int i) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void setNetworkTimeout(java.util.concurrent.Executor x, int y) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public Savepoint setSavepoint() throws SQLException
	{ throw SQLDefines.notCapable(); }

	public Savepoint setSavepoint(String s) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void setSchema(String s) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public void setTypeMap(Map<String, Class<?>> x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public <T> T unwrap(Class<T> x) throws SQLException
	{ throw SQLDefines.notCapable(); }
}
