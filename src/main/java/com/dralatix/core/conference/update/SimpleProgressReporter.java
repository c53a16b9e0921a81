/*
 * A single-method interface, so a lambda can report a step's percentage.
 */
package com.dralatix.core.conference.update;

/**
 * Receives the progress of an update step, in percent.
 */
public interface SimpleProgressReporter {

    void updateProgress(int percentage);
}
