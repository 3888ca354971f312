/*
 * Talks to the database server over one socket. Each call writes a request packet of a 4-byte body
 * length, a 2-byte function code and the encoded arguments, then reads a reply whose first short
 * is a status, and parses the body that follows. Values are encoded by type and structs by
 * reflection over their public fields, so field order must match the server's. The call method is
 * synchronized on the instance, so statements sharing a connection never interleave requests and
 * replies. Server errors become SQLExceptions with the server's state; I/O and reflection failures
 * are wrapped with state 08S01.
 */
package codebase.jdbc;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Socket;
import java.sql.SQLException;
import java.util.Properties;

public class RPCInterface
{
	private Socket m_socket = null;
	private DataInputStream m_in = null;
	private DataOutputStream m_out = null;

	public RPCInterface(String szServer, int iPort, Properties props) throws SQLException
	{
		try
		{
			m_socket = new Socket(szServer, iPort);
			m_in = new DataInputStream(new BufferedInputStream(m_socket.getInputStream()));
			m_out = new DataOutputStream(new BufferedOutputStream(m_socket.getOutputStream()));
		}
		catch (IOException e)
		{
			throw new SQLException(CodeBaseDriver.szDriverName + "Unable to connect to " + szServer + ":" + iPort + ": " + e, "08001", 0);
		}
	}

	public int getPackBufHdrLen()
	{
		// 4 bytes of body length plus 2 bytes of function code, as writePacket writes before each
		// body.
		return 6;
	}

	public void close()
	{
		try
		{
			// An IOException here is dropped, so the catch and finally blocks that call close keep
			// their own exception.
			m_socket.close();
		}
		catch (IOException e)
		{
		}
	}

	//************************************************************************
	// packets and their bodies, shared with the server
	//************************************************************************

	static void writePacket(DataOutputStream out, short sCode, Object... aValues) throws Exception
	{
		// The body is built in memory first because its length must go out ahead of it.
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		write(new DataOutputStream(body), aValues);
		out.writeInt(body.size());
		out.writeShort(sCode);
		body.writeTo(out);
		out.flush();
	}

	// returns the packet's code and body, the code first
	static DataInputStream readPacket(DataInputStream in) throws IOException
	{
		// The length prefix counts the body only, so 2 is added for the code: a 10-byte body is
		// read as 12 bytes.
		byte[] packet = new byte[in.readInt() + 2];
		in.readFully(packet);
		return new DataInputStream(new ByteArrayInputStream(packet));
	}

	// Integer and Short as they are, String and byte[] as values, String[] with its count,
	// other arrays element by element, anything else as a struct of its public fields
	static void write(DataOutputStream out, Object... aValues) throws Exception
	{
		for (Object value : aValues)
		{
			// -1 marks null, which readBytes and readString turn back into null. Strings go as
			// UTF-8 bytes with an int length prefix, just like byte arrays.
			if (value == null)
				out.writeInt(-1);
			else if (value instanceof Integer)
				out.writeInt((Integer)value);
			else if (value instanceof Short)
				out.writeShort((Short)value);
			else if (value instanceof String)
				write(out, ((String)value).getBytes("UTF-8"));
			else if (value instanceof byte[])
			{
				out.writeInt(((byte[])value).length);
				out.write((byte[])value);
			}
			else if (value instanceof String[])
			{
				// Only String[] carries a count. A plain Object[] goes element by element with no
				// count, so callers send any count themselves. Any other object is written as its
				// public fields in getFields order.
				out.writeInt(((String[])value).length);
				write(out, (Object[])value);
			}
			else if (value instanceof Object[])
				write(out, (Object[])value);
			else
				for (Field f : value.getClass().getFields())
					write(out, f.get(value));
		}
	}

	static byte[] readBytes(DataInputStream in) throws IOException
	{
		int iLength = in.readInt();
		if (iLength < 0)
			return null;
		byte[] b = new byte[iLength];
		in.readFully(b);
		return b;
	}

	static String readString(DataInputStream in) throws IOException
	{
		byte[] b = readBytes(in);
		return (b == null) ? null : new String(b, "UTF-8");
	}

	static Object readStruct(DataInputStream in, Object o) throws Exception
	{
		// Fields are read in getFields order, which must match the order in which the server
		// writes them.
		for (Field f : o.getClass().getFields())
		{
			if (f.getType() == int.class)
				f.setInt(o, in.readInt());
			else if (f.getType() == short.class)
				f.setShort(o, in.readShort());
			else if (f.getType() == String.class)
				f.set(o, readString(in));
			else
			{
				// Any field that is not int, short or String is read as a String array: an int
				// count, negative for null, then that many strings.
				int iCount = in.readInt();
				String[] asz = (iCount < 0) ? null : new String[iCount];
				for (int i = 0; i < iCount; i++)
					asz[i] = readString(in);
				f.set(o, asz);
			}
		}
		return o;
	}

	static ColumnInfoSet readColumns(DataInputStream in, ColumnInfoSet cols) throws Exception
	{
		// A short column count precedes the column structs.
		cols.m_aColumnInfo = new ColumnInfo[in.readShort()];
		for (int i = 0; i < cols.m_aColumnInfo.length; i++)
			cols.m_aColumnInfo[i] = (ColumnInfo)readStruct(in, new ColumnInfo());
		return cols;
	}

	static byte[][][] readRows(DataInputStream in, int iColumns) throws IOException
	{
		// An int row count comes first, then iColumns length-prefixed values per row, with a null
		// value standing for SQL NULL. Two rows of three columns read six values.
		byte[][][] aaRows = new byte[in.readInt()][iColumns][];
		for (byte[][] row : aaRows)
			for (int i = 0; i < iColumns; i++)
				row[i] = readBytes(in);
		return aaRows;
	}

	//************************************************************************
	// the client's calls
	//************************************************************************

	private synchronized DataInputStream call(short sFunction, Object... aArgs) throws Exception
	{
		writePacket(m_out, sFunction, aArgs);
		DataInputStream reply = readPacket(m_in);
		// The status short is consumed here, so callers read the reply body right after it.
		if (reply.readShort() == SQLDefines.SQL_ERROR)
		{
			// An error body holds the SQLState string, an int native code and the message, in that
			// order.
			String szState = readString(reply);
			int iCode = reply.readInt();
			throw new SQLException(CodeBaseDriver.szDriverName + readString(reply), szState, iCode);
		}
		return reply;
	}

	private SQLException failure(Exception e)
	{
		if (e instanceof SQLException)
			return (SQLException)e;
		return new SQLException(CodeBaseDriver.szDriverName + "Communication link failure: " + e, "08S01", 0);
	}

	public boolean SQLConnectMP(String szConnect, Handle hDbc, ConnectionInfo info, ConnOptions connOptions,
								StmtOptions stmtOptions, TypeInfoSet typesSet) throws SQLException
	{
		try
		{
			// The reply holds, in order: the connection handle, connection info, connection
			// options, statement defaults, and the type info columns and rows.
			DataInputStream in = call(SQLDefines.SQL_API_SQLCONNECT, szConnect);
			hDbc.iHandle = in.readInt();
			readStruct(in, info);
			readStruct(in, connOptions);
			readStruct(in, stmtOptions);
			readColumns(in, typesSet.m_columnInfoSet);
			typesSet.m_aaRows = readRows(in, typesSet.m_columnInfoSet.m_aColumnInfo.length);
			return true;
		}
		catch (Exception e)
		{
			// Any failure, whether from the server or while parsing, closes the socket.
			close();
			throw failure(e);
		}
	}

	public void SQLDisconnectMP(Handle hDbc) throws SQLException
	{
		try
		{
			call(SQLDefines.SQL_API_SQLDISCONNECT, hDbc.iHandle);
		}
		catch (Exception e)
		{
			throw failure(e);
		}
		finally
		{
			close();
		}
	}

	public void SQLAllocStmtMP(Handle hDbc, Handle hStmt) throws SQLException
	{
		try
		{
			hStmt.iHandle = call(SQLDefines.SQL_API_SQLALLOCSTMT, hDbc.iHandle).readInt();
		}
		catch (Exception e)
		{
			throw failure(e);
		}
	}

	public void SQLFreeStmtMP(Handle hStmt, short sOption) throws SQLException
	{
		request(SQLDefines.SQL_API_SQLFREESTMT, hStmt.iHandle, sOption);
	}

	public void SQLTransactMP(Handle hDbc, short sType) throws SQLException
	{
		request(SQLDefines.SQL_API_SQLTRANSACT, hDbc.iHandle, sType);
	}

	public void SQLSetConnectOptionMP(Handle hDbc, short sOption, String szValue) throws SQLException
	{
		request(SQLDefines.SQL_API_SQLSETCONNECTOPTION, hDbc.iHandle, sOption, szValue);
	}

	public void SQLSetStmtOptionMP(Handle hStmt, short sOption, int iValue) throws SQLException
	{
		request(SQLDefines.SQL_API_SQLSETSTMTOPTION, hStmt.iHandle, sOption, iValue);
	}

	// a call whose reply has no body
	private void request(short sFunction, Object... aArgs) throws SQLException
	{
		try
		{
			call(sFunction, aArgs);
		}
		catch (Exception e)
		{
			throw failure(e);
		}
	}

	// returns the number of parameters, fills their descriptions and the result columns
	public int SQLPrepareMP(Handle hStmt, String szSQL, ParameterDescSet paramDescSet, ColumnInfoSet cols) throws SQLException
	{
		try
		{
			// Reply: a short parameter count, that many parameter descriptions, then the result
			// columns.
			DataInputStream in = call(SQLDefines.SQL_API_SQLPREPARE, hStmt.iHandle, szSQL);
			paramDescSet.m_aDescParams = new ParameterDesc[in.readShort()];
			for (int i = 0; i < paramDescSet.m_aDescParams.length; i++)
				paramDescSet.m_aDescParams[i] = (ParameterDesc)readStruct(in, new ParameterDesc());
			readColumns(in, cols);
			return paramDescSet.m_aDescParams.length;
		}
		catch (Exception e)
		{
			throw failure(e);
		}
	}

	public int SQLExecuteMP(Handle hStmt, ColumnInfoSet cols, ParameterSet params) throws SQLException
	{
		try
		{
			// getValues returns an Object[], which write sends element by element after the
			// statement handle.
			return results(call(SQLDefines.SQL_API_SQLEXECUTE, hStmt.iHandle, params.getValues()), cols);
		}
		catch (Exception e)
		{
			throw failure(e);
		}
	}

	public int SQLExecDirectMP(Handle hStmt, String szSQL, ColumnInfoSet cols) throws SQLException
	{
		try
		{
			return results(call(SQLDefines.SQL_API_SQLEXECDIRECT, hStmt.iHandle, szSQL), cols);
		}
		catch (Exception e)
		{
			throw failure(e);
		}
	}

	// the row count, then the column set
	private int results(DataInputStream in, ColumnInfoSet cols) throws Exception
	{
		int iRowCount = in.readInt();
		readColumns(in, cols);
		return iRowCount;
	}

	// the catalog functions: the JDBC call's arguments as text, the result's columns come back
	public void SQLCatalogMP(short sFunction, Handle hStmt, ColumnInfoSet cols, String... aszArgs) throws SQLException
	{
		try
		{
			// copyOf turns the String[] into an Object[] so that write sends no int count; the
			// short count goes first instead. Three arguments go as handle, short 3, then three
			// strings, with null ones as -1.
			readColumns(call(sFunction, hStmt.iHandle, (short)aszArgs.length, java.util.Arrays.copyOf(aszArgs, aszArgs.length, Object[].class)), cols);
		}
		catch (Exception e)
		{
			throw failure(e);
		}
	}

	public byte[][][] SQLFetchMP(Handle hStmt, int iMaxRows, int iColumns) throws SQLException
	{
		try
		{
			// The reply may hold fewer than iMaxRows rows; ArrayDataSet takes that as the end of
			// the result.
			return readRows(call(SQLDefines.SQL_API_SQLFETCH, hStmt.iHandle, iMaxRows), iColumns);
		}
		catch (Exception e)
		{
			throw failure(e);
		}
	}
}
