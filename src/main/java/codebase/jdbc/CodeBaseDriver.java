package codebase.jdbc;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.util.Enumeration;
import java.util.Properties;

public class CodeBaseDriver implements java.sql.Driver	{

    // The instance that registers itself with the DriverManager.
    static protected CodeBaseDriver theOne = new CodeBaseDriver("The One");

    // This is the driver name which is included with all error messages before the message text.
    static protected final String szDriverName = new String("[CodeBase JDBC Client]");

    // This string specifies what will follow after "jdbc:" in the URL
    private static final String m_szSubProtocol = new String("codebase");


    // Properties which are currently implemented
    public static final String m_prop_User = new String("user");
    public static final String m_prop_Password = new String("password");
    public static final String m_prop_ArrayFetchOn = new String("ArrayFetchOn");
    public static final String m_prop_ArrayBufferSize = new String("ArrayBufferSize");
    public static final String m_prop_ExecDesc = new String("ExecDesc");

    /**
     * This constructor does not register the driver; loading the class does, through theOne.
     */
    public CodeBaseDriver() {
    }

    /**
     * Registers this instance with the DriverManager.  The name parameter has no meaning, it only
     * distinguishes this constructor from the default one.
     */
    protected CodeBaseDriver(String name){
        try {
            // A failed registration is ignored, so the class still loads.
            DriverManager.registerDriver(this);
        } catch (java.sql.SQLException e) {
        }
    }

    protected void finalize() throws java.sql.SQLException {
    }

    /**
     * This function accepts a URL and determines if it has the proper format to be understood by this
     * driver.  The format of our URLs is:
     * <p><code>"jdbc:" &lt;subprotocol&gt; ":" [//] &lt;machine&gt; ":" &lt;port&gt; "/" &lt;DSN&gt;</code>
     * <p><code>&lt;subprotocol&gt;</code> should be <code>"CodeBase"</code> (case is ignored)
     * <br><code>port</code> is the port number that the server is listening on
     * <br><code>DSN</code> is the data source name which is stored at the server; it tells the server which data source to open
     *
     * <p>For example, if a server called MyServer is listening on port 1955, the URL might look like:
     * <p><code>jdbc:CodeBase:MyServer:1955/CodeBase Sample</code>
     *
     */
    public boolean acceptsURL(String pszURL) throws java.sql.SQLException
{
		int     iColonPos = -1;
		int     iFirstColonPos;

		// The first colon signals the end of the protocol name
		iFirstColonPos = pszURL.indexOf(":");
		// e.g. jdbc:CodeBase:MyServer:1955/X has colons at 4 and 13, so the prefix compared is
		// jdbc:CodeBase.
		if ( iFirstColonPos < 0 )
			return  false;

		try
		{
			// The second one ends the subprotocol
			iColonPos = pszURL.indexOf(":", iFirstColonPos + 1);
			// indexOf gives -1 when there is no further colon.
			if ( iColonPos <= 0 )
				return  false;

			// Make sure the protocol is what we expect
			if( !pszURL.substring(0, iColonPos).equalsIgnoreCase("jdbc:" + m_szSubProtocol) ) // "jdbc:CodeBase"
				return  false;
			// At least one character must follow the second colon. Host, port and DSN are not
			// checked here; connect parses them.
			if ( ++iColonPos >= pszURL.length() )
				return  false;
		} catch(Exception e)
		{
			return  false;
		}

		return  true;
	}


	/**
   	 * This support function converts the properties to their string value so that they can be included
   	 * in an RPC connect string.
   	 */
  	private String	createConnectionString(Properties	props) throws java.sql.SQLException
	{
		// Keys and values are paired by advancing both enumerations together, which relies on them
		// visiting the entries in the same order. The order of pairs in the result is not fixed.
		Enumeration			values = props.elements();
		Enumeration			keys = props.keys();
		String				szRPC = new String();

		while(values.hasMoreElements() && keys.hasMoreElements())
		{
			Object	key = keys.nextElement();
			Object	value = values.nextElement();

			// Make sure the keys and values pairs are string objects
			if (!(key.getClass().getName().equals("java.lang.String")) ||
				!(value.getClass().getName().equals("java.lang.String"))
				)
				throw new java.sql.SQLException(CodeBaseDriver.szDriverName + "Invalid connection properties",
						"28000", 0);

			// user and password are renamed to UID and PWD; e.g. user u1 and ArrayFetchOn 1 give
			// UID=u1; and ArrayFetchOn=1; in either order.
			szRPC += (key.equals(m_prop_Password)) ? "PWD=" + value + ";" :
				(key.equals(m_prop_User)) ? "UID=" + value + ";" :
				key + "=" + value + ";";
		}

		return(szRPC);
	}

	/**
	 * Builds the properties to be passed to the RPC connect command.  Besides the
	 * default driver properties not supplied by the user, it adds:
	 * <p>ServerDSN - data source name from the URL
	 * <br>ClntHostName and ClntIP - local host name and address
	 * <br>ClntUserName - the logon name of the current user
	 * <br>ArrayFetchOn
	 */
  	private Properties mergeProperties(String pszDSN, Properties connectionProperties) throws java.sql.SQLException
  	{
		int		i;

		// the caller's properties stay as they are
		connectionProperties = (Properties)connectionProperties.clone();

		// Verify and fill any properties not returned by the driver
		DriverPropertyInfo[] driverProp = getPropertyInfo(null,  connectionProperties);
		// With a null URL, getPropertyInfo returns only the defaults whose names are missing, so
		// values the caller supplied are kept.
		for (i= 0; i < driverProp.length; i++)
		{
			connectionProperties.put(driverProp[i].name, driverProp[i].value);
		}

		// Put the DSN into the properties
		connectionProperties.put("ServerDSN", pszDSN);

		String	clntHostName = null;
		try {
			clntHostName = java.net.InetAddress.getLocalHost().getHostName();
		} catch (Exception e) {
			try {
				// Falls back to the name of the loopback address.
				clntHostName =
					java.net.InetAddress.getByName("127.0.0.1").getHostName();
			} catch (Exception eof) {
				// The hostname stays null and is not put into the properties below.
				// The server can supply a reasonable value.
			}
		}

		if (null != clntHostName) {
			connectionProperties.put("ClntHostName", clntHostName);
	    }

		// ClntIP is left out when the local host cannot be resolved.
		try {
			String	ipAddress = java.net.InetAddress.getLocalHost().getHostAddress();
			connectionProperties.put("ClntIP", ipAddress);
		} catch (java.net.UnknownHostException ukhe) {
			// Do nothing, ipAddress should not be set to invalid value
		}

		String	Username = null;

		// If a security manager denies the property, the user name becomes Unknown; a null
		// property leaves ClntUserName out.
		try {

			Username = System.getProperty("user.name");

		} catch (SecurityException securityException) {

			Username = "Unknown";

		}

		if (null != Username)
    		connectionProperties.put("ClntUserName", Username);

		// Turn on array fetching unless the caller turned it off.  Individual statements/consumers can turn it off for themselves
		connectionProperties.putIfAbsent("ArrayFetchOn", "1");

		return(connectionProperties);
	}


	/**
	 * Opens a connection to the server named in the URL, or returns null if the URL is not accepted
	 * or the server refuses the connection.
	 */
	public java.sql.Connection	connect(String				pszURL,
						Properties				properties) throws java.sql.SQLException
	{
		Connection				connImp = null;

		// An unaccepted URL gives null, as JDBC expects, so DriverManager can try other drivers.
		if( acceptsURL(pszURL) )
		{
			RPCInterface				theIntf;
			Handle				connHandle = new Handle();
			StmtOptions		stmtOptions;
			ConnOptions		connOptions;
			TypeInfoSet			typesSet = new TypeInfoSet();
			ConnectionInfo		info = new ConnectionInfo();
			String				szDSN = null, szServer = null;
			Properties			mergedProperties = null;
			String				szRPC = null;
			int					iPort, iColonOffset, iColonOffset2, iSlashOffset;
			boolean				opResult;

			// Parsing failures, and any SQLException from mergeProperties or
			// createConnectionString, are all rethrown as S1000 "Invalid database URL format" with
			// the original exception as cause.
			try
			{
				// URL format is  "jdbc:codebase:[//]<address>:<port>/<DSN>" where DSN is a freeform descriptor (file name or public name)

				// 2nd colon
				iColonOffset = pszURL.indexOf(":", pszURL.indexOf(":") + 1);

				// 3rd colon
				iColonOffset2 = pszURL.indexOf(":", iColonOffset + 1);

				// Get the server Portion of the URL
				if( !pszURL.startsWith("//", iColonOffset + 1) )
				{
					szServer = pszURL.substring(iColonOffset + 1, iColonOffset2);
				}
				else
				{
					// skip the two forward slashes in front of the server name
					szServer = pszURL.substring(iColonOffset + 3, iColonOffset2);
				}

				// forward slash after the port
				iSlashOffset = pszURL.indexOf("/", iColonOffset2 + 1);
				// The port runs from the third colon to the next slash; everything after that
				// slash, further slashes included, is the DSN.
				iPort = Integer.parseInt(pszURL.substring(iColonOffset2 + 1, iSlashOffset));

				// retrieve the remaining part of the URL - this is the data source name
				szDSN = pszURL.substring(iSlashOffset + 1);
				mergedProperties = mergeProperties(szDSN, properties);

				szRPC = createConnectionString(mergedProperties);
			} catch(Exception e) // StringIndexOutOfBounds, NumberFormat
			{
		       throw new java.sql.SQLException(CodeBaseDriver.szDriverName + "Invalid database URL format",
				       "S1000", 0, e);
			}

			connOptions = new ConnOptions();
			stmtOptions = new StmtOptions();
			theIntf = new RPCInterface(szServer, iPort, mergedProperties);

			opResult = theIntf.SQLConnectMP(szRPC, connHandle, info, connOptions, stmtOptions, typesSet);

			// Only a successful connect hands theIntf on to the connection; otherwise it is closed
			// before null is returned.
			if( opResult ) // execute the SQLConnectMP command on the server that establishes the connection
					connImp = new SimbaConnection(connHandle, theIntf, stmtOptions, mergedProperties, new SimbaDatabaseMetaData(info, pszURL, connHandle, theIntf, typesSet), connOptions);
			else
				theIntf.close();
		}

		return connImp;
	}


	/**
	 * This method provides the guidelines for JDBC properties supported by the driver.
	 *
	 * @param pszURL if not null, it must be a URL accepted by this driver
	 * @param properties this is a set of properties that the application specifies
	 *
	 * @return the default properties that the application has not supplied yet
	 */
	 public DriverPropertyInfo[] getPropertyInfo(String						pszURL,
									 Properties					properties) throws java.sql.SQLException
	{
		DriverPropertyInfo[]	propInfo;
		DriverPropertyInfo[]	driverProperties = getDefaultProps();
		DriverPropertyInfo[]	finalProperties = null;
		int						i, j = 0;

		// If the user provided a URL, make sure it is valid
		if( (null != pszURL) && !(acceptsURL(pszURL) ) )
		{
	       throw new java.sql.SQLException(CodeBaseDriver.szDriverName + "Invalid database URL format",
			       "S1000", 0);
		}


		// A null or empty Properties gets every default.
		if(null != properties && properties.elements().hasMoreElements())
		{
			// e.g. with user and password supplied, 3 of the 5 defaults are returned.
			propInfo = new DriverPropertyInfo[driverProperties.length];

			// If the user provided properties, only report those properties not already supplied
			for(i = 0; i< driverProperties.length; i++)
				if( null == properties.getProperty(driverProperties[i].name) )
					propInfo[j++] = driverProperties[i];

			// Trim extra entries
			finalProperties = new DriverPropertyInfo[j];
			for(i = 0; i< finalProperties.length; i++)
				finalProperties[i] = propInfo[i];
		}
		else
			finalProperties = driverProperties;

		return(finalProperties);
	}



    public static final DriverPropertyInfo[] getDefaultProps(){
		// A new array on each call, so callers may change the entries. Every value is a string,
		// which createConnectionString requires.
		DriverPropertyInfo[]	propInfo = new DriverPropertyInfo[5];

		propInfo[0] = new DriverPropertyInfo(m_prop_User, "");
		propInfo[0].description = "User ID for backend database.";
		propInfo[0].required = true;

		propInfo[1] = new DriverPropertyInfo(m_prop_Password, "");
		propInfo[1].description = "User password for backend database.";
		propInfo[1].required = true;

		propInfo[2] = new DriverPropertyInfo(m_prop_ArrayFetchOn, "1");
		propInfo[2].choices = new String[2];
		propInfo[2].choices[0] = "0";
		propInfo[2].choices[1] = "1";
		propInfo[2].description = "Toggles array fetch on or off.";
		propInfo[2].required = true;

		propInfo[3] = new DriverPropertyInfo(m_prop_ArrayBufferSize, "8");
		propInfo[3].description = "Sets array fetch buffer size (expressed in kilobytes).";
		propInfo[3].required = true;

		propInfo[4] = new DriverPropertyInfo(m_prop_ExecDesc, "CodeBase JDBC Client");
		propInfo[4].description = "A short description of the application, used by Express.";
		propInfo[4].required = true;

		return(propInfo);
	}


	public int getMajorVersion(){

		return 1;
	}


	public int getMinorVersion(){

		return 99;
	}


	public boolean jdbcCompliant(){

		return true;
	}

	public java.util.logging.Logger getParentLogger() throws java.sql.SQLFeatureNotSupportedException
	{ throw new java.sql.SQLFeatureNotSupportedException("Driver Not Capable."); }
}
