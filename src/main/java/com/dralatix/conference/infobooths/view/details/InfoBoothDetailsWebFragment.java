/*
 * Web fragment that shows one info booth, either by loading its web address or by rendering its
 * stored content. The booth comes from setDetailObject if one was given; otherwise setupWebView
 * loads it by the "ID" long argument through the component's info booth DAO, so later readers of
 * mDetailObject assume one of these has happened. styleViews chooses a transparent background or,
 * for transparent themes, loads the stylesheet's main background image into a cached Picasso
 * Target that tints it. The fragment stays registered on the event bus while active and
 * invalidates the booth when destroyed.
 */
package com.dralatix.conference.infobooths.view.details;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;

import com.dralatix.conference.infobooths.QMInfoBoothsComponent;
import com.dralatix.conference.infobooths.model.QMInfoBooth;
import com.dralatix.conference13.R;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.qmactivity.QMWebFragment;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.QMWebViewOptions;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class InfoBoothDetailsWebFragment extends QMWebFragment {

    protected QMInfoBooth mDetailObject;
    protected QMInfoBoothsComponent mQPInfoBoothsComponent;

    public static InfoBoothDetailsWebFragment newInstance(Bundle arguments) {
        InfoBoothDetailsWebFragment fragment = new InfoBoothDetailsWebFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected void setupWebView() {
        super.setupWebView();
        // The hosting component is cast here, so a component of any other type would throw
        // ClassCastException.
        mQPInfoBoothsComponent = (QMInfoBoothsComponent)qmComponent;
        if(mDetailObject == null){
            // A missing "ID" argument reads as 0 from getLong.
            long recordId = getArguments().getLong("ID");
            mDetailObject = mQPInfoBoothsComponent.getInfoBoothDAO().init(recordId);
        }

        QMWebViewOptions options = getWebViewOptions();
        options.showNavigation(false);
        
        String url = mDetailObject.getInfoBoothUrl();
        
        if(!TextUtils.isEmpty(url)) {
            if (!url.startsWith("http")) {
                url = "http://" + url;
            }
            options.url(url);
        } else {
            // With no address, the booth's own content is rendered instead.
            options.content(mDetailObject.getContent());
        }
    }

    @Override
    protected void styleViews() {
        // The fragmentIgnoreBackground argument takes priority over the theme and defaults to
        // false when absent.
        if(getArguments() != null &&
                getArguments().getBoolean("fragmentIgnoreBackground", false)) {
            mView.setBackgroundResource(R.drawable.bg_transparent_normal);
		} else if(styleSheet.isThemeTransparent()) {
            // Turns the stylesheet's main background file name into a full path in the local
            // artifacts folder before loading it as an image.
            String path = (new QMFileManagerCore(mContext)).getCompleteFilePath(qmContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Artifacts,
                    getStyleSheet().getMainBackground());
			qmQuickEvent.getQPicContext().with(mContext)
			.load(path)
			.into(getTransparentBackgroundQPicTarget());
        }
    }

    @Override
    public String[] getAnalyticsParams() {
        String id = mDetailObject.getObjectId();
        return new String[]{id};
    }

    @Override
    protected String getWebViewFileDownloadTagId(String baseUrl) {
        // The tag is the component name with every space removed, followed by the booth id;
        // baseUrl is not used.
        return QMInfoBoothsComponent.getComponentName().replaceAll(" ", "") + mDetailObject.getId();
    }

    @Override
    protected void registerBusStops() {
        QMEventBus.getInstance().register(this);
    }
    
    @Override
    protected void unregisterBusStops() {
        QMEventBus.getInstance().unregister(this);
    }

	@Override
	public void onDestroy() {
		super.onDestroy();	
		if(mDetailObject != null) {
			// Invalidation runs only if a booth was loaded or set.
			mDetailObject.invalidate();
		}
	}
	
	protected Target getTransparentBackgroundQPicTarget(){
		// The target is created once and kept in a field, so the loader, which holds targets only
		// weakly, does not lose it before the image arrives.
		if (mTarget == null){
			mTarget = new Target(){
				@SuppressWarnings("deprecation")
				@Override
				public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
					BitmapDrawable bgDrawable = new BitmapDrawable(mContext.getResources(), bitmap);
					
					// The bitmap is tinted with the info booth background filter colour before it
					// becomes the view background.
					BitmapDrawableUtility.styleDrawable(bgDrawable, getResources().getColor(R.color.info_booth_transparent_background_filter));
					
					mView.setBackgroundDrawable(bgDrawable);
				}

				// A failed or pending load leaves the current background as it is.
				@Override
				public void onBitmapFailed(Exception e, Drawable drawable) {
				}

				@Override
				public void onPrepareLoad(Drawable drawable) {
				}
			};
		}
		return mTarget;
	}

    @Override
    protected String getAnalyticsViewKey() {
        return "details:primary";
    }

    public void setDetailObject(QMInfoBooth mDetailObject) {
        this.mDetailObject = mDetailObject;
    }
}
