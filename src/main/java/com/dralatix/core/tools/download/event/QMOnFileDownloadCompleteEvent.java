/*
 * Immutable payload, matched to its download by tag; subscribers test wasSuccessful and can read
 * the exception carried with it.
 */
package com.dralatix.core.tools.download.event;

/**
 * Posted on the event bus when the download with this tag has ended, successfully or not.
 */
public class QMOnFileDownloadCompleteEvent {

	/**
	 * Same tag the download was started with; subscribers filter on it.
	 */
	public final String tag;
	public final boolean wasSuccessful;
	public final Exception exception;

	public QMOnFileDownloadCompleteEvent(String tag, boolean wasSuccessful, Exception exception) {
		this.tag = tag;
		this.wasSuccessful = wasSuccessful;
		this.exception = exception;
	}
}
