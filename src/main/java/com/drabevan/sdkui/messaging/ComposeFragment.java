/*
 * Lets the user write a message of up to 1000 characters and posts it through MessageInterface to
 * the stored board id. onCreate picks one of two modes: inside a DialogFragment parent it wires
 * its own send and close image buttons, otherwise it adds a send item to the activity's options
 * menu. A TextWatcher keeps sendMessageEnabled in step with whether the field holds text, dimming
 * the send button or invalidating the menu so onPrepareOptionsMenu redraws the icon. The host
 * reports results through onSendError and onMessageSent, which show toasts. When the fragment is
 * inflated from XML, onInflate can create the handler from a class name attribute.
 */
package com.drabevan.sdkui.messaging;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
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
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.drabevan.sdkui.QMLumiConfiguration;
import com.drabevan.sdkui.R;

public class ComposeFragment extends Fragment
{
	/**
	 * Enforced by the LengthFilter set in onCreateView, which cuts typed or pasted text beyond
	 * 1000 characters.
	 */
	private static final int INPUT_MAX_CHARACTERS = 1000;
	private static final String TAG = "Fragment: Compose";
	
	private MessageInterface messageInterface;
	private Integer messageBoardId;
	/**
	 * True while the message field is non-empty; it changes only when the text crosses between
	 * empty and non-empty.
	 */
	private boolean sendMessageEnabled = false;
	private boolean useActivityToolbar = false;
	private OnFragmentInteractionListener mListener;
	private QMLumiConfiguration qmLumiConfiguration;
	//-------------------------------------------------------------------------------------------------
	private ImageButton sendMessageButton;
	private ImageButton closeComposeButton;
	//-------------------------------------------------------------------------------------------------

	public ComposeFragment() {}
	
	public static ComposeFragment newInstance(MessageInterface messageInterface, Integer messageBoardId, QMLumiConfiguration qmLumiConfiguration)
	{
		ComposeFragment fragment = new ComposeFragment();
		fragment.setMessageInterface(messageInterface);
		fragment.setMessageBoardId(messageBoardId);
		fragment.setQmLumiConfiguration(qmLumiConfiguration);
		return fragment;
	}
	
	public void setQmLumiConfiguration(QMLumiConfiguration qmLumiConfiguration) {
		this.qmLumiConfiguration = qmLumiConfiguration;
	}

	public MessageInterface getMessageInterface()
	{
		return messageInterface;
	}

	public void setMessageInterface(MessageInterface messageInterface)
	{
		this.messageInterface = messageInterface;
	}

	public void setMessageBoardId(Integer messageBoardId)
	{
		this.messageBoardId = messageBoardId;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// If we are a dialog fragment, activity is probably not hosting our fragment so don't use the activity menu
		boolean is_dialog = getParentFragment() instanceof DialogFragment;
		// The mode must be fixed here, before onCreateView, which reads it to decide whether to
		// wire the in-layout buttons.
		setUseActivityToolbar(!is_dialog);
		if(useActivityToolbar())
		{
			setHasOptionsMenu(true);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_compose, container, false);
		EditText etContent = (EditText)rootView.findViewById(R.id.new_message_content);

		// SRC_ATOP tints only the opaque pixels of the field's background drawable with color C6.
		etContent.getBackground().setColorFilter(getResources().getColor(R.color.C6), PorterDuff.Mode.SRC_ATOP);
		rootView.findViewById(R.id.compose_bar_background).setBackgroundColor(qmLumiConfiguration.getBarTintColor());
		Activity activity = getActivity();
		
		etContent.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// Only transitions act: typing "a" then "b" flips the flag once, and deleting back
				// to "" flips it back. Alpha 255 draws the send icon fully opaque and 127 at about
				// half, while the button itself stays enabled.
				if(s.length() > 0)
				{
					if(sendMessageEnabled == false)
					{
						sendMessageEnabled = true;
						if(useActivityToolbar())
						{
							// Invalidating the menu makes the framework call onPrepareOptionsMenu,
							// which sets the icon's alpha from the new flag.
							getActivity().invalidateOptionsMenu();
						} else
						{
							sendMessageButton.getDrawable().setAlpha(255);
						}
					}
				} else
				{
					if(sendMessageEnabled)
					{
						sendMessageEnabled = false;
						if(useActivityToolbar())
						{
							getActivity().invalidateOptionsMenu();
						} else
						{
							sendMessageButton.getDrawable().setAlpha(127);
						}
					}
				}
			}
		});
		
		etContent.setFilters(
				new InputFilter[] { new InputFilter.LengthFilter(INPUT_MAX_CHARACTERS) } );
		
		//-------------------------------------------------------------------------------------------------
		if(!useActivityToolbar())
		{
			
			sendMessageButton = (ImageButton) rootView.findViewById(R.id.send_message_button);
			sendMessageButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The text is reread from the field at click time, and an empty string posts
					// nothing.
					EditText et = (EditText) getView().findViewById(R.id.new_message_content);
					String content = et.getText().toString();
					if(!content.equals(""))
					{
						Log.d(TAG, "Sending message...");
						messageInterface.postMessage(messageBoardId, content);
						// Disabling the button blocks repeat sends while the post is pending;
						// onSendError enables it again for a retry.
						sendMessageButton.setEnabled(false);
					}
				}
			});
			sendMessageButton.getDrawable().setAlpha(127); // Disable for default state

			closeComposeButton = (ImageButton) rootView.findViewById(R.id.close_compose_button);
			closeComposeButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(final View v)
				{
					// If we are a dialog fragment, close it.
					boolean is_dialog = getParentFragment() instanceof DialogFragment;
					if(is_dialog)
					{
						// The keyboard is hidden only if some view in the activity has focus,
						// using the clicked view's window token.
						View view = getActivity().getCurrentFocus();
						if(view != null)
						{
							InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
							inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						}

						// Dismiss the parent dialog after a short delay
						final Handler handler = new Handler();
						// The parent dialog is dismissed 250 ms later on the looper of the thread
						// that handled the click.
						handler.postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								((DialogFragment) getParentFragment()).dismiss();
							}
						}, 250);

					}
				}
			});
		}
		//-------------------------------------------------------------------------------------------------
		
		return rootView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
	}

	public void onSendError()
	{
		FragmentActivity activity = getActivity();
		String text = qmLumiConfiguration.getString("ALERT_CONNECTION_ERROR_MESSAGE");
		// The button was disabled by its click handler when the post started, so enabling it lets
		// the user retry.
		sendMessageButton.setEnabled(true);
		Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
	}
	
	public void onMessageSent()
	{
		Activity activity = getActivity();
		String text = qmLumiConfiguration.getString("ALERT_LUMI_DISCUSSION_SENT_MESSAGE");
		Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
	}
	
	//-------------------------------------------------------------------------------------------------
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);
		// Called only in toolbar mode, because setHasOptionsMenu(true) is set only when
		// useActivityToolbar is true.
		inflater.inflate(R.menu.compose, menu);
	}
	@Override
	public void onPrepareOptionsMenu(Menu menu)
	{
		super.onPrepareOptionsMenu(menu);
		
		// Toggle our send button's availability according to data entry
		MenuItem send_menu_item = menu.findItem(R.id.action_send_message);
		if(sendMessageEnabled)
		{
			// The send icon's alpha mirrors sendMessageEnabled, with 255 for opaque and 127 for
			// dimmed.
			send_menu_item.getIcon().setAlpha(255);
		} else
		{
			send_menu_item.getIcon().setAlpha(127);
		}
	}
	//-------------------------------------------------------------------------------------------------

	public boolean useActivityToolbar()
	{
		return useActivityToolbar;
	}

	public void setUseActivityToolbar(boolean useActivityToolbar)
	{
		this.useActivityToolbar = useActivityToolbar;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle item selection
		int id = item.getItemId();
		if(id == R.id.action_send_message)
		{
			// A send is ignored when no board id is set or the field is empty.
			if(messageBoardId != null && sendMessageEnabled)
			{
				// The field is found through the activity's root view, not this fragment's view;
				// if it is not found, content stays null and TextUtils.isEmpty skips the post.
				View rootView = getActivity().findViewById(android.R.id.content).getRootView();
				EditText etContent = (EditText) rootView.findViewById(R.id.new_message_content);

				String content = null;
				if(etContent != null)
				{
					content = etContent.getText().toString();
				}
				
				if(!TextUtils.isEmpty(content))
				{
					messageInterface.postMessage(messageBoardId, content);
				}
			}
			// Returns true for the send item even when nothing was posted, so the selection is
			// consumed.
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	//-------------------------------------------------------------------------------------------------

	public void onButtonPressed(Uri uri)
	{
		if(mListener != null)
		{
			mListener.onFragmentInteraction(uri);
		}
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		mListener = null;
	}

	public interface OnFragmentInteractionListener
	{
		void onFragmentInteraction(Uri uri);
	}

	@Override
	public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState)
	{
		super.onInflate(activity, attrs, savedInstanceState);

		// Ignore if the handler has already been set
		if(messageInterface == null)
		{
			// The handler class name comes from the messageHandler attribute of the
			// MessagesFragment styleable in the fragment's XML tag.
			TypedArray array = activity.obtainStyledAttributes(attrs, R.styleable.MessagesFragment);
			CharSequence handler = array.getText(R.styleable.MessagesFragment_messageHandler);
			if(handler != null)
			{
				String handler_class_name = handler.toString();
				Log.v(TAG, "Instantiating handler class " + handler_class_name);

				try
				{
					// The class is loaded by name and built with its no-argument constructor, so
					// it must have an accessible one and implement MessageInterface; on any caught
					// failure the error is logged and messageInterface stays null.
					Class<?> message_handler_class = Class.forName(handler_class_name);
					messageInterface = (MessageInterface) message_handler_class.newInstance();
				}
				catch(ClassNotFoundException cnfe)
				{
					Log.e(TAG, "Could not find class " + handler_class_name);
					cnfe.printStackTrace();
				}
				catch(java.lang.InstantiationException ie)
				{
					Log.e(TAG, "Could not instantiate class " + handler_class_name);
					ie.printStackTrace();
				}
				catch(IllegalAccessException iae)
				{
					Log.e(TAG, "Could not access class " + handler_class_name);
					iae.printStackTrace();
				}
			}
			else
			{
				Log.e(TAG, "attribute messageHandler is missing from fragment XML");
			}

			// Recycle sits outside the if, so the TypedArray is released whether or not the
			// attribute was found.
			array.recycle();
		}
	}
}
