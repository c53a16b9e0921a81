/*
 * Shows a confirmation dialog that removes a downloaded container event for the current user,
 * keyed by the record id passed in the fragment arguments. newInstance stores the id and the
 * dismiss listener, and onCreate reads the id back. initData gets the DAO and the notification
 * provider from the container component. initUI uses that DAO, so it must run after initData; it
 * loads the event record, styles the layout and wires both buttons. OK deletes the data, clears
 * the event's notification count, deactivates the user's record, releases the records and
 * dismisses; Cancel only releases the record and dismisses.
 */
package com.dralatix.snap.dialogfragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralatix.conference13.R;
import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.core.conference.container.QMContainerNotificationProvider;
import com.dralatix.core.dagger.subcomponents.QuickEventComponent;
import com.dralatix.core.data.dao.MyContainerQuickEventDAO;
import com.dralatix.core.data.dao.MyContainerQuickEventDAOImpl;
import com.dralatix.core.data.model.QMMyContainerQuickEvent;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMDialogFragment;
import com.dralatix.quickstart.localization.L;
import com.dralatix.snap.QuickEventFileManager;
import com.dralatix.snap.SnapFactory;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;

public class ContainerDeleteDialogFragment extends QMDialogFragment {

	private TextView mTitleTextView;
	private LinearLayout mBackground;
	private TextView mDescriptionView = null;
	private Button mOkButton, mCancelButton;
	/**
	 * Set only through newInstance and not kept in the arguments Bundle, so it is null if the
	 * system recreates the fragment.
	 */
	private SnapFactory.OnFragmentDialogClickListener mListener = null;
	private QMContainerComponent mQPContainerComponent;
	private MyContainerQuickEventDAO mMyContainerQuickEventDAO;
	/**
	 * Holds the value stored under "activeRecordObjectID". It is the key for loading both records
	 * and for file cleanup and notification reset.
	 */
	private String mAppId;
    private QMContainerNotificationProvider qmContainerNotificationProvider;

    private static final String TAG = ContainerDeleteDialogFragment.class.getCanonicalName();

	/**
	 * The id goes into the arguments so it survives recreation. The listener is assigned straight
	 * to the instance.
	 */
	public static ContainerDeleteDialogFragment newInstance(String activeRecordObjectID, SnapFactory.OnFragmentDialogClickListener listener){
		ContainerDeleteDialogFragment frag = new ContainerDeleteDialogFragment();
        Bundle b = new Bundle();
        b.putString("activeRecordObjectID", activeRecordObjectID);
        frag.setArguments(b);
        frag.setOnClickListener(listener);
        return frag;
    }
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is only non-null when the fragment was built through newInstance.
        mAppId = getArguments().getString("activeRecordObjectID");
        
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.container_invalid_event_dialog_fragment, container, false);
      
        return mView;
    }
    
    @Override
    protected void initData() {
        super.initData();
        // The cast requires the injected component to be a QMContainerComponent; any other type
        // throws ClassCastException.
        mQPContainerComponent = (QMContainerComponent)qpComponent;
        mMyContainerQuickEventDAO = mQPContainerComponent.getMySnapEventDAO();
        qmContainerNotificationProvider = mQPContainerComponent.getQMQuickEvent().getQuickEventComponent().getMultiEventManager().getContainerQuickEvent().getNotificationProvider();
    }
    
    @Override
    protected void initUI() {
        super.initUI();
        setDefaultBackground(mView);


        // This record is loaded once and shared by both click handlers, and each handler
        // invalidates it before dismissing.
        final QMMyContainerQuickEvent myEvent = mMyContainerQuickEventDAO.init(mAppId);

        mTitleTextView = (TextView)mView.findViewById(R.id.titleTextView);
        mBackground = (LinearLayout)mView.findViewById(R.id.eventIdLayout);
        mOkButton = (Button)mView.findViewById(R.id.okButton);
        mCancelButton = (Button)mView.findViewById(R.id.cancelButton);

        String title = myEvent.getName();
        TextUtility.setText(mTitleTextView, title);
        mTitleTextView.setTextColor(getStyleSheet().getTitleColor());

        Drawable dw = mBackground.getBackground();

        BitmapDrawableUtility.styleDrawable(dw, getStyleSheet().getBackgroundColor());

        mBackground.setBackgroundDrawable(dw);

        mOkButton.setText(mLocaler.getContainerString(L.BUTTON_OK, getString(R.string.BUTTON_OK)));
        mCancelButton.setText(mLocaler.getContainerString(L.BUTTON_CANCEL, getString(R.string.BUTTON_CANCEL)));
        mDescriptionView = (TextView)mView.findViewById(R.id.descriptionTextView);
        // The event title is passed as the format argument of the localized delete message.
        TextUtility.setText(mDescriptionView, mLocaler.getContainerString(L.ALERT_SNAP_EVENT_DEL_MESSAGE, getString(R.string.ALERT_SNAP_EVENT_DEL_MESSAGE), title));
        mDescriptionView.setTextColor(getStyleSheet().getBodyTextColor());

        // A transparent theme inverts the colours: the button is white with header-colour text,
        // while other themes get a header-colour button with white text.
        BitmapDrawableUtility.styleButton(mOkButton, getStyleSheet().isThemeTransparent() ? Color.WHITE : getStyleSheet().getHeaderBarColor());
        TextUtility.setTextColor(mOkButton, getStyleSheet().isThemeTransparent() ? getStyleSheet().getHeaderBarColor() : Color.WHITE);

        BitmapDrawableUtility.styleButton(mCancelButton, mContext.getResources().getColor(R.color.bg_non_primary_button_normal));
        TextUtility.setTextColor(mCancelButton, Color.WHITE);

        mOkButton.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View v) {
                    QMMyContainerQuickEvent mySnapEvent = null;
                    // Disabling first keeps a second tap from starting another delete. It is not
                    // re-enabled, even after a failure.
                    mOkButton.setEnabled(false);
                    try {
                        final String userAttendeeId = qmQuickEvent.getQMUserManager().getUserAttendeeId();

                        // Casting to the implementation gives access to the init overload that
                        // takes the user's attendee id.
                        mySnapEvent = ((MyContainerQuickEventDAOImpl) mMyContainerQuickEventDAO).init(mAppId, userAttendeeId);
                        QuickEventComponent quickEventComponent = qmQuickEvent.getQuickEventComponent();
                        QuickEventFileManager snapEventFileManager = new QuickEventFileManager(
                                mContext,
                                quickEventComponent.getDatabaseEncryptionHelper(),
                                quickEventComponent.getMultiEventManager(),
                                quickEventComponent.getDBManager(),
                                quickEventComponent.getFileManager());

                        // A count of exactly 1 removes the event's whole content by its app id.
                        // Any other count, for example 2, only cleans this user's info under
                        // mAppId, so other downloads stay intact.
                        if (myEvent.getDownloadedCount() == 1) {
                            snapEventFileManager.deleteContents(myEvent.getAppId());
                        }
                        else
                        {
                            snapEventFileManager.cleanEventInfoForUser(mAppId, userAttendeeId);
                        }

                        // Resets the event's notification count to 0 once its data is gone.
                        qmContainerNotificationProvider.setNotificationForQuickEvent(mAppId, 0);
                        mySnapEvent.inActivate();

                    } catch (Exception e) {
                        // Any failure is only logged, and the code after the finally block still
                        // releases myEvent and dismisses.
                        QL.with(qmQuickEvent.getQMContext(), this).
                                e("Error deleting the QuickEvent.", e);
                    } finally {
                        // mySnapEvent is still null if the failure happened before or inside init.
                        if(mySnapEvent != null) {
                            mySnapEvent.invalidate();
                        }
                    }

                    myEvent.invalidate();
                    dismiss();
                }
            });

        mCancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
                myEvent.invalidate();
				dismiss();
			}
		});
        
        mCancelButton.setVisibility(View.VISIBLE);
    }
    
    private void setOnClickListener (SnapFactory.OnFragmentDialogClickListener l){
    	mListener = l;
    }
    
    @Override
	public void onDismiss(DialogInterface dialog) {
		// A null listener means none was supplied or the fragment was recreated; in that case the
		// dismissal goes unreported.
		if (mListener != null){
			mListener.onDialogDismiss("deletedialog"); 
		}
		super.onDismiss(dialog);
	}

}
