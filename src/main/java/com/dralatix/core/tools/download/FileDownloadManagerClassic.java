/*
 * Tracks download progress per tag in a map and posts progress and completion events on
 * QMEventBus. A tag counts as downloading exactly while it has a map entry: createProgress adds it
 * at 0, and removeProgress or completion drops it. Updates or completions for an untracked tag are
 * ignored, so a removed tag emits no further events.
 */
package com.dralatix.core.tools.download;

import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.download.event.QMOnFileDownloadCompleteEvent;
import com.dralatix.core.tools.download.event.QMOnFileDownloadProgressUpdateEvent;

import java.util.HashMap;
import java.util.Map;

public class FileDownloadManagerClassic implements FileDownloadManager<Integer> {

	protected Map<String, Integer> mapOfProgress;
	
	public FileDownloadManagerClassic(){
		this.mapOfProgress = new HashMap<>();
	}
	
	@Override
	public void onDownloadComplete(String fileDownloadTag, boolean wasSuccessful, Exception mException) {
		if(isDownloading(fileDownloadTag)){
			// Removed before posting, so a subscriber that asks for progress while handling the
			// event already sees -1.
			removeProgress(fileDownloadTag);
			getQPEventBusInstance().post(new QMOnFileDownloadCompleteEvent(fileDownloadTag, wasSuccessful, mException));
		}
	}

	@Override
	public void updateProgress(String fileDownloadTag, int progress) {
		if(isDownloading(fileDownloadTag)){
			mapOfProgress.put(fileDownloadTag, progress);
			getQPEventBusInstance().post(new QMOnFileDownloadProgressUpdateEvent(fileDownloadTag, progress));
		}
	}

	@Override
	public void removeProgress(String fileDownloadTag) {
		mapOfProgress.remove(fileDownloadTag);	
	}

	@Override
	public Integer getProgress(String fileDownloadTag) {
		if(isDownloading(fileDownloadTag)){
			return mapOfProgress.get(fileDownloadTag);
		}
		// -1 marks a tag that is not tracked.
		return -1;
	}

	@Override
	public void createProgress(String fileDownloadTag) {
		mapOfProgress.put(fileDownloadTag, 0);
		getQPEventBusInstance().post(new QMOnFileDownloadProgressUpdateEvent(fileDownloadTag, 0));
	}

	@Override
	public boolean isDownloading(String fileDownloadTag) {
		return mapOfProgress.containsKey(fileDownloadTag);
	}

	protected QMEventBus getQPEventBusInstance(){
		return QMEventBus.getInstance();
	}
}
