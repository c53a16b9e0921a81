/*
 * A yes-or-no query that a running update step can check to stop early.
 */
package com.dralatix.core.conference.update;

/**
 * Tells an update step whether the update it belongs to was cancelled.
 */
public interface DataUpdateCancelIndicator {

    boolean isCancelRequested();
}
