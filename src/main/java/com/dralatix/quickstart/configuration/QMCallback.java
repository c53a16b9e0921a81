/*
 * Contract for a single completion callback that receives the result and the error together.
 */
package com.dralatix.quickstart.configuration;

/**
 * Completion callback of an asynchronous call: done gets the result, or the error that stopped
 * it (then the result is usually null).
 */
public interface QMCallback<T> {

	public void done(T result, Exception e);

}
