/*
 * Signals a reference to a column that the named table lacks. getMessage builds its text from both
 * names; for example, column "foo" in table "items" gives "Invalid reference to column [foo] in
 * table [items]."
 */
package com.dralatix.core.database;

public class UnknownTableColumnException extends Exception{

    String tableName, unknownColumnName;

    public UnknownTableColumnException(String tableName, String unknownColumnName) {
        this.tableName = tableName;
        this.unknownColumnName = unknownColumnName;
    }

    public String getTableName() {
        return tableName;
    }

    public String getUnknownColumnName() {
        return unknownColumnName;
    }

    @Override
    public String getMessage() {
        return String.format("Invalid reference to column [%s] in table [%s].",
                this.unknownColumnName,
                this. tableName);

    }
}
