/*
 * Wraps one SimbaConnection as a pooled connection. The constructor links the connection back to
 * this wrapper, and getConnection hands out that same connection every time. connectionClosed
 * records when the connection came back and tells each registered listener. close() unlinks the
 * connection, closes it and drops it, so later getConnection calls fail with SQLSTATE 08003.
 */
package codebase.jdbc;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.StatementEventListener;

public class SimbaPooledConnection implements javax.sql.PooledConnection
{
	private SimbaConnection m_connection;
	private Vector m_listeners = new Vector();
	/**
	 * Stays 0 until connectionClosed first runs; after that it holds the milliseconds of the most
	 * recent return.
	 */
	private long m_lCloseTime = 0;
	Object m_key;

	public SimbaPooledConnection(Connection conn)
	{
		m_connection = (SimbaConnection)conn;
		m_connection.m_pooledConnection = this;
	}

	public Connection getConnection() throws SQLException
	{
		if (m_connection == null)
			throw new SQLException(CodeBaseDriver.szDriverName + "Pooled connection is closed", "08003", 0);
		return m_connection;
	}

	// the handed out connection was closed: it goes back to the pool
	void connectionClosed()
	{
		m_lCloseTime = System.currentTimeMillis();
		ConnectionEvent event = new ConnectionEvent(this);
		// The loop walks a snapshot array, so a listener can remove itself during the callback
		// without disturbing the iteration.
		for (Object listener : m_listeners.toArray())
			((ConnectionEventListener)listener).connectionClosed(event);
	}

	public long getCloseTime()
	{
		return m_lCloseTime;
	}

	// really disconnects
	public void close()
	{
		if (m_connection == null)
			return;
		m_connection.m_pooledConnection = null;
		try
		{
			m_connection.close();
		}
		catch (SQLException e)
		{
		}
		// Setting this to null is what makes a repeated close() a no-op and makes getConnection
		// throw.
		m_connection = null;
	}

	public void addConnectionEventListener(ConnectionEventListener listener)
	{
		m_listeners.add(listener);
	}

	public void removeConnectionEventListener(ConnectionEventListener listener)
	{
		m_listeners.remove(listener);
	}

	public void addStatementEventListener(StatementEventListener listener)
	{
	}

	public void removeStatementEventListener(StatementEventListener listener)
	{
	}
}
