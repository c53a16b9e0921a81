/*
 * Shows a two-item dialog for calling either the exhibitor's company phone or its main contact's
 * phone, and reports the chosen number to a listener. Callers create it through newInstance, which
 * rejects a null listener. They must also call setCurrentExhibitor before an item is tapped,
 * because the click handler reads from that exhibitor. ExhibitorDetailsFragmentActivity implements
 * the listener and performs the dialing.
 */
package com.dralatix.conference.exhibitors.view.details;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.dralatix.conference.exhibitors.model.QMExhibitor;
import com.dralatix.qmactivity.QMDialogFragment;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;

public class ExhibitorDetailsPhoneNumberDialogFragment extends QMDialogFragment{
	
	private ExhibitorChoosePhoneNumberSelectedListener mListener;
	private QMExhibitor mExhibitor;
    public static final String TAG = ExhibitorDetailsPhoneNumberDialogFragment.class.getName();
    public static final String FRAGMENT_IDENTIFIER = "phone_number";

	public static ExhibitorDetailsPhoneNumberDialogFragment newInstance(ExhibitorChoosePhoneNumberSelectedListener listener) {
		ExhibitorDetailsPhoneNumberDialogFragment detailsDialogFragment = new ExhibitorDetailsPhoneNumberDialogFragment();
		if(listener == null){
			throw new IllegalArgumentException(ExhibitorChoosePhoneNumberSelectedListener.class.getSimpleName()+" must be implemented and passed as an argument.");
		}else{
			detailsDialogFragment.mListener = listener;
		}
		return detailsDialogFragment;
	}
	
	public void setCurrentExhibitor(QMExhibitor exhibitor){
		mExhibitor = exhibitor;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
	    return ActivityUtility
	    		.getAlertDialogBuilder(mContext)
				.setTitle("")
				.setItems(getPhoneNumbers(),new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Indices follow the order in getPhoneNumbers: 0 is the company label and
						// maps to getPhone, and 1 is the contact label and maps to
						// getMainContactPhone. Reordering only one side would send the wrong
						// number.
						switch (which) {
						case 0:
							mListener.phoneNumberSelected(mExhibitor.getPhone());
							break;
						case 1:
							mListener.phoneNumberSelected(mExhibitor.getMainContactPhone());
							break;
						}
					}
				})
				.create();
	}
	
	/**
	 * Labels come from the localizer, so the item text follows the current language while the
	 * indices stay fixed.
	 */
	private String[] getPhoneNumbers(){
		return new String[]{
			mLocaler.getString(L.BUTTON_CALL_COMPANY), 
			mLocaler.getString(L.BUTTON_CALL_CONTACT)
		};
	}

	
	/**
	 * The number passed is the raw getter result and may be null. The activity's implementation
	 * ignores a null number.
	 */
	public interface ExhibitorChoosePhoneNumberSelectedListener{
		public void phoneNumberSelected(String number);
	}

}
