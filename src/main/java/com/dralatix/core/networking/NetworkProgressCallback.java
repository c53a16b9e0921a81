/*
 * Reports progress through two calls: processing for each percentage update and finishedProcessing
 * at the end.
 */
package com.dralatix.core.networking;

/**
 * Progress of a download or upload, in percent.
 */
public interface NetworkProgressCallback {
	void processing(int percentageComplete);

	void finishedProcessing();
}
