/*
 * Sets parameters of many types through typed setters, setObject with a target type, streams and
 * setNull, then reads each value back. It covers Calendar-shifted dates and timestamps, and
 * metadata taken from a prepared query before it runs. The server and connect helper come from
 * DriverTest. errorPaths expects the SQLSTATEs for an unset parameter, out-of-range indexes and an
 * update run on a query.
 */
package codebase.jdbc;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.sql.*;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.BeforeClass;
import org.junit.Test;

public class PreparedStatementTest
{
	@BeforeClass
	public static void start() throws Exception
	{
		// Once DriverTest's server is set this starts nothing, so both test classes share one
		// server whichever runs first.
		DriverTest.start();
	}

	@Test
	public void parametersGoInAndComeBack() throws Exception
	{
		Connection conn = DriverTest.connect("Prepared");
		conn.createStatement().executeUpdate("create table p (id int, l bigint, s varchar(20), n decimal(10,2), d double, " +
			"b boolean, dt date, ts timestamp, bin varbinary(8), o smallint, txt varchar(20), blb varbinary(8))");
		PreparedStatement ps = conn.prepareStatement("insert into p values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
		ps.setInt(1, 1);
		ps.setLong(2, 9000000000L);
		ps.setString(3, "abc");
		ps.setBigDecimal(4, new BigDecimal("12.34"));
		ps.setDouble(5, 2.5);
		ps.setBoolean(6, true);
		ps.setDate(7, Date.valueOf("2024-01-31"));
		ps.setTimestamp(8, Timestamp.valueOf("2024-01-31 10:11:12.25"));
		ps.setObject(9, new byte[] { 7, 8 }, Types.BINARY);
		// The text "42" is given as SMALLINT and is expected back through getShort as 42.
		ps.setObject(10, "42", Types.SMALLINT);
		// Only the first 5 bytes of the stream are passed, so the column is expected to hold
		// "ascii".
		ps.setAsciiStream(11, new ByteArrayInputStream("ascii text".getBytes()), 5);
		ps.setBinaryStream(12, new ByteArrayInputStream(new byte[] { 1, 2, 3 }), 3);
		assertEquals(1, ps.executeUpdate());

		// with a Calendar, the value as that time zone sees the instant
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+14"));
		ps.setInt(1, 2);
		// Clears every column of the first row's values; the date and timestamp are set again just
		// below.
		for (int i = 2; i <= 12; i++)
			ps.setNull(i, Types.VARCHAR);
		// Noon UTC is 02:00 of the next day at GMT+14, so the date read back is expected one day
		// later. Likewise 20:00 UTC becomes 10:00 the next day for the timestamp.
		ps.setDate(7, new Date(java.time.Instant.parse("2024-01-31T12:00:00Z").toEpochMilli()), cal);
		ps.setTimestamp(8, new Timestamp(java.time.Instant.parse("2024-01-31T20:00:00Z").toEpochMilli()), cal);
		assertEquals(1, ps.executeUpdate());

		PreparedStatement query = conn.prepareStatement("select * from p where id = ?");
		// Column metadata is expected from the prepare alone, before any execute.
		assertEquals(12, query.getMetaData().getColumnCount());
		assertEquals("BIN", query.getMetaData().getColumnName(9));
		ParameterMetaData pmd = query.getParameterMetaData();
		assertEquals(1, pmd.getParameterCount());
		assertEquals(Types.INTEGER, pmd.getParameterType(1));
		assertEquals("INTEGER", pmd.getParameterTypeName(1));
		assertEquals(32, pmd.getPrecision(1));
		assertEquals(0, pmd.getScale(1));
		assertEquals(ParameterMetaData.parameterNullableUnknown, pmd.isNullable(1));

		query.setInt(1, 1);
		ResultSet rs = query.executeQuery();
		assertTrue(rs.next());
		assertEquals(9000000000L, rs.getLong(2));
		assertEquals("abc", rs.getString(3));
		assertEquals(new BigDecimal("12.34"), rs.getBigDecimal(4));
		assertEquals(2.5, rs.getDouble(5), 0);
		assertTrue(rs.getBoolean(6));
		assertEquals(Date.valueOf("2024-01-31"), rs.getDate(7));
		assertEquals(Timestamp.valueOf("2024-01-31 10:11:12.25"), rs.getTimestamp(8));
		assertArrayEquals(new byte[] { 7, 8 }, rs.getBytes(9));
		assertEquals(42, rs.getShort(10));
		assertEquals("ascii", rs.getString(11));
		assertArrayEquals(new byte[] { 1, 2, 3 }, rs.getBytes(12));
		assertFalse(rs.next());

		// Clears the row-1 value so that only the new id is bound for the second run.
		query.clearParameters();
		query.setInt(1, 2);
		rs = query.executeQuery();
		assertTrue(rs.next());
		assertNull(rs.getString(3));
		assertEquals(Date.valueOf("2024-02-01"), rs.getDate(7));
		assertEquals(Timestamp.valueOf("2024-02-01 10:00:00"), rs.getTimestamp(8));
		conn.close();
	}

	@Test
	public void errorPaths() throws Exception
	{
		Connection conn = DriverTest.connect("PreparedErrors");
		PreparedStatement ps = conn.prepareStatement("select x from system_range(1, 2) where x = ?");
		try
		{
			ps.execute();
			fail();
		}
		catch (SQLException e)
		{
			assertEquals("07001", e.getSQLState());
		}
		// Indexes start at 1 and this query has one parameter, so 0 and 2 are both out of range.
		for (int i : new int[] { 0, 2 })
		{
			try
			{
				ps.setInt(i, 1);
				fail();
			}
			catch (SQLException e)
			{
				assertEquals("S1093", e.getSQLState());
			}
		}
		ps.setInt(1, 1);
		try
		{
			// The statement returns rows, so executeUpdate is expected to fail with the general
			// S1000.
			ps.executeUpdate();
			fail();
		}
		catch (SQLException e)
		{
			assertEquals("S1000", e.getSQLState());
		}
		conn.close();
	}
}
