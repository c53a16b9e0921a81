/*
 * Shows a sticker picker as an alert dialog holding a three-column grid and reports the outcome to
 * whoever hosts it. newInstance stores the event and sticker list, onAttach resolves the listener
 * from the parent fragment or else the host activity, and onCreateDialog builds the grid from that
 * stored state. A tapped cell hands the matching sticker to onStickerSelected, while the back key
 * on the grid calls onCancelSelection; no code here dismisses the dialog.
 */
package com.dralatix.conference.social.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.dralatix.conference.social.adapter.QMStickerAdapter;
import com.dralatix.conference.social.model.QMEmojiSticker;
import com.dralatix.qmactivity.AlertDialogFragmentListener;
import com.dralatix.qmactivity.QMDialogFragment;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;

public class QMStickerDialogFragment extends QMDialogFragment {
	
	public static String TAG = QMStickerDialogFragment.class.getSimpleName();
	
	private ArrayList<QMEmojiSticker> mStickerList;
    private Dialog mDialog;
    /**
     * Passed unchanged to the adapter; stays -1 unless setSelectedIndex runs before
     * onCreateDialog.
     */
    private int mSelectedIndex = -1;
	
	/**
	 * Callbacks the host must implement; onAttach fails fast with an IllegalArgumentException when
	 * the cast does not succeed.
	 */
	public interface QMStickerSelectionListener {
        void onStickerSelected(QMEmojiSticker sticker);
        void onCancelSelection();
    }
	
	private QMStickerSelectionListener mListener;
	
	@Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // A parent fragment takes precedence and there is no fallback, so a dialog shown from a
        // child fragment must have that fragment implement the interface even if the activity does
        // too.
        if (getParentFragment() != null) {
            Fragment f = getParentFragment();
            try {
                mListener = (QMStickerSelectionListener)f;
            } catch(Exception e) {
                throw new IllegalArgumentException(f.getClass().getSimpleName() + " must implement " + AlertDialogFragmentListener.class.getSimpleName());
            }
        } else {
            try {
                mListener = (QMStickerSelectionListener)activity;
            } catch(Exception e) {
                throw new IllegalArgumentException(activity.getClass().getSimpleName() + " must implement " + AlertDialogFragmentListener.class.getSimpleName());
            }
        }
    }
	
	/**
	 * Both values must be set here because onCreateDialog reads them directly; setList stores the
	 * reference, so later changes the caller makes to the list are what the grid sees.
	 */
	public static QMStickerDialogFragment newInstance(QMQuickEvent event, ArrayList<QMEmojiSticker> mStickerList){
		QMStickerDialogFragment fragment = new QMStickerDialogFragment();
		fragment.setQuickEvent(event);
		fragment.setList(mStickerList);
		return fragment;
	}

    @Override
    protected void initUI(){
        super.initUI();
        setupFragment(mView);
        styleViews();
        bindContents();
    }

    protected void setList(ArrayList<QMEmojiSticker> mStickerList) {
        this.mStickerList = mStickerList;
    }

    protected void setQuickEvent(QMQuickEvent qmQuickEvent) {
        this.qmQuickEvent = qmQuickEvent;
    }

    protected void setSelectedIndex(int selectedIndex){
        this.mSelectedIndex = selectedIndex;
    }
	
	@NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        GridView grid = new GridView(getActivity());
        grid.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the back key is consumed; every other key returns false and keeps its
                // default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK){
                    mListener.onCancelSelection();
                    return true;
                }
                return false;
            }
        });
        grid.setAdapter(new QMStickerAdapter(mContext, qmQuickEvent, mStickerList, mSelectedIndex));
        grid.setNumColumns(3);
        grid.setBackgroundColor(Color.WHITE);
        grid.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener(){
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position indexes mStickerList, the same list handed to the adapter, so
                // position 3 yields mStickerList.get(3).
                mListener.onStickerSelected(mStickerList.get(position));

            }
	    });
        grid.setGravity(Gravity.CENTER);
        builder.setView(grid);
        mDialog= builder.create();
        return mDialog;
    }

}
