/*
 * Connects to DSN Meta, creates parent and child tables linked by a foreign key, and checks the
 * DatabaseMetaData answers. These cover the driver name, version and URL, the H2 product details,
 * quoting and identifier case, and the result sets for tables, columns, keys, indexes, schemas,
 * catalogs, table types, type info and procedures.
 */
package codebase.jdbc;

import static org.junit.Assert.*;

import java.sql.*;

import org.junit.Test;

public class DatabaseMetaDataTest
{
	@Test
	public void metaDataOfTheServer() throws Exception
	{
		DriverTest.start();
		Connection conn = DriverTest.connect("Meta", "user", "meta");
		conn.createStatement().executeUpdate("create table parent (id int primary key, name varchar(30) not null)");
		conn.createStatement().executeUpdate("create table child (id int, parent_id int references parent(id))");
		DatabaseMetaData md = conn.getMetaData();
		assertEquals("[CodeBase JDBC Client]", md.getDriverName());
		assertEquals("1.99", md.getDriverVersion());
		// The URL reported here has "//" after jdbc:codebase:, unlike the form the data source
		// builds.
		assertEquals("jdbc:codebase://127.0.0.1:" + DriverTest.server.getPort() + "/Meta", md.getURL());
		assertEquals("meta", md.getUserName());
		assertSame(conn, md.getConnection());
		assertEquals("H2", md.getDatabaseProductName());
		assertTrue(md.getDatabaseProductVersion().startsWith("2.2.224"));
		assertEquals("\"", md.getIdentifierQuoteString());
		assertEquals("schema", md.getSchemaTerm());
		assertTrue(md.supportsOuterJoins());
		// Unquoted names are stored in upper case, which is why later lookups use PARENT and
		// CHILD.
		assertTrue(md.storesUpperCaseIdentifiers());
		assertTrue(md.supportsTransactionIsolationLevel(Connection.TRANSACTION_READ_COMMITTED));

		ResultSet rs = md.getTables(null, null, null, null);
		boolean bFound = false;
		while (rs.next())
			bFound |= rs.getString("TABLE_NAME").equals("CHILD");
		assertTrue(bFound);
		// PARE% is a LIKE pattern that matches only PARENT among the tables created here.
		rs = md.getTables(null, null, "PARE%", null);
		assertTrue(rs.next());
		assertEquals("PARENT", rs.getString("TABLE_NAME"));
		assertFalse(rs.next());
		rs = md.getColumns(null, null, "PARENT", null);
		assertTrue(rs.next());
		assertEquals("ID", rs.getString("COLUMN_NAME"));
		assertEquals(Types.INTEGER, rs.getInt("DATA_TYPE"));
		assertTrue(rs.next());
		assertEquals("NAME", rs.getString("COLUMN_NAME"));
		assertEquals(Types.VARCHAR, rs.getInt("DATA_TYPE"));
		// The NOT NULL on name gives columnNoNulls.
		assertEquals(DatabaseMetaData.columnNoNulls, rs.getInt("NULLABLE"));
		rs.close();
		rs = md.getPrimaryKeys(null, null, "PARENT");
		assertTrue(rs.next());
		assertEquals("ID", rs.getString("COLUMN_NAME"));
		rs = md.getImportedKeys(null, null, "CHILD");
		assertTrue(rs.next());
		assertEquals("PARENT", rs.getString("PKTABLE_NAME"));
		assertEquals("PARENT_ID", rs.getString("FKCOLUMN_NAME"));
		// Exactly one foreign key, the one from CHILD, refers to PARENT.
		assertTrue(DriverTest.rows(md.getExportedKeys(null, null, "PARENT")).size() == 1);
		assertTrue(DriverTest.rows(md.getIndexInfo(null, null, "PARENT", true, false)).size() > 0);
		assertTrue(DriverTest.rows(md.getSchemas()).contains("PUBLIC"));
		assertTrue(DriverTest.rows(md.getCatalogs()).contains("META"));
		assertTrue(DriverTest.rows(md.getTableTypes()).contains("BASE TABLE"));
		rs = md.getTypeInfo();
		bFound = false;
		while (rs.next())
			bFound |= rs.getString("TYPE_NAME").equals("INTEGER") && rs.getInt("DATA_TYPE") == Types.INTEGER;
		assertTrue(bFound);
		// Checks only that the procedure list can be read through without an error.
		DriverTest.rows(md.getProcedures(null, null, null));
		conn.close();
	}
}
