/*
 * Answers JDBC metadata questions for one connection. Most answers come from the ConnectionInfo
 * the server sent at connect and are decoded locally from ODBC info values ("Y"/"N" strings,
 * enumerations and bitmasks) with no round trip. Catalog queries allocate a statement handle and
 * run the matching ODBC catalog function on the server, passing its arguments as text. The table
 * types and type info come from data already held and are served from an ArrayDataSet without
 * fetching.
 */
package codebase.jdbc;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;

public class SimbaDatabaseMetaData implements java.sql.DatabaseMetaData
{
	private ConnectionInfo m_info;
	private String m_szURL;
	private Handle m_hDbc;
	private RPCInterface m_RPC;
	private TypeInfoSet m_typeInfoSet;
	/**
	 * Set by the SimbaConnection constructor; null until then.
	 */
	SimbaConnection m_connection = null;

	public SimbaDatabaseMetaData(ConnectionInfo info, String szURL, Handle hDbc, RPCInterface rpc, TypeInfoSet typeInfoSet)
	{
		m_info = info;
		m_szURL = szURL;
		m_hDbc = hDbc;
		m_RPC = rpc;
		m_typeInfoSet = typeInfoSet;
	}

	// a "Y"/"N" info string
	private static boolean yes(String sz)
	{
		// Only an exact "Y" is true; null, "N" or lower-case "y" are false.
		return "Y".equals(sz);
	}

	// a catalog function on a statement of its own, dropped when the result set closes
	private ResultSet catalog(short sFunction, String... aszArgs) throws SQLException
	{
		// Each catalog call costs two round trips: one to allocate the handle and one for the
		// function, whose reply carries only the result's column descriptions.
		Handle hStmt = new Handle();
		ColumnInfoSet cols = new ColumnInfoSet();
		m_RPC.SQLAllocStmtMP(m_hDbc, hStmt);
		m_RPC.SQLCatalogMP(sFunction, hStmt, cols, aszArgs);
		return new SimbaResultSet(-1, m_RPC, null, hStmt, new SimbaResultSetMetaData(cols), true, null);
	}

	public boolean allProceduresAreCallable() throws SQLException
	{
		// Both access flags are "Y"/"N" strings from connect, read through yes().
		return yes(m_info.szAccessProcs);
	}

	public boolean allTablesAreSelectable() throws SQLException
	{
		return yes(m_info.szAccessTables);
	}

	public String getURL() throws SQLException
	{
		return m_szURL;
	}

	public String getUserName() throws SQLException
	{
		// Read from the connection's properties, not asked of the server.
		return m_connection.m_connProps.getProperty(CodeBaseDriver.m_prop_User);
	}

	public boolean isReadOnly() throws SQLException
	{
		// The data source's read-only flag from connect, not the access mode set through
		// SimbaConnection.setReadOnly.
		return yes(m_info.szDSReadOnly);
	}

	// ODBC null collation: SQL_NC_HIGH 0, SQL_NC_LOW 1, SQL_NC_START 2, SQL_NC_END 4
	public boolean nullsAreSortedHigh() throws SQLException
	{
		// Exact matches, so at most one of the four is true, and a value outside the four listed
		// makes all of them false.
		return m_info.sNullCollation == 0;
	}

	public boolean nullsAreSortedLow() throws SQLException
	{
		return m_info.sNullCollation == 1;
	}

	public boolean nullsAreSortedAtStart() throws SQLException
	{
		return m_info.sNullCollation == 2;
	}

	public boolean nullsAreSortedAtEnd() throws SQLException
	{
		return m_info.sNullCollation == 4;
	}

	public String getDatabaseProductName() throws SQLException
	{
		// Product name and version are the strings the server sent at connect, and can be null.
		return m_info.szDBMSName;
	}

	public String getDatabaseProductVersion() throws SQLException
	{
		return m_info.szDBMSVersion;
	}

	public String getDriverName() throws SQLException
	{
		return CodeBaseDriver.szDriverName;
	}

	public String getDriverVersion() throws SQLException
	{
		// Joins the major and minor numbers with a dot.
		return getDriverMajorVersion() + "." + getDriverMinorVersion();
	}

	public int getDriverMajorVersion()
	{
		// CodeBaseDriver.theOne supplies the version numbers, with no round trip.
		return CodeBaseDriver.theOne.getMajorVersion();
	}

	public int getDriverMinorVersion()
	{
		return CodeBaseDriver.theOne.getMinorVersion();
	}

	// ODBC identifier case: SQL_IC_UPPER 1, SQL_IC_LOWER 2, SQL_IC_SENSITIVE 3, SQL_IC_MIXED 4
	public boolean supportsMixedCaseIdentifiers() throws SQLException
	{
		// Each code makes exactly one of the four methods true: 3 answers
		// supportsMixedCaseIdentifiers and 4 answers storesMixedCaseIdentifiers.
		return m_info.sIdentifierCase == 3;
	}

	public boolean storesUpperCaseIdentifiers() throws SQLException
	{
		return m_info.sIdentifierCase == 1;
	}

	public boolean storesLowerCaseIdentifiers() throws SQLException
	{
		return m_info.sIdentifierCase == 2;
	}

	public boolean storesMixedCaseIdentifiers() throws SQLException
	{
		return m_info.sIdentifierCase == 4;
	}

	public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException
	{
		// Same mapping as for unquoted identifiers, applied to the quoted identifier case.
		return m_info.sQuotedIdentCase == 3;
	}

	public boolean storesUpperCaseQuotedIdentifiers() throws SQLException
	{
		return m_info.sQuotedIdentCase == 1;
	}

	public boolean storesLowerCaseQuotedIdentifiers() throws SQLException
	{
		return m_info.sQuotedIdentCase == 2;
	}

	public boolean storesMixedCaseQuotedIdentifiers() throws SQLException
	{
		return m_info.sQuotedIdentCase == 4;
	}

	public String getIdentifierQuoteString() throws SQLException
	{
		// The identifier quote, keywords, escape and special characters are passed on exactly as
		// the server sent them; a null string from the server is returned as null.
		return m_info.szIdentifierQuoteChars;
	}

	public String getSQLKeywords() throws SQLException
	{
		return m_info.szKeywords;
	}

	public String getSearchStringEscape() throws SQLException
	{
		return m_info.szEscape;
	}

	public String getExtraNameCharacters() throws SQLException
	{
		return m_info.szSpecialChars;
	}

	// SQL_AT_ADD_COLUMN 1, SQL_AT_DROP_COLUMN 2
	public boolean supportsAlterTableWithAddColumn() throws SQLException
	{
		// Bit tests: iAlterTable 3 answers true to both add and drop, and 2 answers true only to
		// drop.
		return (m_info.iAlterTable & 1) != 0;
	}

	public boolean supportsAlterTableWithDropColumn() throws SQLException
	{
		return (m_info.iAlterTable & 2) != 0;
	}

	public boolean supportsColumnAliasing() throws SQLException
	{
		return yes(m_info.szColumnAlias);
	}

	// SQL_CB_NULL 0
	public boolean nullPlusNonNullIsNull() throws SQLException
	{
		return m_info.sConcatNullBehavior == 0;
	}

	public boolean supportsConvert() throws SQLException
	{
		// True when the conversion bitmask has any bit set.
		return m_info.iConvertFunctions != 0;
	}

	// SQL_CN_NONE 0, SQL_CN_DIFFERENT 1
	public boolean supportsTableCorrelationNames() throws SQLException
	{
		// Any nonzero value supports correlation names; only 1 also answers
		// supportsDifferentTableCorrelationNames.
		return m_info.sCorrName != 0;
	}

	public boolean supportsDifferentTableCorrelationNames() throws SQLException
	{
		return m_info.sCorrName == 1;
	}

	public boolean supportsExpressionsInOrderBy() throws SQLException
	{
		return yes(m_info.szExprInOrderBy);
	}

	public boolean supportsOrderByUnrelated() throws SQLException
	{
		// Inverted: only "Y" answers false, and null or any other string answers true.
		return !yes(m_info.szOrderByInSelect);
	}

	// SQL_GB_NOT_SUPPORTED 0, SQL_GB_GROUP_BY_CONTAINS_SELECT 2, SQL_GB_NO_RELATION 3
	public boolean supportsGroupBy() throws SQLException
	{
		// Any nonzero value supports GROUP BY. A value of 1 supports it but answers false to both
		// the unrelated and the beyond-select questions.
		return m_info.sGroupBy != 0;
	}

	public boolean supportsGroupByUnrelated() throws SQLException
	{
		return m_info.sGroupBy == 3;
	}

	public boolean supportsGroupByBeyondSelect() throws SQLException
	{
		return m_info.sGroupBy == 2;
	}

	public boolean supportsLikeEscapeClause() throws SQLException
	{
		// The LIKE escape, multiple result set and multiple transaction answers are all "Y"/"N"
		// strings.
		return yes(m_info.szLikeEscapes);
	}

	public boolean supportsMultipleResultSets() throws SQLException
	{
		return yes(m_info.szMultResultSets);
	}

	public boolean supportsMultipleTransactions() throws SQLException
	{
		return yes(m_info.szMultActiveTxns);
	}

	// SQL_NNC_NON_NULL 1
	public boolean supportsNonNullableColumns() throws SQLException
	{
		// Only 1 answers true; 0 or any other value answers false.
		return m_info.sNonNullableCols == 1;
	}

	// SQL_OSC_MINIMUM 0, SQL_OSC_CORE 1, SQL_OSC_EXTENDED 2
	public boolean supportsMinimumSQLGrammar() throws SQLException
	{
		// At-least comparisons, so each level implies the ones below: conformance 2 answers true
		// to all three, while 0 answers true only to minimum.
		return m_info.sSQLConformance >= 0;
	}

	public boolean supportsCoreSQLGrammar() throws SQLException
	{
		return m_info.sSQLConformance >= 1;
	}

	public boolean supportsExtendedSQLGrammar() throws SQLException
	{
		return m_info.sSQLConformance >= 2;
	}

	public boolean supportsIntegrityEnhancementFacility() throws SQLException
	{
		// Integrity enhancement and outer join support are plain "Y"/"N" strings.
		return yes(m_info.szIEF);
	}

	public boolean supportsOuterJoins() throws SQLException
	{
		return yes(m_info.szOuterJoins);
	}

	// SQL_OJ_FULL 4
	public boolean supportsFullOuterJoins() throws SQLException
	{
		// Bit 4 of the outer join bitmask, independent of the "Y"/"N" outer join string.
		return (m_info.iOJCapabilities & 4) != 0;
	}

	public String getSchemaTerm() throws SQLException
	{
		// The schema, procedure and catalog terms are the owner, procedure and qualifier terms as
		// the server sent them.
		return m_info.szOwnerTerm;
	}

	public String getProcedureTerm() throws SQLException
	{
		return m_info.szProcedureTerm;
	}

	public String getCatalogTerm() throws SQLException
	{
		return m_info.szQualifierTerm;
	}

	// SQL_QL_START 1
	public boolean isCatalogAtStart() throws SQLException
	{
		// Only 1 answers true; any other location value answers false.
		return m_info.sQualifierLocation == 1;
	}

	public String getCatalogSeparator() throws SQLException
	{
		return m_info.szQualifierNameSeparator;
	}

	// owner and qualifier usage: DML 1, procedure calls 2, table definition 4, index definition 8, privileges 16
	public boolean supportsSchemasInDataManipulation() throws SQLException
	{
		// Bit tests: iOwnerUsage 5 (1 + 4) answers true for data manipulation and table
		// definitions, and false for the other three.
		return (m_info.iOwnerUsage & 1) != 0;
	}

	public boolean supportsSchemasInProcedureCalls() throws SQLException
	{
		return (m_info.iOwnerUsage & 2) != 0;
	}

	public boolean supportsSchemasInTableDefinitions() throws SQLException
	{
		return (m_info.iOwnerUsage & 4) != 0;
	}

	public boolean supportsSchemasInIndexDefinitions() throws SQLException
	{
		return (m_info.iOwnerUsage & 8) != 0;
	}

	public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException
	{
		return (m_info.iOwnerUsage & 16) != 0;
	}

	public boolean supportsCatalogsInDataManipulation() throws SQLException
	{
		// The same bits, applied to the qualifier usage bitmask.
		return (m_info.iQualifierUsage & 1) != 0;
	}

	public boolean supportsCatalogsInProcedureCalls() throws SQLException
	{
		return (m_info.iQualifierUsage & 2) != 0;
	}

	public boolean supportsCatalogsInTableDefinitions() throws SQLException
	{
		return (m_info.iQualifierUsage & 4) != 0;
	}

	public boolean supportsCatalogsInIndexDefinitions() throws SQLException
	{
		return (m_info.iQualifierUsage & 8) != 0;
	}

	public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException
	{
		return (m_info.iQualifierUsage & 16) != 0;
	}

	// SQL_PS_POSITIONED_DELETE 1, SQL_PS_POSITIONED_UPDATE 2, SQL_PS_SELECT_FOR_UPDATE 4
	public boolean supportsPositionedDelete() throws SQLException
	{
		// iPosStatements 3 supports positioned delete and update but not SELECT FOR UPDATE.
		return (m_info.iPosStatements & 1) != 0;
	}

	public boolean supportsPositionedUpdate() throws SQLException
	{
		return (m_info.iPosStatements & 2) != 0;
	}

	public boolean supportsSelectForUpdate() throws SQLException
	{
		return (m_info.iPosStatements & 4) != 0;
	}

	public boolean supportsStoredProcedures() throws SQLException
	{
		return yes(m_info.szProcedures);
	}

	// SQL_SQ_COMPARISON 1, SQL_SQ_EXISTS 2, SQL_SQ_IN 4, SQL_SQ_QUANTIFIED 8, SQL_SQ_CORRELATED_SUBQUERIES 16
	public boolean supportsSubqueriesInComparisons() throws SQLException
	{
		// Each method tests one bit; 31 sets all five.
		return (m_info.iSubQueries & 1) != 0;
	}

	public boolean supportsSubqueriesInExists() throws SQLException
	{
		return (m_info.iSubQueries & 2) != 0;
	}

	public boolean supportsSubqueriesInIns() throws SQLException
	{
		return (m_info.iSubQueries & 4) != 0;
	}

	public boolean supportsSubqueriesInQuantifieds() throws SQLException
	{
		return (m_info.iSubQueries & 8) != 0;
	}

	public boolean supportsCorrelatedSubqueries() throws SQLException
	{
		return (m_info.iSubQueries & 16) != 0;
	}

	// SQL_U_UNION 1, SQL_U_UNION_ALL 2
	public boolean supportsUnion() throws SQLException
	{
		// iUnion 2 answers false to supportsUnion but true to supportsUnionAll.
		return (m_info.iUnion & 1) != 0;
	}

	public boolean supportsUnionAll() throws SQLException
	{
		return (m_info.iUnion & 2) != 0;
	}

	// SQL_CB_DELETE 0, SQL_CB_CLOSE 1, SQL_CB_PRESERVE 2
	public boolean supportsOpenCursorsAcrossCommit() throws SQLException
	{
		// Open cursors survive only with preserve (2). Open statements survive with close (1) or
		// preserve, that is, any value but 0.
		return m_info.sCursorCommitBehavior == 2;
	}

	public boolean supportsOpenCursorsAcrossRollback() throws SQLException
	{
		// Rollback follows the same rule as the commit case, applied to the rollback behavior.
		return m_info.sCursorRollbackBehavior == 2;
	}

	public boolean supportsOpenStatementsAcrossCommit() throws SQLException
	{
		return m_info.sCursorCommitBehavior != 0;
	}

	public boolean supportsOpenStatementsAcrossRollback() throws SQLException
	{
		return m_info.sCursorRollbackBehavior != 0;
	}

	public int getMaxBinaryLiteralLength() throws SQLException
	{
		// Int and short limits come straight from the connect info; shorts widen to int with their
		// sign kept.
		return m_info.iMaxBinaryLiteral;
	}

	public int getMaxCharLiteralLength() throws SQLException
	{
		return m_info.iMaxCharLiteral;
	}

	public int getMaxColumnNameLength() throws SQLException
	{
		return m_info.sMaxColumnNameLen;
	}

	public int getMaxColumnsInGroupBy() throws SQLException
	{
		return m_info.sMaxColsInGroupBy;
	}

	public int getMaxColumnsInIndex() throws SQLException
	{
		return m_info.sMaxColsInIndex;
	}

	public int getMaxColumnsInOrderBy() throws SQLException
	{
		return m_info.sMaxColsInOrderBy;
	}

	public int getMaxColumnsInSelect() throws SQLException
	{
		return m_info.sMaxColsInSelect;
	}

	public int getMaxColumnsInTable() throws SQLException
	{
		return m_info.sMaxColsInTable;
	}

	public int getMaxConnections() throws SQLException
	{
		return m_info.sNumConnections;
	}

	public int getMaxIndexLength() throws SQLException
	{
		return m_info.iMaxIndexSize;
	}

	public int getMaxSchemaNameLength() throws SQLException
	{
		return m_info.sMaxOwnerNameLen;
	}

	public int getMaxProcedureNameLength() throws SQLException
	{
		return m_info.sMaxProcNameLen;
	}

	public int getMaxCatalogNameLength() throws SQLException
	{
		return m_info.sMaxQualifierNameLen;
	}

	public int getMaxRowSize() throws SQLException
	{
		return m_info.iMaxRowSize;
	}

	public boolean doesMaxRowSizeIncludeBlobs() throws SQLException
	{
		return yes(m_info.szMaxRowSizeLongs);
	}

	public int getMaxStatementLength() throws SQLException
	{
		return m_info.iMaxStmtLength;
	}

	public int getMaxStatements() throws SQLException
	{
		return m_info.sNumStatements;
	}

	public int getMaxTableNameLength() throws SQLException
	{
		return m_info.sMaxTableNameLen;
	}

	public int getMaxTablesInSelect() throws SQLException
	{
		// iMaxTablesInSelect is an int info value, unlike the column and name limits around it,
		// which are shorts.
		return m_info.iMaxTablesInSelect;
	}

	public int getMaxUserNameLength() throws SQLException
	{
		return m_info.sMaxUserNameLength;
	}

	// the ODBC isolation levels have the JDBC values
	public int getDefaultTransactionIsolation() throws SQLException
	{
		return m_info.iDefaultIsolation;
	}

	public boolean supportsTransactionIsolationLevel(int level) throws SQLException
	{
		// JDBC levels are single bits (1, 2, 4, 8), so this is a bitmask test. An option mask of
		// 10 answers true for 2 and 8 and false for 1 and 4, and TRANSACTION_NONE (0) is always
		// false.
		return (m_info.iTxnIsolationOption & level) != 0;
	}

	// SQL_TC_NONE 0, SQL_TC_DML 1, SQL_TC_ALL 2, SQL_TC_DDL_COMMIT 3, SQL_TC_DDL_IGNORE 4
	public boolean supportsTransactions() throws SQLException
	{
		// Exact matches on one code: a server reporting 3 answers true to supportsTransactions and
		// dataDefinitionCausesTransactionCommit, and false to the other three.
		return m_info.sTxnCapable != 0;
	}

	public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException
	{
		return m_info.sTxnCapable == 2;
	}

	public boolean supportsDataManipulationTransactionsOnly() throws SQLException
	{
		return m_info.sTxnCapable == 1;
	}

	public boolean dataDefinitionCausesTransactionCommit() throws SQLException
	{
		return m_info.sTxnCapable == 3;
	}

	public boolean dataDefinitionIgnoredInTransactions() throws SQLException
	{
		return m_info.sTxnCapable == 4;
	}

	public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws SQLException
	{
		// Arguments reach the server as text in the order given, with null ones as -1.
		return catalog(SQLDefines.SQL_API_SQLPROCEDURES, catalog, schemaPattern, procedureNamePattern);
	}

	public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern,
										 String columnNamePattern) throws SQLException
	{
		// Four arguments go as text, with the procedure and column patterns sent exactly as given.
		return catalog(SQLDefines.SQL_API_SQLPROCEDURECOLUMNS, catalog, schemaPattern, procedureNamePattern, columnNamePattern);
	}

	// the table types go as one comma separated list
	public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String types[]) throws SQLException
	{
		// Example: types {"TABLE", "VIEW"} go as "TABLE,VIEW"; a null array goes as null, not as
		// an empty string.
		return catalog(SQLDefines.SQL_API_SQLTABLES, catalog, schemaPattern, tableNamePattern, (types == null) ? null : String.join(",", types));
	}

	// as in ODBC, SQLTables with "%" for the owners alone lists the schemas, for the qualifiers alone the catalogs
	public ResultSet getSchemas() throws SQLException
	{
		// Empty strings go out with length 0, unlike null, which goes as -1.
		return catalog(SQLDefines.SQL_API_SQLTABLES, "", "%", "", "");
	}

	public ResultSet getCatalogs() throws SQLException
	{
		// The mirror of getSchemas: "%" goes in the qualifier slot and empty strings fill the
		// other three.
		return catalog(SQLDefines.SQL_API_SQLTABLES, "%", "", "", "");
	}

	public ResultSet getTableTypes() throws SQLException
	{
		ColumnInfoSet cols = new ColumnInfoSet();
		// Built locally with no RPC: one VARCHAR column named TABLE_TYPE.
		cols.m_aColumnInfo = new ColumnInfo[] { new ColumnInfo(128, 128, 0, SQLDefines.SQL_VARCHAR, 128, 0, (short)0,
															   "TABLE_TYPE", "TABLE_TYPE", "", "", "") };
		// One row per table type from the connect info, each encoded as UTF-8; an empty list gives
		// an empty result with the column still described.
		byte[][][] aaRows = new byte[m_info.aszTableTypes.length][1][];
		for (int i = 0; i < aaRows.length; i++)
			aaRows[i][0] = m_info.aszTableTypes[i].getBytes(StandardCharsets.UTF_8);
		// The ArrayDataSet has no RPCInterface, so it only walks these rows and never fetches.
		return new SimbaResultSet(-1, null, null, null, new SimbaResultSetMetaData(cols), false, new ArrayDataSet(aaRows));
	}

	public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException
	{
		return catalog(SQLDefines.SQL_API_SQLCOLUMNS, catalog, schemaPattern, tableNamePattern, columnNamePattern);
	}

	public ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern) throws SQLException
	{
		return catalog(SQLDefines.SQL_API_SQLCOLUMNPRIVILEGES, catalog, schema, table, columnNamePattern);
	}

	public ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern) throws SQLException
	{
		return catalog(SQLDefines.SQL_API_SQLTABLEPRIVILEGES, catalog, schemaPattern, tableNamePattern);
	}

	// SQLSpecialColumns: SQL_BEST_ROWID 1, SQL_ROWVER 2
	public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable) throws SQLException
	{
		// The leading "1" selects the best row identifier. Scope and nullable go as text, so
		// bestRowSession (2) with nullable true sends "2" and "1".
		return catalog(SQLDefines.SQL_API_SQLSPECIALCOLUMNS, "1", catalog, schema, table, Integer.toString(scope), nullable ? "1" : "0");
	}

	public ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException
	{
		// The leading "2" selects version columns; the short count tells the server that four
		// arguments follow, against six for getBestRowIdentifier.
		return catalog(SQLDefines.SQL_API_SQLSPECIALCOLUMNS, "2", catalog, schema, table);
	}

	public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException
	{
		// Three arguments (catalog, schema and table), with nulls sent as -1.
		return catalog(SQLDefines.SQL_API_SQLPRIMARYKEYS, catalog, schema, table);
	}

	// SQLForeignKeys: the primary key table, then the foreign key table
	public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException
	{
		// The given table fills the foreign key side, and the primary key side stays null.
		return catalog(SQLDefines.SQL_API_SQLFOREIGNKEYS, null, null, null, catalog, schema, table);
	}

	public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException
	{
		// The given table fills the primary key side, and the foreign key side stays null.
		return catalog(SQLDefines.SQL_API_SQLFOREIGNKEYS, catalog, schema, table, null, null, null);
	}

	public ResultSet getCrossReference(String primaryCatalog, String primarySchema, String primaryTable,
									   String foreignCatalog, String foreignSchema, String foreignTable) throws SQLException
	{
		return catalog(SQLDefines.SQL_API_SQLFOREIGNKEYS, primaryCatalog, primarySchema, primaryTable, foreignCatalog, foreignSchema, foreignTable);
	}

	// sent at connect
	public ResultSet getTypeInfo() throws SQLException
	{
		// No RPC: each call wraps the same row arrays received at connect in a new ArrayDataSet,
		// which reads them without fetching.
		return new SimbaResultSet(-1, null, null, null, new SimbaResultSetMetaData(m_typeInfoSet.m_columnInfoSet), false,
								  new ArrayDataSet(m_typeInfoSet.m_aaRows));
	}

	public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) throws SQLException
	{
		// unique and approximate go as "1" or "0" after the table.
		return catalog(SQLDefines.SQL_API_SQLSTATISTICS, catalog, schema, table, unique ? "1" : "0", approximate ? "1" : "0");
	}

	public Connection getConnection() throws SQLException
	{
		// Null until a SimbaConnection has been built on this object.
		return m_connection;
	}

	/**
	 * Each method from here to the end throws notCapable without contacting the server.
	 */
	public boolean autoCommitFailureClosesAllResultSets() throws SQLException
	{ throw SQLDefines.notCapable(); }

	public boolean deletesAreDetected(int i) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public boolean generatedKeyAlwaysReturned() throws SQLException
	{ throw SQLDefines.notCapable(); }

	public ResultSet getAttributes(String s, String x, String y, String z) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public ResultSet getClientInfoProperties() throws SQLException
	{ throw SQLDefines.notCapable(); }

	public int getDatabaseMajorVersion() throws SQLException
	{ throw SQLDefines.notCapable(); }

	public int getDatabaseMinorVersion() throws SQLException
	{ throw SQLDefines.notCapable(); }

	public ResultSet getFunctionColumns(String s, String x, String y, String z) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public ResultSet getFunctions(String s, String x, String y) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public int getJDBCMajorVersion() throws SQLException
	{ throw SQLDefines.notCapable(); }

	public int getJDBCMinorVersion() throws SQLException
	{ throw SQLDefines.notCapable(); }

	public int getMaxCursorNameLength() throws SQLException
	{ throw SQLDefines.notCapable(); }

	public String getNumericFunctions() throws SQLException
	{ throw SQLDefines.notCapable(); }

	public ResultSet getPseudoColumns(String s, String x, String y, String z) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public int getResultSetHoldability() throws SQLException
	{ throw SQLDefines.notCapable(); }

	public RowIdLifetime getRowIdLifetime() throws SQLException
	{ throw SQLDefines.notCapable(); }

	public int getSQLStateType() throws SQLException
	{ throw SQLDefines.notCapable(); }

	public ResultSet getSchemas(String s, String x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public String getStringFunctions() throws SQLException
	{ throw SQLDefines.notCapable(); }

	public ResultSet getSuperTables(String s, String x, String y) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public ResultSet getSuperTypes(String s, String x, String y) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public String getSystemFunctions() throws SQLException
	{ throw SQLDefines.notCapable(); }

	public String getTimeDateFunctions() throws SQLException
	{ throw SQLDefines.notCapable(); }

	public ResultSet getUDTs(String s, String x, String y, int[] z) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public boolean insertsAreDetected(int i) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public boolean isWrapperFor(Class<?> x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public boolean locatorsUpdateCopy() throws SQLException
	{ throw SQLDefines.notCapable(); }

	public boolean othersDeletesAreVisible(int i) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public boolean othersInsertsAreVisible(int i) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public boolean othersUpdatesAreVisible(int i) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public boolean ownDeletesAreVisible(int i) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public boolean ownInsertsAreVisible(int i) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public boolean ownUpdatesAreVisible(int i) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public boolean supportsANSI92EntryLevelSQL() throws SQLException
	{ throw SQLDefines.notCapable(); }

	public boolean supportsANSI92FullSQL() throws SQLException
	{ throw SQLDefines.notCapable(); }

	public boolean supportsANSI92IntermediateSQL() throws SQLException
	{ throw SQLDefines.notCapable(); }

	public boolean supportsBatchUpdates() throws SQLException
	{ throw SQLDefines.notCapable(); }

	public boolean supportsConvert(int i, int x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public boolean supportsGetGeneratedKeys() throws SQLException
	{ throw SQLDefines.notCapable(); }

	public boolean supportsLimitedOuterJoins() throws SQLException
	{ throw SQLDefines.notCapable(); }

	public boolean supportsMultipleOpenResults() throws SQLException
	{ throw SQLDefines.notCapable(); }

	public boolean supportsNamedParameters() throws SQLException
	{ throw SQLDefines.notCapable(); }

	public boolean supportsResultSetConcurrency(int i, int x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public boolean supportsResultSetHoldability(int i) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public boolean supportsResultSetType(int i) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public boolean supportsSavepoints() throws SQLException
	{ throw SQLDefines.notCapable(); }

	public boolean supportsStatementPooling() throws SQLException
	{ throw SQLDefines.notCapable(); }

	public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException
	{ throw SQLDefines.notCapable(); }

	public <T> T unwrap(Class<T> x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public boolean updatesAreDetected(int i) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public boolean usesLocalFilePerTable() throws SQLException
	{ throw SQLDefines.notCapable(); }

	public boolean usesLocalFiles() throws SQLException
	{ throw SQLDefines.notCapable(); }
}
