/*
 * Receives the end of a request as a Status, which the receiver tells apart by its class.
 */
package com.drabevan.reactor.core.data;

import com.drabevan.reactor.core.data.status.Status;

/**
 * Receives the outcome of a request: a StatusSuccess or a StatusFailure.
 */
public interface OnCompleteCallback
{
	void onComplete(Status status);
}
