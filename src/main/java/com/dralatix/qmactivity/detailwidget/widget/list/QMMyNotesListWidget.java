/*
 * A notes list widget with a text placeholder. Tapping the placeholder opens the notes component's
 * editor for a new note tied to the given object. createWidgetViewHolder extends the parent's
 * holder with the placeholder and its container, setupView reads them back, styleView sets colours
 * and the hint, and bindView attaches the click handler. The editor opens as a fragment inside the
 * hosting FragmentActivity when one is available, otherwise as an activity through an intent. Both
 * paths pass the same three keys.
 */
package com.dralatix.qmactivity.detailwidget.widget.list;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dralatix.conference.mynotes.QMMyNotesComponent;
import com.dralatix.conference13.R;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;

public class QMMyNotesListWidget extends  QMBaseListWidget{
	private TextView mTextView;
	private ViewGroup mTextViewContainer;
	/**
	 * Its object type is passed to the editor under myNotesObjectType.
	 */
	private QMMyNotesComponent.NoteType from_type;
	private QMQuickEvent qmQuickEvent;
	private QMObject qmObject;
	private Context mContext;
	private Localer mLocaler;

	public QMMyNotesListWidget (Context context, BaseAdapter adapter, QMStyleSheet styleSheet, QMQuickEvent qmq,
			QMObject qmObject, QMMyNotesComponent.NoteType from_type) {
		// The QMContext and Localer are both taken from qmq, so qmq must not be null.
		super(context, qmq.getQMContext(), adapter, styleSheet,qmq.getLocaler());
		mContext = context;
		qmQuickEvent = qmq;
		this.qmObject = qmObject;
		this.from_type = from_type;

		mLocaler = qmq.getLocaler();
	}
	
    @Override
    public ViewHolder createWidgetViewHolder() {
    	// Starts from the superclass holder and adds two ids, so list_view_pseudo_with_textview
    	// must contain the parent's ids as well as textfield_bg and textPlaceholder.
    	ViewHolder viewHolder = super.createWidgetViewHolder();
    	viewHolder.putViewFromParent(getView(), R.id.textfield_bg);
    	viewHolder.putViewFromParent(getView(), R.id.textPlaceholder);
		return viewHolder;
    }

    @Override
    public void setupView(View view) {
    	super.setupView(view);
    	ViewHolder viewHolder = (ViewHolder) getView().getTag();
    	if (viewHolder != null){
    		mTextViewContainer = (ViewGroup) viewHolder.get(R.id.textfield_bg);
    		mTextView = (TextView) viewHolder.get(R.id.textPlaceholder);
    	} else {
        	 QL.with(qmContext, this).e("ViewHolder should not be null at this point. Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
        }

    }
    
    @Override
    public void styleView(){
    	super.styleView();
    	mTextViewContainer.setBackgroundColor(mStyleSheet.getBackgroundColor());
    	// The integer resource is passed to TextView.setTextSize(float), which reads it as scaled
    	// pixels.
    	mTextView.setTextSize(mContext.getResources().getInteger(R.integer.normal_text_size));
    	mTextView.setHintTextColor(mStyleSheet.getTitleColor());
    	mTextView.setHint(mLocaler.getString(L.LABEL_TYPE_A_NOTE));
    }

    @Override
    public void bindView(View view) {
    	super.bindView(view);

    	// setOnClickListener replaces any earlier listener, so binding again does not stack
    	// handlers.
    	mTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The component is looked up by key at click time. The cast requires the
				// registered component to be a QMMyNotesComponent.
				QMMyNotesComponent notesComponent = (QMMyNotesComponent) qmQuickEvent.getQMComponentsByKey().get(QMMyNotesComponent.getComponentKey());

				Fragment detailFragment = notesComponent.getDetailEditFragment(mContext, qmObject);

				// The fragment path needs both a fragment and a FragmentActivity context.
				// getArguments() is written to directly, so the fragment must already carry an
				// arguments bundle.
				if (detailFragment != null && mContext instanceof FragmentActivity){
					detailFragment.getArguments().putBoolean("myNoteIsNewNote", true);
					detailFragment.getArguments().putString("activity_title", mLocaler.getString(L.LABEL_NEW_NOTE));
					detailFragment.getArguments().putString("myNotesObjectType", from_type.getObjectType());

					ActivityUtility.setActivityFragmentContent((FragmentActivity) mContext, detailFragment, false);
				}else {
					// Used when there is no fragment or the context is not a FragmentActivity. The
					// same three keys and values go into the intent extras.
					Intent myNotesIntent = notesComponent.getDetailEditIntent(mContext, qmObject);
					myNotesIntent.putExtra("myNoteIsNewNote", true);
					myNotesIntent.putExtra("activity_title", mLocaler.getString(L.LABEL_NEW_NOTE));
					myNotesIntent.putExtra("myNotesObjectType", from_type.getObjectType());

					mContext.startActivity(myNotesIntent);
				}

			}
		});
    }
    
    @Override
	protected int getLayout() {
		return R.layout.list_view_pseudo_with_textview;
	}
}
