/*
 * Shows one free-text poll question with a compose bar and send button, and sends the typed answer
 * through a PollInterface. The factory stores the interface, session, poll, question and
 * configuration in fields before the view is built, and onCreateView needs the question and
 * configuration to be set. A TextWatcher keeps mSendPollButtonEnabled in step with whether the box
 * holds text. It then dims or brightens either the inline send button or, in toolbar mode, the
 * menu icon through onPrepareOptionsMenu. openPoll and closePoll switch the title between the open
 * and closed labels, and onInflate can build the poll interface from a class named in the layout
 * XML.
 */
package com.drabevan.sdkui.polling;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.drabevan.reactor.api.data.objects.poll.Poll;
import com.drabevan.sdkui.QMLumiConfiguration;
import com.drabevan.sdkui.R;

/**
 * This class is used to display Open Text Polls.
 *
 */
public class OpenTextPollFragment extends Fragment {

    private static final String TAG = "Fragment: OpenTextPoll";
    /**
     * Applied through an InputFilter.LengthFilter, so typing or pasting beyond 150 characters is
     * cut off rather than rejected.
     */
    private static final int INPUT_MAX_CHARACTERS = 150;

    private TextView                    mPollTitleText;
    private Integer                     mPollId;
    private Integer                     mSessionId;
    /**
     * True while the field holds text. It is flipped only when the field changes between empty and
     * non-empty, so the alpha change or menu refresh happens once per switch.
     */
    private boolean                     mSendPollButtonEnabled = false;
    private Poll.Question               mOpenTextQuestion;

    /**
     * 0 means open and 2 means closed; any other value leaves the title as it is. Because it
     * starts at 0, a view built before any openPoll call still shows the open label.
     */
    private int                         mPollState;
    private ImageButton                 sendPollButton;
    private PollInterface               pollInterface;
    private OnFragmentInteractionListener
                                        mListener;
    private QMLumiConfiguration
            mQmLumiConfiguration;


    /**
     * When true, the send state is shown on the activity's options menu instead of the inline
     * button's drawable.
     */
    private boolean                   mUseActivityToolbar = false;


    /**
     * Arguments are kept in fields rather than a Bundle; the instance is retained across
     * configuration changes such as a rotation, so onCreateView still has them then.
     */
    public static OpenTextPollFragment newInstance(PollInterface pollInterface, Integer sessionId,
                                                   Integer pollId, Poll.Question question, QMLumiConfiguration qmLumiConfiguration) {
        OpenTextPollFragment fragment = new OpenTextPollFragment();
        fragment.setPollInterface(pollInterface);
        fragment.setPollId(pollId);
        fragment.setSessionId(sessionId);
        fragment.setOpenTextQuestion(question);
        fragment.setQmLumiConfiguration(qmLumiConfiguration);
        fragment.setRetainInstance(true);

        return fragment;
    }

    public void setQmLumiConfiguration(QMLumiConfiguration qmLumiConfiguration) {
        mQmLumiConfiguration = qmLumiConfiguration;
    }

    public PollInterface getPollInterface() {
        return pollInterface;
    }

    public void setPollInterface(PollInterface pollInterface) {
        this.pollInterface = pollInterface;
    }

    public void setSessionId(Integer sessionId) {
        mSessionId = sessionId;
    }

    public void setOpenTextQuestion(Poll.Question question) {
        mOpenTextQuestion = question;
    }

    public void setPollId(Integer pollId) {
        mPollId = pollId;
    }

    public OpenTextPollFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_open_text_poll, container, false);
        view.findViewById(R.id.lumi_fragment_background).setBackgroundColor(Color.WHITE);
        final EditText newPollResponseContent = (EditText) view.findViewById(R.id.new_message_content);
        newPollResponseContent.getBackground().setColorFilter(getResources().getColor(R.color.C6), PorterDuff.Mode.SRC_ATOP);

        view.findViewById(R.id.compose_bar_background).setBackgroundColor(mQmLumiConfiguration.getBarTintColor());
        mPollTitleText = (TextView) view.findViewById(R.id.poll_title_text);
        mPollTitleText.setBackgroundColor(mQmLumiConfiguration.getBarTintColor());
        // Applies the stored state now that mPollTitleText exists; openPoll or closePoll calls
        // made before the view was built only saved the state.
        updatePollTitle();
        newPollResponseContent.setBackgroundColor(Color.WHITE);
        newPollResponseContent.setHint(mOpenTextQuestion.getQuestionText());

        newPollResponseContent.setHintTextColor(Color.BLACK);
        InputMethodManager inputMethodManager =
                (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(newPollResponseContent, InputMethodManager.SHOW_IMPLICIT);
        newPollResponseContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the empty/non-empty boundary matters. Typing the first character flips
                // false to true and sets alpha 255; the second character changes nothing; deleting
                // the last one flips back to 127.
                if(s.length() > 0){
                    if(!mSendPollButtonEnabled){
                        mSendPollButtonEnabled = true;
                        // Invalidating makes the framework call onPrepareOptionsMenu again, which
                        // reads mSendPollButtonEnabled to set the menu icon's alpha.
                        if(useActivityToolbar()) getActivity().invalidateOptionsMenu();
                        else sendPollButton.getDrawable().setAlpha(255);
                    }
                }
                else{
                    if(mSendPollButtonEnabled){
                        mSendPollButtonEnabled = false;
                        if(useActivityToolbar()) getActivity().invalidateOptionsMenu();
                        else sendPollButton.getDrawable().setAlpha(127);
                    }
                }
            }

        });

        newPollResponseContent.setFilters(new InputFilter[] {new InputFilter.LengthFilter(INPUT_MAX_CHARACTERS) });
        sendPollButton = (ImageButton) view.findViewById(R.id.send_message_button);
        sendPollButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText editText = (EditText) getView().findViewById(R.id.new_message_content);
                String pollResponse = editText.getText().toString();
                // An empty string is ignored, but text made only of spaces is sent because the
                // response is not trimmed.
                if(! pollResponse.equals("")) {
                    Log.d(TAG, "Sending open text poll answer...");
                    pollInterface.sendPollAnswer(mSessionId, mPollId, mOpenTextQuestion.getQuestionId(), pollResponse);
                    // Both the button and the field stay disabled for the rest of this view's
                    // life, so no second answer can be sent from it.
                    sendPollButton.setEnabled(false);
                    newPollResponseContent.setEnabled(false);
                    onPollSent();
                }
            }
        });
        // Starts dimmed to match the empty field of a freshly inflated view.
        sendPollButton.getDrawable().setAlpha(127);

        return view;
    }

    /**
     * Shows the confirmation toast and resets the flag and the inline button's alpha. The field
     * keeps its text but is disabled, so the watcher does not fire again to re-enable sending.
     */
    public void onPollSent(){
        Toast.makeText(getActivity(), mQmLumiConfiguration.getString("ALERT_LUMI_POLL_SENT_OPEN_TEXT_ANSWER"), Toast.LENGTH_SHORT).show();
        mSendPollButtonEnabled = false;
        sendPollButton.getDrawable().setAlpha(127);
    }

    /***
     * Open poll.
     */
    public void openPoll(){
        // State 0 is the value updatePollTitle maps to the open title.
        setPollData(0);
    }


    /***
     * Close poll.
     */
    public void closePoll(){
        // State 2 is the value updatePollTitle maps to the closed title.
        setPollData(2);
    }

    /**
     * Can run before the view exists: the state is stored, and updatePollTitle skips the text
     * until mPollTitleText is set.
     */
    private void setPollData(int pollState){
        mPollState = pollState;
        updatePollTitle();

    }

    private void updatePollTitle(){
        if(mPollTitleText != null) {
            if (mPollState == 0) {
                mPollTitleText.setText(mQmLumiConfiguration.getString("LABEL_LUMI_POLL_OPEN_TITLE"));
            } else if (mPollState == 2) {
                mPollTitleText.setText(mQmLumiConfiguration.getString("LABEL_LUMI_POLL_CLOSED_TITLE"));
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Adds the compose menu, whose send item onPrepareOptionsMenu then dims or brightens.
        inflater.inflate(R.menu.compose, menu);

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The icon alpha mirrors the inline button: 255 when there is text to send, 127 otherwise.
        MenuItem sendMenuItem = menu.findItem(R.id.action_send_message);
        if(mSendPollButtonEnabled){
            sendMenuItem.getIcon().setAlpha(255);
        }
        else {
            sendMenuItem.getIcon().setAlpha(127);
        }
    }

    public boolean useActivityToolbar() {
        return mUseActivityToolbar;
    }

    public void setUseActivityToolbar(boolean mUseActivityToolbar) {
        this.mUseActivityToolbar = mUseActivityToolbar;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    @Override
    public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(activity, attrs, savedInstanceState);
        // Runs only when no interface came through newInstance, as when the fragment is declared
        // in layout XML. The messageHandler attribute names a class that is loaded and built with
        // its no-argument constructor.
        if (pollInterface == null) {
            TypedArray ta = activity.obtainStyledAttributes(attrs, R.styleable.MessagesFragment);

            CharSequence handlerClassName = ta.getText(R.styleable.MessagesFragment_messageHandler);
            if (handlerClassName != null) {
                String classNameString = handlerClassName.toString();
                Log.v(TAG, "Instantiating handler class "+classNameString);
                try {
                    Class<?> handlerClass = Class.forName(classNameString);
                    // A ClassCastException from a class that does not implement PollInterface is
                    // not among the catches below. The other failures are logged and leave
                    // pollInterface null.
                    pollInterface = (PollInterface) handlerClass.newInstance();
                } catch (ClassNotFoundException e) {
                    Log.e(TAG, "Could not find class "+classNameString);
                    e.printStackTrace();
                } catch (java.lang.InstantiationException e) {
                    Log.e(TAG, "Could not instantiate class "+classNameString);
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    Log.e(TAG, "Could not access class "+classNameString);
                    e.printStackTrace();
                }
            } else {
                Log.e(TAG, "attribute messageHandler is missing from fragment XML");
            }
            // Returns the TypedArray to the framework; it must not be used after this.
            ta.recycle();
        }
    }

    public Integer getSessionId() {
        return mSessionId;
    }

    public Integer getPollId() {
        return mPollId;
    }

    /**
     * Listener for interactions in this fragment.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

}
