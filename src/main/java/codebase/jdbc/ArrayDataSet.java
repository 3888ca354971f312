/*
 * Hands out result rows one at a time, each row being an array of raw column bytes. The rows come
 * either from an array given up front or from batches fetched through SQLFetchMP on demand. A
 * batch shorter than the one requested stops all further fetching.
 */
package codebase.jdbc;

import java.sql.SQLException;
import java.util.Properties;

public class ArrayDataSet
{
	private RPCInterface m_RPC = null;
	private Handle m_hStmt = null;
	private int m_iColumns = 0;
	private int m_iRowsPerFetch = 1;
	private byte[][][] m_aaRows = new byte[0][][];
	private int m_iRow = 0;

	// fetches as many rows as the array buffer holds, less the packet header
	public ArrayDataSet(RPCInterface rpc, Handle hStmt, Properties connProps, ColumnInfoSet cols)
	{
		this(rpc, hStmt, cols.m_aColumnInfo.length, 1);
		// Example: three columns of length 10 give a row length of 1 + 3 × 14 = 43. The default
		// buffer is 8 × 1024 − 6 = 8186, which fits 190 rows per fetch. A row wider than the
		// buffer still fetches 1.
		long lRowLength = 1;
		for (ColumnInfo col : cols.m_aColumnInfo)
			lRowLength += col.iLength + 4;
		long lBuffer = Integer.parseInt(connProps.getProperty(CodeBaseDriver.m_prop_ArrayBufferSize, "8")) * 1024L - rpc.getPackBufHdrLen();
		m_iRowsPerFetch = (int)Math.max(1, lBuffer / lRowLength);
	}

	public ArrayDataSet(RPCInterface rpc, Handle hStmt, int iColumns, int iRowsPerFetch)
	{
		m_RPC = rpc;
		m_hStmt = hStmt;
		m_iColumns = iColumns;
		m_iRowsPerFetch = iRowsPerFetch;
	}

	// rows already held
	public ArrayDataSet(byte[][][] aaRows)
	{
		m_aaRows = aaRows;
	}

	// the next row, or null after the last
	public byte[][] next() throws SQLException
	{
		if (m_iRow >= m_aaRows.length && m_RPC != null)
		{
			m_aaRows = m_RPC.SQLFetchMP(m_hStmt, m_iRowsPerFetch, m_iColumns);
			m_iRow = 0;
			// A full batch keeps fetching, so when the rows divide evenly the last fetch returns
			// zero rows and next() returns null.
			if (m_aaRows.length < m_iRowsPerFetch)
				m_RPC = null;
		}
		return (m_iRow < m_aaRows.length) ? m_aaRows[m_iRow++] : null;
	}
}
