/*
 * Shows a dialog where the user writes and sends a tweet, optionally prefilled with a tag passed
 * in through the arguments. The factory methods put the tag in the arguments bundle. initData
 * reads the tag and looks up the Twitter component, then initUI finds the views and binds them, so
 * initData must run first. A text watcher keeps the remaining-character count and the send
 * button's enabled state in step with the text. Sending goes through the component; on success the
 * dialog is dismissed and a TwitterOnTweetSentEvent is posted, and onDismiss then calls the static
 * refresh callback.
 */
package com.dralatix.conference.twitter.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.twitter.QMTwitterComponent;
import com.dralatix.conference.twitter.event.TwitterOnTweetSentEvent;
import com.dralatix.conference13.R;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.QMDialogFragment;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

import twitter4j.Status;

public class TwitterPostFragment extends QMDialogFragment {
	
	public final static String FRAGMENT_IDENTIFIER = "post_frag";
	
	public final static int HANDLER_TWITTER_POST_MSG = 7337;
	/**
	 * The limit is compared against String.length() of the whole field, so it counts UTF-16 code
	 * units.
	 */
	private static final int MAX_TWEET_LENGTH_IN_CHARCTERS = 140;
	private String mTweetTag = "";
	private EditText mTweetEditText;
    private Button mSendButton;
    private TextView mCharLeftTextView;
	private QMTwitterComponent mQPTwitterComponent;
	private TextView mTweetAboutTextView;
	
	private ImageView mUserImageView;
    private QPicQMContext mQPicContext;
    private QMStyleSheet styleSheet;
	/**
	 * Starts at the limit, which matches an empty field, and is recomputed on every text change.
	 */
	private int mCharRemaining = MAX_TWEET_LENGTH_IN_CHARCTERS;
	/**
	 * Static, so one callback is shared by all instances: the two-argument getInstance overwrites
	 * it, and the one-argument form leaves whatever was set before.
	 */
	private static QMCallback<Boolean> mTweetDetailsRefreshCallback;

    
    public static TwitterPostFragment getInstance(String aTweetTagDefaultValue) {
		
		TwitterPostFragment f = new TwitterPostFragment();
        Bundle args = new Bundle();
        args.putString(QMBundleKeys.TWITTER_TWEET_TAG, aTweetTagDefaultValue);
        f.setArguments(args);
        return f;
	}
    
    /**
     * Same as the one-argument factory, but it also stores the callback in the static field before
     * the fragment exists, so the onDismiss of any instance reads it.
     */
    public static TwitterPostFragment getInstance(String aTweetTagDefaultValue,QMCallback<Boolean> callback) {
		
		TwitterPostFragment f = new TwitterPostFragment();
		setmCallBack(callback);
        Bundle args = new Bundle();
        args.putString(QMBundleKeys.TWITTER_TWEET_TAG, aTweetTagDefaultValue);
        f.setArguments(args);
        return f;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.twitter_post_view, container, false);
		return mView;
	}

    @Override
    protected void initData() {
        super.initData();
        styleSheet = getStyleSheet();
        mTweetTag = getArguments().getString(QMBundleKeys.TWITTER_TWEET_TAG);
        // Expects the Twitter component to be registered in the components map under its key; if
        // it is missing, this yields null and the next line throws.
        mQPTwitterComponent = (QMTwitterComponent) qmQuickEvent.getQMComponentsByKey().get(QMTwitterComponent.getComponentKey());
        mQPicContext = mQPTwitterComponent.getQMQuickEvent().getQPicContext();
    }

	@Override
	protected void initUI() {
		super.initUI();
		
		// Views must be looked up before bindContents, which uses each of them.
		setupFragment(mView);
		bindContents();
	}
	
	@Override
    protected void setupFragment(View view) {
		super.setupFragment(view);
		
		mTweetEditText = (EditText) view.findViewById(R.id.twitterTweet);
		mSendButton = (Button) view.findViewById(R.id.twitterTweetSend);
	    mCharLeftTextView = (TextView) view.findViewById(R.id.charactersLeftTextView);
	    
	    mUserImageView = (ImageView) view.findViewById(R.id.userImageView);
	    mTweetAboutTextView = (TextView) view.findViewById(R.id.tweetAboutPrefixLabel);
	}

	@Override
    protected void bindContents() {
		super.bindContents();
		
		mSendButton.setText(mLocaler.getString(L.BUTTON_SEND));
		mTweetAboutTextView.setText(mLocaler.getString(L.LABEL_TWEET_TITLE));
		
		//Setup button
		mSendButton.setOnClickListener(new View.OnClickListener() {
		
		    @Override
		    public void onClick(View v) {
		        // Sends only when ActivityUtility reports the device online for this action.
		        if(ActivityUtility.isOnlineForAction(mContext)) {
		            postTweet(mTweetEditText.getText().toString());
		        }
		    }
		});
		
		// Starts disabled because the field is empty; the watcher enables the button once text
		// exists.
		enableSendButton(false);
		
	    //Setup TextViews
		TextUtility.setTextStyle(mTweetEditText, styleSheet.getDefaultTextSize(), Color.BLACK, Typeface.NORMAL);
	    TextUtility.setTextStyle(mCharLeftTextView, styleSheet.getDefaultTextSize(), styleSheet.getTweetAboutPrefixLabelColor(), Typeface.NORMAL);
	    
	    //Register listener to update the characters left count as user modifies text
	    mTweetEditText.addTextChangedListener(getTweetLengthTextWatcher());
	    
	    // Setup tag
	    if (!TextUtility.isEmpty(mTweetTag)) {
	        // Example: tag "#dx" gives "#dx " with the cursor at index 4, after the space, ready
	        // for the user's text.
	        mTweetEditText.setText(mTweetTag + " ");
	        mTweetEditText.setSelection(mTweetTag.length() + 1);
	    }
    	    
        QMCallback<String> callback = new QMCallback<String>() {
        
            @Override
            public void done(final String url, Exception e) {
        
                // The load into the ImageView is posted to the UI thread, so the view is touched
                // there whichever thread calls done; the error argument is not checked.
                runOnUiThread(new Runnable() {
                
                    @Override
                    public void run() {
                        mQPicContext.with(mContext)
                        .load(url)
                        .placeholder(R.drawable.image_photo_placeholder)
                        .into(mUserImageView);
                    }
                });                
            }
        };
        mQPTwitterComponent.getUserImageUrl(callback);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		// Resizes the dialog window when the soft keyboard opens, set before the base class
		// handles the view.
		getDialog().getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		super.onViewCreated(view, savedInstanceState);
	}

    /**
     * Returns a TextWatcher for the tweet edittext field, so that it can update the characters left and disable/enable the Tweet button as appropriate
     */
    private TextWatcher getTweetLengthTextWatcher() {
    
        return new TextWatcher() {
            
                @Override
                public void afterTextChanged(Editable s) {
                }
            
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                        int after) {
                }
            
                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                        int count) {
                    
                    // Reads the whole field rather than the callback arguments. Example: 6
                    // characters give 134 remaining and enable sending, while 0 gives 140 and 141
                    // gives -1, and both of those disable it and turn the count red.
                    mCharRemaining = MAX_TWEET_LENGTH_IN_CHARCTERS - mTweetEditText.getText().toString().length();
                    mCharLeftTextView.setText(String.valueOf(mCharRemaining));
                    
                    // Over the limit or empty
                    if (mCharRemaining < 0 || mCharRemaining == MAX_TWEET_LENGTH_IN_CHARCTERS) {
                        mCharLeftTextView.setTextColor(Color.RED);
                        enableSendButton(false);
                    }else{
                    	mCharLeftTextView.setTextColor(styleSheet.getTwitterCharactersLeftColor());
                    	enableSendButton(true);
                    }
                }
            
            };
    }
    
    private void enableSendButton(boolean enabled) {
    	mSendButton.setEnabled(enabled);
    }
    
    protected TwitterPostListener mTwitterPostListener;
    
    public interface TwitterPostListener {
    
        public void postTweet(String text);
    }
    
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            mTwitterPostListener = (TwitterPostListener) activity;
        } catch (Exception e) {

        }
    }
    
    public void postTweet(String message) {
		// Reported before sending, so it is counted even when the tweet then fails.
		qmQuickEvent.getQMAnalyticsHelper().reportAnalyticsByKey(QMTwitterComponent.getComponentName(), "sent:primary");

    	QMCallback<Status> callback = new QMCallback<Status>() {
            @Override
            public void done(Status result, Exception e) {
            	// The callback branches only on e: any non-null exception is a failure, which
            	// shows a toast and keeps the dialog open with its text, so the user can send
            	// again.
            	if (e != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ActivityUtility.showShortLocalizedToastMessage(mContext, L.ALERT_TWITTER_SEND_FAIL);
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Success closes the dialog, which leads to onDismiss and the refresh
                            // callback, and announces the sent tweet on the event bus for its
                            // subscribers.
                            dismiss();
                            TwitterOnTweetSentEvent event = new TwitterOnTweetSentEvent();
                            QMEventBus.getInstance().post(event);
                            // Show success toast
                            ActivityUtility.showShortLocalizedToastMessage(mContext, L.ALERT_TWITTER_SEND_SUCCESS);
                        }
                    });
                }
            }            	
        };
		mQPTwitterComponent.tweet(message, callback);
    }

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Runs on every dismissal, whether or not a tweet was sent, and always reports true.
		QMCallback<Boolean> callback = getmCallBack();
    	if (callback != null) {
    		callback.done(true, null);
    	}
	}

	public static QMCallback<Boolean> getmCallBack() {
		return mTweetDetailsRefreshCallback;
	}

	public static void setmCallBack(QMCallback<Boolean> mCallBack) {
		TwitterPostFragment.mTweetDetailsRefreshCallback = mCallBack;
	}

}
