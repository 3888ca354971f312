/*
 * A mutable holder for one int handle that RPC replies fill.
 */
package codebase.jdbc;

public class Handle
{
	public int iHandle;
}
