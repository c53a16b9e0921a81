/*
 * Base dialog fragment that, on attach, pulls shared services from the host activity (a component,
 * a quick event and its localizer) and registers a Handler with the host as an observer under a
 * tag for this fragment. Lifecycle callbacks then drive fixed hooks. onActivityCreated repeats
 * that setup with the activity and calls initData and then initUI. onStart reports analytics when
 * a subclass supplies any analytics value, and onDestroy unregisters the observer under the same
 * tag. Subclasses override the empty hooks, the analytics getters and handleObserverMessage rather
 * than the setup itself.
 */
package com.dralatix.qmactivity;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.dralatix.conference13.R;
import com.dralatix.core.pattern.observer.ObservableSubject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

public class QMDialogFragment extends DialogFragment implements QMDialogFragmentInterface {
	protected Context mContext;
	protected QMFragmentManager mQMFragmentManager; // see:
														// initializeDialog(Context)
	protected ObservableSubject mObserverable; // see:
													// initializeDialog(Context)
	protected View mView;
	protected Handler mHandlerRefresh;

    protected QMComponent qpComponent;
    protected QMQuickEvent qmQuickEvent;
    protected Localer mLocaler;

	private TextView mTitle = null;

	/**
	 * The action is dropped silently when the host is not a QMFragmentManager, since the manager
	 * field stays null then.
	 */
	public void runOnUiThread(Runnable action) {
		if (mQMFragmentManager != null) {
			mQMFragmentManager.runOnActivityUiThread(action);
		}
	}

	/**
	 * cannot override this method, consider overriding
	 * {@code initData()} and {@code initUI()} if behavior needs to
	 * be customized
	 */
	private void initializeDialog(Context context) {
		mContext = context;
		// Each failed cast or lookup is only printed. A host that isn't a QMFragmentManager
		// therefore leaves the manager, component, quick event and localizer null, and mLocaler
		// also stays null whenever the quick event is null.
		try {
			mQMFragmentManager = (QMFragmentManager) context;
            qpComponent = mQMFragmentManager.getQMComponent();
            qmQuickEvent = mQMFragmentManager.getQMQuickEvent();

            if (qmQuickEvent != null) {
                mLocaler = qmQuickEvent.getLocaler();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Registration is attempted in its own try, so a host that is an ObservableSubject but not
		// a QMFragmentManager still gets the observer.
		try {
			mObserverable = (ObservableSubject) context;
			mObserverable.registerObserver(ActivityUtility
					.getObjectTag(QMDialogFragment.this),
					getFragmentObserverHandler());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		initializeDialog(context);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// initializeDialog runs before the hooks, so initData and initUI can rely on mContext,
		// qmQuickEvent and mLocaler being set.
		initializeDialog(getActivity());
		initData();
		initUI();

	}

	@Override
	public void onStart() {
		super.onStart();
		reportAnalytics();
	}

	/**
	 * used to set the view of the window or the LayoutInflator
	 * 
	 * @param v
	 *            View that has the getWindow method or a LayoutInflator
	 */
	protected void setupFragment(View v) {
	}

	/**
	 * Used to initialize the data used by the fragment
	 */
	protected void initData() {
	}

	/**
	 * Used to initialize the UI and set views as fields
	 */
	protected void initUI() {
	}

	protected void styleViews() {
	}

	protected void bindContents() {

	}

	/**
	 * sets the title on the dialog
	 */
	public void setTitle(View view, String text) {

		// The view must contain a TextView with id titleTextView. If it doesn't, the method
		// returns and nothing else changes.
		this.mTitle = (TextView) view.findViewById(R.id.titleTextView);

		if (mTitle == null) {
			return;
		}

		TextUtility.setText(mTitle, text);

		mTitle.setTextColor(Color.BLACK);
	}

	/**
	 * sets the background color of the given view
	 */
	public void setBackground(View view, int color) {
		view.setBackgroundColor(color);
	}

	public void setDefaultBackground(View view) {
		// Only platforms older than ICE_CREAM_SANDWICH get an explicit white background. On later
		// versions the Holo light theme chosen in onCreate supplies it.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			setBackground(view, Color.WHITE);
		}
	}

	private Handler getFragmentObserverHandler() {
		// One Handler is created lazily and reused, so registration always passes the same
		// instance. Built without a Looper argument, it is tied to the thread that creates it.
		if (mHandlerRefresh == null) {
			mHandlerRefresh = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (!handleObserverMessage(msg)) {
						super.handleMessage(msg);
					}
				}
			};
		}
		return mHandlerRefresh;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			setStyle(DialogFragment.STYLE_NO_TITLE,
					android.R.style.Theme_Holo_Light_Dialog);
		} else {
			setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Dialog);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mObserverable != null) {
			mObserverable.unRegisterObserver(ActivityUtility
					.getObjectTag(QMDialogFragment.this));
		}
	}

	/**
	 * Subclasses return true for the message codes they consume. Returning false passes the
	 * message on to Handler.handleMessage.
	 */
	protected boolean handleObserverMessage(Message msg) {
		switch (msg.what) {

		}
		return false;
	}

    @Override
	public String getComponentAnalyticsName() {
        return null;
    }

    @Override
    public String getAnalyticsViewKey() {
        return null;
    }

    @Override
    public String[] getAnalyticsParams() {
        return null;
    }

    @Override
    public boolean shouldReportAnalytics() {
        // All three getters return null here, so the base class never reports. Overriding any one
        // of them with a non-null value turns reporting on.
        return getComponentAnalyticsName() != null || getAnalyticsViewKey() != null || getAnalyticsParams() != null;
    }

    private void reportAnalytics() {
        if (shouldReportAnalytics()) {
            // Reporting needs qmQuickEvent here. The log branch below is skipped when no event is
            // set.
            qmQuickEvent.getQMAnalyticsHelper().reportAnalyticsByKey(getComponentAnalyticsName(), getAnalyticsViewKey(), getAnalyticsParams());
        } else if (qmQuickEvent != null) {
            QL.with(qmQuickEvent.getQMContext(), this).d("This dialog Fragment does not report analytics");
        }
    }

    protected QMStyleSheet getStyleSheet() {
        if (qmQuickEvent == null) {
            return null;
        }
        return qmQuickEvent.getStyleSheet();
    }
}
