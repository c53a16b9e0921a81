/*
 * Shows a titled message dialog with an OK button and an optional Cancel button, and reports taps
 * to an optional callback. newInstance puts the title, message and cancel flag into the arguments.
 * onCreate reads them and then lets values from a saved state override them. onSaveInstanceState
 * fills that state by copying the arguments plus the current flag. initUI renders the text and
 * styles the views, and each button dismisses before notifying the callback. The callback lives
 * only in a field, so it is not restored after recreation.
 */
package com.dralatix.snap.dialogfragment;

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
import com.dralatix.qmactivity.QMDialogFragment;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;

public class ContainerErrorDialogFragment extends QMDialogFragment {
	
    

    private TextView mTitleTextView;
	private LinearLayout mBackground;
	private TextView mDescriptionView = null;
	private Button mOkButton, mCancelButton;
	/**
	 * These empty defaults are replaced in onCreate, and become null if the arguments hold no
	 * value for the key.
	 */
	private String title = "";
	private String message = "";
	private boolean mEnableCancelButton = false;
	private static final String DIALOG_TITLE = "DialogTitle";
	private static final String DIALOG_MESSAGE = "DialogMessage";
	private static final String DIALOG_ENABLE_CANCEL = "DialogEnableCancel";
	public static final String FRAGMENT_IDENTIFIER = "snapErrorDialogFrag";
	
	public static ContainerErrorDialogFragment newInstance (String title, String message, OnButtonClickListener onClickListener, boolean enable){
		ContainerErrorDialogFragment frag = new ContainerErrorDialogFragment();
		Bundle b = new Bundle();
		b.putString(DIALOG_TITLE, title);
		b.putString(DIALOG_MESSAGE, message);
        b.putBoolean(DIALOG_ENABLE_CANCEL, enable);
		frag.setArguments(b);
		frag.setCallbackListener(onClickListener);
		return frag;
	}
	
	/**
	 * Convenience overload with no callback and with Cancel hidden.
	 */
	public static ContainerErrorDialogFragment newInstance (String title, String message){
		return newInstance(title, message, null, false);
	}
	
	@Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
       
        // keep title, message and cancel flag so a recreated dialog still shows them
        if (getArguments() != null && getArguments().size() > 0)
            outState.putAll(getArguments());
        // Written after putAll, so the current flag overrides the copy taken from the arguments.
        outState.putBoolean(DIALOG_ENABLE_CANCEL, mEnableCancelButton);
    }
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getArguments().getString(DIALOG_TITLE);
        message = getArguments().getString(DIALOG_MESSAGE);
        mEnableCancelButton = getArguments().getBoolean(DIALOG_ENABLE_CANCEL);
        
        // A saved title or message only replaces the argument value when it is non-null. The
        // cancel flag is always taken from the saved state when one exists.
        if (savedInstanceState != null){
        	
        	if (savedInstanceState.getString(DIALOG_TITLE) != null)
        	    title = savedInstanceState.getString(DIALOG_TITLE);
        	
        	if (savedInstanceState.getString(DIALOG_MESSAGE) != null)
                message = savedInstanceState.getString(DIALOG_MESSAGE);
        	
        	mEnableCancelButton = savedInstanceState.getBoolean(DIALOG_ENABLE_CANCEL);
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.container_invalid_event_dialog_fragment, container, false);
      
        return mView;
    }
    
    @Override
    protected void initUI() {
        super.initUI();
        setDefaultBackground(mView);
        // The title text goes through the base class; below, only its colour is applied to
        // titleTextView.
        setTitle(mView, title);

        mBackground = (LinearLayout)mView.findViewById(R.id.eventIdLayout);
        mTitleTextView = (TextView)mView.findViewById(R.id.titleTextView);
        mOkButton = (Button)mView.findViewById(R.id.okButton);
        mCancelButton = (Button)mView.findViewById(R.id.cancelButton);
        
        Drawable dw = mBackground.getBackground();

        BitmapDrawableUtility.styleDrawable(dw, getStyleSheet().getBackgroundColor());

        mBackground.setBackgroundDrawable(dw);
        
        TextUtility.setTextColor(mTitleTextView, getStyleSheet().getTitleColor());
        mOkButton.setText(mLocaler.getString(L.BUTTON_OK));
        mCancelButton.setText(mLocaler.getString(L.BUTTON_CANCEL));
        mDescriptionView = (TextView)mView.findViewById(R.id.descriptionTextView);
        TextUtility.setTextColor(mDescriptionView, getStyleSheet().getBodyTextColor());
        TextUtility.setText(mDescriptionView, message);
        
        // A transparent theme gets a white OK button with header-colour text; other themes get a
        // header-colour button with white text.
        BitmapDrawableUtility.styleButton(mOkButton, getStyleSheet().isThemeTransparent() ? Color.WHITE : getStyleSheet().getHeaderBarColor());
        TextUtility.setTextColor(mOkButton, getStyleSheet().isThemeTransparent() ? getStyleSheet().getHeaderBarColor() : Color.WHITE);
        
        BitmapDrawableUtility.styleButton(mCancelButton, mContext.getResources().getColor(R.color.bg_non_primary_button_normal));
        TextUtility.setTextColor(mCancelButton, Color.WHITE);
        
        mOkButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismissal is requested before the callback runs, so a listener that shows
				// another dialog does so after this one starts closing.
				dismiss();
                notifyPositiveButtonClick();
			}
		});
        // With the flag off, Cancel gets no listener and uses GONE, so it takes no layout space.
        if (mEnableCancelButton){
        	mCancelButton.setVisibility(View.VISIBLE);
        	mCancelButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					notifyNegativeButtonClick();
				}
			});
        } else {
        	mCancelButton.setVisibility(View.GONE);
        }
    }

    public interface OnButtonClickListener {
        public void onOkButtonClick();
        public void onCancelButtonClick();
    }

    /**
     * Optional callback; it is null when newInstance got none or after recreation, and both notify
     * methods skip it then.
     */
    private OnButtonClickListener mCallback;

    public void setCallbackListener (OnButtonClickListener l)
    {
        mCallback = l;
    }

    private void notifyPositiveButtonClick()
    {
        if(mCallback != null)
            mCallback.onOkButtonClick();
    }

    private void notifyNegativeButtonClick()
    {
        if(mCallback != null)
            mCallback.onCancelButtonClick();
    }
}
