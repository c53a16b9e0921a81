/*
 * Shows an untitled dialog that cannot be cancelled, with a transparent window and an optional
 * loading message. newInstance stores the text both on the instance and in the arguments Bundle.
 * onCreateView reads the field first and falls back to the arguments, then hides the text view
 * when there is no text.
 */
package com.drabevan.sdkui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

public class LoadingFragment extends DialogFragment
{
	
	/**
	 * Set by newInstance on the instance and also stored in the fragment's arguments.
	 */
	public String loadingText = null;

    /**
     * Create a new instance of LoadingFragment without loading text.
     */
    public static LoadingFragment newInstance() {
        return newInstance(null);
    }
    
    public static LoadingFragment newInstance(String loadingText) {
    		
    		LoadingFragment f = new LoadingFragment();
    		f.loadingText = loadingText;
    		Bundle args = new Bundle();
    		// The copy in the arguments lets the text survive when the framework recreates the
    		// fragment through its no-argument constructor, which leaves the field null.
    		args.putString("loadingText", loadingText);
    		f.setArguments(args);
    		
        // No title, default theme, not cancelable
        f.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        f.setCancelable(false);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_loading, container, false);
        
        if( loadingText == null && getArguments() != null )
        {
        	loadingText = getArguments().getString("loadingText");
        }
        
        // Transparent background on the whole dialog window
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        
        TextView text = (TextView)v.findViewById(R.id.loading_text);
        
        if( loadingText != null )
        {
        	text.setText(loadingText);
        	
	        // The dark overlay background is applied only when a message is shown.
	        v.setBackgroundColor(getResources().getColor(R.color.black_overlay));
        }
        else
        {
        	text.setVisibility(View.GONE);
        }
        

        return v;
    }
}
