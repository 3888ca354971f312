/*
 * Answers JDBC parameter metadata questions from a set of parameter descriptions, with parameters
 * indexed from 1. Each getter checks that the set is still present and the index lies in 1..count.
 * On failure it returns -1, null or parameterNullableUnknown. After close, every such getter takes
 * that path. The remaining ParameterMetaData methods throw the not-capable exception from
 * SQLDefines.
 */
package codebase.jdbc;

import java.sql.SQLException;


public class CodeBaseParameterMetaData implements java.sql.ParameterMetaData{

    /* Descriptions of the parameters of the described statement */
    ParameterDescSet	m_paramDescSet = null;


    protected CodeBaseParameterMetaData(ParameterDescSet paramDescSet)
	{
		m_paramDescSet = paramDescSet;
    }



	protected void close()
	{
    /* Releases the parameter descriptions */

		m_paramDescSet = null;
    }



	public int getParameterCount()
	{
		// -1 signals that close has already released the descriptions.
		if(m_paramDescSet != null)

		return m_paramDescSet.m_aDescParams.length;
		else return -1;
	}



	public int getParameterType(int iParam) 
	{
		// With three parameters, index 4 fails the length test and gives -1, while index 1 reads
		// element 0; its stored type code is converted by SQLDefines.ODBCTypeToJava.
		if ( (m_paramDescSet == null) || !(m_paramDescSet.m_aDescParams.length >= iParam) || (iParam < 1))
	      	return -1;
	      else
	          return SQLDefines.ODBCTypeToJava(m_paramDescSet.m_aDescParams[iParam - 1].sSQLType);
	}



	public String getParameterTypeName(int iParam) 
	{
		if ( (m_paramDescSet == null) || !(m_paramDescSet.m_aDescParams.length >= iParam) || (iParam < 1))
			return null;
		else
			return SQLDefines.ODBCTypeToString(m_paramDescSet.m_aDescParams[iParam - 1].sSQLType);
	}



	public int getPrecision(int iParam)
	{
		if ( (m_paramDescSet == null) || !(m_paramDescSet.m_aDescParams.length >= iParam) ||(iParam < 1) )
			return -1;
		else
			return m_paramDescSet.m_aDescParams[iParam - 1].iColDef;
	}



	public int getScale(int iParam)

	{
		if ( (m_paramDescSet == null) || !(m_paramDescSet.m_aDescParams.length >= iParam) || (iParam < 1))
			return -1;
		else
			return m_paramDescSet.m_aDescParams[iParam - 1].sScale;
	}

	public int isNullable(int iParam)
	{
		// The stored nullability code is returned without conversion.
		if ( (m_paramDescSet == null) || !(m_paramDescSet.m_aDescParams.length >= iParam) || (iParam < 1))
			return parameterNullableUnknown;
		else
			return m_paramDescSet.m_aDescParams[iParam - 1].sNullable;
	}

	public String getParameterClassName(int i) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public int getParameterMode(int i) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public boolean isSigned(int i) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public boolean isWrapperFor(Class<?> x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public <T> T unwrap(Class<T> x) throws SQLException
	{ throw SQLDefines.notCapable(); }
}
