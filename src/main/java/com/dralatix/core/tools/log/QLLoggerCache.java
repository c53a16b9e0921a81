/*
 * LRU cache of logback Loggers keyed by string and limited to 200 entries, since LruCache counts
 * each entry as one by default.
 */
package com.dralatix.core.tools.log;

import androidx.collection.LruCache;

import ch.qos.logback.classic.Logger;

public class QLLoggerCache extends LruCache<String, Logger> {

    private QLLoggerCache(int cacheSize)
    {
        super(cacheSize);
    }

    public QLLoggerCache()
    {
        this(calculateCacheSize());
    }

    private static int calculateCacheSize()
    {
        return 200;
    }

}
