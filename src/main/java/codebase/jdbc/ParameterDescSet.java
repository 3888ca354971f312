/*
 * Holds the parameter descriptions SQLPrepareMP sets; null until then.
 */
package codebase.jdbc;

public class ParameterDescSet
{
	public ParameterDesc[] m_aDescParams = null;
}
