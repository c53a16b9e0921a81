/*
 * Builds result callbacks that save fetched container quick events into the local database and
 * then pass success or failure to the delegates given at construction. It also shows the container
 * dialogs on the host activity's fragment manager. The QMCallback objects returned by the
 * get…Callback methods are handed to whatever performs the fetch. When done fires, they save each
 * event, refresh matching local entries and then notify the events or info delegate. The DAO also
 * supplies the logging context used on each error path. All dialog methods go through
 * launchDialog, which only logs and returns when the context was not a QMToolbarFragmentActivity.
 */
package com.dralatix.snap;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dralatix.core.data.dao.MyContainerQuickEventDAO;
import com.dralatix.core.data.dao.MyContainerQuickEventDAOImpl;
import com.dralatix.core.data.model.QMContainerQuickEvent;
import com.dralatix.core.data.model.QMMyContainerQuickEvent;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.snap.dialogfragment.ContainerDeleteDialogFragment;
import com.dralatix.snap.dialogfragment.ContainerErrorDialogFragment;
import com.dralatix.snap.dialogfragment.ContainerEventInfoDialogFragment;
import com.dralatix.snap.dialogfragment.ContainerLockedDialogFragment;

import java.util.ArrayList;

public class SnapFactory {

	/**
	 * Fragment tags: launchDialog uses a tag both to find and remove a dialog already registered
	 * under it and to register the new one, so a new dialog replaces an earlier one with the same
	 * tag.
	 */
	public static final String DELETE_TAG = "deletedialog";
	public static final String INFO_TAG = "infodialog";
	public static final String LOCK_TAG = "lockdialog";
	public static final String PIN_TAG = "pindialog";
	public static final String CANCEL_DOWNLOAD_TAG = "canceldialog";

	/**
	 * Its name() is put in the failure Bundle under "category" by the synopsis callback (for
	 * example "qrscan"), so the info delegate can tell which request failed.
	 */
	public static enum SNAP_GET_INFO_TARGET {
		qrscan, synopsis
	}

	/**
	 * Returns a callback for a single-event fetch. An exception passes on its message, and a null
	 * event passes a null message. Otherwise the event is saved and getInfoDidFinish receives it
	 * with null data, while a failed save reports "Failed to get event". With no info delegate,
	 * the result is dropped and nothing is saved.
	 */
	public QMCallback<QMContainerQuickEvent> getSnapEventSynopsisCallback(
			final SNAP_GET_INFO_TARGET infoTarget) {
		QMCallback<QMContainerQuickEvent> containerQuickEventCallback = new QMCallback<QMContainerQuickEvent>() {
			@Override
			public void done(QMContainerQuickEvent object, Exception e) {
				// Built for every result but passed only on the failure paths; success passes null
				// instead.
				Bundle data = new Bundle();
				data.putString("category", infoTarget.name());
				if (mGetSnapInfoCallback != null) {
					if (e != null) {
						mGetSnapInfoCallback.getInfoDidFailWithMessage(e.getMessage(), data);
					} else {
						if (object == null) {
							mGetSnapInfoCallback.getInfoDidFailWithMessage(null, data);
						} else {
							// Records whether save returned normally, so a storage failure is
							// reported as a failure and not as success.
							boolean didInsert = false;
							try {
								object.save();
								didInsert = true;
							} catch (Exception ex) {
								QL.with(mMyContainerQuickEventDAO.getQMContext(), this).e(
										"Error while attempting to insert quick event into Snap DB.", ex);
							}
							if (didInsert) {
								mGetSnapInfoCallback.getInfoDidFinish(object, null);
							} else {
								mGetSnapInfoCallback.getInfoDidFailWithMessage("Failed to get event", data);
							}
						}
					}
				}
			}
		};
		return containerQuickEventCallback;
	}

	/**
	 * Returns a callback for a list fetch. Unlike the info callback, events are saved even when
	 * there is no events delegate. The delegate, if present, then gets the saved list or a
	 * failure.
	 */
	public QMCallback<ArrayList<QMContainerQuickEvent>> getGetSnapEventCallback() {
		QMCallback<ArrayList<QMContainerQuickEvent>> containerQuickEventsCallback = new QMCallback<ArrayList<QMContainerQuickEvent>>() {
			@Override
			public void done(ArrayList<QMContainerQuickEvent> eventList, Exception e) {
				if (e != null) {
					if (mGetSnapEventsCallback != null) {
						Bundle data = new Bundle();
						// A message containing "404" sets appDeletedFromQP: "HTTP 404 Not Found"
						// gives true, and a null message gives false.
						boolean is404 = e.getMessage() != null && e.getMessage().contains("404");
						data.putBoolean("appDeletedFromQP", is404);
						mGetSnapEventsCallback.getEventsDidFailWithMessage(e.getMessage(), data);
					}
				} else {
					if (eventList == null) {
						if (mGetSnapEventsCallback != null) {
							mGetSnapEventsCallback.getEventsDidFailWithMessage(null, null);
						}
					} else {
						boolean didInsert = false;
						try {
							// Saving stops at the first exception. Events saved before it stay
							// saved, while the delegate is told the whole batch failed, with null
							// message and data.
							for (QMContainerQuickEvent event : eventList) {
								event.save();

								// Looks up the local entry by app id. Only when one already exists
								// is it overwritten with a fresh entry built from the downloaded
								// event, so events not yet in the local table are not added.
								QMMyContainerQuickEvent localContainerEvent = mMyContainerQuickEventDAO.init(event
										.getAppId());
								if (localContainerEvent.exists()) {
									mMyContainerQuickEventDAO.init(event).save();
								}
								// Invalidated on every pass, whether or not the entry existed.
								localContainerEvent.invalidate();
							}
							didInsert = true;
						} catch (Exception ex) {
							QL.with(mMyContainerQuickEventDAO.getQMContext(), this).e(
									"Error while attempting to insert quick events into Snap DB.", ex);
						}
						if (mGetSnapEventsCallback != null) {
							if (didInsert) {
								mGetSnapEventsCallback.getEventsDidFinishWithLists(eventList, null);						
							} else {
								mGetSnapEventsCallback.getEventsDidFailWithMessage(null, null);
							}
						}
					}
				}
			}
		};
		return containerQuickEventsCallback;
	}

	/**
	 * Same flow as getGetSnapEventCallback, except that local entries are built from the event and
	 * attendeeID. Success only signals getAllPublicEventsList, so the delegate must read the saved
	 * events itself.
	 */
	public QMCallback<ArrayList<QMContainerQuickEvent>> getAllPublicEventsCallback(final String attendeeID) {
		QMCallback<ArrayList<QMContainerQuickEvent>> containerQuickEventsCallback = new QMCallback<ArrayList<QMContainerQuickEvent>>() {

			@Override
			public void done(ArrayList<QMContainerQuickEvent> eventList, Exception e) {
				if (e != null) {
					if (mGetSnapEventsCallback != null) {
						Bundle data = new Bundle();
						boolean is404 = e.getMessage() != null && e.getMessage().contains("404");
						data.putBoolean("appDeletedFromQP", is404);
						mGetSnapEventsCallback.getEventsDidFailWithMessage(e.getMessage(), data);
					}
				} else {
					if (eventList == null) {
						if (mGetSnapEventsCallback != null) {
							mGetSnapEventsCallback.getEventsDidFailWithMessage(null, null);
						}
					} else {
						boolean didInsert = false;
						try {

							for (QMContainerQuickEvent event : eventList) {
								event.save();

								// The cast sits inside the try, so a DAO of another type ends in
								// the logged failure path instead of escaping done. Here the entry
								// that was looked up is itself saved when it exists.
								QMMyContainerQuickEvent localContainerEvent = ((MyContainerQuickEventDAOImpl) mMyContainerQuickEventDAO).init(
										event, attendeeID);
								if (localContainerEvent.exists()) {
									localContainerEvent.save();
								}
								localContainerEvent.invalidate();
							}
							didInsert = true;
						} catch (Exception ex) {
							QL.with(mMyContainerQuickEventDAO.getQMContext(), this).e(
									"Error while attempting to insert quick events into Snap DB.", ex);
						}
						if (mGetSnapEventsCallback != null) {
							if (didInsert) {
								mGetSnapEventsCallback.getAllPublicEventsList();
							} else {
								mGetSnapEventsCallback.getEventsDidFailWithMessage(null, null);
							}
						}
					}
				}
			}
		};
		return containerQuickEventsCallback;
	}

	/**
	 * Stores events exactly as getGetSnapEventCallback does; success calls getMatchedEventsList,
	 * which takes no arguments.
	 */
	public QMCallback<ArrayList<QMContainerQuickEvent>> getEventsByStringCallback() {
		QMCallback<ArrayList<QMContainerQuickEvent>> containerQuickEventsCallback = new QMCallback<ArrayList<QMContainerQuickEvent>>() {

			@Override
			public void done(ArrayList<QMContainerQuickEvent> eventList, Exception e) {
				if (e != null) {
					if (mGetSnapEventsCallback != null) {
						Bundle data = new Bundle();
						boolean is404 = e.getMessage() != null && e.getMessage().contains("404");
						data.putBoolean("appDeletedFromQP", is404);
						mGetSnapEventsCallback.getEventsDidFailWithMessage(e.getMessage(), data);
					}
				} else {
					if (eventList == null) {
						if (mGetSnapEventsCallback != null) {
							mGetSnapEventsCallback.getEventsDidFailWithMessage(null, null);
						}
					} else {
						boolean didInsert = false;
						try {
							for (QMContainerQuickEvent event : eventList) {
								event.save();

								QMMyContainerQuickEvent localContainerEvent = mMyContainerQuickEventDAO.init(event
										.getAppId());
								if (localContainerEvent.exists()) {
									mMyContainerQuickEventDAO.init(event).save();
								}
								localContainerEvent.invalidate();
							}
							didInsert = true;
						} catch (Exception ex) {
							QL.with(mMyContainerQuickEventDAO.getQMContext(), this).e(
									"Error while attempting to insert quick events into Snap DB.", ex);
						}
						if (mGetSnapEventsCallback != null) {
							if (didInsert) {
								mGetSnapEventsCallback.getMatchedEventsList();
							} else {
								mGetSnapEventsCallback.getEventsDidFailWithMessage(null, null);
							}
						}
					}
				}
			}
		};
		return containerQuickEventsCallback;
	}

	public void showEventInfo(String snapAppId) {
		ContainerEventInfoDialogFragment frag = ContainerEventInfoDialogFragment.newInstance(snapAppId);
		launchDialog(frag, INFO_TAG);
	}

	public void showEventLockDialog(String guid) {
		ContainerLockedDialogFragment frag = ContainerLockedDialogFragment.newInstance(guid);
		launchDialog(frag, LOCK_TAG);
	}

	public void showErrorDialog(String title, String message) {
		ContainerErrorDialogFragment frag = ContainerErrorDialogFragment.newInstance(title, message);
		// Uses its own literal tag, so an error dialog only replaces an earlier error dialog.
		launchDialog(frag, "snapErrorDialogFrag");
	}

	public void showDeleteEventDialog(String appId) {
		// Passes the constructor's click delegate, whose only method is onDialogDismiss, to the
		// dialog.
		ContainerDeleteDialogFragment frag = ContainerDeleteDialogFragment.newInstance(appId, mDialogClickCallback);
		launchDialog(frag, DELETE_TAG);
	}

	/**
	 * The caller's listener handles the buttons; the title and message are localized labels read
	 * through mContext.
	 */
	public void showCancelDownloadDialog(ContainerErrorDialogFragment.OnButtonClickListener clickListener) {
		ContainerErrorDialogFragment frag = ContainerErrorDialogFragment.newInstance(
				L.getString(mContext, L.LABEL_PROGRESS),
				L.getString(mContext, L.LABEL_DOWNLOAD_IN_PROGRESS), clickListener, true);
		launchDialog(frag, CANCEL_DOWNLOAD_TAG);

	}

	/**
	 * Shows frag under tag in a single transaction. It fades in and out, removes any fragment
	 * already holding the tag, and adds to the back stack so Back pops it. DialogFragment.show
	 * adds the fragment and commits the transaction.
	 */
	private void launchDialog(DialogFragment frag, String tag) {
		if (mFragManager == null) {
			QL.with(mMyContainerQuickEventDAO.getQMContext(), this).d(
					"FragmentManager is null.  Is the activity a QMSherlockFragmentActivity");
			return;
		} else {
			FragmentTransaction ft = mFragManager.beginTransaction();
			ft.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
			Fragment prev = mFragManager.findFragmentByTag(tag);
			if (prev != null) {
				ft.remove(prev);
			}
			ft.addToBackStack(null);
			frag.show(ft, tag);
		}
	}

	/**
	 * Receives the outcome of the list callbacks. The last two methods are success signals that
	 * carry no data.
	 */
	public static interface SnapFactoryGetSnapEventsCallback {
		public void getEventsDidFinishWithLists(ArrayList<QMContainerQuickEvent> eventList, Bundle data);

		public void getEventsDidFailWithMessage(String errorMessage, Bundle data);

		public void getAllPublicEventsList();

		public void getMatchedEventsList();
	}

	/**
	 * Receives the outcome of the single-event synopsis callback.
	 */
	public static interface SnapFactoryGetSnapInfoCallback {
		public void getInfoDidFinish(QMContainerQuickEvent container, Bundle data);

		public void getInfoDidFailWithMessage(String errorMessage, Bundle data);
	}

	/**
	 * Null when the context was not a QMToolbarFragmentActivity; launchDialog checks for this.
	 */
	private FragmentManager mFragManager;
	private SnapFactoryGetSnapEventsCallback mGetSnapEventsCallback;
	private SnapFactoryGetSnapInfoCallback mGetSnapInfoCallback;
	private OnFragmentDialogClickListener mDialogClickCallback;
	private MyContainerQuickEventDAO mMyContainerQuickEventDAO;
	private Context mContext;

	/**
	 * Stores the collaborators and gets the fragment manager. The events and info delegates may be
	 * null, and the callbacks then skip notifying them.
	 */
	public SnapFactory(Context context, MyContainerQuickEventDAO myContainerQuickEventDAO,
			SnapFactoryGetSnapEventsCallback snapDownloadDelegate, SnapFactoryGetSnapInfoCallback snapInfoDelegate,
			OnFragmentDialogClickListener clickDelegate) {
		mContext = context;
		mGetSnapEventsCallback = snapDownloadDelegate;
		mGetSnapInfoCallback = snapInfoDelegate;
		mDialogClickCallback = clickDelegate;
		mMyContainerQuickEventDAO = myContainerQuickEventDAO;
		// A context of another type makes the cast fail. The exception is caught so construction
		// still succeeds, but dialogs are then only logged.
		try {
			mFragManager = ((QMToolbarFragmentActivity) context).getSupportFragmentManager();
		} catch (ClassCastException e) {
			mFragManager = null;
			QL.with(mMyContainerQuickEventDAO.getQMContext(), this).d(
					"Failed to get FragmentManager - Activity is not QMSherlockFragmentActivity.");
		}
	}

	/**
	 * Lets a dialog report its own tag when it is dismissed.
	 */
	public static interface OnFragmentDialogClickListener {
		public void onDialogDismiss(String fragTag);
	}
}
