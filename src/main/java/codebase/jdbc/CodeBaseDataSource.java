package codebase.jdbc;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import javax.naming.Reference;
import javax.naming.StringRefAddr;

public class CodeBaseDataSource implements javax.sql.DataSource, java.io.Serializable, javax.naming.Referenceable
{

    static final private String _CLIENT_APP_DESC = "CodeBase JDBC Client";

	// data source settings
    private java.lang.String   m_szDataSourceDesc   = "CodeBase JDBC DSN";
    private java.lang.String   m_szServerName       = "127.0.0.1";
    private short              m_siArrayFetchBuffer = 8;
    private short              m_siServerPort       = 1583;
    private java.lang.String   m_szServerDSN        = null;


	// internal fields set by user
    private java.lang.String   m_szUserID           = null;
    private java.lang.String   m_szPassword         = null;
	
	// this will contain the URL (full internal URL that is used to connect to CodeBase RPC server)
	private java.lang.String   m_szURL				= null;	


	// this will contain the Data Source Name (so that I can get it from the JNDI name server)
	private java.lang.String   m_szDataSourceName	= null;	

	// this will contain the connection pooling datasource (if one is used)
	private CodeBaseConnectionPoolDataSource	m_connectionPoolDataSource = null;

	//************************************************************************

    public CodeBaseDataSource() throws SQLException
	{
		return;
	}


	//************************************************************************

    public synchronized java.sql.Connection getConnection()   throws java.sql.SQLException
	{
		Connection    conn = null;
		
		String        szConnectURL;
		Properties    connectProperties;

		// returns a connection from this particular data source (with proper URL and connection properties
		szConnectURL        = getConnectURL();
		connectProperties   = getConnectProperties();


		// The pool's options are overwritten on every call; this method is synchronized so that
		// each set and the following get stay paired.
		if (m_connectionPoolDataSource != null)
		{
			// get a connection from the pool

			// 1. set connection parameters for pool
			// 2. ask pool for a connection

			m_connectionPoolDataSource.setConnectOptions(szConnectURL, connectProperties);
			return m_connectionPoolDataSource.getPooledConnection().getConnection();
		}
		else
		{
			// Creating an instance loads CodeBaseDriver, whose static initializer registers it
			// with DriverManager.
			new CodeBaseDriver();
			conn = DriverManager.getConnection(szConnectURL, connectProperties);
		}

		return conn;
	}


	//************************************************************************


	public synchronized java.sql.Connection getConnection(String szUserID, String szPassword)   throws java.sql.SQLException
	{
		// The fields are swapped for one call and restored in finally, even if connecting fails. A
		// null user or password is sent as an empty string.
		String savedUserID = m_szUserID, savedPassword = m_szPassword;

		// returns a connection from this particular data source with the userID and password passed as parameters;
		// the data source keeps its own
		m_szUserID = szUserID;
		m_szPassword = szPassword;

		try
		{
			return this.getConnection();
		}
		finally
		{
			m_szUserID = savedUserID;
			m_szPassword = savedPassword;
		}
	}


	//************************************************************************

	// Note:  Users can set the local m_szURL.  If set, it is used as is until the server name, port or DSN changes.

	private String getConnectURL() throws java.sql.SQLException 
	{
		// m_szURL doubles as a cache. setServerName, setPortNumber and setDatabaseName reset it to
		// null so it is rebuilt here, while a URL given through setURL is used instead of those
		// settings.
		if (m_szURL != null)   // if they already set an URL, assume they know what they are doing
			return m_szURL;

  		// make sure Server Name is valid.  Note can be IP address as well.
		if ("".equals(m_szServerName))
			throw new SQLException("Server name cannot be empty.");
			
		// make sure Server DSN is an entered string.  Must not be null.
		if (m_szServerDSN == null || m_szServerDSN.isEmpty())
			throw new SQLException("Server DSN cannot be null or empty.");
		
		// make sure port number is not set to zero.
		if (m_siServerPort == 0) 
			throw new SQLException("Server port cannot be zero.");

		m_szURL = new String("jdbc:codebase:");						         	// tag JDBC and CodeBase as starting
		
		// attach server name(or IP address) and port number
      	m_szURL = m_szURL + m_szServerName + ":";
      	m_szURL = m_szURL + m_siServerPort + "/";
      	
		// attach DSN itself
      	m_szURL = m_szURL + m_szServerDSN;

		return m_szURL;
	}


	//************************************************************************

	private Properties getConnectProperties() throws java.sql.SQLException
	{
		// A new Properties object on every call, so neither the pool nor the driver can change
		// this data source's settings through it.
		Properties   props = new Properties();
		Integer      iProp;
		
		// the props object needs to be loaded with the User, Password, ArrayFetchOn and ArrayBufferSize properties.
		iProp = new Integer(m_siArrayFetchBuffer);
		
    	if (m_szUserID != null)
        	props.put(CodeBaseDriver.m_prop_User, m_szUserID);
        else
        	props.put(CodeBaseDriver.m_prop_User, "");
        
    	if (m_szPassword != null)
        	props.put(CodeBaseDriver.m_prop_Password, m_szPassword);
        else
        	props.put(CodeBaseDriver.m_prop_Password, "");

        props.put(CodeBaseDriver.m_prop_ExecDesc, _CLIENT_APP_DESC);

    	// A buffer of 0 turns array fetching off, but the size is still sent.
    	if (m_siArrayFetchBuffer == 0)
        	props.put(CodeBaseDriver.m_prop_ArrayFetchOn, "0");
        else
        	props.put(CodeBaseDriver.m_prop_ArrayFetchOn, "1");

        // Sent as a string because CodeBaseDriver rejects property values that are not String.
        props.put(CodeBaseDriver.m_prop_ArrayBufferSize, iProp.toString());

        return props;
	}


    //************************************************************************
    // getters and setters of the data source settings
    //************************************************************************

    public void setDatabaseName(java.lang.String szServerDSN) 
	{
		m_szServerDSN = szServerDSN;
		m_szURL = null;

		return;
	}


    public java.lang.String getDatabaseName() 
	{
		return m_szServerDSN;
	}


    public void  setDescription(java.lang.String szDataSourceDesc) 
	{
		m_szDataSourceDesc = szDataSourceDesc;

		return;
	}


    public java.lang.String getDescription() 
	{             
		return m_szDataSourceDesc;
	}


    public void  setUserID(java.lang.String szUserID)   
	{
		// User and password go into the properties, not the URL, so m_szURL is kept.
		m_szUserID = szUserID;

		return;
	}


    public java.lang.String getUserID() 
	{            
		return m_szUserID;
	}


    public void  setPassword(java.lang.String szPassword)   
	{
		m_szPassword = szPassword;

		return;
	}


    public java.lang.String getPassword() 
	{            
		return m_szPassword;
	}


    public void setPortNumber(short Port)
	{
        m_siServerPort = Port;
        m_szURL = null;
	}


    public short getPortNumber()
	{
        return m_siServerPort;
	}


    public void setServerName(java.lang.String szServerName)   
	{
		m_szServerName = szServerName;
		m_szURL = null;

		return;
	}


    public java.lang.String getServerName() 
	{            
		return m_szServerName;
	}


    public void setArrayFetchBuffer(short sArrayBufferSize)
	{
		m_siArrayFetchBuffer = sArrayBufferSize;

		return;
	}


    public short getArrayFetchBuffer() 
	{           
		return m_siArrayFetchBuffer;
	}


    public void setLoginTimeout(int seconds) throws java.sql.SQLException
	{
		// DriverManager settings are global for the JVM, not per data source.
		DriverManager.setLoginTimeout(seconds);

		return;
	}


    public int getLoginTimeout() throws java.sql.SQLException
	{
		return DriverManager.getLoginTimeout();
	}


    public void setLogWriter(java.io.PrintWriter out) throws java.sql.SQLException
	{
		DriverManager.setLogWriter(out);
		
		return;
	}


    public java.io.PrintWriter getLogWriter() throws java.sql.SQLException
	{
		return DriverManager.getLogWriter();
	}

    public void setURL(java.lang.String szUrl) 
	{
		m_szURL = szUrl;

		return;
	}


    public java.lang.String getURL() 
	{            
		return m_szURL;
	}

	//************************************************************************
	//
	// data source name; setting it switches this data source to pooled connections
	//
	//************************************************************************

    public java.lang.String getDataSourceName() 
	{            
		return m_szDataSourceName;
	}


    /**
     * Each call replaces the pool, so free connections of the earlier pool are no longer reached
     * from here. The name itself is only stored.
     */
    public void setDataSourceName(java.lang.String szDataSourceName) throws SQLException
	{
		// connections are taken from a connection pool data source from now on
		m_connectionPoolDataSource = new CodeBaseConnectionPoolDataSource();

		m_szDataSourceName = szDataSourceName;

		return;
	}



	//************************************************************************
	//
	//  JNDI support
	//
	//************************************************************************

	public javax.naming.Reference getReference() 
							throws javax.naming.NamingException
	{
		Reference ref = null;

		{
			// Only server name and database name are kept; port, URL, user, password and array
			// buffer take their defaults when CodeBaseObjectFactory rebuilds the object.
			ref = new Reference(this.getClass().getName(), "codebase.jdbc.CodeBaseObjectFactory", null);
			ref.add(new StringRefAddr("ServerName", this.getServerName()));
			ref.add(new StringRefAddr("DatabaseName", this.getDatabaseName()));
		}

		return ref;
	}

	public java.util.logging.Logger getParentLogger() throws java.sql.SQLFeatureNotSupportedException
	{ throw new java.sql.SQLFeatureNotSupportedException("Driver Not Capable."); }

	public boolean isWrapperFor(Class<?> x) throws SQLException
	{ throw SQLDefines.notCapable(); }

	public <T> T unwrap(Class<T> x) throws SQLException
	{ throw SQLDefines.notCapable(); }
}
