/*
 * Shows a styled, tappable placeholder line with a hint that opens another screen when touched. A
 * click listener passed in by the caller takes precedence. Otherwise the pending tag and the login
 * flag decide between opening the session Q&A dialog for the record id and launching the logon
 * activity for the owning component. Results come back through the listener handed to the dialog
 * or the ResultReceiver passed to the login activity, and updateText lets the caller put text into
 * the placeholder.
 */
package com.dralatix.qmactivity.detailwidget.widget.input;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.events.view.details.EventDetailsSessionQADialogFragment;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.logon.view.LogonFragmentActivity;
import com.dralatix.conference.mynotes.QMMyNotesComponent;
import com.dralatix.conference.sessionqa.QMSessionQAComponent;
import com.dralatix.conference.speakers.QMSpeakersComponent;
import com.dralatix.conference.surveys.QMSurveysComponent;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.listener.QMTextFieldWidgetListener;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;

public class QMTextFieldWidget extends QMWidget{


    private String hintStr;
    private TextView mTextView;
    private FragmentManager mFragmentManager;
    private String mTag;
    private EventDetailsSessionQADialogFragment mDialog;
    private QMTextFieldWidgetListener mCallback;
    /**
     * Record id passed to the Q&A dialog in its bundle under the key ID.
     */
    private long recordId;

    private View.OnClickListener mItemOnClickListener;
    private ResultReceiver mResultReceiver;
    private boolean mIsLoginRequired;
    private QMComponent mQMComponent;
    private ViewGroup mTextViewContainer;

    public QMTextFieldWidget(Context context, QMContext qmContext, String hint, QMStyleSheet styleSheet, FragmentManager fragmentManager, String pendingTag, QMTextFieldWidgetListener callback, long id, boolean isLoginRequired, QMComponent qMComponent, View.OnClickListener itemOnClickListener, ResultReceiver resultReceiver) {
        super(context, qmContext, styleSheet);

        mContext = context;
        hintStr = hint;
        mFragmentManager = fragmentManager;
        mTag = pendingTag;
        mCallback = callback;
        recordId = id;
        mItemOnClickListener = itemOnClickListener;
        mIsLoginRequired = isLoginRequired;
        mQMComponent = qMComponent;
        mResultReceiver = resultReceiver;
    }

    /**
     * Leaves the click listener and result receiver null, so clicks follow the tag-based rules in
     * bindView.
     */
    public QMTextFieldWidget(Context context, QMContext qmContext, String hint, QMStyleSheet styleSheet, FragmentManager fragmentManager, String pendingTag, QMTextFieldWidgetListener callback, long id, boolean isLoginRequired, QMComponent qMComponent) {
        this(context, qmContext, hint, styleSheet, fragmentManager, pendingTag, callback, id, isLoginRequired, qMComponent, null, null);
    }

    @Override
    public ViewHolder createWidgetViewHolder() {
        ViewHolder holder = new ViewHolder();
        holder.putViewFromParent(getView(), R.id.textfield_bg);
        holder.putViewFromParent(getView(), R.id.textfieldPlaceholder);
        return holder;
    }

    @Override
    public void setupView(View v) {
        super.setupView(v);

        // If the holder is missing, the error is logged and both view fields stay unset.
        ViewHolder holder = (ViewHolder) getView().getTag();

        if (holder != null) {
            mTextViewContainer = (ViewGroup) holder.get(R.id.textfield_bg);
            mTextView = (TextView) holder.get(R.id.textfieldPlaceholder);
        } else {
            QL.with(qmContext, this)
                    .e("ViewHolder should not be null at this point. " +
                            "Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
        }
    }


    @Override
    public void styleView() {
        mTextViewContainer.setBackgroundColor(mStyleSheet.getBackgroundColor());
        // setTextSize treats the integer resource as a size in scaled pixels.
        mTextView.setTextSize(mContext.getResources().getInteger(R.integer.normal_text_size));
        mTextView.setHintTextColor(mStyleSheet.getTitleColor());
        mTextView.setHint(hintStr);
    }

    @Override
    public void bindView(View v) {
        if(mItemOnClickListener != null){
            mTextView.setOnClickListener(mItemOnClickListener);
        }else{
            mTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Session Q&A opens its dialog only when no login is needed. When login is
                    // required, that tag and four other component tags send the user to log in
                    // instead, and any other tag does nothing. mTag must be non-null whenever no
                    // click listener was supplied.
                    if (mTag.equals(QMSessionQAComponent.getComponentKey()) && !mIsLoginRequired) {
                        Bundle bundle = new Bundle();
                        bundle.putLong("ID", recordId);
                        mDialog = EventDetailsSessionQADialogFragment.newInstance(mCallback, bundle);
                        mDialog.show(mFragmentManager, mTag);
                    }else if(mIsLoginRequired && (mTag.equals(QMSpeakersComponent.getComponentKey())
                            || mTag.equals(QMSessionQAComponent.getComponentKey())
                            || mTag.equals(QMSurveysComponent.getComponentKey())
                            || mTag.equals(QMDocumentsComponent.getComponentKey())
                            || mTag.equals(QMMyNotesComponent.getComponentKey()))){
                        performLogin();
                    }
                }
            });
        }
    }

    /**
     * The logon component must be present in the event's component map under its key, and mContext
     * must be an Activity, because the result comes back to it with request code 3200. The id of
     * the component asking for login travels as loginComponentIdToLoginFor, and mResultReceiver is
     * passed as loginCallback.
     */
    private void performLogin() {
        QMLogonComponent logonComponent = (QMLogonComponent) mQMComponent.getQMQuickEvent().getQMComponentsByKey()
                .get(QMLogonComponent.getComponentKey());

        Bundle bundle = new Bundle();
        bundle.putString("loginComponentIdToLoginFor", mQMComponent.getComponentId());

        Intent intent = new Intent(mContext, LogonFragmentActivity.class);
        intent.putExtra("component_id", logonComponent.getComponentId());
        intent.putExtra("snapEventAppId", mQMComponent.getQMQuickEvent().getAppId());
        intent.putExtra("loginCallback", mResultReceiver);
        intent.putExtras(bundle);
        ((Activity) mContext).startActivityForResult(intent, 3200);
    }

    /**
     * Sets real text in the placeholder, which replaces the hint on screen whenever the text is
     * non-empty.
     */
    public void updateText(String text) {
        mTextView.setText(text);
    }


    @Override
    protected int getLayout() {
        return R.layout.qm_textfield_widget;
    }
}
