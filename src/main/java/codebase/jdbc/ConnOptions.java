/*
 * Plain holder for connection options: access mode, autocommit, current qualifier, login timeout,
 * packet size and isolation.
 */
package codebase.jdbc;

public class ConnOptions
{

    public int      iAccessMode;
    public int      iAutoCommit;
    public String   szCurrentQualifier;
    public int      iLoginTimeout;
    public int      iPacketSize;
    public int      iTxnIsolation;

}
