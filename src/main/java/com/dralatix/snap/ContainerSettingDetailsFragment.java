/*
 * Builds the container settings screen from a detail helper taken from the container component,
 * and opens the language and disclaimer screens when the helper's widgets are clicked. The
 * language screen is started from the hosting activity with request code 2000, and the disclaimer
 * screen from the fragment with 3000. A disclaimer result of RESULT_FIRST_USER refreshes the
 * screen, and every other result goes to the superclass. Transparent themes get a blurred
 * background and other themes a solid drawable.
 */
package com.dralatix.snap;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.dralatix.conference.disclaimer.QMDisclaimerComponent;
import com.dralatix.conference.languages.ContainerLanguagesFragmentActivity;
import com.dralatix.conference13.R;
import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.qmactivity.WidgetDetailsFragment;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.utility.BitmapDrawableUtility;

public class ContainerSettingDetailsFragment extends WidgetDetailsFragment {

	public static final String TAG = ContainerSettingDetailsFragment.class.getName();
	/**
	 * The language screen is started through the hosting Activity, so its result is delivered to
	 * that activity's onActivityResult, not routed by this fragment.
	 */
	protected static final int CONTAINER_SETTINGS_LANGUAGE_INTENT_CODE = 2000;
	/**
	 * The only request code that onActivityResult handles itself.
	 */
	protected static final int CONTAINER_SETTING_DISCLAIMER_INTENT_CODE = 3000;


    @Override
	protected int getFragmentLayout() {
		return R.layout.qm_detail_fragment;
	}

	@Override
    protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		// qmComponent must be a QMContainerComponent, otherwise this cast throws
		// ClassCastException.
		mDetailViewFragmentHelper = ((QMContainerComponent) qmComponent).getContainerSettingDetailFragmentInterface();
		mDetailViewFragmentHelper.attachFragment(this, savedInstanceState);
		if (mDetailViewFragmentHelper == null) {
			throw new IllegalArgumentException(QMDetailViewFragmentHelper.class.getSimpleName() + " must be provided by the " + QMComponent.class.getSimpleName());
		}
	}

    public void onLanguageSelect() {
        Intent intent = new Intent(mContext, ContainerLanguagesFragmentActivity.class);

        // Reuses the fragment's argument Bundle when there is one, adding the event's app id and a
        // flag that marks the language request as coming from container settings.
        Bundle extras = getArguments() == null ? new Bundle() : getArguments();
        extras.putString("snapEventAppId", qmQuickEvent.getAppId());
        extras.putBoolean("containerSettingLanguage", true);

        intent.putExtras(extras);

        ((Activity) mContext).startActivityForResult(intent, CONTAINER_SETTINGS_LANGUAGE_INTENT_CODE);
    }

    public void onDisclaimerSelect() {
        // Looks up the disclaimer component by its key in the event's component map and asks it
        // for the detail intent, passing null as the second argument.
        QMDisclaimerComponent component = (QMDisclaimerComponent) getQMQuickEvent().getQMComponentsByKey().get(QMDisclaimerComponent.getComponentKey());
        Intent intent = component.getContainerDetailIntent(mContext, null);
        startActivityForResult(intent, CONTAINER_SETTING_DISCLAIMER_INTENT_CODE);
    }

	@Override
	protected void styleViews() {
		// Transparent themes get a background blurred from the container context, others get the
		// bg_master_app drawable.
		if (getStyleSheet().isThemeTransparent()) {
			Drawable blurredBackground = BitmapDrawableUtility.getBlurredContainerBackground(mContext, qmContext);
			mView.setBackgroundDrawable(blurredBackground);
		} else {
			Drawable solidBackground = getResources().getDrawable(R.drawable.bg_master_app);
			mView.setBackgroundDrawable(solidBackground);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Requires both the disclaimer request code and RESULT_FIRST_USER; for example, RESULT_OK
		// from the disclaimer screen or any language result falls through to the superclass.
		if (requestCode == CONTAINER_SETTING_DISCLAIMER_INTENT_CODE && resultCode == Activity.RESULT_FIRST_USER) {
			refresh();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
