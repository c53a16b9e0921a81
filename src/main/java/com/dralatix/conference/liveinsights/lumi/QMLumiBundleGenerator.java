/*
 * Packs everything the live-polling screen needs into one Android Bundle. The bundle holds a
 * background image path, theme colors and a transparency flag from the style sheet, details of the
 * joined session when there is one, and localized UI strings. getLumiBundle runs the three
 * protected add steps on a fresh Bundle, and each step writes its own keys, so a subclass can
 * override one step without touching the others. The public key constants name the session and
 * image entries for whoever reads the bundle.
 */
package com.dralatix.conference.liveinsights.lumi;

import android.content.Context;
import android.os.Bundle;

import com.drabevan.reactor.api.data.objects.session.Session;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;

public class QMLumiBundleGenerator {

    public static final String LUMI_JOINED_SESSION_ID = "lumiJoinedSessionId";
    public static final String LUMI_PROJECT_ID = "lumiProjectId";
    public static final String LUMI_SESSION_NAME = "lumiSessionName";
    public static final String BACKGROUND_IMAGE_PATH = "backgroundImagePath";

    private Context mContext;
    private QMContext mQMContext;
    private Localer mlocaler;
    private QMStyleSheet mStyleSheet;
    /**
     * This may be null; in that case the bundle carries no session id, project id or session name.
     */
    private Session mJoinedSession;

    public QMLumiBundleGenerator(Context context,
                                 Localer localer,
                                 QMContext qmContext,
                                 QMStyleSheet styleSheet,
                                 Session joinedSession) {
        mlocaler = localer;
        mContext = context;
        mQMContext = qmContext;
        mStyleSheet = styleSheet;
        mJoinedSession = joinedSession;
    }

    /**
     * Creates a new Bundle on each call, so no state is shared between calls. The localer and
     * style sheet must be non-null here, because the add steps call methods on them.
     */
    public Bundle getLumiBundle(){
        Bundle b = new Bundle();
        addImagePath(b);
        addConfiguration(b);
        addTranslatedStrings(b);
        return b;
    }


    /**
     * Colors are stored as int values read from the style sheet: title maps to primary, subtitle
     * to secondary, body text to tertiary, and the header bar color becomes the bar tint.
     */
    protected void addConfiguration(Bundle b) {
        b.putInt("primaryRGBColor", mStyleSheet.getTitleColor());
        b.putInt("secondaryRGBColor",  mStyleSheet.getSubtitleColor());
        b.putInt("tertiaryRGBColor", mStyleSheet.getBodyTextColor());
        b.putInt("backgroundColor", mStyleSheet.getBackgroundColor());
        b.putInt("barTintColor", mStyleSheet.getHeaderBarColor());
        b.putBoolean("useTransparentView", mStyleSheet.isThemeTransparent());

        // Session fields are written only when a session was joined. A reader calling
        // Bundle.getInt on a missing id key gets 0 rather than an error.
        if(mJoinedSession != null) {
            b.putInt(LUMI_JOINED_SESSION_ID, mJoinedSession.getSessionId());
            b.putInt(LUMI_PROJECT_ID, mJoinedSession.getProjectId());
            b.putString(LUMI_SESSION_NAME, mJoinedSession.getSessionName());
        }
    }

    /**
     * Copies localized button texts, labels and alert messages from the localer into the bundle
     * under fixed string keys that the receiving screen looks up by name.
     */
    protected void addTranslatedStrings(Bundle b){
        b.putString("BUTTON_CLEAR",mlocaler.getString(L.BUTTON_CLEAR));
        b.putString("BUTTON_SEND", mlocaler.getString(L.BUTTON_SEND));
        b.putString("LABEL_LUMI_BUTTON", mlocaler.getString(L.LABEL_LUMI_BUTTON));
        b.putString("LABEL_LUMI_DISCUSSIONS_LIST_TITLE", mlocaler.getString(L.LABEL_LUMI_DISCUSSIONS_LIST_TITLE));
        b.putString("LABEL_LUMI_POLL_CLOSED_TITLE", mlocaler.getString(L.LABEL_LUMI_POLL_CLOSED_TITLE));
        b.putString("LABEL_LUMI_POLL_OPEN_TITLE", mlocaler.getString(L.LABEL_LUMI_POLL_OPEN_TITLE));
        b.putString("LABEL_LUMI_POLL_RESULTS_TITLE", mlocaler.getString(L.LABEL_LUMI_POLL_RESULTS_TITLE));
        b.putString("ALERT_SENDING", mlocaler.getString(L.ALERT_SENDING));
        b.putString("LABEL_LUMI_SHARE_YOUR_THOUGHTS", mlocaler.getString(L.LABEL_LUMI_SHARE_YOUR_THOUGHTS));
        b.putString("LABEL_LUMI_POLL_CLOSED_INSTRUCTIONS", mlocaler.getString(L.LABEL_LUMI_POLL_CLOSED_INSTRUCTIONS));
        b.putString("LABEL_LUMI_POLL_OPEN_INSTRUCTIONS", mlocaler.getString(L.LABEL_LUMI_POLL_OPEN_INSTRUCTIONS));
        b.putString("LABEL_LUMI_EMPTY_DISCUSSIONS_LIST_TITLE", mlocaler.getString(L.LABEL_LUMI_EMPTY_DISCUSSIONS_LIST_TITLE));
        b.putString("LABEL_LUMI_EMPTY_DISCUSSIONS_LIST_MESSAGE", mlocaler.getString(L.LABEL_LUMI_EMPTY_DISCUSSIONS_LIST_MESSAGE));
        b.putString("LABEL_LUMI_EMPTY_DISCUSSION_BOARD_TITLE", mlocaler.getString(L.LABEL_LUMI_EMPTY_DISCUSSION_BOARD_TITLE));
        b.putString("LABEL_LUMI_EMPTY_DISCUSSION_BOARD_MESSAGE", mlocaler.getString(L.LABEL_LUMI_EMPTY_DISCUSSION_BOARD_MESSAGE));
        b.putString("ALERT_LUMI_DISCUSSION_SENT_MESSAGE", mlocaler.getString(L.ALERT_LUMI_DISCUSSION_SENT_MESSAGE));
        b.putString("ALERT_CONNECTION_ERROR_MESSAGE", mlocaler.getString(L.ALERT_CONNECTION_ERROR_MESSAGE));
        b.putString("ALERT_RECONNECTING_ERROR_MESSAGE", mlocaler.getString(L.ALERT_CONNECTION_ERROR_MESSAGE));
        b.putString("ALERT_LUMI_POLL_SENT_OPEN_TEXT_ANSWER", mlocaler.getString(L.ALERT_LUMI_POLL_SENT_OPEN_TEXT_ANSWER));
        b.putString("LABEL_LUMI_NO_RESPONSE_TITLE", mlocaler.getString(L.LABEL_LUMI_NO_RESPONSE_TITLE));
        b.putString("ALERT_LUMI_LEAVE_JOININ_MESSAGE", mlocaler.getString(L.ALERT_LUMI_LEAVE_JOININ_MESSAGE));
        b.putString("BUTTON_OK",mlocaler.getString(L.BUTTON_OK));
        b.putString("BUTTON_CANCEL", mlocaler.getString(L.BUTTON_CANCEL));

    }

    /**
     * Resolves the style sheet's main background name to a path in local Artifacts storage through
     * QMFileManagerCore. Whatever getFilePath returns is stored unchanged under
     * BACKGROUND_IMAGE_PATH.
     */
    protected void addImagePath(Bundle b) {
        QMFileManagerCore qMFileManagerCore = new QMFileManagerCore(mContext);
        String path = qMFileManagerCore.getFilePath(mQMContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Artifacts, mStyleSheet.getMainBackground());
        b.putString(BACKGROUND_IMAGE_PATH, path);
    }

}
