/*
 * Holds the wire codes shared with the server (function numbers, options and ODBC SQL types) and
 * converts between ODBC and JDBC type numbers. java.sql.Types uses the ODBC numbers for every type
 * listed here except DATE, TIME and TIMESTAMP, so only those three are translated.
 */
package codebase.jdbc;

import java.sql.SQLException;
import java.sql.Types;

public class SQLDefines
{
	// return codes
	public static final short SQL_SUCCESS = 0;
	public static final short SQL_ERROR = -1;

	// ODBC API function numbers
	public static final short SQL_API_SQLALLOCSTMT = 3;
	public static final short SQL_API_SQLCONNECT = 7;
	public static final short SQL_API_SQLDISCONNECT = 9;
	public static final short SQL_API_SQLEXECDIRECT = 11;
	public static final short SQL_API_SQLEXECUTE = 12;
	public static final short SQL_API_SQLFETCH = 13;
	public static final short SQL_API_SQLFREESTMT = 16;
	public static final short SQL_API_SQLPREPARE = 19;
	public static final short SQL_API_SQLTRANSACT = 23;
	public static final short SQL_API_SQLCOLUMNS = 40;
	public static final short SQL_API_SQLSETCONNECTOPTION = 50;
	public static final short SQL_API_SQLSETSTMTOPTION = 51;
	public static final short SQL_API_SQLSPECIALCOLUMNS = 52;
	public static final short SQL_API_SQLSTATISTICS = 53;
	public static final short SQL_API_SQLTABLES = 54;
	public static final short SQL_API_SQLCOLUMNPRIVILEGES = 56;
	public static final short SQL_API_SQLFOREIGNKEYS = 60;
	public static final short SQL_API_SQLPRIMARYKEYS = 65;
	public static final short SQL_API_SQLPROCEDURECOLUMNS = 66;
	public static final short SQL_API_SQLPROCEDURES = 67;
	public static final short SQL_API_SQLTABLEPRIVILEGES = 70;

	// SQLFreeStmt and SQLTransact options
	public static final short SQL_CLOSE = 0;
	public static final short SQL_DROP = 1;
	/**
	 * The transaction options reuse 0 and 1 from the free-statement options; the function number
	 * they go with decides which is meant.
	 */
	public static final short SQL_COMMIT = 0;
	public static final short SQL_ROLLBACK = 1;

	// connection and statement options
	public static final short SQL_ACCESS_MODE = 101;
	public static final short SQL_AUTOCOMMIT = 102;
	public static final short SQL_TXN_ISOLATION = 108;
	public static final short SQL_CURRENT_QUALIFIER = 109;
	public static final short SQL_QUERY_TIMEOUT = 0;
	public static final short SQL_MAX_ROWS = 1;
	public static final short SQL_MAX_LENGTH = 3;

	// ODBC SQL types
	public static final short SQL_CHAR = 1;
	public static final short SQL_NUMERIC = 2;
	public static final short SQL_DECIMAL = 3;
	public static final short SQL_INTEGER = 4;
	public static final short SQL_SMALLINT = 5;
	public static final short SQL_FLOAT = 6;
	public static final short SQL_REAL = 7;
	public static final short SQL_DOUBLE = 8;
	public static final short SQL_DATE = 9;
	public static final short SQL_TIME = 10;
	public static final short SQL_TIMESTAMP = 11;
	public static final short SQL_VARCHAR = 12;
	public static final short SQL_LONGVARCHAR = -1;
	public static final short SQL_BINARY = -2;
	public static final short SQL_VARBINARY = -3;
	public static final short SQL_LONGVARBINARY = -4;
	public static final short SQL_BIGINT = -5;
	public static final short SQL_TINYINT = -6;
	public static final short SQL_BIT = -7;

	/**
	 * Indexed by type code minus SQL_BIT (−7): BIT is slot 0 and VARCHAR (12) is slot 19. Slot 7,
	 * for code 0, holds null because no type has that code.
	 */
	private static final String[] aszTypeNames = { "BIT", "TINYINT", "BIGINT", "LONGVARBINARY", "VARBINARY",
		"BINARY", "LONGVARCHAR", null, "CHAR", "NUMERIC", "DECIMAL", "INTEGER", "SMALLINT", "FLOAT", "REAL",
		"DOUBLE", "DATE", "TIME", "TIMESTAMP", "VARCHAR" };

	public static int ODBCTypeToJava(short sODBCType)
	{
		switch (sODBCType)
		{
			case SQL_DATE: return Types.DATE;
			case SQL_TIME: return Types.TIME;
			case SQL_TIMESTAMP: return Types.TIMESTAMP;
		}
		return sODBCType;
	}

	public static int JavaTypeToODBC(int iJavaType)
	{
		switch (iJavaType)
		{
			case Types.DATE: return SQL_DATE;
			case Types.TIME: return SQL_TIME;
			case Types.TIMESTAMP: return SQL_TIMESTAMP;
		}
		// Codes with no name in the table, or outside the short range, fall back to SQL_VARCHAR.
		// Types.BOOLEAN 16 and Types.NULL 0 both become VARCHAR. 65537, which a short cast would
		// wrap to 1 (CHAR), fails the range check and becomes VARCHAR too.
		return (null == ODBCTypeToString((short)iJavaType) || iJavaType != (short)iJavaType) ? SQL_VARCHAR : iJavaType;
	}

	public static String ODBCTypeToString(short sODBCType)
	{
		// Codes outside −7 to 12 return null without touching the array, so the index always stays
		// in bounds.
		return (sODBCType < SQL_BIT || sODBCType > SQL_VARCHAR) ? null : aszTypeNames[sODBCType - SQL_BIT];
	}

	public static SQLException notCapable()
	{
		// Unlike the driver's other errors, this one carries no SQLState and no driver name
		// prefix.
		return new SQLException("Driver Not Capable.");
	}
}
