/*
 * Holds column descriptions and raw byte rows, and starts with an empty column set and no rows.
 */
package codebase.jdbc;

public class TypeInfoSet
{
	public ColumnInfoSet m_columnInfoSet = new ColumnInfoSet();
	public byte[][][] m_aaRows = null;
}
