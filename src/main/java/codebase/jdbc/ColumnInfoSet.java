/*
 * Holds an array of ColumnInfo records, which stays null until a caller assigns it.
 */
package codebase.jdbc;

public class ColumnInfoSet {

    public ColumnInfo []     m_aColumnInfo = null;

    public ColumnInfoSet()
{
}

}
