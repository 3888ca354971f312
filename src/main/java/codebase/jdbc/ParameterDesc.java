/*
 * Describes one statement parameter; SQLPrepareMP fills its public fields by reflection.
 */
package codebase.jdbc;

public class ParameterDesc
{
	public short sSQLType;
	public int iColDef;
	public short sScale;
	public short sNullable;
}
