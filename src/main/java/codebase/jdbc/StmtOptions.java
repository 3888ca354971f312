/*
 * Plain holder of the statement limits that SimbaStatement copies when it is constructed.
 */
package codebase.jdbc;

public class StmtOptions
{
	public int iMaxRows;
	public int iMaxLength;
	public int iQueryTimeout;
}
