/*
 * Builds the email-check form (logo, email field, Next button) and runs the lookup that decides
 * where the user goes next. QMEditTextWidgetEvent messages on RxBus toggle the button, and either
 * a button click or the keyboard Go action calls submitLogon. submitLogon asks the logon component
 * for the registered username with the trimmed email. The callback then routes to the logon
 * fragment, the sign-up activity or an invalid-user alert. The email widget is created while the
 * sections are built, so submitting relies on getWidgetSections having run.
 */
package com.dralatix.conference.logon.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.drabevan.sdkui.R;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.bus.RxBus;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMButtonWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMEditTextDataMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionWithBuiltInHeader;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmactivity.detailwidget.widget.QMButtonWidget;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.input.QMEditTextWidget;
import com.dralatix.qmactivity.detailwidget.widget.input.QMEditTextWidgetEvent;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMLogonImageWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.DrawableUtility;
import com.dralatix.utility.FragmentUtility;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

public class EmailCheckHelper extends QMDetailViewFragmentHelper {

	/**
	 * Created in addEmailField; submitLogon and the callback read its text from here.
	 */
	private QMEditTextWidget mEmailWidget;
    private QMLogonComponent qmLogonComponent;

    /**
     * Copies the event's context, style sheet and localer into the inherited fields that the
     * widget builders read.
     */
    public EmailCheckHelper(QMQuickEvent quickEvent, QMLogonComponent qmLogonComponent) {
        this.mQuickEvent = quickEvent;
        this.qmLogonComponent = qmLogonComponent;
        this.mQMContext = mQuickEvent.getQMContext();
        this.mStyleSheet = mQuickEvent.getStyleSheet();
        this.mLocaler = mQuickEvent.getLocaler();
    }

    /**
     * Returns three sections in the order logo, email field, submit button; building the email
     * field also sets mEmailWidget.
     */
    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context,
                                                                 QMStyleSheet qmStyleSheet, QMObject dataModelObject, FragmentManager fragmentManager) {
        ArrayList<QMWidgetSectionInterface> widgetSections = new ArrayList<>();
        widgetSections.add(addLogo(context));
        widgetSections.add(addEmailField(context));
        widgetSections.add(submitButton(context, fragmentManager));
        return widgetSections;
    }

    private QMWidgetSectionInterface submitButton(final Context context, FragmentManager fragmentManager) {
        QMWidgetSection section = new QMWidgetSection(context);
        QMButtonWidgetDataMapper buttonDataMapper = new QMButtonWidgetDataMapper(
                mLocaler.getString(L.BUTTON_NEXT));

        final QMButtonWidget submitButtonWidget = new QMButtonWidget(context, mQMContext, mStyleSheet, "");

        // Set our data mapper.
        submitButtonWidget.setDataMapper(buttonDataMapper);

        submitButtonWidget.setItemClick(getSubmitButtonWidgetAction(context, submitButtonWidget, fragmentManager));

        // Starts disabled, so a click cannot submit until an edit event reports text.
        submitButtonWidget.setEnabled(false);

        // Any QMEditTextWidgetEvent on the bus drives the button: isTextEmpty true disables it,
        // false enables it. The registration stays in place until closeObjects.
        RxBus.getInstance().register(QMEditTextWidgetEvent.class, new Consumer<QMEditTextWidgetEvent>() {
            @Override
            public void accept(QMEditTextWidgetEvent qmEditTextWidgetEvent) throws Exception {
                submitButtonWidget.setEnabled(!qmEditTextWidgetEvent.isTextEmpty);
            }
        });

        section.addWidget(submitButtonWidget);
        return section;
    }

    @Override
    public void closeObjects(){
        super.closeObjects();
        // Drops the QMEditTextWidgetEvent registration made in submitButton, whose consumer holds
        // a reference to the button widget.
        RxBus.getInstance().unregister(QMEditTextWidgetEvent.class);
    }

    /**
     * Protected so a subclass can replace the click behaviour; the default click runs the same
     * submitLogon as the keyboard Go action.
     */
    protected QMWidgetAction<QMWidget> getSubmitButtonWidgetAction(final Context context, QMWidget widget, FragmentManager fragmentManager) {
        return new QMWidgetAction<QMWidget>(context, widget) {

            @Override
            public void click(View view, QMWidget widget) throws Exception {
                submitLogon(context);
            }
        };
    }

    /**
     * Trims surrounding spaces, e.g. " x " becomes "x". If the online check fails, nothing else
     * happens here. If it passes, a progress dialog is shown in the child fragment manager, and
     * the callback dismisses it first.
     */
    private void submitLogon(Context context){
        String tempEmail = mEmailWidget.getText().trim();
        if (ActivityUtility.isOnlineForAction(context)) {
            ActivityUtility.showProgressDialog(mFragment.getChildFragmentManager(), "");
            // The callback receives this fragment's own fragment manager, which it uses to enter
            // the logon fragment.
            qmLogonComponent.getRegisteredUsername(getEmailCheckCallback(context, mFragment.getFragmentManager()), tempEmail);
        }
    }

    /**
     * Routes on the Integer result: 1 or 2 opens the logon fragment, 3 starts the sign-up
     * activity, and any other value shows the invalid-user alert. The progress dialog is dismissed
     * before any branch runs.
     */
    protected QMCallback<Integer> getEmailCheckCallback(final Context context, final FragmentManager fragmentManager) {
        return new QMCallback<Integer>() {

            @Override
            public void done(Integer hasAccount, Exception e) {
                ActivityUtility.dismissProgressDialog(mFragment.getChildFragmentManager());
                switch (hasAccount) {

                    //Display Attendee Login
                    case 1:
                    case 2:

                        // Stores the trimmed email under loginUsername in this fragment's own
                        // arguments bundle, which is then handed to the logon fragment.
                        Bundle arguments = mFragment.getArguments();
                        arguments.putString("loginUsername", mEmailWidget.getText().trim());

                        String fingerprintAccount = qmLogonComponent.getFingerprintUserName(context);
                        // When a fingerprint user name is stored and differs from the entered
                        // email, the opt-in flag, the seen flag, the stored name and both stored
                        // passwords are reset. Fingerprint logon then no longer applies to the
                        // earlier account.
                        if (fingerprintAccount != null && !fingerprintAccount.equals(mEmailWidget.getText())) {
                            qmLogonComponent.resetHasSeenFingerprintOptin();
                            qmLogonComponent.setFingerprintOptin(context, false);
                            qmLogonComponent.setFingerprintUserName(context, "");
                            qmLogonComponent.setFingerprintEncryptedP4ssw0rd(context, "");
                            qmLogonComponent.removeOriginalP4ssw0rd(context);
                        }

                        QMFragment logonFragment = qmLogonComponent.getLogonFragment(arguments);
                        FragmentUtility.enter(fragmentManager, R.id.content,
                                logonFragment,
                                false);
                        break;

                    //Display Signup Fragment
                    case 3:
                        // Started from the fragment with ATTENDEE_SIGN_IN, so an OK result reaches
                        // EmailCheckFragment.onActivityResult, which ends this screen.
                        Intent signUpIntent = qmLogonComponent.getSignupIntent(context, mEmailWidget.getText().trim(), mFragment.getArguments());
                        mFragment.startActivityForResult(signUpIntent, EmailCheckFragment.ATTENDEE_SIGN_IN);

                        break;

                    //Display Incorrect Email alert
                    default:
                        // Covers every result other than 1, 2 or 3, e.g. 0.
                        showDialog(context, mLocaler.getString(L.ALERT_INVALID_USER_NAME_TITLE), mLocaler.getString(L.ALERT_INVALID_USER_NAME_MESSAGE));
                }
            }
        };
    }

    private void showDialog(final Context context, final String title, final String message) {

        // Posts the alert to the UI thread, so callers on any thread can show it; OK only
        // dismisses it.
        mFragment.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                new AlertDialog.Builder(context)
                        .setTitle(title)
                        .setPositiveButton(mLocaler.getString(L.BUTTON_OK), null)
                        .setMessage(message)
                        .show();
            }
        });
    }

    /**
     * Widget Logic
     */

    private QMWidgetSectionInterface addEmailField( Context context ) {

		QMWidgetSectionInterface widgetSection;

		// Style for the section header text: normal text size from resources and no forced
		// capitals.
		QMWidgetStyle textStyle = new QMWidgetStyle()
				.setTextSize(context.getResources().getInteger(com.dralatix.conference13.R.integer.normal_text_size))
				.setTextAllCaps(false)
				.setTextTypeface(0);

		widgetSection = new QMWidgetSectionWithBuiltInHeader(
				context, mStyleSheet,
				mLocaler.getString(L.LABEL_SELF_SIGN_UP_INSTRUCTIONS_TXT),
				false, textStyle, "");

		mEmailWidget = new QMEditTextWidget(context, mQMContext, mStyleSheet, 0);
		QMEditTextDataMapper emailDataMapper = new QMEditTextDataMapper(
						"EmailField", "",
				mLocaler.getString(L.LABEL_EMAIL_ADDRESS_WATERMARK), true);

		// The listener and IME_ACTION_GO work together: the keyboard shows a Go key, and pressing
		// it submits just like the Next button.
		emailDataMapper.setOnEditorActionListener(getOnEditorActionListener(context));
		emailDataMapper.setImeOptions(EditorInfo.IME_ACTION_GO);
		// Email keyboard layout with suggestions turned off.
		emailDataMapper.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
						| InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

		mEmailWidget.setDataMapper(emailDataMapper);
		widgetSection.addWidget(mEmailWidget);

		return widgetSection;
	}

	private TextView.OnEditorActionListener getOnEditorActionListener(final Context context) {
		return new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView textView, int actionID, KeyEvent keyEvent) {

				boolean handled = false;
				// Only Go is consumed; other actions return false so the default handling still
				// runs.
				if (actionID == EditorInfo.IME_ACTION_GO) {
					submitLogon(context);
					handled = true;
				}
				return handled;
			}
		};
	}

	/**
	 * Builds the header logo from the bundled image_main_logo drawable and the image_main_logo.png
	 * path in the Artifacts storage folder, passing both to the data mapper.
	 */
	private QMWidgetSectionInterface addLogo( Context context ) {
		QMWidgetSectionInterface widgetSection;
		widgetSection = new QMWidgetSection(context);

		QMLogonImageWidget widget = new QMLogonImageWidget(context, mQMContext,
				mStyleSheet, mQuickEvent.getQPicContext(), 0);

		QMPresentationWidgetDataMapper dataMapper = new QMPresentationWidgetDataMapper(mStyleSheet);
		Drawable drawable = DrawableUtility.getDrawable(context, "image_main_logo", mQuickEvent.getQMContext());
        QMFileManagerCore qmFileManager = new QMFileManagerCore(context);
		dataMapper.setImageView1(qmFileManager.getFilePath(mQMContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Artifacts, "image_main_logo.png"), drawable, "", null);
		widget.setDataMapper(dataMapper);
		widgetSection.addWidget(widget);

		return widgetSection;
	}
}
