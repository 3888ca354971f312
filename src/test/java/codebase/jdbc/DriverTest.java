/*
 * Runs the JDBC driver end to end against one CodeBaseServer on a loopback port. It covers plain
 * statements, result metadata and typed getters, update counts, max rows, manual transactions,
 * array fetching and error reporting. PreparedStatementTest also uses the static start method and
 * the connect helper, and each test passes its own DSN name. connect turns alternating name/value
 * strings into Properties and builds a jdbc:codebase URL whose path is the DSN.
 */
package codebase.jdbc;

import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.sql.*;
import java.util.ArrayList;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

public class DriverTest
{
	/**
	 * Stays null until start binds a port; start's loop tests it, so a second start call finds it
	 * set and binds nothing.
	 */
	public static CodeBaseServer server;

	// one server for all tests, on a port that CodeBaseDataSource's short port number holds
	@BeforeClass
	public static void start() throws Exception
	{
		// Tries 15830, 15831 and so on. A BindException from the constructor leaves server null
		// and moves on to the next port, while any other exception ends the setup.
		for (int iPort = 15830; server == null; iPort++)
		{
			try
			{
				server = new CodeBaseServer(iPort);
				server.start();
			}
			catch (java.net.BindException e)
			{
			}
		}
	}

	static Connection connect(String szDSN, String... asProps) throws SQLException
	{
		Properties props = new Properties();
		// Strings are read in name/value pairs, so an odd count throws
		// ArrayIndexOutOfBoundsException on the last name.
		for (int i = 0; i < asProps.length; i += 2)
			props.put(asProps[i], asProps[i + 1]);
		return DriverManager.getConnection("jdbc:codebase://127.0.0.1:" + server.getPort() + "/" + szDSN, props);
	}

	@Test
	public void plainSqlThroughDriverManager() throws Exception
	{
		Connection conn = connect("Plain", "user", "sa", "password", "pw");
		Statement stmt = conn.createStatement();
		stmt.executeUpdate("create table t (id int primary key, name varchar(20), amount decimal(10,2), big bigint, " +
						   "ratio double, flag boolean, d date, tm time, ts timestamp, bin varbinary(4))");
		assertEquals(1, stmt.executeUpdate("insert into t values (1, 'one', 12.50, 9000000000, 1.5, true, " +
										   "'2024-02-29', '13:14:15', '2024-02-29 13:14:15.5', X'0102')"));
		stmt.executeUpdate("insert into t (id) values (2)");
		// Both rows match, so the count is 2; row 2 has no name, and its name stays null, as the
		// later getString and wasNull checks expect.
		assertEquals(2, stmt.executeUpdate("update t set name = name || '!'"));
		// A statement without a result is expected to give null from executeQuery instead of
		// throwing; its row still counts, since the later delete of id 3 reports 1.
		assertNull(stmt.executeQuery("insert into t (id) values (3)"));

		ResultSet rs = stmt.executeQuery("select id, name as label, amount, big, ratio, flag, d, tm, ts, bin from t order by id");
		ResultSetMetaData md = rs.getMetaData();
		assertEquals(10, md.getColumnCount());
		// The label is the alias and the name is the underlying column, both upper-cased.
		assertEquals("LABEL", md.getColumnLabel(2));
		assertEquals("NAME", md.getColumnName(2));
		assertEquals(Types.VARCHAR, md.getColumnType(2));
		assertEquals(Types.DATE, md.getColumnType(7));
		assertEquals(20, md.getPrecision(2));
		assertTrue(rs.next());
		assertEquals(1, rs.getInt(1));
		assertEquals("one!", rs.getString("label"));
		// BigDecimal.equals compares scale too, so the value must come back as 12.50 with scale 2,
		// not as 12.5.
		assertEquals(new BigDecimal("12.50"), rs.getBigDecimal(3));
		assertEquals(9000000000L, rs.getLong("big"));
		assertEquals(1.5, rs.getDouble(5), 0);
		assertTrue(rs.getBoolean(6));
		assertEquals(Date.valueOf("2024-02-29"), rs.getDate(7));
		assertEquals(Time.valueOf("13:14:15"), rs.getTime(8));
		assertEquals(Timestamp.valueOf("2024-02-29 13:14:15.5"), rs.getTimestamp(9));
		assertArrayEquals(new byte[] { 1, 2 }, rs.getBytes(10));
		assertEquals(Integer.valueOf(1), rs.getObject(1));
		assertEquals(Boolean.TRUE, rs.getObject("flag"));
		assertTrue(rs.next());
		// wasNull reports on the latest getter, so a null decimal read through getInt gives 0 and
		// still sets wasNull.
		assertNull(rs.getString(2));
		assertTrue(rs.wasNull());
		assertEquals(0, rs.getInt(3));
		assertTrue(rs.wasNull());
		rs.close();

		assertFalse(stmt.execute("delete from t where id = 3"));
		assertEquals(1, stmt.getUpdateCount());
		assertTrue(stmt.execute("select id from t"));
		assertNotNull(stmt.getResultSet());
		// A limit of 1 cuts the two-row result to one row, and 0 restores no limit.
		stmt.setMaxRows(1);
		assertEquals(1, rows(stmt.executeQuery("select id from t")).size());
		stmt.setMaxRows(0);

		// With autocommit off, id 10 is rolled back and id 11 committed, so the ids left are 1, 2
		// and 11, because 3 was deleted above.
		conn.setAutoCommit(false);
		stmt.executeUpdate("insert into t (id) values (10)");
		conn.rollback();
		stmt.executeUpdate("insert into t (id) values (11)");
		conn.commit();
		conn.setAutoCommit(true);
		assertEquals("[1, 2, 11]", rows(stmt.executeQuery("select id from t order by id")).toString());
		stmt.close();
		conn.close();
		assertTrue(conn.isClosed());
	}

	/**
	 * Reads column 1 of each row as text and closes the result, so callers can compare whole
	 * results as lists.
	 */
	static ArrayList<String> rows(ResultSet rs) throws SQLException
	{
		ArrayList<String> rows = new ArrayList<>();
		while (rs.next())
			rows.add(rs.getString(1));
		rs.close();
		return rows;
	}

	@Test
	public void arrayFetchReturnsTheRowsOfOneRowFetches() throws Exception
	{
		Properties props = new Properties();
		// With a buffer of one row, all 50 varchar rows and the three clob rows are still expected
		// back in order.
		props.put("ArrayBufferSize", "1");
		// This URL has no // after the scheme and is expected to work like the form connect
		// builds.
		Connection conn = DriverManager.getConnection("jdbc:codebase:127.0.0.1:" + server.getPort() + "/Array", props);
		Statement stmt = conn.createStatement();
		stmt.executeUpdate("create table a (id int, txt varchar(100))");
		stmt.executeUpdate("insert into a select x, 'row ' || x from system_range(1, 50)");
		stmt.executeUpdate("create table l (txt clob)");
		stmt.executeUpdate("insert into l select 'long ' || x from system_range(1, 3)");
		ArrayList<String> arrayRows = rows(stmt.executeQuery("select txt from a order by id"));
		assertEquals(50, arrayRows.size());
		assertEquals("[long 1, long 2, long 3]", rows(stmt.executeQuery("select txt from l order by txt")).toString());

		conn.close();

		// the caller's properties stay as given, and its ArrayFetchOn=0 takes one row per fetch
		assertEquals(1, props.size());
		conn = connect("Array", "ArrayBufferSize", "1", "ArrayFetchOn", "0");
		assertEquals(arrayRows, rows(conn.createStatement().executeQuery("select txt from a order by id")));
		assertEquals("0", ((SimbaConnection)conn).m_connProps.get("ArrayFetchOn"));
		conn.close();
	}

	@Test
	public void errorPaths() throws Exception
	{
		Connection conn = connect("Errors");
		try
		{
			conn.createStatement().executeQuery("selec 1");
			fail();
		}
		catch (SQLException e)
		{
			// The server's syntax error is expected to arrive with SQLSTATE 42001 and the client
			// tag in front of its message.
			assertEquals("42001", e.getSQLState());
			assertTrue(e.getMessage(), e.getMessage().startsWith("[CodeBase JDBC Client]Syntax error"));
		}
		conn.close();

		// JDBC's Driver.connect returns null for a URL of another subprotocol, so DriverManager
		// can try other drivers; a codebase URL whose port is not a number throws instead.
		assertNull(new CodeBaseDriver().connect("jdbc:other://127.0.0.1:1/X", new Properties()));
		try
		{
			new CodeBaseDriver().connect("jdbc:codebase:127.0.0.1:notaport/X", new Properties());
			fail();
		}
		catch (SQLException e)
		{
			assertEquals("[CodeBase JDBC Client]Invalid database URL format", e.getMessage());
		}
	}
}
