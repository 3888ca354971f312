/*
 * Plain holder for the capabilities and limits a connection reports. The values are grouped as
 * strings, ints, shorts, a second block of ints, and a closing string array for table types. All
 * fields are public and there is no constructor logic, so the strings and the array start null and
 * the numbers start 0. No method here checks, converts or defaults any value; whatever a caller
 * assigns is exactly what later readers see.
 */
package codebase.jdbc;

public class ConnectionInfo
{
    // char *   fields
    public String szAccessProcs;
    /**
     * String fields are kept as raw text, so any flag-like value in them has to be compared as a
     * string by the code that reads it.
     */
    public String szAccessTables;
    public String szColumnAlias;
    public String szDBMSName;
    public String szDBMSVersion;
    public String szDSReadOnly;
    public String szEscape;
    public String szExprInOrderBy;
    public String szIEF;
    public String szIdentifierQuoteChars;
    public String szKeywords;
    public String szLikeEscapes;
    public String szMaxRowSizeLongs;
    public String szMultActiveTxns;
    public String szMultResultSets;
    public String szNeedLongDataLen;
    public String szOrderByInSelect;
    public String szOwnerTerm;
    public String szOuterJoins;
    public String szProcedures;
    public String szProcedureTerm;
    public String szQualifierNameSeparator;
    public String szQualifierTerm;
    public String szRowUpdates;
    public String szServerName;
    public String szSpecialChars;
    public String szTableTerm;

    // int
    public int iAttributes;
    /**
     * None of these int fields is range-checked or given a default here, so a field that was never
     * filled reads 0 and cannot be told apart from a reported 0.
     */
    public int iAlterTable;
    public int iBookMarkPersist;
    public int iDefaultIsolation;
    public int iFetchDirection;
    public int iGetDataExtensions;
    public int iLockTypes;
    public int iMaxBinaryLiteral;
    public int iMaxCharLiteral;
    public int iMaxIndexSize;
    public int iMaxRowSize;
    public int iMaxStmtLength;
    public int iMaxTablesInSelect;
    public int iOJCapabilities;
    public int iOwnerUsage;
    public int iPosOperations;
    public int iPosStatements;
    public int iQualifierUsage;
    public int iScrollConcurrency;
    public int iScrollOptions;
    public int iStaticSensitivity;
    public int iSubQueries;
    public int iTimeDateAdd;
    public int iTimeDateDiff;
    public int iTxnIsolationOption;
    public int iUnion;

    // short
    public short    sAPIConformance;
    /**
     * These fields are shorts, so a reported value above 32767 has to be narrowed by a cast before
     * it can be stored, and it will then wrap to a negative number.
     */
    public short    sConcatNullBehavior;
    public short    sCorrName;
    public short    sCursorCommitBehavior;
    public short    sCursorRollbackBehavior;
    public short    sGroupBy;
    public short    sIdentifierCase;
    public short    sMaxColumnNameLen;
    public short    sMaxColsInGroupBy;
    public short    sMaxColsInIndex;
    public short    sMaxColsInOrderBy;
    public short    sMaxColsInSelect;
    public short    sMaxColsInTable;
    public short    sMaxOwnerNameLen;
    public short    sMaxProcNameLen;
    public short    sMaxQualifierNameLen;
    public short    sMaxTableNameLen;
    public short    sMaxUserNameLength;
    public short    sNonNullableCols;
    public short    sNullCollation;
    public short    sNumConnections;
    public short    sNumStatements;
    public short    sQualifierLocation;
    public short    sQuotedIdentCase;
    public short    sSAGConformance;
    public short    sSQLConformance;
    public short    sTxnCapable;

    // more int's
    public int iConvertFunctions;
    /**
     * The iConvert fields come one per type name, and nothing in this class maps them to
     * java.sql.Types codes; a caller has to choose the matching field by name.
     */
    public int iNumericFunctions;
    public int iStringFunctions;
    public int iSystemFunctions;
    public int iTimeDateFunctions;
    public int iConvertBigInt;
    public int iConvertBinary;
    public int iConvertBit;
    public int iConvertChar;
    public int iConvertDate;
    public int iConvertDecimal;
    public int iConvertDouble;
    public int iConvertFloat;
    public int iConvertInteger;
    public int iConvertLongVarChar;
    public int iConvertNumeric;
    public int iConvertReal;
    public int iConvertSmallInt;
    public int iConvertTime;
    public int iConvertTimestamp;
    public int iConvertTinyInt;
    public int iConvertVarBinary;
    public int iConvertVarChar;
    public int iConvertLongVarBinary;

    // one more string...
    public String [] aszTableTypes;

}
