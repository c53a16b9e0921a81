/*
 * Lets the landmark queries combine with another DAO's table without knowing its type, using its
 * listing query and its table, id and search column names.
 */
package com.dralatix.conference.interactivemaps.dao;

import com.dralatix.core.database.QMDatabaseQuery;

/**
 * A DAO whose objects can be placed on map landmarks (sessions, exhibitors): it gives the
 * landmark DAOs its table, id column, searchable columns and its unexecuted listing query, so
 * they can join it with the landmark link tables.
 */
public interface LandmarkFilterableDAO {

    QMDatabaseQuery getListingQuery();

    String[] getSearchColumnNames();

    String getObjectIdColumnName();

    String getTableName();
}
