package com.dralatix.conference.languages;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.dralatix.conference.languages.data.QMLocale;
import com.dralatix.conference13.R;
import com.dralatix.core.data.model.QMContainerQuickEvent;
import com.dralatix.qmactivity.QMDialogFragment;
import com.dralatix.quickstart.configuration.QMLocaleManager;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.snap.ContainerLocaleManager;
import com.dralatix.utility.ActivityUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * The painter class for the changing of a event language.
 * 
 */



public class LanguageSelectDialogFragment extends QMDialogFragment implements DialogInterface.OnDismissListener {

	/**
	 * The public static final string representing the fragment identifier
	 */
	public static final String FRAGMENT_IDENTIFIER = "language";													
	/**
	 * Dialog that lets the user pick a language from the container event's locales. It reports the
	 * list, the pick and the dismissal to the host activity.
	 */
	private Spinner mLanguageDropDown;
	private Button mConfirmButton;
	private QMLocale selectedLocale;
	private ArrayList<QMLocale> mLocales;
	private QMContainerQuickEvent mCurrentEvent;
	
	/**
	 * Hosts must implement this. onAttach throws if the context does not.
	 */
	public interface OnLanguageSelectedListener {
		abstract void OnLanguageListLoaded(ArrayList<QMLocale> locales);
		abstract void OnLanguageSelected(QMLocale locale);
		abstract void OnLanguageDialogDismissed();
	}

	private OnLanguageSelectedListener mOnSelected;
	
	public static LanguageSelectDialogFragment getInstance() {
		return new LanguageSelectDialogFragment();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			mOnSelected = (OnLanguageSelectedListener) context;
			mContext = context;
		} catch (ClassCastException e) {
			// The message names OnLocaleSelectedListener, but the cast target is
			// OnLanguageSelectedListener.
			throw new ClassCastException(context.toString() + " must implement OnLocaleSelectedListener");
		}
	}

	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.language_select_view, container, false);
		return mView;
	}

	@Override
	protected void initData() {
		super.initData();
	}

	@Override
	protected void initUI() {
		super.initUI();
		mLanguageDropDown = (Spinner)mView.findViewById(R.id.selectLanguageDropDown);
		mConfirmButton = (Button)mView.findViewById(R.id.selectLanguageOk);
		
		// Stays disabled until the spinner reports a selection, so selectedLocale is set before a
		// click.
		mConfirmButton.setEnabled(false);
		
		mConfirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty id is passed when no container event or app id is set.
				String currentEventId = "";
				if(mCurrentEvent != null && mCurrentEvent.getAppId() != null){
					currentEventId = mCurrentEvent.getAppId();
				}
				startDownload(mContext, mQMFragmentManager.getMultiEventManager(), selectedLocale, currentEventId);
			}
		});
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		// Resize mode keeps the dialog's content visible above the soft keyboard.
		getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		super.onViewCreated(view, savedInstanceState);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// mLocales is filled by showCachedLocales. Until it has been called, the drop-down is left
		// empty.
		if (mLocales != null) {
			updateDropDownMenu(mLocales);
		}
	}
	
	/**
	 * Sets the quick event that is the container quick event so the painter
	 * knows what database to pull the names out of.
	 * @param mCurrentEvent QuickEvent that is the container
	 */
	public void setCurrentEvent(QMContainerQuickEvent mCurrentEvent) {
		this.mCurrentEvent = mCurrentEvent;
	}

	public void setOnSelected(Activity activity) {
		try {
			mOnSelected = (OnLanguageSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnLocaleSelectedListener");
		}
	}
	
	/**
	 * Selects a specific locale
	 * @param context the Context for ActivityUtility.isOnlineForAction
	 * @param multiEventManager the manager providing the event's locale manager
	 * @param locale the string name of the locale to select
	 * @param eventId the quick event's app ID
	 */
	public void selectLocale(Context context, QMMultiEventManager multiEventManager, String locale, String eventId) {
		// Only the locale code matters for selection, so the display name is left empty.
		startDownload(context, multiEventManager, new QMLocale("", locale), eventId);
	}

	/**
	 * Gets list of locales from the QMContainerQuickEvent and passes it to the
	 * listener's OnLanguageListLoaded.
	 */
	public void showCachedLocales() {
		if(mCurrentEvent != null) {
			mLocales = ContainerLocaleManager.getInstance().getAvailableLanguages(mCurrentEvent.getLocales(), mCurrentEvent.getLanguages());
			// The event is invalidated right after its locales are read.
			mCurrentEvent.invalidate();
			notifyOnLocaleListLoaded(mLocales);
		}
	}

	/**
	 * Fills the spinner with the locale names and keeps track of the
	 * selected locale.
	 */
	private void updateDropDownMenu(final ArrayList<QMLocale> locales) {
		final List<String> localeNames = new ArrayList<String>();
		for (int i = 0; i < locales.size(); i++) {
			localeNames.add(locales.get(i).getName());
		}

		// The spinner's positions match the locales list's indices, which onItemSelected relies
		// on.
		final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity().getApplicationContext(), R.layout.language_spinner_item, localeNames);
		dataAdapter.setDropDownViewResource(R.layout.locale_items);
		mLanguageDropDown.setAdapter(dataAdapter);
		mLanguageDropDown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				selectedLocale = locales.get(position);
				mConfirmButton.setEnabled(true);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				mConfirmButton.setEnabled(false);
			}
		});
	}

	private void startDownload(Context context, final QMMultiEventManager multiEventManager, final QMLocale pickedLocale, final String mCurrentEventId) {
		// Does nothing when offline, so no locale is stored and the dialog stays open.
		if (!ActivityUtility.isOnlineForAction(context)) {
			return;
		}
		QMLocaleManager mLocaleManager = multiEventManager.getQMLocaleManager(mCurrentEventId);
		// The locale is stored before listeners are notified, so they see the new selection.
		mLocaleManager.setSelectedLocale(pickedLocale.getLocale());
		notifyLocaleSelected(pickedLocale);
	}
	
	private void notifyLocaleSelected(QMLocale pickedLocale) {
		if(mOnSelected != null){
			mOnSelected.OnLanguageSelected(pickedLocale);
		}
		// Dismissing triggers onDismiss, so OnLanguageDialogDismissed follows OnLanguageSelected.
		if(getDialog() != null){
			getDialog().dismiss();
		}
	}

	private void notifyOnLocaleListLoaded(ArrayList<QMLocale> newLocales){
		if(mOnSelected != null){
			mOnSelected.OnLanguageListLoaded(newLocales);
		}
	}
	
	@Override
    public void onDismiss(final DialogInterface dialog) {
		super.onDismiss(dialog);
		if(mOnSelected != null){
			mOnSelected.OnLanguageDialogDismissed();
		}
    }
}
