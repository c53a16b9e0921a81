/*
 * Shows a container event's details (icon, name, location and dates, HTML description) with
 * Download and Cancel buttons, keyed by a record id from the arguments. initData loads the event
 * record through the container DAO and prepares the download-state checker and the image
 * transform. initUI then fills and sizes the view, and turns Download into "Launch" when the event
 * is already ready for the current user. It disables Download with an error message when the event
 * is inactive or not enabled on this platform. onDestroy releases the record, and the analytics
 * methods load and release their own copy.
 */
package com.dralatix.snap.dialogfragment;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.core.data.dao.ContainerQuickEventDAO;
import com.dralatix.core.data.model.QMContainerQuickEvent;
import com.dralatix.qmactivity.QMDialogFragment;
import com.dralatix.quickstart.localization.L;
import com.dralatix.snap.ContainerMainFragmentActivity;
import com.dralatix.snap.QuickEventDownloadStateManager;
import com.dralatix.snap.SnapEventStatusUtil;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;
import com.dralatix.utility.picasso.RoundedCornersTransformation;

import java.util.Locale;

public class ContainerEventInfoDialogFragment extends QMDialogFragment{

    private RelativeLayout mBackground;
	private Button mDownloadButton, mCancelButton;
	
	private TextView mLocationDateTextView, mNameTextView, mErrorTextView;
	
	private WebView mDescriptionWebView;
	private ImageView mIconImageView;
    /**
     * Used only to check whether the event is already ready for the current user.
     */
    private QuickEventDownloadStateManager mSnapFileManager;

    private QMContainerQuickEvent mEvent;
    private ContainerQuickEventDAO mContainerQuickEventDAO;
    private QMContainerComponent mQPContainerComponent;
    private QPicQMContext mQPicContext;
    private RoundedCornersTransformation mRoundedCornersTransformation;

	/**
	 * Becomes true when the event is ready. In that case a Download tap only dismisses and
	 * requests no download.
	 */
	private boolean mShouldLaunch = false;
	
	public static ContainerEventInfoDialogFragment newInstance(final String activeRecordObjectID) {
        final ContainerEventInfoDialogFragment frag = new ContainerEventInfoDialogFragment();
        final Bundle b = new Bundle();
        b.putString("activeRecordObjectID", activeRecordObjectID);
        frag.setArguments(b);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.container_event_info_dialog_fragment, container, false);
      
        return mView;
    }

    @Override
    protected void initData(){
        super.initData();
        mQPContainerComponent = (QMContainerComponent)qpComponent;
        mContainerQuickEventDAO =  mQPContainerComponent.getSnapEventDAO();
        String recordObjectId = getArguments().getString("activeRecordObjectID");

        // Kept until onDestroy invalidates it, and read throughout initUI and styleContents.
        mEvent = mContainerQuickEventDAO.init(recordObjectId);

        mSnapFileManager = new QuickEventDownloadStateManager(mContext);
        Resources resources = getResources();
        // Corner radius and margin for the thumbnail come from integer resources.
        mRoundedCornersTransformation = new RoundedCornersTransformation(resources.getInteger(R.integer.container_dialog_corner_radius),
                resources.getInteger(R.integer.container_dialog_corner_margin));
        mQPicContext = qpComponent.getQMQuickEvent().getQPicContext();
    }

    @Override
    protected void initUI() {
        super.initUI();
        setDefaultBackground(mView);
        setTitle(mView, mLocaler.getContainerString(L.LABEL_INFO, getString(R.string.LABEL_INFO)));
        mBackground = (RelativeLayout)mView.findViewById(R.id.eventIdLayout);
        mDownloadButton = (Button)mView.findViewById(R.id.downloadButton);
        mCancelButton = (Button)mView.findViewById(R.id.cancelButton);

        mDownloadButton.setText(mLocaler.getContainerString(L.BUTTON_DOWNLOAD, getString(R.string.BUTTON_DOWNLOAD)));
        mCancelButton.setText(mLocaler.getContainerString(L.BUTTON_CANCEL, getString(R.string.BUTTON_CANCEL)));

    	mDescriptionWebView = (WebView)mView.findViewById(R.id.descriptionWebView);
    	mNameTextView = (TextView)mView.findViewById(R.id.nameTextView);
    	mIconImageView = (ImageView)mView.findViewById(R.id.iconImageView);
    	mLocationDateTextView = (TextView)mView.findViewById(R.id.location_date_TextView);
    	mErrorTextView = (TextView)mView.findViewById(R.id.errorTextView);

        // Must stay after the view lookups above, because it reads mBackground, the text views and
        // both buttons.
        styleContents();

        // Context keyed by the event's app id, used for the readiness check below.
        final QMContext qmContext = new QMContext(mEvent.getAppId());

        mCancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
        
        mDownloadButton.setOnClickListener(new OnClickListener() {
        	
			@Override
			public void onClick(View v) {
				dismiss();
				// The download request goes to the host activity, which must be a
				// ContainerMainFragmentActivity or the cast throws.
				if (!mShouldLaunch) {
                    ((ContainerMainFragmentActivity)getActivity()).downloadSnapEvent(mEvent.getAppId(), "");
				}
			}
		});

    	String description = mEvent.getDescription();

		// The cast assumes the background's parent gives it FrameLayout params.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)mBackground.getLayoutParams();
		
		// Descriptions over 400 characters get a taller box. In a 2000x1000 px window that is
		// 1800x850, otherwise 1600x850; the width is 85% either way.
		if (description != null && description.length() > 400){
			params.height = (int)(ActivityUtility.getWindowHeight(getActivity()) * 0.9);
			params.width = (int)(ActivityUtility.getWindowWidth(getActivity()) * 0.85);
		} else {
			params.height = (int)(ActivityUtility.getWindowHeight(getActivity()) * 0.8);
			params.width = (int)(ActivityUtility.getWindowWidth(getActivity()) * 0.85);
		}

		mBackground.setLayoutParams(params);

		mDescriptionWebView.setBackgroundColor(Color.TRANSPARENT);
		// setLayerType exists only from API 11, hence the version check.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			mDescriptionWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
    	
    	// Runs after sizing, so the size above depends on the original description. Null or empty
    	// text falls back to a localized "no details" label.
    	if (description == null || description.length() == 0) {
    		description = mLocaler.getContainerString(L.LABEL_NO_DETAILS_AVAILABLE, getString(R.string.LABEL_NO_DETAILS_AVAILABLE));
    	}

    	// Colours are converted to hex strings so they can be used in the WebView's HTML.
    	String bodyTextColor = getStyleSheet().toHexString(getStyleSheet().getBodyTextColor());
        String urlLinkColor = getStyleSheet().toHexString(getStyleSheet().getURLLinksColor());

        TextUtility.setTextInContainerDetailsWebView(mDescriptionWebView, description, bodyTextColor, urlLinkColor);

        mDescriptionWebView.setBackgroundColor(Color.TRANSPARENT);

        // The placeholder logo shows until the thumbnail loads, and the loaded image gets rounded
        // corners.
        mQPicContext.with(mContext).load(mEvent.getThumbnailUrl())
                .placeholder(R.drawable.event_default_logo)
                .transform(mRoundedCornersTransformation)
                .into(mIconImageView);

        TextUtility.setText(mNameTextView, mEvent.getName());
    	try {
            // The date text is formatted in the user's selected language.
            Locale locale = new Locale(qmQuickEvent.getQMEventLocaleManager().getSelectedLanguage());

            String date = DateTimeExtensions.mergeDateString(mEvent.getStartDate(), mEvent.getEndDate(), locale, mContext);
            mLocationDateTextView.setText(mEvent.getLocation() + " - " + date);
        } catch (NumberFormatException e) {
            mLocationDateTextView.setVisibility(View.GONE);
        }

        if (mSnapFileManager.isReady(qmContext, qmQuickEvent.getQMUserManager().getUserAttendeeId())){
        	mDownloadButton.setText("Launch");
        	mShouldLaunch = true;
        } else {
        	SnapEventStatusUtil.getInstance().isLocked(mEvent.getStatus());
        }

        // These checks run after the launch switch, so even a ready event is disabled when
        // inactive. Inactive is tested first, and both branches show the same message.
        if (!SnapEventStatusUtil.getInstance().isActive(mEvent.getStatus())){
			mDownloadButton.setVisibility(View.VISIBLE);
			mDownloadButton.setEnabled(false);
			mErrorTextView.setVisibility(View.VISIBLE);
			mErrorTextView.setText(mLocaler.getContainerString(L.ALERT_SNAPAPP_NOT_AVAILABLE_MESSAGE, getString(R.string.ALERT_SNAPAPP_NOT_AVAILABLE_MESSAGE)));
		} else if (!SnapEventStatusUtil.getInstance().isEnabledOnThisPlatform(mEvent.getPlatforms())){
			mDownloadButton.setVisibility(View.VISIBLE);
			mDownloadButton.setEnabled(false);
			mErrorTextView.setVisibility(View.VISIBLE);
			mErrorTextView.setText(mLocaler.getContainerString(L.ALERT_SNAPAPP_NOT_AVAILABLE_MESSAGE, getString(R.string.ALERT_SNAPAPP_NOT_AVAILABLE_MESSAGE)));
		}
    }

    protected void styleContents() {
		Drawable dw = mBackground.getBackground();
		BitmapDrawableUtility.styleDrawable(dw, getStyleSheet().getBackgroundColor());
		mBackground.setBackgroundDrawable(dw);

		TextUtility.setTextColor(mNameTextView, getStyleSheet().getBodyTextColor());
		TextUtility.setTextColor(mLocationDateTextView, getStyleSheet().getBodyTextColor());

		// Only active events get the styled Download background; the text colour is set either
		// way.
		if (SnapEventStatusUtil.getInstance().isActive(mEvent.getStatus())){
			BitmapDrawableUtility.styleButton(mDownloadButton, getStyleSheet().isThemeTransparent() ? Color.WHITE : getStyleSheet().getHeaderBarColor());
		}

		TextUtility.setTextColor(mDownloadButton, getStyleSheet().isThemeTransparent() ? getStyleSheet().getHeaderBarColor() : Color.WHITE);
		
		BitmapDrawableUtility.styleButton(mCancelButton, mContext.getResources().getColor(R.color.bg_non_primary_button_normal));
		TextUtility.setTextColor(mCancelButton, Color.WHITE);
	}

    @Override
    public void onDestroy(){
        // mEvent is null when initData never ran.
        if(mEvent !=null) {
            mEvent.invalidate();
        }
        super.onDestroy();
    }

    @Override
    public String getComponentAnalyticsName() {
        return QMContainerComponent.getComponentName();
    }

    @Override
    public String[] getAnalyticsParams() {
        // Relies on the DAO set in initData. It loads a separate record, reads its app id and
        // releases it at once.
        String recordObjectId = getArguments().getString("activeRecordObjectID");
        QMContainerQuickEvent qmContainerQuickEvent = mContainerQuickEventDAO.init(recordObjectId);
        String param1 = qmContainerQuickEvent.getAppId();
        qmContainerQuickEvent.invalidate();
        return new String[]{param1};
    }

    @Override
    public String getAnalyticsViewKey() {
        return "details:primary";
    }
}
