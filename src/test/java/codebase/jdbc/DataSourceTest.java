package codebase.jdbc;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import javax.naming.Reference;
import javax.naming.StringRefAddr;
import javax.naming.spi.NamingManager;
import javax.sql.PooledConnection;

import org.junit.BeforeClass;
import org.junit.Test;

public class DataSourceTest
{
	/**
	 * Starts the shared test server once for the whole class.
	 */
	@BeforeClass
	public static void start() throws Exception
	{
		DriverTest.start();
	}

	static CodeBaseDataSource dataSource(String szDSN, String szPassword) throws SQLException
	{
		CodeBaseDataSource ds = new CodeBaseDataSource();
		ds.setServerName("127.0.0.1");
		ds.setPortNumber((short)DriverTest.server.getPort());
		ds.setDatabaseName(szDSN);
		ds.setUserID("sa");
		ds.setPassword(szPassword);
		return ds;
	}

	@Test
	public void dataSourceConnects() throws Exception
	{
		CodeBaseDataSource ds = dataSource("Source", "secret");
		Connection conn = ds.getConnection();
		assertEquals("[1]", DriverTest.rows(conn.createStatement().executeQuery("select 1")).toString());
		conn.close();
		// The URL is built from server, port and DSN, and changing the DSN changes it.
		assertEquals("jdbc:codebase:127.0.0.1:" + DriverTest.server.getPort() + "/Source", ds.getURL());
		ds.getConnection("sa", "secret").close();
		ds.setDatabaseName("Other");
		ds.getConnection().close();
		assertTrue(ds.getURL().endsWith("/Other"));
		try
		{
			dataSource("", "").getConnection();
			fail();
		}
		catch (SQLException e)
		{
			assertEquals("Server DSN cannot be null or empty.", e.getMessage());
		}
		try
		{
			dataSource("Source", "wrong").getConnection();
			fail();
		}
		catch (SQLException e)
		{
			// A wrong password fails with SQLState 28000.
			assertEquals("28000", e.getSQLState());
			assertTrue(e.getMessage(), e.getMessage().startsWith("[CodeBase JDBC Client]Wrong user name or password"));
		}
	}

	@Test
	public void poolReusesOnePhysicalConnection() throws Exception
	{
		CodeBaseConnectionPoolDataSource pool = new CodeBaseConnectionPoolDataSource();
		Properties props = new Properties();
		props.put("user", "sa");
		pool.setConnectOptions("jdbc:codebase:127.0.0.1:" + DriverTest.server.getPort() + "/Pool", props);
		PooledConnection pooled = pool.getPooledConnection();
		Connection conn = pooled.getConnection();
		conn.createStatement().executeUpdate("create table pooled (id int)");
		// Closing the logical connection only returns it to the pool: the physical link stays
		// open, a close time is recorded, and the same pooled and logical objects are handed out
		// again.
		conn.close();
		assertFalse(conn.isClosed());
		assertTrue(((SimbaPooledConnection)pooled).getCloseTime() > 0);
		assertSame(pooled, pool.getPooledConnection());
		assertSame(conn, pooled.getConnection());
		conn.createStatement().executeUpdate("insert into pooled values (1)");

		// beyond the most connections, the one returned first is really disconnected
		pool.setMaxConnections((short)1);
		PooledConnection other = pool.getPooledConnection();
		assertNotSame(pooled, other);
		conn.close();
		other.getConnection().close();
		assertTrue(conn.isClosed());
		assertSame(other, pool.getPooledConnection());
		// An error event with SQLState 08S01 drops that connection from the pool, so the next
		// request gets a new one.
		pool.connectionErrorOccurred(new javax.sql.ConnectionEvent(other, new SQLException("lost", "08S01")));
		assertNotSame(other, pool.getPooledConnection());

		CodeBaseDataSource ds = dataSource("Pool", "");
		// Naming a data source makes getConnection go through that pool, so a closed connection
		// comes back as the same object.
		ds.setDataSourceName("pooled");
		Connection first = ds.getConnection();
		first.close();
		assertSame(first, ds.getConnection());
		first.close();

		// a free connection made for other credentials is not handed out, and they are not kept
		try
		{
			ds.getConnection("sa", "wrong");
			fail();
		}
		catch (SQLException e)
		{
			assertEquals("28000", e.getSQLState());
		}
		// After the failed attempt, the free connection made for the good credentials is still
		// reused.
		assertSame(first, ds.getConnection());
		// The row inserted earlier through the other pool is visible because both pools use DSN
		// Pool.
		assertEquals("[1]", DriverTest.rows(first.createStatement().executeQuery("select id from pooled")).toString());
	}

	@Test
	public void jndiRebuildsTheObjects() throws Exception
	{
		// A round trip through getReference and NamingManager must restore the server name and
		// DSN.
		CodeBaseDataSource ds = (CodeBaseDataSource)NamingManager.getObjectInstance(dataSource("Jndi", "").getReference(), null, null, null);
		assertEquals("127.0.0.1", ds.getServerName());
		assertEquals("Jndi", ds.getDatabaseName());

		CodeBaseConnectionPoolDataSource pool = new CodeBaseConnectionPoolDataSource();
		pool.setConnectOptions("jdbc:codebase:127.0.0.1:1583/Jndi", new Properties());
		pool = (CodeBaseConnectionPoolDataSource)NamingManager.getObjectInstance(pool.getReference(), null, null, null);
		// The pool's reference stores its whole URL under DataSourceName.
		assertEquals("jdbc:codebase:127.0.0.1:1583/Jndi", pool.getReference().get("DataSourceName").getContent());

		// Hand-built reference naming the row set class and its factory; each address holds its
		// own name in lower case, so Url maps to "url".
		Reference ref = new Reference("codebase.jdbc.CodeBaseRowSet", "codebase.jdbc.CodeBaseObjectFactory", null);
		for (String sz : new String[] { "DataSourceName", "Url", "Username", "Password" })
			ref.add(new StringRefAddr(sz, sz.toLowerCase()));
		CodeBaseRowSet rowSet = (CodeBaseRowSet)NamingManager.getObjectInstance(ref, null, null, null);
		assertEquals("url", rowSet.getUrl());
		assertEquals("username", rowSet.getUsername());
		assertEquals("password", rowSet.getPassword());
	}
}
