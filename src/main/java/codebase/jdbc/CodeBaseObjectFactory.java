/*
 * Rebuilds a data source, row set or pool data source from a JNDI Reference, choosing by the
 * reference's class name and copying its string addresses into setters; any other class name
 * yields null.
 */
package codebase.jdbc;

import java.util.Hashtable;
import java.util.Properties;

import javax.naming.Reference;

public class CodeBaseObjectFactory implements javax.naming.spi.ObjectFactory
{

	public Object getObjectInstance(Object Ref, javax.naming.Name name, javax.naming.Context context, Hashtable environment) throws java.lang.Exception
	{
		Reference       ref = (Reference)Ref;

		Object          obj = null;

		if (ref.getClassName().equals ("codebase.jdbc.CodeBaseDataSource"))
		{
			CodeBaseDataSource ds = new CodeBaseDataSource();

			// Reference.get returns null for a missing address, so each address read here must be
			// present or getContent throws NullPointerException.
			ds.setServerName((String)(ref.get("ServerName").getContent()));
			ds.setDatabaseName((String)(ref.get("DatabaseName").getContent()));
			ds.setDescription("CodeBase JDBC Data Source via JNDI");
			obj = ds;
		}
		else if (ref.getClassName().equals ("codebase.jdbc.CodeBaseRowSet"))
		{
			CodeBaseRowSet	rowset = new CodeBaseRowSet();

			rowset.setDataSourceName((String)(ref.get("DataSourceName").getContent()));
			rowset.setUrl((String)(ref.get("Url").getContent()));
			rowset.setUsername((String)(ref.get("Username").getContent()));
			rowset.setPassword((String)(ref.get("Password").getContent()));
			obj = rowset;
		}
		else if (ref.getClassName().equals ("codebase.jdbc.CodeBaseConnectionPoolDataSource"))
		{
			CodeBaseConnectionPoolDataSource ds = new CodeBaseConnectionPoolDataSource();

			ds.setConnectOptions((String)(ref.get("DataSourceName").getContent()), new Properties());

			obj = ds;
		}

		return obj;
	}
}
