/*
 * Declares a row set type that adds nothing to BaseRowSet.
 */
package codebase.jdbc;

public class CodeBaseRowSet extends javax.sql.rowset.BaseRowSet
{
}
