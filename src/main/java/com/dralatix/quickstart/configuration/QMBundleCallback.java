/*
 * Contract for a callback that receives the result, a Bundle of extra details and an error in one
 * call.
 */
package com.dralatix.quickstart.configuration;

import android.os.Bundle;

/**
 * Completion callback like QMCallback that also hands on extra response details in a Bundle.
 */
public interface QMBundleCallback<T> {

	public void done(T result, Bundle bundle, Exception e);

}
