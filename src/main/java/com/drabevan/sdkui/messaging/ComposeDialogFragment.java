/*
 * Wraps the compose screen in a title-less dialog. newInstance stores the message handler, board
 * id and configuration, and onCreateView hosts a ComposeFragment built from them under the tag of
 * its canonical class name. onSendError and onMessageSent find that child by the same tag and
 * forward the send result to it. When the dialog shows, the message field gets a localized hint
 * and the soft keyboard is requested; after a successful send the child is removed and the dialog
 * dismissed 750 ms later.
 */
package com.drabevan.sdkui.messaging;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.drabevan.sdkui.QMLumiConfiguration;
import com.drabevan.sdkui.R;

public class ComposeDialogFragment extends DialogFragment
{
	private MessageInterface messageInterface;
	private Integer messageBoardId;
	private QMLumiConfiguration qmLumiConfiguration;
	
	/**
	 * The three values are kept only in fields set by the setters, not in the fragment arguments,
	 * so a fragment the system recreates through the default constructor starts with them null.
	 */
	public static ComposeDialogFragment newInstance(MessageInterface messageInterface, Integer messageBoardId, QMLumiConfiguration qmLumiConfiguration)
	{
		ComposeDialogFragment fragment = new ComposeDialogFragment();
		fragment.setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_NoActionBar);
		fragment.setMessageInterface(messageInterface);
		fragment.setMessageBoardId(messageBoardId);
		fragment.setQmLumiConfiguration(qmLumiConfiguration);
		return fragment;
	}
	
	public void setMessageInterface(MessageInterface messageInterface)
	{
		this.messageInterface = messageInterface;
	}

	public void setMessageBoardId(Integer messageBoardId) {
		this.messageBoardId = messageBoardId;
	}

	public void setQmLumiConfiguration(QMLumiConfiguration qmLumiConfiguration) {
		this.qmLumiConfiguration = qmLumiConfiguration;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_dialog_compose, container, false);
        // The child gets the same handler, board id and configuration, and its tag is the lookup
        // key that both send callbacks depend on.
        ComposeFragment fragment = ComposeFragment.newInstance(messageInterface, messageBoardId, qmLumiConfiguration);
        getChildFragmentManager().beginTransaction().replace(R.id.compose_dialog_layout, fragment, ComposeFragment.class.getCanonicalName()).commit();
        // Runs the replace now so the child's views, including new_message_content, exist before the
        // dialog's onShow looks them up.
        getChildFragmentManager().executePendingTransactions();
        return view;
	}
	
	public void onSendError()
	{
		// The lookup returns null when no child is attached under that tag, and the error is then
		// dropped without effect.
		ComposeFragment compose_fragment = (ComposeFragment) getChildFragmentManager().findFragmentByTag(ComposeFragment.class.getCanonicalName());
		if(compose_fragment != null)
		{
			compose_fragment.onSendError();
		}
	}
	
	public void onMessageSent()
	{
		final ComposeFragment compose_fragment = (ComposeFragment) getChildFragmentManager().findFragmentByTag(ComposeFragment.class.getCanonicalName());
		if(compose_fragment != null)
		{
			compose_fragment.onMessageSent();
	
			// A Handler built without a Looper binds to the calling thread's looper, so this must
			// run on a looper thread; the dialog stays open 750 ms after the child's sent toast
			// appears.
			final Handler handler = new Handler();
			handler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						getChildFragmentManager().beginTransaction().remove(compose_fragment).commit();
						getChildFragmentManager().executePendingTransactions();
						dismiss();
					} catch(Exception e)
					{
						Log.d("ComposeDialog", "The dialog is already closed");
					}
				}
			}, 750);
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// The listener is attached here because the dialog exists by now; onShow reads the field
		// from the view built in onCreateView and the child transaction executed there.
		getDialog().setOnShowListener(
				new DialogInterface.OnShowListener()
				{
					@Override
					public void onShow(DialogInterface dialog)
					{
						EditText et = ((EditText) ComposeDialogFragment.this.getView().findViewById(R.id.new_message_content));
						et.setHint(qmLumiConfiguration.getString("LABEL_LUMI_SHARE_YOUR_THOUGHTS"));
						InputMethodManager in = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); 
						in.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
					}
				});
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		// getDialog returns null when the fragment is not shown as a dialog, and then no window
		// animation is set.
		if(getDialog() == null)
		{
			return;
		}
		getDialog().getWindow().setWindowAnimations(android.R.style.Animation_Dialog);
	}
}
