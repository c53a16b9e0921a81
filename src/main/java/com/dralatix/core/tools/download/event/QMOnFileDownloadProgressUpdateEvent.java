/*
 * Immutable progress payload; the tag lets a subscriber ignore events for downloads it did not
 * start.
 */
package com.dralatix.core.tools.download.event;

/**
 * Posted on the event bus with the percentage reached by the download with this tag.
 */
public class QMOnFileDownloadProgressUpdateEvent {

	public final String tag;
	public final int percentage;

	public QMOnFileDownloadProgressUpdateEvent(String tag, int percentage) {
		this.tag = tag;
		this.percentage = percentage;
	}
}
