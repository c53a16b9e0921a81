package com.dralatix.core.loader.helper;

/**
 * What a loader needs to know of the adapter its data goes to.
 */
public interface BaseLoaderHelper {

    /** The number of items the adapter holds. */
    int getSize();
}
