/*
 * Screen for writing a new speak-out post or editing an existing one, built on a shared
 * post-fragment base. The base class reads and writes the text, hint, length counter, colour,
 * style sheet and watcher through the push and pull hooks here, and each hook forwards to a data
 * binding. That binding is created in onCreateView, so every hook needs onCreateView to have run
 * first. When the arguments hold an "ID" for a stored record, bindContents loads it and pre-fills
 * the text. confirmSend then posts an edit or a submit event on the event bus, and onDestroy
 * invalidates the loaded record.
 */
package com.dralatix.conference.speakouts.view.details;

import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.conference.speakouts.QMSpeakoutsComponent;
import com.dralatix.conference.speakouts.event.QMSpeakoutEditEvent;
import com.dralatix.conference.speakouts.event.QMSpeakoutSubmitEvent;
import com.dralatix.conference.speakouts.model.QMSpeakOut;
import com.dralatix.conference.speakouts.view.SpeakOutPostFragmentBinding;
import com.dralatix.conference13.R;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.AlertDialogFragmentListener;
import com.dralatix.qmactivity.QMCommonPostFragment;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;

public class SpeakOutPostFragment extends QMCommonPostFragment implements AlertDialogFragmentListener {

    /**
     * Record being edited. It is null for a new post and also when the requested ID has no stored
     * record, and confirmSend uses that null to choose between a submit event and an edit event.
     */
    private QMSpeakOut mEditing;
    private SpeakOutPostFragmentBinding qmSpeakOutPostFragmentBinding;

    /**
     * Arguments are attached only when the bundle is non-null. A null bundle leaves the fragment
     * without arguments, so it starts as a new post.
     */
    public static SpeakOutPostFragment newInstance(Bundle args) {
        SpeakOutPostFragment f = new SpeakOutPostFragment();
        if (args != null) {
            f.setArguments(args);
        }
        return f;
    }

    @Override
    public void bindContents() {
        if (getArguments() != null && getArguments().containsKey("ID")) {
            long id = getArguments().getLong("ID");

            mEditing = ((QMSpeakoutsComponent) qmComponent).getSpeakOutDAO().init(id);
            // An ID whose record does not exist is treated as a new post rather than as an edit.
            if (!mEditing.exists()) {
                mEditing = null;
            }
        }
        if (mEditing != null) {
            setContent(mEditing.getContent());
        }
        super.bindContents();
    }

    @Override
    public String getContentHint() {
        return localer.getString(L.LABEL_SPEAKOUT_MESSAGE);
    }

    @Override
    public L getDiscardWarningMessage() {
        return L.ALERT_SPEAKOUT_CLOSE_WITHOUT_SAVING_MESSAGE;
    }

    @Override
    public String pullContentText() {
        return qmSpeakOutPostFragmentBinding.getContent();
    }

    @Override
    public void pushContentLength(int contentLength) {
        qmSpeakOutPostFragmentBinding.setContentLength(contentLength);
    }

    @Override
    public void pushContentLengthColor(int color) {
        qmSpeakOutPostFragmentBinding.setContentLengthColor(color);
    }

    @Override
    public void pushContentHint(String hint) {
        qmSpeakOutPostFragmentBinding.setContentHint(hint);
    }

    @Override
    public void pushStyleSheet(QMStyleSheet styleSheet) {
        qmSpeakOutPostFragmentBinding.setStyleSheet(styleSheet);
    }

    @Override
    public void pushWatcher(TextWatcher watcher) {
        qmSpeakOutPostFragmentBinding.setWatcher(watcher);
    }

    @Override
    public void pushContent(String content) {
        qmSpeakOutPostFragmentBinding.setContent(content);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view returned by the superclass is discarded, and the binding's root inflated below
        // is what this fragment shows.
        super.onCreateView(inflater, container, savedInstanceState);

        qmSpeakOutPostFragmentBinding = SpeakOutPostFragmentBinding.inflate(inflater, container, false);

        return qmSpeakOutPostFragmentBinding.getRoot();
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.speakout_post;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_send, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    protected void styleViews() {
        // handled by data binding of QMStyleSheet
    }

    @Override
    protected boolean providesOptionsMenu() {
        return true;
    }

    @Override
    protected void confirmSend() {
        // When the device is offline, nothing is posted and the screen stays open.
        if (!ActivityUtility.isOnlineForAction(mContext)) {
            return;
        }
        // The same object id goes into either event, and it is null when the key is absent.
        String objectId = getArguments().getString("activeRecordObjectID");
        Object event;
        if (mEditing != null) {
            // Both events send trimmed text, so "  hello " is posted as "hello". The edit event
            // also carries the existing speak-out id.
            event = new QMSpeakoutEditEvent(objectId, mEditing.getSpeakoutId(), qmSpeakOutPostFragmentBinding.getContent().trim());
        } else {
            event = new QMSpeakoutSubmitEvent(qmSpeakOutPostFragmentBinding.getContent().trim(), objectId);
        }
        QMEventBus.getInstance().post(event);

        // The screen closes right after posting and does not wait for any reply to the event.
        requestReturnToPreviousState();
    }

    @Override
    protected int getMaxContentLength() {
        Bundle args = getArguments();
        // Only the "Generalposts" target, or having no arguments at all, keeps the base limit. Any
        // other target returns 0, including a missing key, because "Generalposts".equals(null) is
        // false.
        if (args != null && !"Generalposts".equals(args.getString("activeRecordObjectID"))) {
            return 0;
        }
        return super.getMaxContentLength();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a record that was actually loaded is invalidated.
        if (mEditing != null) {
            mEditing.invalidate();
        }
    }
}
