package com.dralatix.conference.start.startupevents;

import android.os.Bundle;

/**
 * One step of the startup sequence.
 */
public interface QMStartupEvent<E> {

    /** Whether the step has something to show; otherwise it moves straight on. */
    boolean shouldStart();

    void setCurrentQuickEventBackground();

    /** Called with the result of the activity the step started; the returned event is posted on the Rx bus. */
    QMStartupEvent getWaitForResultCallback(boolean isSuccess, Bundle data);
}
