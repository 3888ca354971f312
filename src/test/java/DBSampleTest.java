/*
 * Drives the DBSample applet through its buttons against the test server started by DriverTest,
 * checking the text each click leaves in the results area. It covers the default field values,
 * failed connects with a non-numeric port and a port with no listener, and a successful connect.
 * It then runs create, insert and select statements and a syntax error, uses the info and tables
 * buttons, and ends with a second Connect click that disconnects.
 */
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Event;

import codebase.jdbc.DriverTest;

import org.junit.Test;

public class DBSampleTest
{
	/**
	 * Builds an AWT action event targeted at the button, asserts that the sample handled it, and
	 * returns the whole results text.
	 */
	static String click(DBSample sample, Component button)
	{
		assertTrue(sample.handleEvent(new Event(button, Event.ACTION_EVENT, null)));
		return sample.m_results.getText();
	}

	@Test
	public void buttonsRunAgainstTheServer() throws Exception
	{
		DriverTest.start();
		DBSample sample = new DBSample();
		// Hosts the sample in a 477 by 395 frame with no arguments before its fields are read.
		AppletFrame frame = new AppletFrame(sample, 477, 395, new String[0]);
		assertEquals("127.0.0.1", sample.m_txServer.getText());
		assertEquals("1583", sample.m_txPort.getText());
		assertEquals("Codebase Sample DSN", sample.m_txDatasource.getText());

		sample.m_txPort.setText("x");
		assertTrue(click(sample, sample.m_btConnect).contains("ERROR\nMessage:  "));
		sample.m_txPort.setText("1");
		// Nothing listens on port 1, so the error carries SQLState 08001 and vendor code 0.
		assertTrue(click(sample, sample.m_btConnect).contains("ERROR\nMessage:  [CodeBase JDBC Client]Unable to connect"));
		assertTrue(sample.m_results.getText().contains("SQLState: 08001\nVendor:   0\n"));
		sample.m_txPort.setText("" + DriverTest.server.getPort());
		assertEquals("Connecting to jdbc:codebase:127.0.0.1:" + DriverTest.server.getPort() + "/Codebase Sample DSN\n\nConnection successful\n",
					 click(sample, sample.m_btConnect));
		assertTrue(sample.m_btExecute.isEnabled());

		sample.m_txSQL.setText("create table sample (id int, name varchar(10))");
		assertEquals("Executing: create table sample (id int, name varchar(10))\n\n", click(sample, sample.m_btExecute));
		sample.m_txSQL.setText("insert into sample values (1, 'one'), (2, null)");
		click(sample, sample.m_btExecute);
		sample.m_txSQL.setText("select id, name from sample order by id");
		// The output lists the column names, then one comma-separated line per row, with a SQL
		// null shown as <null>.
		assertEquals("Executing: select id, name from sample order by id\n\nID,NAME\n1,one\n2,<null>\n", click(sample, sample.m_btExecute));
		sample.m_txSQL.setText("selec");
		assertTrue(click(sample, sample.m_btExecute).contains("\nERROR\nMessage:  [CodeBase JDBC Client]Syntax error"));

		assertTrue(click(sample, sample.m_btInfo).contains("Database Name : H2\n"));
		assertTrue(click(sample, sample.m_btTables).contains(",PUBLIC,SAMPLE,BASE TABLE,"));
		// A Connect click while connected disconnects: it prints nothing, resets the label to
		// Connect and disables Execute.
		assertEquals("", click(sample, sample.m_btConnect));
		assertEquals("Connect", sample.m_btConnect.getLabel());
		assertFalse(sample.m_btExecute.isEnabled());
		frame.dispose();
	}
}
