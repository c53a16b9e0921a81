package com.drabevan.sdkui.polling;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import com.drabevan.sdkui.QMLumiConfiguration;
import com.drabevan.sdkui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * PollItemListFragment
 * 
 * Displays polling UI components including poll state 
 * interaction (clear, send buttons) and result visualization.
 */
public class
PollItemListFragment
extends ListFragment {
	
	private static final String TAG = "Fragment: PollItemList";

	// Fragment arguments
	private static final String ARG_SESSION_ID = "session_id";
	private static final String ARG_POLL_ID = "poll_id";
    private static final String ARG_QUESTION_ID = "question_id";
    private Integer sessionId;
    private Integer pollId;
    private Integer questionId;
    
    private PollInterface pollInterface;
    
    private boolean isClearingAnswer = false;
    private List<Integer> previousSelection = null;
    
    // Callback interface to notify parent component of answer send action 
	public interface
	OnFragmentInteractionListener {
		public void onSendAnswer();
	}
	
	private OnFragmentInteractionListener onFragmentInteractionListener;
	
	/**
	 * Get the poll Session ID value
	 */
	public Integer getSessionId() {
		return sessionId;
	}

	/**
	 * Set the poll Session ID value
	 * @param sessionId
	 */
	public void setSessionId(Integer sessionId) {
		this.sessionId = sessionId;
	}

	/**
	 * Get the poll ID value
	 */
	public Integer getPollId() {
		return pollId;
	}

	/**
	 * Set the poll ID value
	 * @param pollId
	 */
	public void setPollId(Integer pollId) {
		this.pollId = pollId;
	}

	/**
	 * Get the PollInterface instance used to send pollAnswers to the Lumi
	 * polling server.
	 */
	public PollInterface getPollInterface() {
		return pollInterface;
	}

	/**
	 * Set the PollInterface instance used to send pollAnswers to the Lumi
	 * polling server.
	 * @param pollInterface
	 */
	public void setPollInterface(PollInterface pollInterface) {
		this.pollInterface = pollInterface;
	}

	/**
	 * Get the clear-answer flag used to notify the fragment that the
	 * poll answer selection is being cleared.
	 */
	public boolean isClearingAnswer() {
		return isClearingAnswer;
	}

	// Private member
    private PollItemListAdapter pollItemListAdapter;

    // Customisable parameters for rendering and functional operation.
    // Does not relate to poll data itself (dynamic state)
    private QMLumiConfiguration qmLumiConfiguration;
    
	/**
	 * These values are shared with the adapter, which treats 0 as the only state in which rows can
	 * be clicked.
	 */
	public static final int POLL_STATE_OPEN = 0;
	public static final int POLL_STATE_ANSWERED = 1;
	public static final int POLL_STATE_CLOSED = 2;
	public static final int POLL_STATE_RESULTS = 3;
	
    // Factory method
    public static PollItemListFragment newInstance(
    		PollInterface pollInterface,
    		Integer sessionId, 
    		Integer pollId, 
    		Integer questionId, 
    		QMLumiConfiguration qmLumiConfiguration) {

        PollItemListFragment fragment = new PollItemListFragment();
        
        // Fragment arguments
        Bundle args = new Bundle();
        // putInt unboxes, so a null session, poll or question id throws NullPointerException here.
        args.putInt(ARG_SESSION_ID, sessionId);
        args.putInt(ARG_POLL_ID, pollId);
        args.putInt(ARG_QUESTION_ID, questionId);
        fragment.setArguments(args);

        // Set PollInterface component which handles the actual network communication
        // to the Lumi server APIs.
        fragment.setPollInterface(pollInterface);
        
        // Set some configuration for customised rendering
        fragment.setQmLumiConfiguration(qmLumiConfiguration);
        
        return fragment;
    }


    /**
     * Get the QMLumiConfiguration instance used to configure this fragment.
     */
	public QMLumiConfiguration getQmLumiConfiguration() {
		return qmLumiConfiguration;
	}

	/**
	 * Set the QMLumiConfiguration instance used to configure this fragment.
	 * @param qmLumiConfiguration
	 */
	public void setQmLumiConfiguration(QMLumiConfiguration qmLumiConfiguration) {
		this.qmLumiConfiguration = qmLumiConfiguration;
	}
    
    /**
     * Sends a trigger to active poll item list fragments to start animating results
     * @param animationTimeMs: An int for how long the animation will average
     * take to complete
     */
    public void startResultAnimation(int animationTimeMs){
        // Throws NullPointerException if no PollItemListAdapter has been set.
        if (pollItemListAdapter.poll_state == POLL_STATE_RESULTS) {
            pollItemListAdapter.startAnimation(animationTimeMs);
            try {
                // getListView throws when the content view is not yet created; the animation still
                // starts and shows on the next draw.
                getListView().invalidateViews();
            } catch (Exception e) {
                Log.d(TAG, "No list view visible");
            }
        }
    }

    /**
     * Update the "state" of this PollItemListFragment instance. 
     * 
     * @param pollState
     */
    public void setPollState(int pollState) {
    	// Setting a state before an adapter exists is dropped with only a log line.
    	if (pollItemListAdapter != null) {
    		pollItemListAdapter.poll_state = pollState;
    		refreshButtons(getView());
    	}
    	else {
    		Log.d(TAG, "PollItemListAdapter has not been set");
    	}
    }
    
    /**
     * Required empty public constructor
     */
    public PollItemListFragment() {
        
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
        	sessionId = getArguments().getInt(ARG_SESSION_ID);
            pollId = getArguments().getInt(ARG_POLL_ID);
            questionId = getArguments().getInt(ARG_QUESTION_ID);
        }
    }

    @Override
    public void setListAdapter(ListAdapter listAdapter) {
        super.setListAdapter(listAdapter);
    	 try {
             // A non-PollItemListAdapter throws ClassCastException here, which is logged, and the
             // previous adapter field is kept.
             pollItemListAdapter = (PollItemListAdapter)listAdapter;
         } catch(Exception e) {
        	 Log.e(TAG, "PollItemListAdapter should be used");
         }
    }
    
    /**
     * Convenience method to set adapter and poll state in one call
     * 
     * @param listAdapter
     * @param pollState
     */
    public void setListAdapter(PollItemListAdapter listAdapter, int pollState) {
    	// The adapter must be set before the state, because setPollState does nothing without one.
    	setListAdapter(listAdapter);
    	setPollState(pollState);
    }
    

    /**
     * Clear answer selection state.
     */
    void clearSelection() {
 	   	pollItemListAdapter.clearSelection();
 	   	refreshButtons(getView());
    }
    
    /**
     * Failsafe method to clear selection if in clear state.
     */
    private void clearSelectionIfSelected() {
    	if (this.isClearingAnswer()) {
    		clearSelection();
    	}
    }

    /**
     * Event handler called by clear button press.
     */

    public void onClearSelectionButtonPressed() {
        // Check if we have answered the question previously
        boolean clearPollAnswer = (pollItemListAdapter.poll_state == POLL_STATE_ANSWERED);
         
        // Set the poll back to the open state
        setPollState(POLL_STATE_OPEN);
        // Keep track of old selection if a restore is needed
        isClearingAnswer = true;
        // The selection is saved before clearing so resetToPreviousAnswer can restore it.
        previousSelection = pollItemListAdapter.getSelection();
        
        clearSelectionIfSelected();
        
        // Call the PollHandler instance clearing the last vote
        // on the server-side
        if (clearPollAnswer) {
            // Passes questionId as the argument that PollHandler forwards as the poll id.
            pollInterface.clearPollAnswer(questionId);
        }
    }
    
    /**
     * Event handler called by send button press.
     */
    public void onSendSelectionButtonPressed() {
        // The listener is notified before the send is issued.
        if (onFragmentInteractionListener != null) {
            onFragmentInteractionListener.onSendAnswer();
        }
        // Send selection via server PollHandler
        pollInterface.sendPollAnswer(sessionId, pollId, questionId, pollItemListAdapter.getSelection());
    }
    
    /**
     * Set the currently selected items.
     * 
     * @param choices ids of the poll items to select
     */
    public void setSelection(List<Integer> choices) {
    	pollItemListAdapter.setSelection(choices);
    	refreshButtons(getView());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    	// Get root container
        View fragmentView = inflater.inflate(R.layout.fragment_poll, container, false);
        
        // Background
        View fragmentBackgroundGradient = fragmentView.findViewById(R.id.lumi_fragment_background);
        Drawable backgroundDrawable = qmLumiConfiguration.getBackgroundDrawable(getContext());
	    if (backgroundDrawable != null) {
	    	// setBackgroundDrawable is the deprecated call, kept since it works on every API
	    	// level.
	    	fragmentBackgroundGradient.setBackgroundDrawable(backgroundDrawable);
	    }

        // Button listener: Cancel button pressed
        Button cancelButton = (Button) fragmentView.findViewById(R.id.clear_poll_selection);
        cancelButton.setText(qmLumiConfiguration.getString("BUTTON_CLEAR"));
        cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.d(TAG, "Clearing selection");
				onClearSelectionButtonPressed();
			}
		});
        
        // Button listener: Send button pressed
        Button sendButton = (Button) fragmentView.findViewById(R.id.send_poll_selection);
        sendButton.setText(qmLumiConfiguration.getString("BUTTON_SEND"));
        sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "Sending selection");
				onSendSelectionButtonPressed();
			}
		});
        
        // Set banner title at top of page:
        // State dependency: poll open, poll closed, etc.
        TextView pollTitleTextView = (TextView)fragmentView.findViewById(R.id.poll_title_text);
		pollTitleTextView.setBackgroundColor(qmLumiConfiguration.getBarTintColor());
        // There is no case for the answered state, so the layout's default title text stays.
        // Throws if no adapter was set before the view is created.
        switch (pollItemListAdapter.poll_state) {
            case POLL_STATE_OPEN:
                pollTitleTextView.setText(qmLumiConfiguration.getString("LABEL_LUMI_POLL_OPEN_TITLE"));
                break;
            case POLL_STATE_CLOSED:
            	pollTitleTextView.setText(qmLumiConfiguration.getString("LABEL_LUMI_POLL_CLOSED_TITLE"));
                break;
            case POLL_STATE_RESULTS:
            	pollTitleTextView.setText(qmLumiConfiguration.getString("LABEL_LUMI_POLL_RESULTS_TITLE"));
                break;
        }
        
        // Buttons are refreshed against the new view because getView() is still null at this
        // point.
        refreshButtons(fragmentView);
        
        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnFragmentInteractionListener) {
            onFragmentInteractionListener = (OnFragmentInteractionListener) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        onFragmentInteractionListener = null;
    }

    @Override
    public void onListItemClick(ListView listView, View v, int position, long id) {
       
    	// Hold on to the old selection
    	previousSelection = pollItemListAdapter.getSelection();
        if (pollItemListAdapter.poll_state == POLL_STATE_OPEN) {
            PollListItem item = pollItemListAdapter.pollItemList.get(position);

            if(pollItemListAdapter.isMultiChoice) {
            	// At the limit, tapping an unselected row does nothing; tapping a selected row
            	// always deselects it.
            	if(pollItemListAdapter.getAnswerCount() < pollItemListAdapter.maxSelect && !item.isSelected){
            		item.isSelected = true;
            	} else if(item.isSelected){
            		item.isSelected = false;
            	}
            	pollItemListAdapter.notifyDataSetChanged();
            	super.onListItemClick(listView, v, position, id);
            	refreshButtons(getView());
            } else {
                // Single choice sends immediately on tap with no send button, replacing any
                // earlier selection.
                for (PollListItem pollListItem : pollItemListAdapter.pollItemList) {
                    pollListItem.isSelected = false;
                }
                item.isSelected = true;
                pollItemListAdapter.notifyDataSetChanged();
                if (onFragmentInteractionListener != null) {
                    onFragmentInteractionListener.onSendAnswer();
                }
                Integer choiceId = item.itemId;
                List<Integer> choiceIds = new ArrayList<Integer>(1);
                choiceIds.add(choiceId);
                pollInterface.sendPollAnswer(sessionId, pollId, questionId, choiceIds);
                super.onListItemClick(listView, v, position, id);
            }
        }
    }
    
    /**
     * Resets fragment state to the previous answer selection state.
     */
    public void resetToPreviousAnswer() {
    	// If previous selection exists, restore
    	if (previousSelection != null) {
    		// An empty saved selection still clears the rows but leaves the state unchanged.
    		pollItemListAdapter.setSelection(previousSelection);
    		if (!previousSelection.isEmpty()) {
    			// If selected values exist, repaint the UI accordingly
    			this.setPollState(POLL_STATE_ANSWERED);
    		}
    	}
    }
    
    /**
     * Updates the visibility/enabled state of buttons to match fragment state.
     */
    void refreshButtons(View fragmentView) {

    	// Called before the view exists, for example from setPollState, this returns quietly.
    	if (fragmentView == null) {
    		return;
    	}
    	
    	// Background theme
    	final View buttonView = fragmentView.findViewById(R.id.button_view);			 
        buttonView.setBackgroundColor(qmLumiConfiguration.getBackgroundColor());

        final Button clearButton = (Button) fragmentView.findViewById(R.id.clear_poll_selection);
    	final Button sendButton = (Button) fragmentView.findViewById(R.id.send_poll_selection);
    	
    	if(pollItemListAdapter.poll_state == POLL_STATE_CLOSED || pollItemListAdapter.poll_state == POLL_STATE_RESULTS) {
    		clearButton.setVisibility(View.GONE);
    		sendButton.setVisibility(View.GONE);
       	} else {
    		
    		clearButton.setVisibility(View.VISIBLE);
    		
    		// The send button only exists for multi-choice; single choice sends on tap.
    		if(pollItemListAdapter.isMultiChoice) {
    			sendButton.setVisibility(View.VISIBLE);
    		} else {
    			sendButton.setVisibility(View.GONE);
    		}
    		
    		if(pollItemListAdapter.poll_state == POLL_STATE_ANSWERED) {
    			enableButton(clearButton);
    			disableButton(sendButton);
    		}
    		else if(pollItemListAdapter.poll_state == POLL_STATE_OPEN && pollItemListAdapter.getSelection().size() > 0) {
    			enableButton(clearButton);
    			enableButton(sendButton);
        	} else {
        		disableButton(clearButton);
        		disableButton(sendButton);
        	}
    	}
    }
    
    /**
     * Enables, and styles as enabled, a UI Button
     */
    private void enableButton(Button button) {
    	button.setEnabled(true);
    	button.setTextColor(getResources().getColor(R.color.C2));
    }
    
    /**
     * Disables, and styles as disabled, a UI button
     */
    private void disableButton(Button button) {
    	button.setEnabled(false);
    	button.setTextColor(getResources().getColor(R.color.C1));
    }
    
	@Override
	public void onInflate(Activity activity, AttributeSet attrs,
			Bundle savedInstanceState) {
		
		// Always call on super
		super.onInflate(activity, attrs, savedInstanceState);
		
		// Lumi comp specific attrs
		if (pollInterface == null) {
			
			String clsName = null;
			
			// Get attrs
			TypedArray a = activity.obtainStyledAttributes(attrs, R.styleable.PollItemListFragment);
	    	CharSequence txt = a.getText(R.styleable.PollItemListFragment_pollHandler);
	    	if (txt != null) {
	    		clsName = txt.toString();
	    	}
				
			if (clsName != null) {
	    		Log.v(TAG, "Instantiating handler class " + clsName);
	    		try {
	    			// If class defined, instantiate it and set interface
	    			@SuppressWarnings("unchecked")
					Class<PollInterface> cls = (Class<PollInterface>)Class.forName(clsName);
	    			// newInstance needs a public no-argument constructor; on any failure
	    			// pollInterface stays null and later sends throw.
	    			pollInterface = cls.newInstance();
	    		} catch (ClassNotFoundException e) {
	    			Log.e(TAG, "Could not find class " + clsName);
	    			e.printStackTrace();
	    		} catch (java.lang.InstantiationException e) {
	    			Log.e(TAG, "Could not instantiate class " + clsName);
	    			e.printStackTrace();
	    		} catch (IllegalAccessException e) {
	    			Log.e(TAG, "Could not access class " + clsName);
					e.printStackTrace();
				}
			} else {
				Log.e(TAG, "attribute pollHandler is missing from fragment XML");
			}
			
			// The TypedArray is recycled on every path, including failed class loading.
			a.recycle();
		}
	}
	
}
