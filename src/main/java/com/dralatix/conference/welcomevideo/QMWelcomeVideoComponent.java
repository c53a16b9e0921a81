/*
 * Wraps the welcome video as a component: it opens a video player screen, tracks per user whether
 * the intro video was seen, and reports whether any video is available. setup must run before
 * isVideoValid, since it stores the context used to look up the bundled video. onPostSetup reads
 * the configured URL once into mVideoUrl. The main view intent prefers that URL and falls back to
 * a raw resource named intro_video when the URL is empty. The seen flag lives in the event's
 * shared preferences under a key that joins the base key with the attendee id.
 */
package com.dralatix.conference.welcomevideo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.common.VideoPlayActivity;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

public class QMWelcomeVideoComponent extends QMComponentBase {

    private static final String RAW = "raw";
    public static final String SP_HAS_VIEWED_EVENT_INTRO_VIDEO = "hasViewedEventIntroVideo";
    private static final String INTRO_VIDEO = "intro_video";
    private String mVideoUrl;
    private Context mContext;

    private static final String COMPONENT_KEY = "welcome-video";

    private static final String COMPONENT_NAME = "Welcome Video";

    private static final String WELCOME_VIDEO_COMPONENT_TYPE = "WelcomeVideo";

    public QMWelcomeVideoComponent(Context context, QMQuickEvent quickEvent) {
        super(context, quickEvent);
    }

    @Override
    public void setup(Context context) {
        mContext = context;
    }

    @Override
    public void onPostSetup(Context context){
        super.onPostSetup(context);
        mVideoUrl = getUrl();
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId",getQMQuickEvent().getAppId());
        intent.putExtra("videoAllowRotation",true);
        intent.putExtra(QMBundleKeys.VIDEOS_URI, mVideoUrl);
        intent.putExtra("videoAllowDevicePlayer",true);
        // The URL extra was already put above; this overwrites it with an int resource id, so the
        // receiver finds an int rather than a String under the same key when no URL is set.
        if(TextUtility.isEmpty(mVideoUrl)){
           intent.putExtra(QMBundleKeys.VIDEOS_URI, getEmbeddedVideoResourceId(context));
        }
        return intent;
    }


    public boolean getUserHasSeenIntroVideo(){
        // Example: attendee id 42 gives the key hasViewedEventIntroVideo_42, so each attendee on
        // the device has a separate flag.
        String keyToUserId = SP_HAS_VIEWED_EVENT_INTRO_VIDEO+"_"+getQMQuickEvent().getQMUserManager().getUserAttendeeId();
        return getQMQuickEvent().getEventSharedPreferences().getBooleanValue(keyToUserId);
    }

    public void setUserHasSeenIntroVideo(boolean userHasSeenIntroVideo){
        String keyToUserId = SP_HAS_VIEWED_EVENT_INTRO_VIDEO+"_"+getQMQuickEvent().getQMUserManager().getUserAttendeeId();
        getQMQuickEvent().getEventSharedPreferences().setBooleanValue(keyToUserId,userHasSeenIntroVideo);
    }

    public boolean isVideoValid(){
        // True when a URL is set or the raw resource exists; getIdentifier returns 0 when no such
        // resource is found. This relies on mContext having been stored by setup.
        return !TextUtility.isEmpty(mVideoUrl) || getEmbeddedVideoResourceId(mContext)!=0;
    }

    /**
     * Returns a resource id, not a URL.
     */
    private int getEmbeddedVideoResourceId(Context context){
        return context.getResources().getIdentifier(INTRO_VIDEO,RAW,context.getPackageName());
    }

    @Override
    public void tearDown() {

    }

    @Override
    public Intent getDetailIntent(Context context, QMObject object) {
        return null;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject object) {
        return null;
    }

    @Override
    public QMFragment getMainFragment(Bundle bundle) {
        return null;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        return null;
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    @Override
    public String getAnalyticComponentType(){ return WELCOME_VIDEO_COMPONENT_TYPE; }

    public static String getComponentName() {
        return COMPONENT_NAME;
    }

    @Override
    public void refresh() {

    }

    @Override
    public void refresh(QMCallback callback) {

    }
}
