/*
 * Collects a prepared statement's parameters by 1-based index, each as an object or as an input
 * stream with a length, along with its ODBC type and scale. It flattens them into the argument
 * list that SQLExecuteMP sends. A slot left null counts as unset, while the SQL_NULL marker counts
 * as set and goes out as null.
 */
package codebase.jdbc;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.SQLException;

public class ParameterSet
{
	// marks a parameter set to SQL NULL, so that it counts as set
	static final Object SQL_NULL = new Object();

	/**
	 * Only row 0 is used; its slots hold the plain values.
	 */
	public Object[][] m_aaObjects;
	public InputStream[] m_aInputStreams;
	public int[] m_aiLengths;
	public short[] m_asTypes;
	public short[] m_asScales;

	public ParameterSet(int numParams)
	{
		m_aaObjects = new Object[1][numParams];
		m_aInputStreams = new InputStream[numParams];
		m_aiLengths = new int[numParams];
		m_asTypes = new short[numParams];
		m_asScales = new short[numParams];
	}

	public ParameterSet(ParameterDescSet paramDescSet)
	{
		this(paramDescSet.m_aDescParams.length);
	}

	public void checkParameter(int paramIndex) throws SQLException
	{
		// Indexes run from 1 to the parameter count; with zero parameters every index fails.
		if (paramIndex < 1 || paramIndex > m_asTypes.length)
			throw new SQLException(CodeBaseDriver.szDriverName + "Invalid parameter index " + paramIndex, "S1093", 0);
	}

	public boolean areAllParamsSet()
	{
		for (int i = 0; i < m_asTypes.length; i++)
			if (m_aaObjects[0][i] == null && m_aInputStreams[i] == null)
				return false;
		return true;
	}

	public void setInParameter(int paramIndex, int sqlType, Object x) throws SQLException
	{
		setInParameter(paramIndex, sqlType, x, 0);
	}

	public void setInParameter(int paramIndex, int sqlType, Object x, int scale) throws SQLException
	{
		checkParameter(paramIndex);
		m_aInputStreams[paramIndex - 1] = null;
		m_aaObjects[0][paramIndex - 1] = (x == null) ? SQL_NULL : x;
		m_asTypes[paramIndex - 1] = (short)SQLDefines.JavaTypeToODBC(sqlType);
		m_asScales[paramIndex - 1] = (short)scale;
	}

	public void setInputStream(int paramIndex, int sqlType, InputStream x, int length) throws SQLException
	{
		// Storing null first writes SQL_NULL and the type. A non-null stream then clears the value
		// so getValues reads the stream, while a null stream leaves the parameter set to NULL.
		setInParameter(paramIndex, sqlType, null);
		if (x != null)
			m_aaObjects[0][paramIndex - 1] = null;
		m_aInputStreams[paramIndex - 1] = x;
		m_aiLengths[paramIndex - 1] = length;
	}

	// count, then type, scale and value of each parameter, as SQLExecute sends them
	Object[] getValues() throws IOException
	{
		int n = m_asTypes.length;
		// Example: two parameters give seven slots, laid out as 2, type1, scale1, value1, type2,
		// scale2, value2.
		Object[] aValues = new Object[1 + 3 * n];
		aValues[0] = (short)n;
		for (int i = 0; i < n; i++)
		{
			Object x = m_aaObjects[0][i];
			if (m_aInputStreams[i] != null)
				x = m_aInputStreams[i].readNBytes(m_aiLengths[i]);
			else if (x == SQL_NULL)
				x = null;
			else if (x instanceof Boolean)
				x = ((Boolean)x).booleanValue() ? "1" : "0";
			else if (x instanceof BigDecimal)
				x = ((BigDecimal)x).toPlainString();
			else if (!(x instanceof byte[]))
				x = x.toString();
			aValues[3 * i + 1] = m_asTypes[i];
			aValues[3 * i + 2] = m_asScales[i];
			aValues[3 * i + 3] = x;
		}
		return aValues;
	}

	public void close()
	{
		m_aaObjects = new Object[1][0];
		m_aInputStreams = new InputStream[0];
		m_asTypes = new short[0];
	}
}
