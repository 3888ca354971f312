package codebase.jdbc;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Properties;
import java.net.URL;
import java.sql.NClob;
import java.sql.RowId;
import java.sql.SQLXML;

/**
 * Prepared statement that collects parameter values in m_parameterSet and sends them all in one
 * SQLExecuteMP call on execute. Only the setters that store into the parameter set are supported;
 * batch, LOB, reader, URL, RowId, XML and national-character setters always throw.
 */
public class CodeBasePreparedStatement extends SimbaStatement implements PreparedStatement {

    // Prepared statement variables.
    ParameterSet                m_parameterSet = null;
    SimbaResultSetMetaData      m_mdResultSet = null;
    CodeBaseParameterMetaData   m_paramMetaData = null;


    // CodeBasePreparedStatement constructor (protected)
    protected CodeBasePreparedStatement(Handle hStmt, RPCInterface rpc, Properties connProps, StmtOptions options,
                                        ParameterDescSet paramDescSet, int numParams, SimbaResultSetMetaData mdResultSet) throws SQLException
    {
        super(hStmt, rpc, connProps, options);
        m_mdResultSet = mdResultSet;
        m_connProps = connProps;

        // Parameter descriptions, when present, build both the parameter set and the parameter
        // metadata. Otherwise only the count is known, so m_paramMetaData stays null.
        if( (paramDescSet != null) && (paramDescSet.m_aDescParams != null) )
        {
            m_parameterSet    = new ParameterSet(paramDescSet);
            m_paramMetaData = new CodeBaseParameterMetaData(paramDescSet);
        }
        else
        {
            // In this branch getParameterMetaData returns null.
            m_parameterSet    = new ParameterSet(numParams);
        }
    }
    // close function(public)

    public void close()
    {
        // The base statement is closed first, then the parameter set and the result-set metadata
        // this statement owns.
        super.close();
        if (m_parameterSet != null)
            m_parameterSet.close();
        if (m_mdResultSet != null)
            m_mdResultSet.close();
    }

    // checkParameter function (protected). Checks the parameter index to see
    // if it falls within the allowed limits
    protected void checkParameter(int paramIndex) throws SQLException
    {
        // The range check is done by ParameterSet, so its rules decide which indexes are valid.
        m_parameterSet.checkParameter(paramIndex);
    }

    // clearParameters function (public)

    public void clearParameters()
    {
        // Clear the ParameterSet of any previously specified parameters.
        for(int i = 0; i < m_parameterSet.m_aInputStreams.length; i++)
        {
            // Only row 0 of m_aaObjects is cleared. The loop bound relies on m_aaObjects[0] being
            // at least as long as m_aInputStreams.
            m_parameterSet.m_aInputStreams[i] = null;
            m_parameterSet.m_aaObjects[0][i] = null;
        }
    }

    // execute function (public)

    public boolean execute() throws SQLException
    {
        checkStatement();

        // Every parameter must have been set since construction or clearParameters. Otherwise
        // SQLState 07001 is raised before anything is sent.
        if (!m_parameterSet.areAllParamsSet())
        {
            // Wrong number params
            throw new SQLException(CodeBaseDriver.szDriverName + "Wrong number of parameters", "07001", 0);
        }


        // Free the old m_lastResults if necessary
        if(m_lastResults != null)
        {
            // The previous result set is closed and dropped before the new execution, so a failed
            // execute leaves no stale results behind.
            m_lastResults.close();
            m_lastResults = null;
        }

        // m_mdResultSet must be non-null here, because it is dereferenced for the column info and
        // the column count.
        m_iUpdateCount = m_RPC.SQLExecuteMP(
            m_hStmt,
            m_mdResultSet.getColumnInfoSet(),
            m_parameterSet);

        // if there aren't any columns, we can't return a result set
        if ( m_mdResultSet.getColumnCount() == 0 )
            return false;

        // compute the array buffer size, less the packet header
        int arraySize = Integer.parseInt(m_connProps.getProperty("ArrayBufferSize", "8" )) * 1024;
        // With the default ArrayBufferSize of 8, arraySize starts at 8 * 1024 = 8192 bytes and the
        // RPC packet header length is taken off. A non-numeric property makes parseInt throw
        // NumberFormatException.
        arraySize -= m_RPC.getPackBufHdrLen();

        // check if array fetching is enabled or not
        String szArrayFetch = m_connProps.getProperty("ArrayFetchOn", "0");
        // Any ArrayFetchOn value other than exactly "0" enables array fetching. It is still
        // skipped when containsLongData reports true for the computed buffer size.
        if (szArrayFetch.equals("0") || m_mdResultSet.containsLongData(arraySize))
        {
            // create the resultset as usual
            m_lastResults = new SimbaResultSet(
                m_iUpdateCount, m_RPC, m_connProps, m_hStmt, m_mdResultSet, false, null);
        }
        else
        {
            // The array data set reads from the same statement handle and column info as the
            // result set that wraps it.
            ArrayDataSet adata = new ArrayDataSet(m_RPC, m_hStmt, m_connProps, m_mdResultSet.getColumnInfoSet());
            m_lastResults = new SimbaResultSet(
                m_iUpdateCount, m_RPC, m_connProps, m_hStmt, m_mdResultSet, false, adata);
        }

        // Set the cursor name of the ResultSet
        m_lastResults.setCursorName(m_szCursorName);

        // Implementation Comment - Get rid of the update count and return
        //      the ResultSet.
        m_iUpdateCount = -1;

        // The update count was reset to -1 above, so callers that see a result set never also see
        // a row count.
        return true;
    }

    // executeUpdate function (public)

    public int executeUpdate() throws SQLException
    {
        // The statement has already run when this check fails. Its result set is left in
        // m_lastResults.
        if( execute() )
        {
            // Driver error
            throw new SQLException(CodeBaseDriver.szDriverName + "Result of a executeUpdate was a java.sql.ResultSet", "S1000", 0);
        }
        // This is the count returned by SQLExecuteMP, because execute only resets it when a result
        // set is built.
        return m_iUpdateCount;
    }

    // executeQuery function (public)

    public ResultSet executeQuery() throws SQLException
    {
        // When the statement produced no columns, m_lastResults is null at this point, and that
        // null is returned.
        execute();

        // Implementation Comment - Get rid of the update count and return
        //      the ResultSet.
        m_iUpdateCount = -1;

        return m_lastResults;
    }

    // getParameterMetaData function (public)

    public CodeBaseParameterMetaData getParameterMetaData()
    {
        // Null when the statement was constructed without parameter descriptions.
        return m_paramMetaData;
    }

    // setAsciiStream function (public)

    public void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException
    {
        // The stream and its declared length are stored as LONGVARCHAR input.
        m_parameterSet.setInputStream(parameterIndex, Types.LONGVARCHAR, x, length);
    }

    // setBinaryStream function (public)

    public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException
    {
        m_parameterSet.setInputStream(parameterIndex, Types.LONGVARBINARY, x, length);
    }

    // setUnicodeStream function (public)

    public void setUnicodeStream(int parameterIndex, InputStream x, int length) throws SQLException
    {
        // Unicode streams are always rejected, whatever the arguments.
        throw new SQLException(CodeBaseDriver.szDriverName + "Driver does not support unicode", "S1000", 0);
    }

    // setBigDecimal function (public)

    public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException
    {
        m_parameterSet.setInParameter(parameterIndex, Types.DECIMAL, x);
    }

    // setBoolean function (public)

    public void setBoolean(int parameterIndex, boolean x) throws SQLException
    {
        // The value is boxed and sent as BIT.
        Boolean bolX = new Boolean(x);
        m_parameterSet.setInParameter(parameterIndex, Types.BIT, bolX);
    }

    // setByte function (public)

    public void setByte(int parameterIndex, byte x) throws SQLException
    {
        // The byte is widened to Integer and tagged TINYINT.
        Integer iX = new Integer(x);
        m_parameterSet.setInParameter(parameterIndex, Types.TINYINT, iX);
    }

    // setBytes function (public)

    public void setBytes(int parameterIndex, byte x[]) throws SQLException
    {
        m_parameterSet.setInParameter(parameterIndex, Types.BINARY, x);
    }

    // setDate function (public)

    public void setDate(int parameterIndex, Date x) throws SQLException
    {
        // Dates are tagged with the driver's SQLDefines.SQL_DATE code, not Types.DATE.
        m_parameterSet.setInParameter(parameterIndex, SQLDefines.SQL_DATE, x);
    }

    // setDouble function (public)
    // The scale is the number of characters after the decimal point.
    public void setDouble(int parameterIndex, double x) throws SQLException
    {
        // The scale is the number of characters after the dot in Double.toString. For example,
        // 3.25 gives "3.25": dot at 1, length 4, scale 2. An exponent form such as 1.0E10 counts
        // its exponent characters, giving 4.
        String strValue = Double.toString(x);
        int dotLocation = strValue.indexOf('.');
        int scale = (strValue.length() - (dotLocation + 1));
        m_parameterSet.setInParameter(parameterIndex, Types.DOUBLE, new Double(x), scale);
    }

    // setFloat function (public)

    public void setFloat(int parameterIndex, float x) throws SQLException
    {
        // The scale rule is the same as in setDouble, applied to Float.toString. For example, 2.5f
        // gives "2.5" and scale 1.
        String strValue = Float.toString(x);
        int dotLocation = strValue.indexOf('.');
        int scale = (strValue.length() - (dotLocation + 1));
        m_parameterSet.setInParameter(parameterIndex, Types.REAL, new Float(x), scale);
    }

    // setInt function (public)
    public void setInt(int parameterIndex, int x) throws SQLException
    {
        Integer iX = new Integer(x);
        m_parameterSet.setInParameter(parameterIndex, Types.INTEGER, iX);
    }

    // setLong function (public)
    public void setLong(int parameterIndex, long x) throws SQLException
    {
        // Longs are sent as DECIMAL rather than BIGINT.
        Long lX = new Long(x);
        m_parameterSet.setInParameter(parameterIndex, Types.DECIMAL, lX);
    }

    // setNull function (public)
    public void setNull(int parameterIndex, int sqlType) throws SQLException
    {
        // The JDBC type code is mapped to its ODBC code before the null is stored.
        sqlType = SQLDefines.JavaTypeToODBC(sqlType);
        m_parameterSet.setInParameter(parameterIndex, sqlType, null);
    }

    // setObject function(public)
    public void setObject(int parameterIndex, Object x)
            throws SQLException {
        // convert to String and assume String
        if (x == null)
            m_parameterSet.setInParameter(parameterIndex, Types.CHAR, null);
        else
            m_parameterSet.setInParameter(parameterIndex, Types.CHAR, x.toString());
    }

    // setObject function (public)

    public void setObject(int parameterIndex, Object x, int targetJavaSqlType)
            throws SQLException
    {
        // A scale of 0 is passed, although the four-argument form does not read scale.
        setObject(parameterIndex, x, targetJavaSqlType, 0);
    }


    // setObject fucntion (public)

    public void setObject(int parameterIndex, Object x, int targetJavaSqlType, int scale)
            throws SQLException
    {
        // A null value becomes a typed null of the requested JDBC type.
        if(x == null)
        {
            setNull(parameterIndex, targetJavaSqlType);
            return;
        }

        // Local variables for storing the given Object type.  Initialize all
        // of them to null.

        java.lang.Boolean     bVal  = null;
        java.lang.Double      dVal  = null;
        java.math.BigDecimal  bdVal = null;
        java.lang.Float       fVal  = null;
        java.lang.Integer     ioVal = null;
        java.lang.Long        lVal  = null;

        // We go through the targetJavaSqlType to determine how to convert the
        // Object to that type.

        switch(targetJavaSqlType)
        {
            // Every branch converts through x.toString(). A value whose text the target parser
            // rejects throws NumberFormatException or IllegalArgumentException.
            case Types.BIT:
                // Get the Boolean Value
                bVal		= Boolean.valueOf(x.toString());

                // Set the Object value
                setBoolean(parameterIndex, bVal.booleanValue());
                break;

            // Integer.valueOf does not restrict the value to the byte range, so no range check
            // happens before it is stored as TINYINT.
            case Types.TINYINT:
                // Get the Integer Value
                ioVal 		= Integer.valueOf(x.toString());

                // Set the Object
                m_parameterSet.setInParameter(parameterIndex, Types.TINYINT, ioVal);
                break;

            case Types.SMALLINT:
                // Get the Integer Value
                ioVal 		= Integer.valueOf(x.toString());

                // Set the Object
                m_parameterSet.setInParameter(parameterIndex, Types.SMALLINT, ioVal);
                break;

            case Types.INTEGER:
                // Get the Integer Value
                ioVal 		= Integer.valueOf(x.toString());

                // Set the Object
                m_parameterSet.setInParameter(parameterIndex, Types.INTEGER, ioVal);
                break;

            // BIGINT goes through setLong and is therefore sent as DECIMAL.
            case Types.BIGINT:
                // Get the Long Value
                lVal  		= Long.valueOf(x.toString());

                // Set the Object
                setLong( parameterIndex, lVal.longValue());
                break;

            // FLOAT goes through setDouble and is therefore sent as Types.DOUBLE with a computed
            // scale.
            case Types.FLOAT:
                // Get the Double Value
                dVal  		= Double.valueOf(x.toString());

                // Set the Object
                setDouble(parameterIndex, dVal.doubleValue());
                break;

            case Types.REAL:
                // Get the Float Value
                fVal  		= Float.valueOf(x.toString());

                // Set the Object
                setFloat(parameterIndex, fVal.floatValue());
                break;

            case Types.DOUBLE:
                // Get the Double Value
                dVal  		= Double.valueOf(x.toString());

                // Set the Object
                setDouble(parameterIndex, dVal.doubleValue());
                break;

            case Types.DECIMAL:
                // Get the BigDecimal value
                bdVal		= new java.math.BigDecimal( x.toString() );

                // Set the Object
                m_parameterSet.setInParameter(parameterIndex, Types.DECIMAL, bdVal);
                break;

            case Types.NUMERIC:
                // Get the BigDecimal Value
                bdVal		= new java.math.BigDecimal(x.toString());

                // Set the Object
                m_parameterSet.setInParameter(parameterIndex, Types.NUMERIC, bdVal);
                break;

            // CHAR goes through setString and is sent as VARCHAR, while LONGVARCHAR below is sent
            // as CHAR.
            case Types.CHAR:
                // Set the Object
                setString(parameterIndex, x.toString());
                break;

            case Types.VARCHAR:
                // Set the Object
                m_parameterSet.setInParameter(parameterIndex, Types.VARCHAR, x.toString());
                break;

            case Types.LONGVARCHAR:
                // Set the Object
                m_parameterSet.setInParameter(parameterIndex, Types.CHAR, x.toString());
                break;

            // A byte[] argument is passed through unchanged. Any other value uses the deprecated
            // String.getBytes, which keeps only the low 8 bits of each char.
            case Types.BINARY:
                // Convert the Object to a byte[] array.  I don't think we
                // support any Binary types, or this might not work.
                String sValue = x.toString();

                byte bTemp[] = new byte[sValue.length()];
                sValue.getBytes(0, sValue.length(), bTemp, 0);

                // Set the Object
                setBytes(parameterIndex, x instanceof byte[] ? (byte[])x : bTemp);
                break;

            case Types.VARBINARY:
                // Convert the Object to a byte[] array.  I don't think we
                // support any Binary types, or this might not work.
                sValue = x.toString();

                byte[] bTemp2 = new byte[sValue.length()];
                sValue.getBytes(0, sValue.length(), bTemp2, 0);

                // Set the Object
                m_parameterSet.setInParameter(parameterIndex, Types.VARBINARY, x instanceof byte[] ? (byte[])x : bTemp2);
                break;

            // LONGVARBINARY values are sent tagged as BINARY.
            case Types.LONGVARBINARY:
                // Convert the Object to a byte[] array.  I don't think we
                // support any Binary types, or this might not work.
                sValue = x.toString();

                byte[] bTemp3 = new byte[sValue.length()];
                sValue.getBytes(0, sValue.length(), bTemp3, 0);

                // Set the Object
                m_parameterSet.setInParameter(parameterIndex, Types.BINARY, x instanceof byte[] ? (byte[])x : bTemp3);
                break;

            // The text must be in the form yyyy-[m]m-[d]d that Date.valueOf accepts, which is what
            // java.sql.Date.toString produces.
            case Types.DATE:
                // We have to assume the x Object is already of the correct
                // value.
                setDate(parameterIndex, java.sql.Date.valueOf(x.toString()) );
                break;

            // The text must be in the form hh:mm:ss.
            case Types.TIME:
                // We have to assume the x Object is already of the correct
                // value.
                setTime(parameterIndex, java.sql.Time.valueOf(x.toString()) );
                break;

            // The text must be in the form yyyy-[m]m-[d]d hh:mm:ss[.f...].
            case Types.TIMESTAMP:
                // We have to assume the x Object is already of the correct
                // value.
                setTimestamp(parameterIndex, java.sql.Timestamp.valueOf(x.toString()) );
                break;

            // Unrecognised JDBC types are sent as VARCHAR text.
            default:
                // If the System wants a JDBC Type that we don't understand
                if( x == null )
                {
                    setString(parameterIndex, null);
                }
                else
                {
                    // just convert it to a string., and hope for the best.
                    setString(parameterIndex, x.toString());
                }
                break;
        }
    }


    // setShort function (public)

    public void setShort(int parameterIndex, short x) throws SQLException
    {
        // The short is widened to Integer and tagged SMALLINT.
        Integer iX = new Integer(x);
        m_parameterSet.setInParameter(parameterIndex, Types.SMALLINT, iX);
    }


    // setString function (public)

    public void setString(int parameterIndex, String x) throws SQLException
    {
        // Strings are always tagged VARCHAR, whatever the column type.
        m_parameterSet.setInParameter(parameterIndex, Types.VARCHAR, x);
    }


    // setTime function (public)

    public void setTime(int parameterIndex, Time x) throws SQLException
    {
        m_parameterSet.setInParameter(parameterIndex, SQLDefines.SQL_TIME, x);
    }

    // setTimestamp function (public)

    public void setTimestamp(int parameterIndex, Timestamp x)  throws SQLException
    {
        m_parameterSet.setInParameter(parameterIndex, SQLDefines.SQL_TIMESTAMP, x);
    }

    // JDBC 2.0 Methods
    public void addBatch()  throws SQLException {
        // Batching is not supported, so no parameter rows are ever accumulated.
        throw new SQLException("Driver Not Capable.");
    }

    public ResultSetMetaData getMetaData() throws SQLException {
        // Throws rather than returning null, so callers never receive null metadata.
        if (m_mdResultSet == null)
            throw new SQLException("ResultSetMetaData is NULL.");

        return m_mdResultSet;
    }

    public void setArray(int i, Array x)  throws SQLException {
        throw new SQLException("Driver Not Capable.");
    }

    public void setBlob(int i, Blob x)  throws SQLException {
        throw new SQLException("Driver Not Capable.");
    }

    public void setCharacterStream(int paramIndex, Reader reader, int length) throws SQLException {
        throw new SQLException("Driver Not Capable.");
    }

    public void setClob(int i, Clob x)  throws SQLException {
        throw new SQLException("Driver Not Capable.");
    }

    public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException {
        // The calendar-adjusted date is then stored exactly as the two-argument setter stores it.
        x = SimbaCalendar.getDatabaseDate(x, cal);
        setDate(parameterIndex, x);
    }

    public void setNull(int paramIndex, int sqlType, String typeName) throws SQLException {
        // typeName is ignored, and only the JDBC type code is used.
        setNull(paramIndex, sqlType);
    }

    public void setRef(int i, Ref x)  throws SQLException {
        throw new SQLException("Driver Not Capable.");
    }

    public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException {
        x = SimbaCalendar.getDatabaseTime(x, cal);
        setTime(parameterIndex, x);
    }

    public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException {
        x = SimbaCalendar.getDatabaseTimestamp(x, cal);
        setTimestamp(parameterIndex, x);
    }

    /**
     * None of the length-less, long-length or national-character setters is supported.
     */
    public void setAsciiStream(int i, InputStream x, long y) throws SQLException
    { throw SQLDefines.notCapable(); }

    public void setAsciiStream(int i, InputStream x) throws SQLException
    { throw SQLDefines.notCapable(); }

    public void setBinaryStream(int i, InputStream x, long y) throws SQLException
    { throw SQLDefines.notCapable(); }

    public void setBinaryStream(int i, InputStream x) throws SQLException
    { throw SQLDefines.notCapable(); }

    public void setBlob(int i, InputStream x, long y) throws SQLException
    { throw SQLDefines.notCapable(); }

    public void setBlob(int i, InputStream x) throws SQLException
    { throw SQLDefines.notCapable(); }

    public void setCharacterStream(int i, Reader x, long y) throws SQLException
    { throw SQLDefines.notCapable(); }

    public void setCharacterStream(int i, Reader x) throws SQLException
    { throw SQLDefines.notCapable(); }

    public void setClob(int i, Reader x, long y) throws SQLException
    { throw SQLDefines.notCapable(); }

    public void setClob(int i, Reader x) throws SQLException
    { throw SQLDefines.notCapable(); }

    public void setNCharacterStream(int i, Reader x, long y) throws SQLException
    { throw SQLDefines.notCapable(); }

    public void setNCharacterStream(int i, Reader x) throws SQLException
    { throw SQLDefines.notCapable(); }

    public void setNClob(int i, Reader x, long y) throws SQLException
    { throw SQLDefines.notCapable(); }

    public void setNClob(int i, Reader x) throws SQLException
    { throw SQLDefines.notCapable(); }

    public void setNClob(int i, NClob x) throws SQLException
    { throw SQLDefines.notCapable(); }

    public void setNString(int i, String x) throws SQLException
    { throw SQLDefines.notCapable(); }

    public void setRowId(int i, RowId x) throws SQLException
    { throw SQLDefines.notCapable(); }

    public void setSQLXML(int i, SQLXML x) throws SQLException
    { throw SQLDefines.notCapable(); }

    public void setURL(int i, URL x) throws SQLException
    { throw SQLDefines.notCapable(); }
}
