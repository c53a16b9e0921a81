/*
 * Records the pending swap state: mark stores a timestamp, isSwapDBAvailable reports whether one
 * is stored, get reads it and unmark clears it.
 */
package com.dralatix.core.database;

import com.dralatix.core.data.QMDBContext;

/**
 * Remembers, per app id and locale, that a downloaded database waits to be swapped in and the
 * vintage timestamp it carries.
 */
public interface QMSwapDatabaseIndicator {

    long getSwapDBNewVintageTimestamp(QMDBContext dbContext);

    void markSwapDBNewVintageTimestamp(QMDBContext dbContext, long timestamp);

    boolean isSwapDBAvailable(QMDBContext dbContext);

    void unmarkSwapDBNewVintageTimestamp(QMDBContext dbContext);
}
