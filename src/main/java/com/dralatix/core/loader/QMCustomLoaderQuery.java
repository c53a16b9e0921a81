/*
 * Each implementation returns the contents as T, built on the loader's thread.
 */
package com.dralatix.core.loader;

/**
 * Supplies a loader's contents: the loaders call it on their background thread.
 */
public interface QMCustomLoaderQuery<T> {

    T getLoaderContents();
}
