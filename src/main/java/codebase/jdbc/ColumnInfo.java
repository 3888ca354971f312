/*
 * Holds the description of one result column: display size, length, attributes, SQL type,
 * precision, scale, nullability, and the column label and column, table, owner and qualifier
 * names. Callers fill it either field by field after the empty constructor or all at once through
 * the twelve-argument one.
 */
package codebase.jdbc;

public class ColumnInfo
{

        public int      iDispSize;
        public int      iLength;
        public int      iAttributes;

        public short    sSQLType;
        public int      iPrecision;

        public short    sNullable;
        public short    sScale;

        public String   szColumnLabel;
        public String   szColumnName;
        public String   szTableName;
        public String   szOwnerName;
        public String   szQualifierName;

/**
 * Sets nothing, so numeric fields read 0 and every name reads null until assigned.
 */
public ColumnInfo()
{
}

public ColumnInfo(
    int in_iDispSize,
    int in_iLength,
    int in_iAttributes,
    short in_sSQLType,
    int in_iPrecision,
    int in_iScale,
    short in_sNullable,
    String in_szColumnLabel,
    String in_szColumnName,
    String in_szTableName,
    String in_szOwnerName,
    String in_szQualifierName)
{
        iDispSize = in_iDispSize;
        iLength = in_iLength;
        iAttributes = in_iAttributes;
        iPrecision = in_iPrecision;

        sNullable = in_sNullable;
        // The int scale is narrowed by the cast, so 70000 would be stored as 4464.
        sScale = (short)in_iScale;
        sSQLType = in_sSQLType;

        szColumnLabel = in_szColumnLabel;
        szColumnName = in_szColumnName;
        szOwnerName = in_szOwnerName;
        szQualifierName = in_szQualifierName;
        szTableName = in_szTableName;
}
}
