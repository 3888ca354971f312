/*
 * Keeps a free list of pooled physical connections for one connect URL and property set, which
 * setConnectOptions must supply before the first getPooledConnection. getPooledConnection reuses a
 * free connection whose key matches the current URL and properties. If none matches, it opens one
 * through DriverManager and registers this pool as the connection's listener. When a pooled
 * connection is closed, connectionClosed returns it to the head of the list, and cleanPool trims
 * the list by count and by idle time.
 */
package codebase.jdbc;

import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.LinkedList;

import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.StringRefAddr;
import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.ConnectionPoolDataSource;

public class CodeBaseConnectionPoolDataSource
		implements ConnectionPoolDataSource, ConnectionEventListener, Referenceable, java.io.Serializable
{

    private java.lang.String            m_szConnectURL = null;
    private java.util.Properties        m_connectProperties = null;

    /**
     * Free connections ordered newest-returned first, because connectionClosed adds at the head,
     * so the tail holds the longest-idle ones.
     */
    private LinkedList                  m_pooledConFreeLinkedList = new LinkedList();

    private static final int            iDefMaxConnections = 50;
    private short                       m_sMaxConnections = iDefMaxConnections;

    private static final int            iDefMaxConnectionIdleTime = 1000*60;
    private long                        m_lMaxConnectionIdleTime = iDefMaxConnectionIdleTime;




    public CodeBaseConnectionPoolDataSource() throws SQLException
	{
    	return;
    }


    /**
     * Runs under the lock of connectionClosed. It first closes tail entries until the count fits
     * the limit. It then closes tail entries idle past the limit, stopping at the first that is
     * not, since every entry nearer the head was returned later.
     */
    private void cleanPool()
	{

		SimbaPooledConnection	pooledCon = null;
		// Question: should I use the Java 2 DataSource pooling parameters?

		if (m_sMaxConnections >0)
		{
			while (m_pooledConFreeLinkedList.size() > m_sMaxConnections)
			{
				pooledCon = (SimbaPooledConnection)m_pooledConFreeLinkedList.getLast();
				pooledCon.close();
				m_pooledConFreeLinkedList.removeLast();
			}
		}


		if (m_lMaxConnectionIdleTime >0)
		{
			long	curTime;

			// close the connections that have been idle longer than the maximum idle time
			curTime = System.currentTimeMillis();

			long diff = 0;

			while (m_pooledConFreeLinkedList.size() > 0)
			{
				pooledCon = (SimbaPooledConnection)m_pooledConFreeLinkedList.getLast();

				// With the default limit of 60000 ms, a connection closed 90000 ms ago is closed
				// here, while one closed 30000 ms ago ends the loop.
				diff = (curTime - pooledCon.getCloseTime());

				if (diff > m_lMaxConnectionIdleTime)
				{
					pooledCon.close();
					m_pooledConFreeLinkedList.removeLast();
				}
				else
					break;
			}
		}

    }



	//************************************************************************

	public synchronized javax.sql.PooledConnection getPooledConnection () throws java.sql.SQLException
	{
   		SimbaPooledConnection  pooledCon = null;
		// The key pairs the URL with a copy of the properties, so later edits to the caller's
		// Properties object leave existing keys unchanged; keys match when the URLs and property
		// contents are equal.
		Object                 key = java.util.Arrays.asList(m_szConnectURL, m_connectProperties.clone());

		// only a free connection made with the same URL and properties is handed out again
		for (Object freeCon : m_pooledConFreeLinkedList)
			if (key.equals(((SimbaPooledConnection)freeCon).m_key))
				pooledCon = (SimbaPooledConnection)freeCon;

		if (pooledCon != null)
		{

			m_pooledConFreeLinkedList.remove(pooledCon);
		}

		else
		{

			// Creating a driver loads CodeBaseDriver, whose static field registers an instance
			// with DriverManager before the lookup below.
			new CodeBaseDriver();
			java.sql.Connection realConn = DriverManager.getConnection(m_szConnectURL, m_connectProperties);

			pooledCon = new SimbaPooledConnection(realConn);
			pooledCon.m_key = key;
			// Without this listener, connectionClosed would never return the connection to the
			// free list.
			pooledCon.addConnectionEventListener(this);
		}

		return pooledCon;
	}


	//************************************************************************

   	public synchronized javax.sql.PooledConnection getPooledConnection (String user, String password) throws java.sql.SQLException
	{
		// The shared properties are swapped for a copy carrying the credentials and restored in
		// finally even if connecting fails; synchronized hides the swap from other pool calls. A
		// different user gives a different key, so no user receives a connection made for another.
		java.util.Properties savedProperties = m_connectProperties;

		if (user!=null && password!= null && user.length() >0)
		{
			m_connectProperties = (java.util.Properties)savedProperties.clone();
			m_connectProperties.put(CodeBaseDriver.m_prop_User,     user);
			m_connectProperties.put(CodeBaseDriver.m_prop_Password, password);
		}

		try
		{
			return this.getPooledConnection();
		}
		finally
		{
			m_connectProperties = savedProperties;
		}
	}


	//************************************************************************


	public void setConnectOptions(java.lang.String szConnectURL, java.util.Properties connProperties)
	{

		m_szConnectURL = szConnectURL;
		m_connectProperties = connProperties;

		return;
	}


	//************************************************************************


    public void setMaxConnections(short sMaxPooledCon)
	{
		if (sMaxPooledCon < 0)
			sMaxPooledCon = 0;  	// adjust it to no pooling at all.

		// cleanPool applies the count limit only when it is above zero.
		m_sMaxConnections = sMaxPooledCon;
	}


	//************************************************************************


	public void setMaxConnectionIdleTime(int iIdleMinutes)
	{
		if (iIdleMinutes < 0)
			iIdleMinutes = 0;

		// The 1000L makes the product long; 5 minutes gives 300000 ms, and zero turns off idle
		// trimming.
		m_lMaxConnectionIdleTime =  iIdleMinutes*1000L*60;
	}


	//************************************************************************
	//
	// a connection reported as dead is really disconnected, not pooled again
	//
	//************************************************************************

	public void connectionErrorOccurred(ConnectionEvent event)
	{
		SQLException	e = event.getSQLException();

		// 08S01 is the SQLSTATE for a communication link failure; other states leave the
		// connection untouched.
		if ("08S01".equals(e.getSQLState()))
			((SimbaPooledConnection)event.getSource()).close();
		else
			return;  // nothing to do for other errors
	}


	//************************************************************************
	// 
	// when a connection is returned to the pool, put it in the linked list  
	//
	//************************************************************************

	public synchronized void connectionClosed(ConnectionEvent event)
	{

		m_pooledConFreeLinkedList.addFirst(event.getSource());

		cleanPool();
	}


	//************************************************************************

	public void setLoginTimeout(int seconds) 
			throws SQLException
	{
		DriverManager.setLoginTimeout(seconds);

		return;
	}


	public int getLoginTimeout() 
			throws SQLException
	{
		return DriverManager.getLoginTimeout();
	}



	public void setLogWriter(java.io.PrintWriter out) 
			throws java.sql.SQLException
	{
		DriverManager.setLogWriter(out);

		return;
	}


	public java.io.PrintWriter getLogWriter() 
			throws java.sql.SQLException
	{
		return DriverManager.getLogWriter();
	}


    public void setConnectProperties(java.util.Properties value)
	{
        m_connectProperties = value;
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

		// Only the URL goes into the reference, so CodeBaseObjectFactory rebuilds the pool with
		// empty properties and default limits.
		ref = new Reference(this.getClass().getName(), "codebase.jdbc.CodeBaseObjectFactory", null);
		ref.add(new StringRefAddr("DataSourceName", m_szConnectURL));

		return ref;
	}

	public java.util.logging.Logger getParentLogger() throws java.sql.SQLFeatureNotSupportedException
	{ throw new java.sql.SQLFeatureNotSupportedException("Driver Not Capable."); }
}
