/*
 * Holds the flags that an update pass sets in doInBackground and reads in onPostExecute. All start
 * false and are plain fields with no synchronization, so they rely on AsyncTask ordering the two
 * calls. Subclasses use them to choose which outcome to report.
 */
package com.dralatix.core.conference.update;

import android.os.AsyncTask;

public abstract class QMDataUpdaterBase extends AsyncTask<String, Integer, Boolean> implements SimpleProgressReporter, DataUpdateCancelIndicator {

	private boolean isCancelRequested = false;
	private boolean allUpToDate = false;
	private boolean isArchived = false;
	private boolean forceFullDBUpdate = false;
	private boolean forceUpgrade = false;
	
	/**
	 * Package-private, so only classes in this package can request cancellation; the update polls
	 * this flag, which is separate from AsyncTask.cancel.
	 */
	void setCancelRequested(boolean vale) {
		isCancelRequested = vale;
	}

	public boolean isCancelRequested() {
		return isCancelRequested;
	}

	public void setAllUpToDate(boolean value) {
		this.allUpToDate = value;
	}

	public boolean isAllUpToDate() {
		return allUpToDate;
	}
	
	public void setArchived(boolean value) {
		this.isArchived = value;
	}

	public boolean isArchived() {
		return isArchived;
	}
	
	public void setForceFullDBUpdate(boolean value) {
		this.forceFullDBUpdate = value;
	}

	public boolean shouldForceFullDBUpdate() {
		return forceFullDBUpdate;
	}	
	
	public void setForceUpgrade(boolean value) {
		this.forceUpgrade = value;
	}

	public boolean isForceUpgrade() {
		return forceUpgrade;
	}
}
