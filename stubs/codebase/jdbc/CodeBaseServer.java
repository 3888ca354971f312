// Stand-in for the CodeBase SQL server, which cannot be had here. It speaks the driver's protocol
// (see RPCInterface) and hands the SQL to H2: each DSN is an in-memory H2 database.
package codebase.jdbc;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class CodeBaseServer extends Thread
{
	private ServerSocket m_listener;

	// a statement handle: the H2 statement, its open result and the options set on it
	private static class Stmt
	{
		Statement statement;
		ResultSet results;
		short[] asTypes = new short[0];
		int[] aiOptions = new int[4];
	}

	public CodeBaseServer(int iPort) throws Exception
	{
		m_listener = new ServerSocket(iPort, 50, InetAddress.getLoopbackAddress());
		setDaemon(true);
	}

	public int getPort()
	{
		return m_listener.getLocalPort();
	}

	public static void main(String[] args) throws Exception
	{
		CodeBaseServer server = new CodeBaseServer(args.length > 0 ? Integer.parseInt(args[0]) : 1583);
		System.out.println("CodeBase stand-in server listening on 127.0.0.1:" + server.getPort());
		server.run();
	}

	public void run()
	{
		try
		{
			while (true)
			{
				Socket socket = m_listener.accept();
				new Thread(() -> serve(socket)).start();
			}
		}
		catch (Exception e)
		{
		}
	}

	private void serve(Socket socket)
	{
		Connection[] conn = new Connection[1];
		Map<Integer, Stmt> stmts = new HashMap<>();
		try
		{
			DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			DataOutputStream out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
			while (true)
			{
				DataInputStream request = RPCInterface.readPacket(in);
				short sFunction = request.readShort();
				try
				{
					RPCInterface.writePacket(out, SQLDefines.SQL_SUCCESS, answer(sFunction, request, conn, stmts));
				}
				catch (Exception e)
				{
					String szState = (e instanceof SQLException) ? ((SQLException)e).getSQLState() : "S1000";
					int iCode = (e instanceof SQLException) ? ((SQLException)e).getErrorCode() : 0;
					RPCInterface.writePacket(out, SQLDefines.SQL_ERROR, szState, iCode, e.getMessage());
				}
				if (sFunction == SQLDefines.SQL_API_SQLDISCONNECT || conn[0] == null)
					break;
			}
		}
		catch (Exception e)
		{
		}
		try
		{
			socket.close();
			if (conn[0] != null)
				conn[0].close();
		}
		catch (Exception e)
		{
		}
	}

	private Object[] answer(short sFunction, DataInputStream in, Connection[] conn, Map<Integer, Stmt> stmts) throws Exception
	{
		if (sFunction == SQLDefines.SQL_API_SQLCONNECT)
			return connect(RPCInterface.readString(in), conn);
		int iHandle = in.readInt();
		Stmt stmt = stmts.get(iHandle);
		switch (sFunction)
		{
			case SQLDefines.SQL_API_SQLDISCONNECT:
				conn[0].close();
				return new Object[0];
			case SQLDefines.SQL_API_SQLALLOCSTMT:
				int iNew = 1;
				while (stmts.containsKey(iNew))
					iNew++;
				stmts.put(iNew, new Stmt());
				return new Object[] { iNew };
			case SQLDefines.SQL_API_SQLFREESTMT:
				if (stmt.results != null)
					stmt.results.close();
				stmt.results = null;
				if (in.readShort() == SQLDefines.SQL_DROP)
				{
					if (stmt.statement != null)
						stmt.statement.close();
					stmts.remove(iHandle);
				}
				return new Object[0];
			case SQLDefines.SQL_API_SQLPREPARE:
				PreparedStatement prepared = conn[0].prepareStatement(RPCInterface.readString(in));
				stmt.statement = prepared;
				ParameterMetaData params = prepared.getParameterMetaData();
				ParameterDesc[] aDescs = new ParameterDesc[params.getParameterCount()];
				for (int i = 0; i < aDescs.length; i++)
				{
					aDescs[i] = new ParameterDesc();
					aDescs[i].sSQLType = odbcType(params.getParameterType(i + 1));
					aDescs[i].iColDef = params.getPrecision(i + 1);
					aDescs[i].sScale = (short)params.getScale(i + 1);
					aDescs[i].sNullable = (short)params.isNullable(i + 1);
				}
				ColumnInfo[] aColumns = columns(prepared.getMetaData());
				return new Object[] { (short)aDescs.length, aDescs, (short)aColumns.length, aColumns };
			case SQLDefines.SQL_API_SQLEXECUTE:
				PreparedStatement ps = (PreparedStatement)stmt.statement;
				options(stmt);
				short sCount = in.readShort();
				for (int i = 1; i <= sCount; i++)
				{
					short sType = in.readShort();
					in.readShort();
					byte[] value = RPCInterface.readBytes(in);
					if (value == null)
						ps.setNull(i, SQLDefines.ODBCTypeToJava(sType));
					else if (sType == SQLDefines.SQL_BINARY || sType == SQLDefines.SQL_VARBINARY || sType == SQLDefines.SQL_LONGVARBINARY)
						ps.setBytes(i, value);
					else
						ps.setObject(i, new String(value, StandardCharsets.UTF_8), SQLDefines.ODBCTypeToJava(sType));
				}
				return executed(stmt, ps.execute());
			case SQLDefines.SQL_API_SQLEXECDIRECT:
				if (stmt.statement != null)
					stmt.statement.close();
				stmt.statement = conn[0].createStatement();
				options(stmt);
				return executed(stmt, stmt.statement.execute(RPCInterface.readString(in)));
			case SQLDefines.SQL_API_SQLFETCH:
				return rows(stmt.results, stmt.asTypes, in.readInt());
			case SQLDefines.SQL_API_SQLTRANSACT:
				if (in.readShort() == SQLDefines.SQL_COMMIT)
					conn[0].commit();
				else
					conn[0].rollback();
				return new Object[0];
			case SQLDefines.SQL_API_SQLSETCONNECTOPTION:
				short sOption = in.readShort();
				String szValue = RPCInterface.readString(in);
				if (sOption == SQLDefines.SQL_AUTOCOMMIT)
					conn[0].setAutoCommit(szValue.equals("1"));
				else if (sOption == SQLDefines.SQL_ACCESS_MODE)
					conn[0].setReadOnly(szValue.equals("1"));
				else if (sOption == SQLDefines.SQL_TXN_ISOLATION)
					conn[0].setTransactionIsolation(Integer.parseInt(szValue));
				else
					conn[0].setCatalog(szValue);
				return new Object[0];
			case SQLDefines.SQL_API_SQLSETSTMTOPTION:
				short sStmtOption = in.readShort();
				stmt.aiOptions[sStmtOption] = in.readInt();
				return new Object[0];
		}
		String[] a = new String[in.readShort()];
		for (int i = 0; i < a.length; i++)
			a[i] = RPCInterface.readString(in);
		return results(stmt, catalog(conn[0].getMetaData(), sFunction, a));
	}

	// closes the last result, sets the statement options before it runs
	private void options(Stmt stmt) throws SQLException
	{
		if (stmt.results != null)
			stmt.results.close();
		stmt.statement.setQueryTimeout(stmt.aiOptions[SQLDefines.SQL_QUERY_TIMEOUT]);
		stmt.statement.setMaxRows(stmt.aiOptions[SQLDefines.SQL_MAX_ROWS]);
		stmt.statement.setMaxFieldSize(stmt.aiOptions[SQLDefines.SQL_MAX_LENGTH]);
	}

	// the row count, then the result's columns
	private Object[] executed(Stmt stmt, boolean bResults) throws SQLException
	{
		Object[] columns = results(stmt, bResults ? stmt.statement.getResultSet() : null);
		return new Object[] { bResults ? -1 : stmt.statement.getUpdateCount(), columns };
	}

	// keeps the result for the fetches, answers its columns
	private Object[] results(Stmt stmt, ResultSet rs) throws SQLException
	{
		stmt.results = rs;
		ColumnInfo[] aColumns = columns((rs == null) ? null : rs.getMetaData());
		stmt.asTypes = new short[aColumns.length];
		for (int i = 0; i < aColumns.length; i++)
			stmt.asTypes[i] = aColumns[i].sSQLType;
		return new Object[] { (short)aColumns.length, aColumns };
	}

	private static ResultSet catalog(DatabaseMetaData md, short sFunction, String[] a) throws SQLException
	{
		switch (sFunction)
		{
			case SQLDefines.SQL_API_SQLTABLES:
				if ("%".equals(a[0]) && "".equals(a[1]))
					return md.getCatalogs();
				if ("%".equals(a[1]) && "".equals(a[2]))
					return md.getSchemas();
				return md.getTables(a[0], a[1], a[2], (a[3] == null) ? null : a[3].split(","));
			case SQLDefines.SQL_API_SQLCOLUMNS:
				return md.getColumns(a[0], a[1], a[2], a[3]);
			case SQLDefines.SQL_API_SQLSTATISTICS:
				return md.getIndexInfo(a[0], a[1], a[2], a[3].equals("1"), a[4].equals("1"));
			case SQLDefines.SQL_API_SQLPRIMARYKEYS:
				return md.getPrimaryKeys(a[0], a[1], a[2]);
			case SQLDefines.SQL_API_SQLFOREIGNKEYS:
				if (a[2] == null)
					return md.getImportedKeys(a[3], a[4], a[5]);
				if (a[5] == null)
					return md.getExportedKeys(a[0], a[1], a[2]);
				return md.getCrossReference(a[0], a[1], a[2], a[3], a[4], a[5]);
			case SQLDefines.SQL_API_SQLPROCEDURES:
				return md.getProcedures(a[0], a[1], a[2]);
			case SQLDefines.SQL_API_SQLPROCEDURECOLUMNS:
				return md.getProcedureColumns(a[0], a[1], a[2], a[3]);
			case SQLDefines.SQL_API_SQLSPECIALCOLUMNS:
				if (a[0].equals("1"))
					return md.getBestRowIdentifier(a[1], a[2], a[3], Integer.parseInt(a[4]), a[5].equals("1"));
				return md.getVersionColumns(a[1], a[2], a[3]);
			case SQLDefines.SQL_API_SQLTABLEPRIVILEGES:
				return md.getTablePrivileges(a[0], a[1], a[2]);
			case SQLDefines.SQL_API_SQLCOLUMNPRIVILEGES:
				return md.getColumnPrivileges(a[0], a[1], a[2], a[3]);
		}
		throw new SQLException("Function sequence error: " + sFunction, "S1010");
	}

	private static short odbcType(int iJavaType)
	{
		switch (iJavaType)
		{
			case Types.BOOLEAN: return SQLDefines.SQL_BIT;
			case Types.CLOB: return SQLDefines.SQL_LONGVARCHAR;
			case Types.BLOB: return SQLDefines.SQL_LONGVARBINARY;
		}
		return (short)SQLDefines.JavaTypeToODBC(iJavaType);
	}

	private static ColumnInfo[] columns(ResultSetMetaData md) throws SQLException
	{
		ColumnInfo[] aColumns = new ColumnInfo[(md == null) ? 0 : md.getColumnCount()];
		for (int i = 1; i <= aColumns.length; i++)
			aColumns[i - 1] = new ColumnInfo(md.getColumnDisplaySize(i), md.getColumnDisplaySize(i), 0, odbcType(md.getColumnType(i)),
											 md.getPrecision(i), md.getScale(i), (short)md.isNullable(i), md.getColumnLabel(i),
											 md.getColumnName(i), md.getTableName(i), md.getSchemaName(i), md.getCatalogName(i));
		return aColumns;
	}

	// up to iMax rows: their count, then the values as text, binary ones as they are
	private static Object[] rows(ResultSet rs, short[] asTypes, int iMax) throws SQLException
	{
		ArrayList<Object> values = new ArrayList<>();
		int iRows = 0;
		while (rs != null && iRows < iMax && rs.next())
		{
			iRows++;
			for (int i = 1; i <= asTypes.length; i++)
			{
				Object value;
				switch (asTypes[i - 1])
				{
					case SQLDefines.SQL_BIT: value = rs.getBoolean(i) ? "1" : "0"; break;
					case SQLDefines.SQL_BINARY:
					case SQLDefines.SQL_VARBINARY:
					case SQLDefines.SQL_LONGVARBINARY: value = rs.getBytes(i); break;
					case SQLDefines.SQL_DATE: value = rs.getDate(i); break;
					case SQLDefines.SQL_TIME: value = rs.getTime(i); break;
					case SQLDefines.SQL_TIMESTAMP: value = rs.getTimestamp(i); break;
					default: value = rs.getString(i);
				}
				values.add((rs.wasNull() || value == null) ? null : (value instanceof byte[]) ? value : value.toString());
			}
		}
		values.add(0, iRows);
		return values.toArray();
	}

	private Object[] connect(String szConnect, Connection[] conn) throws Exception
	{
		Properties props = new Properties();
		for (String szPair : szConnect.split(";"))
			if (szPair.indexOf('=') > 0)
				props.put(szPair.substring(0, szPair.indexOf('=')), szPair.substring(szPair.indexOf('=') + 1));
		conn[0] = DriverManager.getConnection("jdbc:h2:mem:" + props.getProperty("ServerDSN") + ";DB_CLOSE_DELAY=-1",
											  props.getProperty("UID", ""), props.getProperty("PWD", ""));
		DatabaseMetaData md = conn[0].getMetaData();
		ConnOptions connOptions = new ConnOptions();
		connOptions.iAutoCommit = 1;
		connOptions.iTxnIsolation = conn[0].getTransactionIsolation();
		connOptions.szCurrentQualifier = conn[0].getCatalog();
		Stmt types = new Stmt();
		Object[] typeColumns = results(types, md.getTypeInfo());
		return new Object[] { 1, info(md), connOptions, new StmtOptions(), typeColumns, rows(types.results, types.asTypes, Integer.MAX_VALUE) };
	}

	private static String yn(boolean b)
	{
		return b ? "Y" : "N";
	}

	private static int bits(boolean... ab)
	{
		int iBits = 0;
		for (int i = 0; i < ab.length; i++)
			iBits |= ab[i] ? 1 << i : 0;
		return iBits;
	}

	// the fields SimbaDatabaseMetaData reads, each from H2's same JDBC call
	private static ConnectionInfo info(DatabaseMetaData md) throws SQLException
	{
		ConnectionInfo info = new ConnectionInfo();
		info.szAccessProcs = yn(md.allProceduresAreCallable());
		info.szAccessTables = yn(md.allTablesAreSelectable());
		info.szDSReadOnly = yn(md.isReadOnly());
		info.sNullCollation = (short)(md.nullsAreSortedHigh() ? 0 : md.nullsAreSortedLow() ? 1 : md.nullsAreSortedAtStart() ? 2 : 4);
		info.szDBMSName = md.getDatabaseProductName();
		info.szDBMSVersion = md.getDatabaseProductVersion();
		info.sIdentifierCase = (short)(md.supportsMixedCaseIdentifiers() ? 3 : md.storesUpperCaseIdentifiers() ? 1 : md.storesLowerCaseIdentifiers() ? 2 : 4);
		info.sQuotedIdentCase = (short)(md.supportsMixedCaseQuotedIdentifiers() ? 3 : md.storesUpperCaseQuotedIdentifiers() ? 1 : md.storesLowerCaseQuotedIdentifiers() ? 2 : 4);
		info.szIdentifierQuoteChars = md.getIdentifierQuoteString();
		info.szKeywords = md.getSQLKeywords();
		info.szEscape = md.getSearchStringEscape();
		info.szSpecialChars = md.getExtraNameCharacters();
		info.iAlterTable = bits(md.supportsAlterTableWithAddColumn(), md.supportsAlterTableWithDropColumn());
		info.szColumnAlias = yn(md.supportsColumnAliasing());
		info.sConcatNullBehavior = (short)(md.nullPlusNonNullIsNull() ? 0 : 1);
		info.iConvertFunctions = bits(md.supportsConvert());
		info.sCorrName = (short)(md.supportsDifferentTableCorrelationNames() ? 1 : md.supportsTableCorrelationNames() ? 2 : 0);
		info.szExprInOrderBy = yn(md.supportsExpressionsInOrderBy());
		info.szOrderByInSelect = yn(!md.supportsOrderByUnrelated());
		info.sGroupBy = (short)(!md.supportsGroupBy() ? 0 : md.supportsGroupByUnrelated() ? 3 : md.supportsGroupByBeyondSelect() ? 2 : 1);
		info.szLikeEscapes = yn(md.supportsLikeEscapeClause());
		info.szMultResultSets = yn(md.supportsMultipleResultSets());
		info.szMultActiveTxns = yn(md.supportsMultipleTransactions());
		info.sNonNullableCols = (short)bits(md.supportsNonNullableColumns());
		info.sSQLConformance = (short)(md.supportsExtendedSQLGrammar() ? 2 : md.supportsCoreSQLGrammar() ? 1 : 0);
		info.szIEF = yn(md.supportsIntegrityEnhancementFacility());
		info.szOuterJoins = yn(md.supportsOuterJoins());
		info.iOJCapabilities = bits(false, false, md.supportsFullOuterJoins());
		info.szOwnerTerm = md.getSchemaTerm();
		info.szProcedureTerm = md.getProcedureTerm();
		info.szQualifierTerm = md.getCatalogTerm();
		info.sQualifierLocation = (short)(md.isCatalogAtStart() ? 1 : 2);
		info.szQualifierNameSeparator = md.getCatalogSeparator();
		info.iOwnerUsage = bits(md.supportsSchemasInDataManipulation(), md.supportsSchemasInProcedureCalls(), md.supportsSchemasInTableDefinitions(),
								md.supportsSchemasInIndexDefinitions(), md.supportsSchemasInPrivilegeDefinitions());
		info.iQualifierUsage = bits(md.supportsCatalogsInDataManipulation(), md.supportsCatalogsInProcedureCalls(), md.supportsCatalogsInTableDefinitions(),
									md.supportsCatalogsInIndexDefinitions(), md.supportsCatalogsInPrivilegeDefinitions());
		info.iPosStatements = bits(md.supportsPositionedDelete(), md.supportsPositionedUpdate(), md.supportsSelectForUpdate());
		info.szProcedures = yn(md.supportsStoredProcedures());
		info.iSubQueries = bits(md.supportsSubqueriesInComparisons(), md.supportsSubqueriesInExists(), md.supportsSubqueriesInIns(),
								md.supportsSubqueriesInQuantifieds(), md.supportsCorrelatedSubqueries());
		info.iUnion = bits(md.supportsUnion(), md.supportsUnionAll());
		info.sCursorCommitBehavior = (short)(md.supportsOpenCursorsAcrossCommit() ? 2 : md.supportsOpenStatementsAcrossCommit() ? 1 : 0);
		info.sCursorRollbackBehavior = (short)(md.supportsOpenCursorsAcrossRollback() ? 2 : md.supportsOpenStatementsAcrossRollback() ? 1 : 0);
		info.iMaxBinaryLiteral = md.getMaxBinaryLiteralLength();
		info.iMaxCharLiteral = md.getMaxCharLiteralLength();
		info.sMaxColumnNameLen = (short)md.getMaxColumnNameLength();
		info.sMaxColsInGroupBy = (short)md.getMaxColumnsInGroupBy();
		info.sMaxColsInIndex = (short)md.getMaxColumnsInIndex();
		info.sMaxColsInOrderBy = (short)md.getMaxColumnsInOrderBy();
		info.sMaxColsInSelect = (short)md.getMaxColumnsInSelect();
		info.sMaxColsInTable = (short)md.getMaxColumnsInTable();
		info.sNumConnections = (short)md.getMaxConnections();
		info.iMaxIndexSize = md.getMaxIndexLength();
		info.sMaxOwnerNameLen = (short)md.getMaxSchemaNameLength();
		info.sMaxProcNameLen = (short)md.getMaxProcedureNameLength();
		info.sMaxQualifierNameLen = (short)md.getMaxCatalogNameLength();
		info.iMaxRowSize = md.getMaxRowSize();
		info.szMaxRowSizeLongs = yn(md.doesMaxRowSizeIncludeBlobs());
		info.iMaxStmtLength = md.getMaxStatementLength();
		info.sNumStatements = (short)md.getMaxStatements();
		info.sMaxTableNameLen = (short)md.getMaxTableNameLength();
		info.iMaxTablesInSelect = md.getMaxTablesInSelect();
		info.sMaxUserNameLength = (short)md.getMaxUserNameLength();
		info.iDefaultIsolation = md.getDefaultTransactionIsolation();
		for (int iLevel = 1; iLevel <= 8; iLevel *= 2)
			info.iTxnIsolationOption |= md.supportsTransactionIsolationLevel(iLevel) ? iLevel : 0;
		info.sTxnCapable = (short)(!md.supportsTransactions() ? 0 : md.dataDefinitionCausesTransactionCommit() ? 3
								   : md.dataDefinitionIgnoredInTransactions() ? 4 : md.supportsDataManipulationTransactionsOnly() ? 1 : 2);
		ArrayList<String> types = new ArrayList<>();
		try (ResultSet rs = md.getTableTypes())
		{
			while (rs.next())
				types.add(rs.getString(1));
		}
		info.aszTableTypes = types.toArray(new String[0]);
		return info;
	}
}
