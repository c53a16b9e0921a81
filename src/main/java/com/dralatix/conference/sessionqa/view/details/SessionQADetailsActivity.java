/*
 * Lets the user type a question about one session and send it through the session Q&A component.
 * onCreate gets the event DAO and loads the event whose ID comes in the intent extras. It then
 * runs setup, styling and binding in that order, so the edit text is found before it is styled.
 * The send menu item calls sendQuestion, which either shows the empty-question dialog or locks the
 * field and passes a callback to sendSessionQA. The saved background drawable is the state shared
 * between the send and that callback, which restores the field on the UI thread and then finishes
 * the screen on success or shows a failure toast.
 */
package com.dralatix.conference.sessionqa.view.details;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;

import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.sessionqa.QMSessionQAComponent;
import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

public class SessionQADetailsActivity extends QMToolbarFragmentActivity {

    private EditText questionAndAnswerEditText;
    private EventDAO mEventDAO;
    /**
     * Keeps the edit text's own background while a send is running, so either callback branch can
     * put it back after the gray fill.
     */
    private Drawable backgroundColor;

    private QMEvent mEvent;
    private Context mContext;
    /**
     * Request code passed to showDialog and matched in onCreateDialog.
     */
    private static final int DIALOG_INVALID_COMMENT = 23;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The DAO must exist before the event lookup below uses it.
        initializeDAOs();

        mContext = this;

        Bundle bundle = getIntent().getExtras();

        // Without an ID extra, mEvent stays null and sendQuestion later sends an empty message ID.
        if (bundle.containsKey("ID")) {
            long id = bundle.getLong("ID");
            mEvent = mEventDAO.init(id);//load the event for the given ID
        }

        setupActivity();
        styleViews();
        bindContents();
    }


    @Override
    public void onResume(){
        super.onResume();
        // initializeDAOs only fetches when the field is null, so after onCreate this call changes
        // nothing.
        initializeDAOs();
    }

    @Override
    protected String getAnalyticsViewKey() {
        return "details";
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.question_and_answer_details;
    }

    @Override
    protected void setupActivity() {
        super.setupActivity();
        // This must run before styleViews, which dereferences the field.
        questionAndAnswerEditText = (EditText) findViewById(R.id.questionAndAnswerEditText);
    }

    @Override
    protected void styleViews() {
        TextUtility.setTextColor(questionAndAnswerEditText, Color.BLACK);
        questionAndAnswerEditText.setHint(localer.getString(L.LABEL_SESSION_QA_QUESTION));
    }

    @Override
    protected void bindContents() {
        //nothing to do here
    }

    @Override
    protected void bindFragments() {
        //nothing to do here
    }

    private void sendQuestion(){
        String messageBody = questionAndAnswerEditText.getText().toString();

        Activity currentActivity = (Activity)mContext;
        // Text made only of whitespace, such as "   ", trims to empty and is rejected like empty
        // text.
        if (TextUtils.isEmpty(messageBody) || TextUtils.isEmpty(messageBody.trim())) {
            currentActivity.showDialog(DIALOG_INVALID_COMMENT);
        }else{
            // The field is disabled, grayed and paired with the progress spinner so it can't be
            // edited mid-send; the original background is captured just before it is replaced.
            questionAndAnswerEditText.setEnabled(false);
            backgroundColor = questionAndAnswerEditText.getBackground();
            questionAndAnswerEditText.setBackgroundColor(Color.GRAY);
            setSupportProgressBarIndeterminateVisibility(true);

            // An empty ID is sent when no event was loaded.
            String messageID = mEvent != null ? mEvent.getObjectId() : "";

            ((QMSessionQAComponent) qmComponent).sendSessionQA(updateUICallback(), messageID, messageBody, null);
        }
    }

    /**
     * Both branches post their view changes through runOnUiThread, so the callback may be
     * delivered on any thread; each restores the field, background and spinner before its own
     * follow-up.
     */
    private QMCallback<Boolean> updateUICallback(){
        final QMCallback<Boolean> callback = new QMCallback<Boolean>() {
            @Override
            public void done(final Boolean result, final Exception e) {
                if (result) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            questionAndAnswerEditText.setEnabled(true);
                            // setBackground exists only from API 16, so older devices fall back to
                            // setBackgroundDrawable.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                questionAndAnswerEditText.setBackground(backgroundColor);
                            }
                            else {
                                questionAndAnswerEditText.setBackgroundDrawable(backgroundColor);
                            }
                            setSupportProgressBarIndeterminateVisibility(false);
                            questionAndAnswerEditText.setText("");
                            ActivityUtility.showLongToastMessage(mContext, localer.getString(L.ALERT_SESSION_QA_SUBMITTED_MESSAGE));
                            getQMQuickEvent().getQMAnalyticsHelper().reportAnalyticsByDescription("SessionQAMessageSent", "");
                            supportInvalidateOptionsMenu();
                            // After a successful send the text is cleared, the analytics event is
                            // reported and the screen closes.
                            finish();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String exceptionMessage = "";
                            if(e != null){
                                exceptionMessage = e.getMessage();
                            }
                            questionAndAnswerEditText.setEnabled(true);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                questionAndAnswerEditText.setBackground(backgroundColor);
                            }
                            else {
                                questionAndAnswerEditText.setBackgroundDrawable(backgroundColor);
                            }
                            setSupportProgressBarIndeterminateVisibility(false);
                            String toastMessage = getToastMessageToShow(exceptionMessage);
                            ActivityUtility.showLongToastMessage(mContext, toastMessage);
                            supportInvalidateOptionsMenu();
                        }
                    });
                }
            }
        };
        return callback;
    }

    /**
     * Reads the exception message as the name of an L constant. A message of ALERT_MESSAGE_CACHED
     * closes the screen and returns the cached text. Null, any other constant, or a string naming
     * no constant (valueOf throws IllegalArgumentException, caught here) all give the generic
     * submit-failed text.
     */
    private String getToastMessageToShow(String exceptionMessage){
        L uiStringKey = null;
        try {
            if (exceptionMessage != null) {
                uiStringKey = L.valueOf(exceptionMessage);
            }
        } catch (IllegalArgumentException e) {
            //we can handle this null value for the uiStringKey
        }
        if(uiStringKey != null && L.ALERT_MESSAGE_CACHED.equals(uiStringKey)) {
            // A cached question counts as handled, so the screen closes as it does on success.
            finish();
            return localer.getString(L.ALERT_MESSAGE_CACHED);
        }
        return localer.getString(L.ALERT_SESSION_QA_SUBMIT_FAILED);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case DIALOG_INVALID_COMMENT:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(localer.getString(L.ALERT_QA_EMPTY_MESSAGE))
                        .setCancelable(false)
                        .setTitle(localer.getString(L.ALERT_QA_EMPTY_TITLE))
                        .setPositiveButton(localer.getString(L.BUTTON_OK), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });
                dialog = builder.create();
                break;
        }
        return dialog;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // menu_send supplies the R.id.send item that onOptionsItemSelected routes to sendQuestion.
        inflater.inflate(R.menu.menu_send, menu);
        updateOptionsMenuTitle(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.send) {
            sendQuestion();
            return true;
        }
        else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void initializeDAOs() {
        if (mEventDAO == null) {
            mEventDAO = ((QMEventsComponent) getQMComponentByKey(QMEventsComponent.getComponentKey())).getEventDAO();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mEvent != null){
            // Invalidates the event loaded in onCreate, if one was loaded.
            mEvent.invalidate();
        }
    }
}
