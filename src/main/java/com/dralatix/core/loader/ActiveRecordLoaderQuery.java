/*
 * Lets a loader return its own result type T from query().
 */
package com.dralatix.core.loader;

/**
 * A loader that runs its query itself.
 */
public interface ActiveRecordLoaderQuery<T> {

    T query();
}
