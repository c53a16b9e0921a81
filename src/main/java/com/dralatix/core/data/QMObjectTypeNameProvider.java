/*
 * Lets shared tables tell apart records of different DAOs by a type name string.
 */
package com.dralatix.core.data;

/**
 * Gives the object type name under which a DAO's records are stored in shared tables
 * (MySchedules.objectType, favourites, beacon links...).
 */
public interface QMObjectTypeNameProvider {

    String getObjectTypeName();
}
