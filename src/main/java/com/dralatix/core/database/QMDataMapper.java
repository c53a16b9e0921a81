/*
 * Covers the write side of a model: getData gives the ContentValues to store, getObjectId the key
 * value, and update and the delete overloads change the row or rows.
 */
package com.dralatix.core.database;

import android.content.ContentValues;

/**
 * Maps one model object to its table row: the row's values, its key and the writes and deletes
 * of that row. Implemented by QMDatabaseDataMapper.
 */
public interface QMDataMapper {

    void delete() throws QMDataMapperException;

    void update() throws Exception;

    String getObjectId();

    ContentValues getData();

    void delete(String tableName, String whereClause, String whereArgs) throws QMDataMapperException;

    /**
     * Deletes rows of the table mapped to clazz that match the clause and its single argument.
     */
    void deleteWhere(Class<? extends QMObject> clazz, String whereClause, String whereArgs) throws QMDataMapperException;
}
