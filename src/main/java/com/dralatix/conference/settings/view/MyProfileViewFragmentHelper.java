/*
 * Builds the signed-in attendee's profile and settings screen as a list of widget sections, and
 * saves the edits made on it. getWidgetSections loads the attendee and builds each section in
 * turn. Widgets whose values should be saved go into mEditableItemList as they are created.
 * saveSettings reads that list through getAttendeeFieldMap, normalizes and validates the values,
 * and may first run a fingerprint opt-in activity. It then sends the map through the settings
 * component, and on success writes the values back into the attendee record and its widgets. The
 * save and update methods rely on state that getWidgetSections sets up, so it must run first.
 */
package com.dralatix.conference.settings.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.dralatix.application.QMApplication;
import com.dralatix.conference.attendees.AttendeeViewHelper;
import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.AttendeeDetailsAttribute;
import com.dralatix.conference.attendees.model.AttendeeDetailsAttributeTitle;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.contactexchange.QMContactExchangeComponent;
import com.dralatix.conference.contactexchange.event.QMShowQRCodeEvent;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.disclaimer.QMDisclaimerComponent;
import com.dralatix.conference.disclaimer.model.QMDisclaimer;
import com.dralatix.conference.leadgeneration.QMLeadGenerationComponent;
import com.dralatix.conference.likeminded.QMLikeMindedComponent;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.messaging.QMMessagingComponent;
import com.dralatix.conference.optin.QMOptInComponent;
import com.dralatix.conference.optin.model.QMOptInDescription;
import com.dralatix.conference.settings.QMSettingsComponent;
import com.dralatix.conference.settings.view.details.MyProfileDetailsFragment;
import com.dralatix.conference.sso.QMSingleSignOnComponent;
import com.dralatix.conference.twitter.QMTwitterComponent;
import com.dralatix.conference13.R;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.tools.bus.RxBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.codedLists.CodeType;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMBooleanDataMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMEditTextDataMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMMultiTextDataMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetWithListenersDataMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMTextDataMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMTextIconDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionWithBuiltInHeader;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmactivity.detailwidget.widget.QMToggleWidget;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.input.QMEditTextWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMExpandableWebViewWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMProfileImageWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMSocialProfileImageWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMTextWithIconWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMTwoColumnWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSingleTextWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTextBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.configuration.event.QMListItem;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.CropCircleTransformation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Works for a MyProfileDetailsFragment, which it reaches through the inherited mFragment field.
 * Clicks and save results are handed to that fragment: dialogs, language choice, password reset,
 * LinkedIn and Twitter flows, and UI-thread work.
 */
public class MyProfileViewFragmentHelper extends QMDetailViewFragmentHelper<MyProfileDetailsFragment> {
    /**
     * Set only when a bio field is built in addFieldWidget, and null otherwise. updateBio writes
     * into this widget.
     */
    private QMEditTextWidget mBioWidget;
    private QMAttendeesComponent mAttendeesComponent;
    private QMSettingsComponent mSettingsComponent;
    private QMLikeMindedComponent mLikeMindedComponent;
    /**
     * Created only by addFingerPrintSection. saveSettings treats null as opt-in off.
     */
    private QMToggleWidget mFingerprintToggle;
    /**
     * Holds the widgets whose values are collected on save: every edit-text field, each editable
     * privacy toggle, and the Twitter connect widget when Twitter is configured.
     * getAttendeeFieldMap, updateAttendeeObject and the update methods for the social widgets all
     * iterate over it.
     */
    private ArrayList<QMWidget> mEditableItemList = new ArrayList<>();
    private QMDisclaimerComponent mDisclaimerComponent;
    private QMOptInComponent mOptInComponent;
    /**
     * The attendee being edited. It is replaced by the database copy for the user's attendee id in
     * getWidgetSections, and every later read and save uses that copy.
     */
    private QMAttendee mDetailObject;
    /**
     * The contact exchange and lead generation components are looked up by key and may be null.
     * Only their availability and code type are used, to decide whether the QR section is shown.
     */
    private QMContactExchangeComponent componentCX;
    private QMLeadGenerationComponent componentLG;
    private ArrayList<QMWidgetSectionInterface> mSections;

    private QMWidgetSectionInterface mToggleSection;
    private QMWidgetSectionInterface mFieldSection;
    private QMWidgetSectionInterface mImageSection;
    private QMProfileImageWidget mImageWidget;
    private AttendeeViewHelper mAttendeeHelper;
    /**
     * Maps an attendee field name to the list item that configures it, as parsed by the attendee
     * view helper. Which keys are present decides which field and toggle widgets are built. It is
     * only filled when the user has an attendee id.
     */
    private Map<String, QMListItem> mFieldNameItemMap;
    /**
     * These two flags are recomputed on each getWidgetSections call. In saveSettings they choose
     * whether LinkedIn and Twitter values come from plain text fields, which are validated in the
     * item loop, or from icon widgets, which are read in the second loop.
     */
    private boolean mLinkedInConfigured = false;
    private boolean mTwitterConfigured = false;
    /**
     * Starts as the stored opt-in read in the constructor. saveSettings overwrites it from the
     * toggle, and saveAttendee persists it only after the attendee has been saved.
     */
    private boolean mFingerprintOptin;
    private QMUserManager mUserManager;
    private static final String LINKEDIN_GET_PROFILE_URL = "https://api.linkedin.com/v1/people/~";
    private static final String LINKEDIN_GET_PROFILE_ARG = ":(id,first-name,last-name,picture-url,headline)?format=json";
    private static final String LINKEDIN_KEY_FIRST_NAME = "firstName";
    private static final String LINKEDIN_KEY_LAST_NAME = "lastName";
    private static final String LINKEDIN_KEY_HEADLINE = "headline";
    private static final String LINKEDIN_KEY_PICTURE_URL = "pictureUrl";
    private static final String LINKEDIN_KEY_PROFILE = "siteStandardProfileRequest";
    private static final String LINKEDIN_KEY_PROFILE_URL = "url";
    private QMSingleTextWidget mInterestTextWidget;
    private QMMessagingComponent mMessagingComponent;

    /**
     * The optional components are fetched from the event's component map by key, so any of them
     * can be null; later code checks for that before use.
     */
    public MyProfileViewFragmentHelper(Context context, QMQuickEvent quickEvent, QMSettingsComponent settingsComponent, QMAttendeesComponent attendeesComponent, QMLikeMindedComponent likeMindedComponent, QMUserManager userManager) {
        mQuickEvent = quickEvent;
        mQMContext = mQuickEvent.getQMContext();
        mLocaler = mQuickEvent.getLocaler();
        mAttendeesComponent = attendeesComponent;
        mAttendeeHelper = mAttendeesComponent.getAttendeeViewHelper();
        mSettingsComponent = settingsComponent;
        mLikeMindedComponent = likeMindedComponent;
        mUserManager = userManager;

        componentCX = (QMContactExchangeComponent) mQuickEvent.getQMComponentsByKey().get(QMContactExchangeComponent.getComponentKey());
        componentLG = (QMLeadGenerationComponent) mQuickEvent.getQMComponentsByKey().get(QMLeadGenerationComponent.getComponentKey());
        mDisclaimerComponent = (QMDisclaimerComponent) mQuickEvent.getQMComponentsByKey().get(QMDisclaimerComponent.getComponentKey());
        mOptInComponent = (QMOptInComponent) mQuickEvent.getQMComponentsByKey().get(QMOptInComponent.getComponentKey());
        mMessagingComponent = (QMMessagingComponent) mQuickEvent.getQMComponentsByKey().get(QMMessagingComponent.getComponentKey());
        // The stored fingerprint opt-in is read once, with the passed context, because mContext is
        // only assigned later in getWidgetSections.
        mFingerprintOptin = mQuickEvent.getQMUserManager().getLogOnComponent().isFingerprintOptin(context);
    }

    /**
     * Returns null until getWidgetSections has run. saveSettings compares the stored email and
     * website against it, so that unchanged values are not rejected.
     */
    public QMAttendee getDetailObject() {
        return mDetailObject;
    }

    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet, QMObject qmObject, FragmentManager fragmentManager) {
        mContext = context;
        mStyleSheet = styleSheet;

        // The passed object is used only when the user has no attendee id; otherwise the DAO copy
        // replaces it.
        mDetailObject = (QMAttendee) qmObject;
        mSections = new ArrayList<>();
        // Builds a new Twitter component just to ask whether Twitter is configured for this
        // context. The LinkedIn flag comes from app metadata keyed by a string resource.
        QMTwitterComponent twitterComponent = new QMTwitterComponent(mContext, mQuickEvent);
        mTwitterConfigured = twitterComponent.isTwitterConfigured(mContext);
        mLinkedInConfigured = QMApplication.getMetaDataBool(mContext, mContext.getString(R.string.linkedin_meta_data_key));

        if (mAttendeesComponent != null) {
            AttendeeDAO attendeeDao = mAttendeesComponent.getQPAttendeeDAO();
            if (attendeeDao != null) {
                if (!TextUtility.isEmpty(mUserManager.getUserAttendeeId())) {
                    mDetailObject = attendeeDao.init(mUserManager.getUserAttendeeId());
                    // Registers the loaded attendee in the base class's object list.
                    mObjectList.add(mDetailObject);

                    //Attendee list items
                    mFieldNameItemMap = mAttendeeHelper.parseAttendeeListItems(mDetailObject);

                    if (mUserManager.getUserLoggedIn()) {
                        //Section
                        mSections.add(createImageSection());
                        mSections.add(createFieldSection());

                        if (shouldDisplayInterestSection()) {
                            mSections.add(addInterestSection());
                        }

                        // The privacy section is left out when none of its toggles apply, so the
                        // screen never shows an empty header.
                        QMWidgetSectionInterface sec = createToggleSection();
                        if (sec != null && sec.getSize() > 0) {
                            mSections.add(sec);
                        }
                    }

                    // The QR button appears when either contact exchange or lead generation is
                    // available with a code type other than PIN, and the attendee also has a pin
                    // id. For example, lead generation available with a non-PIN code and pin id
                    // "4711" adds the section; both components null, or both using PIN, do not.
                    if ((componentCX != null && componentCX.isAvailable() && componentCX.getComponentCodeType() != CodeType.PIN) ||
                            (componentLG != null && componentLG.isAvailable() && componentLG.getComponentCodeType() != CodeType.PIN)) {
                        if (!TextUtility.isEmpty(mDetailObject.getPinId())) {
                            mSections.add(addQRSection());
                        }
                    }
                }
            }
        }

        //Section
        mSections.add(addLanguages());

        if (mDisclaimerComponent != null && mDisclaimerComponent.isConfigured()) {
            mSections.add(addDisclaimerSection());
        }

        if (!TextUtility.isEmpty(mUserManager.getUserAttendeeId()) && mUserManager.getUserLoggedIn()) {
            // The opt-in description's title is read before invalidate is called on it. The
            // section is only added when that title is non-empty, and addOptInSection fetches the
            // description again.
            if (mOptInComponent != null && mOptInComponent.isConfigured()) {
                QMOptInDescription optInDescription = mOptInComponent.getOptInDescription();
                String opinTitle = optInDescription.getTitle();
                optInDescription.invalidate();

                if (!TextUtility.isEmpty(opinTitle)) {
                    mSections.add(addOptInSection());
                }
            }
        }

        //Add fingerPrint auth section
        if (!TextUtility.isEmpty(mUserManager.getUserAttendeeId()) && mUserManager.getUserLoggedIn() && mUserManager.getLogOnComponent().isFingerprintAuthAvailable(mContext) &&
                !mQuickEvent.isContainerLogin()) {
            mSections.add(addFingerPrintSection());
        }
        QMLogonComponent logOnComponent = mUserManager.getLogOnComponent();
        QMSingleSignOnComponent ssoComponent = mUserManager.getSSOComponent();
        // Password reset is offered only when the log-on component allows it and no single sign-on
        // component is configured; a null SSO component counts as not configured.
        if(logOnComponent != null && logOnComponent.isConfigured() && logOnComponent.getAllowPasswordReset()&&(ssoComponent == null || !ssoComponent.isConfigured())) {
            mSections.add(addPasswordResetSection());
        }

        // The CCPA section is added hidden; it becomes visible only if the asynchronous URL lookup
        // in addCCPASection returns a value.
        mSections.add(addCCPASection());

        return mSections;
    }

    //region Image Section
    protected QMWidgetSectionInterface createImageSection() {
        // The image widget is kept in mImageWidget so that updateImageWidget can rebind it later
        // with a new path.
        mImageSection = new QMWidgetSection(mContext);
        mImageWidget = new QMSocialProfileImageWidget(mContext,
                mQuickEvent.getQMContext(),
                mStyleSheet,
                mQuickEvent.getQPicContext(),
                false);
        QMPresentationWidgetWithListenersDataMapper dataMapper = new QMPresentationWidgetWithListenersDataMapper(mStyleSheet);
        // When the attendee photo field is configured as hidden, an empty URL is passed, so the
        // default attendee drawable is shown in place of the real photo.
        dataMapper.setImageView1(mAttendeesComponent.isFieldVisible(AttendeeDetailsAttributeTitle.photo.name()) ? mDetailObject.getLargeImageUrl() : "",
                R.drawable.image_attendee_default,
                "",
                new CropCircleTransformation());

        // Each social field attaches its own action to the same data mapper, using this attendee's
        // data.
        for (AttendeeDetailsAttributeTitle attr : AttendeeDetailsAttributeTitle.SocialFields) {
            attr.setDataMapperSocialAction(dataMapper, mDetailObject, mQuickEvent);
        }

        mImageWidget.setDataMapper(dataMapper);
        // the photo offers gallery, camera or removal; the fragment is the dialog's listener
        mImageWidget.setItemClick(new QMWidgetAction<QMWidget>(mContext, mImageWidget) {
            @Override
            public void click(View v, QMWidget obj) {
                PhotoChooseSourceDialogFragment.newInstance().show(mFragment.getChildFragmentManager(), PhotoChooseSourceDialogFragment.TAG);
            }
        });
        mImageSection.addWidget(mImageWidget);
        return mImageSection;
    }

    /**
     * Reuses the widget's existing data mapper, so the social actions set in createImageSection
     * are kept; only the image changes before the rebind. createImageSection must have run first,
     * or mImageWidget is null.
     */
    public void updateImageWidget(String path) {
        QMPresentationWidgetWithListenersDataMapper dataMapper = (QMPresentationWidgetWithListenersDataMapper) mImageWidget.getDataMapper();
        dataMapper.setImageView1(path, R.drawable.image_attendee_default, "", new CropCircleTransformation());
        mImageWidget.setDataMapper(dataMapper);
        mImageWidget.bindView(null);
    }

    /**
     * A null path becomes an empty string, so the widget falls back to the default drawable and
     * all three stored image sizes are cleared.
     */
    public void saveProfileImageUrl(String path) {
        if (TextUtils.isEmpty(path))
            path = "";

        // The widget is updated before the database write, so the new image is displayed even when
        // the save below fails and only a warning is logged.
        updateImageWidget(path);

        try {
            // The same path is stored for the small, medium and large image URLs.
            mDetailObject.setSmallImageUrl(path);
            mDetailObject.setMediumImageUrl(path);
            mDetailObject.setLargeImageUrl(path);
            mDetailObject.save();
        } catch (Exception e) {
            QL.with(mQMContext, this).w("Could not update user image path values.", e);
        }
    }
    //endregion

    //region Field Section
    protected QMWidgetSectionInterface createFieldSection() {
        // Field widgets are created in this fixed order, and each one only if its key is in
        // mFieldNameItemMap. The input type flags control keyboard and autocorrect behavior per
        // field.
        mFieldSection = new QMWidgetSection(mContext);

        if (mFieldNameItemMap.containsKey(AttendeeDetailsAttributeTitle.firstName.name()))
            addFieldWidget(mFieldNameItemMap.get(AttendeeDetailsAttributeTitle.firstName.name()), mFieldSection, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        if (mFieldNameItemMap.containsKey(AttendeeDetailsAttributeTitle.lastName.name()))
            addFieldWidget(mFieldNameItemMap.get(AttendeeDetailsAttributeTitle.lastName.name()), mFieldSection, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        if (mFieldNameItemMap.containsKey(AttendeeDetailsAttributeTitle.title.name()))
            addFieldWidget(mFieldNameItemMap.get(AttendeeDetailsAttributeTitle.title.name()), mFieldSection, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
        if (mFieldNameItemMap.containsKey(AttendeeDetailsAttributeTitle.company.name()))
            addFieldWidget(mFieldNameItemMap.get(AttendeeDetailsAttributeTitle.company.name()), mFieldSection, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        if (mFieldNameItemMap.containsKey(AttendeeDetailsAttributeTitle.phone.name()))
            addFieldWidget(mFieldNameItemMap.get(AttendeeDetailsAttributeTitle.phone.name()), mFieldSection, InputType.TYPE_CLASS_PHONE);
        if (mFieldNameItemMap.containsKey(AttendeeDetailsAttributeTitle.email.name()))
            addFieldWidget(mFieldNameItemMap.get(AttendeeDetailsAttributeTitle.email.name()), mFieldSection, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        if (mFieldNameItemMap.containsKey(AttendeeDetailsAttributeTitle.website.name())) {
            addFieldWidget(mFieldNameItemMap.get(AttendeeDetailsAttributeTitle.website.name()), mFieldSection, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        }

        // LinkedIn is built as a plain text field here, whatever the value of mLinkedInConfigured.
        if (mFieldNameItemMap.containsKey(AttendeeDetailsAttributeTitle.linkedInUrl.name())) {
            addSocialFieldWidget(AttendeeDetailsAttributeTitle.linkedInUrl, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        }

        if (mFieldNameItemMap.containsKey(AttendeeDetailsAttributeTitle.twitterUrl.name())) {
            // With Twitter configured, Twitter appears as an icon widget that starts the
            // fragment's Twitter flow; without it, it is an ordinary text field with a
            // placeholder.
            if (mTwitterConfigured) {
                addTwitterWidget(mFieldSection, mEditableItemList);
            } else {
                addSocialFieldWidget(AttendeeDetailsAttributeTitle.twitterUrl, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            }
        }

        if (mFieldNameItemMap.containsKey(AttendeeDetailsAttributeTitle.facebookUrl.name())) {
            addSocialFieldWidget(AttendeeDetailsAttributeTitle.facebookUrl, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        }
        if (mFieldNameItemMap.containsKey(AttendeeDetailsAttributeTitle.instagramUrl.name())) {
            addSocialFieldWidget(AttendeeDetailsAttributeTitle.instagramUrl, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        }

        // The additional and private fields are shown only when non-empty and read-only. They are
        // not added to mEditableItemList, so saving never writes them. Fields 1 to 3 come before
        // the bio, and the rest after it.
        String additionalField;
        additionalField = mDetailObject.getAdditionalField1();
        if (!TextUtils.isEmpty(additionalField)) {
            addAdditionalField("additionalField1", additionalField, mFieldSection);
        }
        additionalField = mDetailObject.getAdditionalField2();
        if (!TextUtils.isEmpty(additionalField)) {
            addAdditionalField("additionalField2", additionalField, mFieldSection);
        }
        additionalField = mDetailObject.getAdditionalField3();
        if (!TextUtils.isEmpty(additionalField)) {
            addAdditionalField("additionalField3", additionalField, mFieldSection);
        }

        if (mFieldNameItemMap.containsKey(AttendeeDetailsAttributeTitle.bio.name())) {
            addFieldWidget(mFieldNameItemMap.get(AttendeeDetailsAttributeTitle.bio.name()), mFieldSection, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
        }

        additionalField = mDetailObject.getAdditionalField4();
        if (!TextUtils.isEmpty(additionalField)) {
            addAdditionalField("additionalField4", additionalField, mFieldSection);
        }
        additionalField = mDetailObject.getAdditionalField5();
        if (!TextUtils.isEmpty(additionalField)) {
            addAdditionalField("additionalField5", additionalField, mFieldSection);
        }
        additionalField = mDetailObject.getPrivateField1();
        if (!TextUtils.isEmpty(additionalField)) {
            addAdditionalField("privateField1", additionalField, mFieldSection);
        }
        additionalField = mDetailObject.getPrivateField2();
        if (!TextUtils.isEmpty(additionalField)) {
            addAdditionalField("privateField2", additionalField, mFieldSection);
        }

        return mFieldSection;
    }

    /**
     * Builds a text field for a social link and adds a placeholder hint and input checks. The
     * caller checks that the key is present, because addFieldWidget returns null for a missing
     * list item.
     */
    private void addSocialFieldWidget(final AttendeeDetailsAttributeTitle field, int inputType) {
        QMEditTextDataMapper dataMapper = addFieldWidget(mFieldNameItemMap.get(field.name()), mFieldSection, inputType);

        switch (field) {
            case linkedInUrl:
                dataMapper.setTextHint(mLocaler.getString(L.LABEL_LINKEDIN_PLACEHOLDER));
                break;
            case twitterUrl:
                dataMapper.setTextHint(mLocaler.getString(L.LABEL_TWITTER_PLACEHOLDER));
                break;
            case facebookUrl:
                dataMapper.setTextHint(mLocaler.getString(L.LABEL_FACEBOOK_PLACEHOLDER));
                break;
            case instagramUrl:
                dataMapper.setTextHint(mLocaler.getString(L.LABEL_INSTAGRAM_PLACEHOLDER));
                break;
        }

        // IME_ACTION_NEXT gives the keyboard a Next key, whose press is handled by the listener
        // below.
        dataMapper.setImeOptions(EditorInfo.IME_ACTION_NEXT);

        dataMapper.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean result = false;
                // On Next, or an unspecified action such as Enter, the typed text is replaced with
                // the component's normalized link. If normalization throws, the stored value is
                // restored, a format toast is shown, and true is returned. Returning true consumes
                // the action, so focus does not move on; on success false lets the system advance
                // focus.
                if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    try {
                        String value = mAttendeesComponent.getUserInputSocialLink(field, v.getText().toString());
                        v.setText(value);
                    } catch (final Exception e) {
                        v.setText(field.getDataFrom(mDetailObject).toString());
                        mFragment.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The toast is posted to the UI thread together with a dismissal
                                // of any progress dialog.
                                ActivityUtility.dismissProgressDialog(mFragment.getChildFragmentManager());
                                ActivityUtility.showLongToastMessage(mContext,
                                        mLocaler.getString(L.ALERT_INCORRECT_FORMAT_MESSAGE, e.getMessage()));
                            }

                            ;
                        });
                        result = true;
                    }
                }
                return result;
            }
        });
    }

    /**
     * Returns null and adds nothing when the list item is null. Otherwise it adds the widget to
     * the section and to mEditableItemList, whatever the item's editable flag, so every text field
     * is included on save.
     */
    private QMEditTextDataMapper addFieldWidget(QMListItem fieldListItem, QMWidgetSectionInterface mFieldSection, int inputType) {
        if (fieldListItem == null)
            return null;
        String fieldName = fieldListItem.getName();
        // The field value is read through the attendee helper by field name, and the label comes
        // from the item's localized title key.
        String fieldValue = mAttendeeHelper.getAttendeeField(mDetailObject, fieldName);
        final String fieldTitle = fieldListItem.getTitle();
        boolean isEditable = mAttendeesComponent.getAttendeeViewHelper().getListItemAttributeBooleanValue(fieldListItem, AttendeeDetailsAttribute.isEditable);
        String labelText = mLocaler.getString(fieldListItem.getTitleStringKey());

        final QMEditTextWidget fieldWidget = new QMEditTextWidget(mContext, mQMContext, mStyleSheet, 0);
        QMEditTextDataMapper dataMapper = new QMEditTextDataMapper(fieldName, fieldValue, labelText, isEditable);
        dataMapper.setInputType(inputType);
        fieldWidget.setDataMapper(dataMapper);

        // The bio field opens a separate edit dialog on click, with the field title and the
        // current text. updateBio later writes the edited text back into mBioWidget.
        if (TextUtils.equals(fieldName, AttendeeDetailsAttributeTitle.bio.name())) {
            mBioWidget = fieldWidget;
            fieldWidget.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mFragment.launchEditTextDialog(fieldTitle, fieldWidget.getText());
                }
            });
        }

        mFieldSection.addWidget(fieldWidget);
        mEditableItemList.add(fieldWidget);

        return dataMapper;
    }

    /**
     * The field name string alone selects the widget: text blocks for fields 1 to 3, expandable
     * web views for fields 4 and 5 and the two private fields. Any other name adds nothing.
     */
    private void addAdditionalField(String field, String text, QMWidgetSectionInterface mFieldSection) {
        if ("additionalField1".equals(field) || "additionalField2".equals(field) || "additionalField3".equals(field)) {
            QMWidget textWidget = new QMTextBlockWidget(
                    mContext,
                    mQuickEvent.getQMContext(),
                    mStyleSheet,
                    text,
                    mQuickEvent.getQPicContext(), null);
            mFieldSection.addWidget(textWidget);
        } else if ("additionalField4".equals(field) || "additionalField5".equals(field) || "privateField1".equals(field) || "privateField2".equals(field)) {
            QMWidget webviewWidget = new QMExpandableWebViewWidget(
                    mContext,
                    mQMContext,
                    mStyleSheet,
                    text,
                    mQuickEvent.getQPicContext(),
                    mLocaler);
            mFieldSection.addWidget(webviewWidget);
        }
    }

    /**
     * Does nothing when no bio field was built or its mapper is missing. Otherwise it updates the
     * text and rebinds the existing view.
     */
    public void updateBio(String bio) {
        if (mBioWidget != null) {
            QMEditTextDataMapper dataMapper = mBioWidget.getDataMapper();
            if (dataMapper != null) {
                dataMapper.setText(bio);
                mBioWidget.setDataMapper(dataMapper);
                mBioWidget.bindView(null);
            }
        }
    }
    //endregion

    //region Toggle Section
    protected QMWidgetSectionInterface createToggleSection() {
        // Each toggle below is built only when its key is present; the message toggle also needs a
        // configured messaging component. getWidgetSections drops this section if none was added.
        mToggleSection = new QMWidgetSectionWithBuiltInHeader(mContext,
                mStyleSheet,
                mLocaler.getString(L.LABEL_PRIVACY_SETTINGS),
                false,
                "");

        if (mFieldNameItemMap.containsKey(AttendeeDetailsAttributeTitle.publish.name()))
            addToggleWidget(mFieldNameItemMap.get(AttendeeDetailsAttributeTitle.publish.name()), mToggleSection);
        if (mFieldNameItemMap.containsKey(AttendeeDetailsAttributeTitle.allowMessage.name()) && mMessagingComponent != null && mMessagingComponent.isConfigured())
            addToggleWidget(mFieldNameItemMap.get(AttendeeDetailsAttributeTitle.allowMessage.name()), mToggleSection);
        if (mFieldNameItemMap.containsKey(AttendeeDetailsAttributeTitle.allowEmail.name()))
            addToggleWidget(mFieldNameItemMap.get(AttendeeDetailsAttributeTitle.allowEmail.name()), mToggleSection);
        if (mFieldNameItemMap.containsKey(AttendeeDetailsAttributeTitle.allowPhone.name()))
            addToggleWidget(mFieldNameItemMap.get(AttendeeDetailsAttributeTitle.allowPhone.name()), mToggleSection);

        return mToggleSection;
    }

    /**
     * Only editable toggles join mEditableItemList. A read-only toggle is displayed but never put
     * in the save map or written to the attendee.
     */
    private void addToggleWidget(QMListItem toggleItem, QMWidgetSectionInterface widgetSection) {
        if (toggleItem != null) {
            String itemName = toggleItem.getName();
            boolean isEditable = mAttendeeHelper.getListItemAttributeBooleanValue(toggleItem, AttendeeDetailsAttribute.isEditable);
            boolean value = getAttendeeToggleField(itemName);
            String labelText = mLocaler.getString(toggleItem.getTitleStringKey());

            QMToggleWidget toggleWidget = new QMToggleWidget(mContext, mQMContext, mStyleSheet, labelText, isEditable, value);
            QMBooleanDataMapper dataMapper = new QMBooleanDataMapper(itemName, value);
            toggleWidget.setDataMapper(dataMapper);

            if (isEditable)
                mEditableItemList.add(toggleWidget);

            widgetSection.addWidget(toggleWidget);
        }
    }
    //endregion

    private boolean getAttendeeToggleField(String toggleField) {
        AttendeeDetailsAttributeTitle attr = AttendeeDetailsAttributeTitle.parse(toggleField);
        if (attr == null) {
            return false;
        }

        // A stored Boolean is returned as is. Anything else goes through Boolean.parseBoolean on
        // its string form, which accepts only "true", ignoring case. So "TRUE" gives true, while
        // "1" or "yes" give false.
        Object data = attr.getDataFrom(mDetailObject);
        if (data instanceof Boolean) {
            return (Boolean) data;
        } else {
            return Boolean.parseBoolean(data.toString());
        }
    }

    //region Settings Section
    protected QMWidgetSectionInterface addLanguages() {
        // The two-column widget's data mapper is keyed "Text1" for the label and "Text2" for the
        // display name of the currently selected locale. A click hands the language choice to the
        // fragment.
        QMWidgetSectionInterface languageSection = new QMWidgetSectionWithBuiltInHeader(mContext,
                mStyleSheet,
                mLocaler.getString(L.LABEL_LANGUAGE_SETTINGS),
                false,
                "");

        QMTwoColumnWidget widget = new QMTwoColumnWidget(mContext, mQMContext, mStyleSheet, null);
        String lan = mQuickEvent.getQMEventLocaleManager().getSelectedLocale();
        Hashtable<String, String> hash = new Hashtable<>();
        hash.put("Text1", mLocaler.getString(L.LABEL_LANGUAGE));
        hash.put("Text2", mQuickEvent.getQMEventLocaleManager().getLocaleName(lan));
        widget.setDataMapper(new QMMultiTextDataMapper(hash));
        widget.setItemClick(new QMWidgetAction<QMWidget>(mContext, widget) {
            @Override
            public void click(View clickedView, QMWidget clickedObject) {
                mFragment.onLanguageSelect();
            }
        });

        languageSection.addWidget(widget);
        return languageSection;
    }

    /**
     * Shows the interests section only with a configured like-minded component, a logged-in user,
     * and the component's own profile setting turned on.
     */
    private boolean shouldDisplayInterestSection() {
        if (mLikeMindedComponent != null && mLikeMindedComponent.isConfigured()) {
            if (!mUserManager.getUserLoggedIn()) {
                return false;
            }
            return mLikeMindedComponent.shouldDisplayInterestSectionInProfile();
        }
        return false;
    }

    protected QMWidgetSectionInterface addInterestSection() {
        QMWidgetSectionInterface interestSection = new QMWidgetSectionWithBuiltInHeader(mContext,
                mStyleSheet,
                mLocaler.getString(L.LABEL_INTERESTS),
                false,
                "");

        mInterestTextWidget = new QMSingleTextWidget(mContext, mQMContext, mStyleSheet);

        QMWidgetStyle descriptionTitleStyle = new QMWidgetStyle()
                .setTextColor(mStyleSheet.getBodyTextColor())
                .setTextSize((int) mStyleSheet.getDefaultTextSize());

        QMPresentationWidgetDataMapper dataMapper = new QMPresentationWidgetDataMapper(mStyleSheet);
        dataMapper.setTextView1Style(descriptionTitleStyle);
        dataMapper.setTextView1Data(mLocaler.getString(L.LABEL_MANAGE_INTERESTS));
        mInterestTextWidget.setDataMapper(dataMapper);

        QMWidgetAction manageInterestsAction = new QMWidgetAction<QMWidget>(mContext, mInterestTextWidget) {
            @Override
            public void click(View clickedView, QMWidget clickedObject) {
                // Interests are fetched only when the online check passes; isOnlineForAction
                // decides that and returns false otherwise.
                if (ActivityUtility.isOnlineForAction(mContext)) {
                    mFragment.retrieveMyInterests();
                }
            }
        };

        mInterestTextWidget.setItemClick(manageInterestsAction);

        interestSection.addWidget(mInterestTextWidget);

        return interestSection;
    }

    protected QMWidgetSectionInterface addQRSection() {
        // The header text is the localized pincode label formatted with the attendee's pin id.
        QMWidgetSectionInterface qrSection = new QMWidgetSectionWithBuiltInHeader(mContext,
                mStyleSheet,
                mLocaler.getString(L.LABEL_YOUR_PINCODE, mDetailObject.getPinId()),
                false,
                "");

        final QMSingleTextWidget qrWidget = new QMSingleTextWidget(mContext, mQMContext, mStyleSheet, null);
        QMWidgetStyle descriptionTitleStyle = new QMWidgetStyle()
                .setTextColor(mStyleSheet.getBodyTextColor())
                .setTextSize((int) mStyleSheet.getDefaultTextSize());

        QMPresentationWidgetDataMapper dataMapper = new QMPresentationWidgetDataMapper(mStyleSheet);
        dataMapper.setTextView1Data(mLocaler.getString(L.BUTTON_SHOW_QR));
        dataMapper.setTextView1Style(descriptionTitleStyle);
        qrWidget.setDataMapper(dataMapper);

        qrWidget.setItemClick(new QMWidgetAction<QMWidget>(mContext, qrWidget) {
            @Override
            public void click(View clickedView, QMWidget clickedObject) {
                // The click only posts a QMShowQRCodeEvent on the shared RxBus, so the QR code is
                // shown by whichever subscriber handles that event.
                RxBus.getInstance().post(new QMShowQRCodeEvent());
            }
        });

        qrSection.addWidget(qrWidget);
        return qrSection;
    }

    protected QMWidgetSectionInterface addDisclaimerSection() {
        QMWidgetSectionInterface disclaimerSection = new QMWidgetSectionWithBuiltInHeader(mContext,
                mStyleSheet,
                mDisclaimerComponent.getTitle(),
                false,
                "");

        QMSingleTextWidget disclaimerWidget = new QMSingleTextWidget(mContext, mQMContext, mStyleSheet, null);
        // The widget shows the active disclaimer's title, falling back to the component title when
        // that is empty. invalidate is called on the disclaimer after its title has been read.
        QMDisclaimer disclaimer = mDisclaimerComponent.getActiveDisclaimer();
        QMWidgetStyle descriptionTitleStyle = new QMWidgetStyle()
                .setTextColor(mStyleSheet.getBodyTextColor())
                .setTextSize((int) mStyleSheet.getDefaultTextSize());

        QMPresentationWidgetDataMapper dataMapper = new QMPresentationWidgetDataMapper(mStyleSheet);
        String title = disclaimer.getTitle();
        if (TextUtils.isEmpty(title)) {
            title = mDisclaimerComponent.getTitle();
        }

        dataMapper.setTextView1Data(title);
        dataMapper.setTextView1Style(descriptionTitleStyle);

        disclaimerWidget.setDataMapper(dataMapper);
        disclaimer.invalidate();

        disclaimerWidget.setItemClick(new QMWidgetAction<QMWidget>(mContext, disclaimerWidget) {
            @Override
            public void click(View clickedView, QMWidget clickedObject) {
                mFragment.onDisclaimerSelect();
            }
        });

        disclaimerSection.addWidget(disclaimerWidget);

        return disclaimerSection;
    }

    protected QMWidgetSectionInterface addOptInSection() {
        QMWidgetSectionInterface qrSection = new QMWidgetSectionWithBuiltInHeader(mContext,
                mStyleSheet,
                mOptInComponent.getTitle(),
                false,
                "");

        // The text is the title of the opt-in description, which getWidgetSections checked to be
        // non-empty before calling this method.
        final QMSingleTextWidget optInWidget = new QMSingleTextWidget(mContext, mQMContext, mStyleSheet, null);
        QMOptInDescription description = mOptInComponent.getOptInDescription();
        QMWidgetStyle descriptionTitleStyle = new QMWidgetStyle()
                .setTextColor(mStyleSheet.getBodyTextColor())
                .setTextSize((int) mStyleSheet.getDefaultTextSize());

        QMPresentationWidgetDataMapper dataMapper = new QMPresentationWidgetDataMapper(mStyleSheet);
        dataMapper.setTextView1Data(description.getTitle());
        dataMapper.setTextView1Style(descriptionTitleStyle);
        optInWidget.setDataMapper(dataMapper);
        description.invalidate();

        optInWidget.setItemClick(new QMWidgetAction<QMWidget>(mContext, optInWidget) {
            @Override
            public void click(View clickedView, QMWidget clickedObject) {
                // Analytics are reported with the user's attendee id before the opt-in details are
                // shown.
                mFragment.reportAnalyticsWithName(QMOptInComponent.getComponentName(), "OptInDetailsView", mQuickEvent.getQMUserManager().getUserAttendeeId());
                mFragment.showOptInDetails(mOptInComponent);
            }
        });

        qrSection.addWidget(optInWidget);
        return qrSection;
    }

    protected QMWidgetSectionInterface addFingerPrintSection() {
        QMWidgetSectionInterface section = new QMWidgetSectionWithBuiltInHeader(mContext,
                mStyleSheet,
                mLocaler.getString(L.LABEL_FINGERPRINT_ANDROID_OPTIN_SETTINGS),
                false,
                "");

        // The toggle is created editable and set to the opt-in value read at construction. It is
        // kept out of mEditableItemList, so its state is not put in the save map; saveSettings
        // reads it separately.
        mFingerprintToggle = new QMToggleWidget(
                mContext,
                mQMContext,
                mStyleSheet,
                mLocaler.getString(L.LABEL_FINGERPRINT_ANDROID_OPTIN),
                true,
                mFingerprintOptin);

        section.addWidget(mFingerprintToggle);

        return section;
    }

    protected QMWidgetSectionInterface addPasswordResetSection() {
        QMWidgetSectionInterface passowrdResetSection = new QMWidgetSectionWithBuiltInHeader(mContext,
                mStyleSheet,
                mLocaler.getString(L.LABEL_PASSWORD_SETTINGS).toUpperCase(),
                false,
                "");

        final QMSingleTextWidget showResetWidget = new QMSingleTextWidget(mContext,
                mQMContext,
                mStyleSheet,
                null);

        QMWidgetStyle descriptionTitleStyle = new QMWidgetStyle()
                .setTextColor(mStyleSheet.getBodyTextColor())
                .setTextSize((int) mStyleSheet.getDefaultTextSize());

        QMPresentationWidgetDataMapper dataMapper = new QMPresentationWidgetDataMapper(mStyleSheet);
        dataMapper.setTextView1Data(mLocaler.getString(L.LABEL_UPDATE_PASSWORD_TITLE));
        dataMapper.setTextView1Style(descriptionTitleStyle);
        showResetWidget.setDataMapper(dataMapper);

        showResetWidget.setItemClick(new QMWidgetAction<QMWidget>(mContext, showResetWidget) {
            @Override
            public void click(View clickedView, QMWidget clickedObject) {
                mFragment.goToPasswordReset();
            }
        });

        passowrdResetSection.addWidget(showResetWidget);

        return passowrdResetSection;
    }

    protected QMWidgetSectionInterface addCCPASection() {
        QMWidgetSection ccpaSection = new QMWidgetSection(mContext);

        // Create Text Block Widget
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

        QMWidgetStyle textBlockWidgetStyle = new QMWidgetStyle()
                .setTextSize(mContext.getResources().getInteger(R.integer.subtitle_text_size))
                .setTextAlignment(Gravity.CENTER_HORIZONTAL)
                .setTextColor(mStyleSheet.getURLLinksColor())
                .setIsNarrowWidget(true)
                .setLayoutParams(layoutParams);

        QMTextBlockWidget ccpaWidget = new QMTextBlockWidget(
                mContext,
                mQMContext,
                mStyleSheet,
                mLocaler.getString(L.LABEL_DO_NOT_SELL_MY_PERSONAL_INFO),
                mQuickEvent.getQPicContext(),
                textBlockWidgetStyle);

        ccpaWidget.setItemClick(new QMWidgetAction<QMWidget>(mContext, ccpaWidget) {
            @Override
            public void click(View clickedView, QMWidget clickedObject) {
                mFragment.viewCCPAWebsite();
            }
        });
        // The widget starts as GONE and appears only once the URL callback below receives a
        // non-empty URL.
        ccpaWidget.setVisible(View.GONE);

        ccpaSection.addWidget(ccpaWidget);

        // The lookup is asynchronous; the section is returned right away and the callback changes
        // the widget's visibility later.
        mUserManager.getLogOnComponent().getCCPAUrl(getCCPAUrlCallback(ccpaWidget));

        return ccpaSection;
    }

    /**
     * The error argument is ignored. Any result TextUtility.isEmpty reports empty leaves the
     * widget hidden; otherwise the URL is stored on the log-on component, for the fragment to use,
     * and the widget is shown.
     */
    private QMCallback<String> getCCPAUrlCallback(final QMWidget ccpaWidget) {
        return (s, e) -> {
            if(!TextUtility.isEmpty(s)) {
                mUserManager.getLogOnComponent().setCCPAUrl(s);
                ccpaWidget.setVisible(View.VISIBLE);
            }
        };
    }
    //endregion

    //region Social Sections
    protected void addLinkedinWidget(QMWidgetSectionInterface linkedinSection, List<QMWidget> mLinkedinWidgetSet) {
        final QMTextWithIconWidget widget = new QMTextWithIconWidget(mContext, mQMContext, mStyleSheet, 0, null);

        QMTextIconDataMapper dataMapper = null;

        if (TextUtility.isEmpty(mDetailObject.getLinkedInUrl())) {
            dataMapper = new QMTextIconDataMapper(AttendeeDetailsAttributeTitle.linkedInUrl.name(), "", R.drawable.icon_linkedin);
        } else {
            dataMapper = new QMTextIconDataMapper(AttendeeDetailsAttributeTitle.linkedInUrl.name(), mDetailObject.getLinkedInUrl(), R.drawable.button_clear);
        }

        dataMapper.setLabel(mLocaler.getString(L.LABEL_LINKEDIN));
        boolean editable = mSettingsComponent.getLinkedInInstallDenied(mDetailObject.getAttendeeId());
        dataMapper.setEditable(editable);

        dataMapper.setTextHint(mLocaler.getString(L.LABEL_LINKEDIN_PLACEHOLDER));
        dataMapper.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        dataMapper.setImeOptions(EditorInfo.IME_ACTION_NEXT);

        // Same normalization as addSocialFieldWidget: on failure it restores the stored LinkedIn
        // value, shows a format toast, and consumes the action so focus stays.
        dataMapper.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean result = false;
                if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    try {
                        String linkedInUrl = mAttendeesComponent.getUserInputSocialLink(AttendeeDetailsAttributeTitle.linkedInUrl, v.getText().toString());
                        v.setText(linkedInUrl);
                    } catch (final Exception e) {
                        v.setText(AttendeeDetailsAttributeTitle.linkedInUrl.getDataFrom(mDetailObject).toString());
                        mFragment.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ActivityUtility.dismissProgressDialog(mFragment.getChildFragmentManager());
                                ActivityUtility.showLongToastMessage(mContext,
                                        mLocaler.getString(L.ALERT_INCORRECT_FORMAT_MESSAGE, e.getMessage()));
                            }

                            ;
                        });

                        result = true;
                    }

                }
                return result;
            }
        });

        widget.setDataMapper(dataMapper);

        // Row and action-view clicks do nothing when the LinkedIn install was denied; otherwise
        // they start the fragment's LinkedIn flow with false.
        QMWidgetAction<QMTextWithIconWidget> linkedInItemAction = new QMWidgetAction<QMTextWithIconWidget>(mContext, widget) {
            @Override
            public void click(View clickedView, QMTextWithIconWidget clickedObject) {
                if (mSettingsComponent.getLinkedInInstallDenied(mDetailObject.getAttendeeId())) {
                    return;
                }
                mFragment.onLinkedinPressed(false);
            }
        };

        QMWidgetAction<QMTextWithIconWidget> linkedInIconAction = new QMWidgetAction<QMTextWithIconWidget>(mContext, widget) {

            @Override
            public void click(View clickedView, QMTextWithIconWidget clickedObject) {
                if (mSettingsComponent.getLinkedInInstallDenied(mDetailObject.getAttendeeId())) {
                    return;
                }
                // The icon click tells the fragment whether a URL is already present, passing true
                // when the text is non-empty and false when it is empty.
                if (TextUtility.isEmpty(clickedObject.getDataMapper().getText())) {
                    mFragment.onLinkedinPressed(false);
                } else {
                    mFragment.onLinkedinPressed(true);
                }
            }
        };

        widget.setItemClick(linkedInItemAction);
        widget.setIconClick(linkedInIconAction);
        widget.setActionViewClick(linkedInItemAction);

        widget.setDataMapper(dataMapper);
        linkedinSection.addWidget(widget);
        mLinkedinWidgetSet.add(widget);
    }

    /**
     * Looks up the first icon widget in mEditableItemList whose id matches linkedInUrl, ignoring
     * case, then sets its editable state and rebinds it. Nothing happens when no such widget is in
     * the list.
     */
    public void setLinkedInSectionEditable(boolean isEdit) {
        for (QMWidget mWidget : mEditableItemList) {
            if (mWidget instanceof QMTextWithIconWidget) {
                QMTextWithIconWidget linkedInWidget = (QMTextWithIconWidget) mWidget;
                String id = linkedInWidget.getDataMapper().getId();
                if (id != null && id.equalsIgnoreCase(AttendeeDetailsAttributeTitle.linkedInUrl.name())) {
                    linkedInWidget.getDataMapper().setEditable(isEdit);
                    linkedInWidget.bindView(null);
                    break;
                }
            }
        }
    }

    /**
     * Builds the Twitter icon widget, which createFieldSection adds to the field section and to
     * mEditableItemList. It starts with the Twitter icon when no handle is stored and the clear
     * icon when one is.
     */
    protected void addTwitterWidget(QMWidgetSectionInterface twitterSection, List<QMWidget> mTwitterWidgetList) {
        final QMTextWithIconWidget widget = new QMTextWithIconWidget(mContext, mQMContext, mStyleSheet, null);

        QMTextIconDataMapper dataMapper = null;
        String twitterHandle = mDetailObject.getTwitterUrl();
        if (TextUtility.isEmpty(twitterHandle)) {
            dataMapper = new QMTextIconDataMapper(AttendeeDetailsAttributeTitle.twitterUrl.name(), "", R.drawable.icon_twitter);
        } else {
            dataMapper = new QMTextIconDataMapper(AttendeeDetailsAttributeTitle.twitterUrl.name(), mDetailObject.getTwitterUrl(), R.drawable.button_clear);
        }

        dataMapper.setLabel(mLocaler.getString(L.LABEL_TWITTER));

        widget.setItemClick(new QMWidgetAction<QMTextWithIconWidget>(mContext, widget) {

            @Override
            public void click(View clickedView, QMTextWithIconWidget clickedObject) {
                // Tells the fragment whether a handle is currently shown, passing true for
                // non-empty text and false otherwise.
                if (TextUtility.isEmpty(clickedObject.getDataMapper().getText())) {
                    mFragment.onTwitterPressed(false);
                } else {
                    mFragment.onTwitterPressed(true);
                }
            }
        });

        widget.setDataMapper(dataMapper);
        twitterSection.addWidget(widget);
        mTwitterWidgetList.add(widget);
    }

    /**
     * Updates only the first icon widget matching twitterUrl. With isUpdate, it shows the
     * normalized link for the given handle and the clear icon. Without it, it empties the text and
     * restores the Twitter icon, and twitterHandle is not read.
     */
    public void updateTwitterSection(boolean isUpdate, @Nullable String twitterHandle) {
        for (QMWidget mWidget : mEditableItemList) {
            if (mWidget instanceof QMTextWithIconWidget) {
                QMTextWithIconWidget twitterWidget = (QMTextWithIconWidget) mWidget;
                String id = twitterWidget.getDataMapper().getId();
                if (id != null && id.equalsIgnoreCase(AttendeeDetailsAttributeTitle.twitterUrl.name())) {
                    if (isUpdate) {
                        twitterWidget.getDataMapper().setText(mAttendeesComponent.getUserInputSocialLink(AttendeeDetailsAttributeTitle.twitterUrl, twitterHandle));
                        twitterWidget.getDataMapper().setImgRes(R.drawable.button_clear);
                    } else {
                        twitterWidget.getDataMapper().setText("");
                        twitterWidget.getDataMapper().setImgRes(R.drawable.icon_twitter);
                    }
                    twitterWidget.bindView(null);
                    break;
                }
            }
        }
    }

    /**
     * Unlike the Twitter update, this does not stop at the first match and updates every matching
     * LinkedIn widget. isUpdate only switches the icon to clear; false empties the text and leaves
     * the icon unchanged.
     */
    public void updateLinkedinSection(boolean isUpdate) {
        for (QMWidget mWidget : mEditableItemList) {
            if (mWidget instanceof QMTextWithIconWidget) {
                QMTextWithIconWidget linkedinWidget = (QMTextWithIconWidget) mWidget;
                String id = linkedinWidget.getDataMapper().getId();
                if (id != null && id.equalsIgnoreCase(AttendeeDetailsAttributeTitle.linkedInUrl.name())) {
                    if (isUpdate) {
                        linkedinWidget.getDataMapper().setImgRes(R.drawable.button_clear);
                    } else {
                        linkedinWidget.getDataMapper().setText("");
                    }
                    linkedinWidget.bindView(null);
                }
            }
        }
    }
    //endregion

    //region Settings save
    public Map<String, String> getAttendeeFieldMap() {
        Map<String, String> profileInfoMap = new HashMap<>();
        for (QMWidget widget : mEditableItemList) {
            if (widget instanceof QMEditTextWidget) {
                QMEditTextWidget eTextWidget = (QMEditTextWidget) widget;
                QMTextDataMapper dataMapper = eTextWidget.getDataMapper();
                if (dataMapper != null) {
                    String field = dataMapper.getId();
                    profileInfoMap.put(field, eTextWidget.getText());
                }
            } else if (widget instanceof QMToggleWidget) {
                QMToggleWidget toggleWidget = (QMToggleWidget) widget;
                QMBooleanDataMapper dataMapper = toggleWidget.getDataMapper();
                boolean isToggled = toggleWidget.getToggledStatus();
                if (dataMapper != null) {
                    String field = dataMapper.getId();
                    profileInfoMap.put(field, isToggled ? "1" : "0");
                }
            } else if (widget instanceof QMTextWithIconWidget) {
                QMTextWithIconWidget txtWidget = (QMTextWithIconWidget) widget;
                String id = txtWidget.getDataMapper().getId();
                String text = txtWidget.getDataMapper().getText();
                if (id != null) {
                    if (id.equalsIgnoreCase(AttendeeDetailsAttributeTitle.linkedInUrl.name())) {
                        if (TextUtility.isEmpty(text)) {
                            profileInfoMap.put(id, "");
                        } else {
                            profileInfoMap.put(id, mAttendeesComponent.getUserInputSocialLink(AttendeeDetailsAttributeTitle.linkedInUrl, text));
                        }
                    } else if (id.equalsIgnoreCase(AttendeeDetailsAttributeTitle.twitterUrl.name())) {
                        if (TextUtility.isEmpty(text)) {
                            profileInfoMap.put(id, "");
                        } else {
                            profileInfoMap.put(id, mAttendeesComponent.getUserInputSocialLink(AttendeeDetailsAttributeTitle.twitterUrl, text));
                        }
                    } else if (id.equalsIgnoreCase(AttendeeDetailsAttributeTitle.facebookUrl.name())) {
                        if (TextUtility.isEmpty(text)) {
                            profileInfoMap.put(id, "");
                        } else {
                            profileInfoMap.put(id, mAttendeesComponent.getUserInputSocialLink(AttendeeDetailsAttributeTitle.facebookUrl, text));
                        }
                    }
                }
            }
        }
        return profileInfoMap;
    }

    /**
     * Validates the collected values in the order of the component's general list items, stopping
     * at the first failure. If nothing fails, it saves, first running the fingerprint enrollment
     * activity when opt-in is being newly switched on. On failure a format toast names the field.
     */
    public void saveSettings() {
        String errorDataKey = null;
        Map<String, String> profileInfo = getAttendeeFieldMap();
        List<QMListItem> mItems = mAttendeesComponent.getComponentGeneralListItems();
        for (QMListItem item : mItems) {
            if (TextUtils.equals(item.getName(), AttendeeDetailsAttributeTitle.firstName.name())) {
                String firstName = profileInfo.get(AttendeeDetailsAttributeTitle.firstName.name());
                // A name is rejected only when its widget exists, so the key is in the map, and
                // the text is empty. A missing key passes.
                if (firstName != null && TextUtility.isEmpty(firstName)) {
                    errorDataKey = mLocaler.getString(item.getTitleStringKey());
                    break;
                }
            }
            if (TextUtils.equals(item.getName(), AttendeeDetailsAttributeTitle.lastName.name())) {
                String lastName = profileInfo.get(AttendeeDetailsAttributeTitle.lastName.name());
                if (lastName != null && TextUtility.isEmpty(lastName)) {
                    errorDataKey = mLocaler.getString(item.getTitleStringKey());
                    break;
                }
            }
            if (TextUtils.equals(item.getName(), AttendeeDetailsAttributeTitle.email.name())) {
                String email = profileInfo.get(AttendeeDetailsAttributeTitle.email.name());
                // An invalid email fails only when the field is visible, editable and changed from
                // the stored email. For example, an unchanged stored value that fails isEmailValid
                // still passes.
                if (email != null && !TextUtility.isEmailValid(email) && mAttendeesComponent.isFieldVisible(AttendeeDetailsAttributeTitle.email.name()) &&
                        mAttendeesComponent.isFieldEditable(AttendeeDetailsAttributeTitle.email.name()) && !email.equals(getDetailObject().getEmail())) {
                    errorDataKey = mLocaler.getString(item.getTitleStringKey());
                    break;
                }
            }
            if (TextUtils.equals(item.getName(), AttendeeDetailsAttributeTitle.website.name())) {
                String website = profileInfo.get(AttendeeDetailsAttributeTitle.website.name());
                if (TextUtility.isEmpty(website)) {
                    profileInfo.put(AttendeeDetailsAttributeTitle.website.name(), "");
                } else {
                    website = website.trim();
                    website = website.replaceAll("[@\\s+]", "");
                    if (!website.toLowerCase().startsWith("http")) {
                        website = "http://" + website;
                    }
                    profileInfo.put(AttendeeDetailsAttributeTitle.website.name(), website);

                    // The normalized website is already stored in the map. As with email, it fails
                    // only when it holds no URL, is visible and editable, and differs from the
                    // stored website.
                    if (!TextUtility.containsUrl(website) && mAttendeesComponent.isFieldVisible(AttendeeDetailsAttributeTitle.website.name()) &&
                            mAttendeesComponent.isFieldEditable(AttendeeDetailsAttributeTitle.website.name()) && !website.equals(getDetailObject().getWebsite())) {
                        errorDataKey = mLocaler.getString(item.getTitleStringKey());
                        break;
                    }
                }
            }
            // These checks run only while LinkedIn (and below, Twitter) is a plain text field;
            // with the service configured, the second loop takes the value from the icon widget.
            if (!mLinkedInConfigured && TextUtils.equals(item.getName(), AttendeeDetailsAttributeTitle.linkedInUrl.name())) {
                String linkedInUrl = profileInfo.get(AttendeeDetailsAttributeTitle.linkedInUrl.name());
                if (linkedInUrl != null) {
                    String value = mAttendeesComponent.getUserInputSocialLink(AttendeeDetailsAttributeTitle.linkedInUrl, linkedInUrl);
                    // The host check applies only when the normalized value parses to a URI with a
                    // host; a value with no host, such as a bare handle, skips it and is stored as
                    // is. On failure the error key is the attribute name rather than a localized
                    // label.
                    Uri uri = Uri.parse(value);
                    if (uri != null && uri.getHost() != null) {
                        if (!AttendeeDetailsAttributeTitle.linkedInUrl.isHostNameValid(uri.getHost())) {
                            errorDataKey = AttendeeDetailsAttributeTitle.linkedInUrl.name();
                            break;
                        }
                    }
                    profileInfo.put(AttendeeDetailsAttributeTitle.linkedInUrl.name(), value);
                }
            }
            if (!mTwitterConfigured && TextUtils.equals(item.getName(), AttendeeDetailsAttributeTitle.twitterUrl.name())) {
                String twitterUrl = profileInfo.get(AttendeeDetailsAttributeTitle.twitterUrl.name());
                if (twitterUrl != null) {
                    String value = mAttendeesComponent.getUserInputSocialLink(AttendeeDetailsAttributeTitle.twitterUrl, twitterUrl);
                    Uri uri = Uri.parse(value);
                    if (uri != null && uri.getHost() != null) {
                        if (!AttendeeDetailsAttributeTitle.twitterUrl.isHostNameValid(uri.getHost())) {
                            errorDataKey = AttendeeDetailsAttributeTitle.twitterUrl.name();
                            break;
                        }
                    }
                    profileInfo.put(AttendeeDetailsAttributeTitle.twitterUrl.name(), value);
                }
            }
            if (TextUtils.equals(item.getName(), AttendeeDetailsAttributeTitle.facebookUrl.name())) {
                String facebookUrl = profileInfo.get(AttendeeDetailsAttributeTitle.facebookUrl.name());
                if (facebookUrl != null) {
                    String value = mAttendeesComponent.getUserInputSocialLink(AttendeeDetailsAttributeTitle.facebookUrl, facebookUrl);
                    Uri uri = Uri.parse(value);
                    if (uri != null && uri.getHost() != null) {
                        if (!AttendeeDetailsAttributeTitle.facebookUrl.isHostNameValid(uri.getHost())) {
                            errorDataKey = AttendeeDetailsAttributeTitle.facebookUrl.name();
                            break;
                        }
                    }
                    profileInfo.put(AttendeeDetailsAttributeTitle.facebookUrl.name(), value);
                }
            }

            if (TextUtils.equals(item.getName(), AttendeeDetailsAttributeTitle.instagramUrl.name())) {
                String instagramUrl = profileInfo.get(AttendeeDetailsAttributeTitle.instagramUrl.name());
                if (instagramUrl != null) {
                    String value = mAttendeesComponent.getUserInputSocialLink(AttendeeDetailsAttributeTitle.instagramUrl, instagramUrl);
                    Uri uri = Uri.parse(value);
                    if (uri != null && uri.getHost() != null) {
                        if (!AttendeeDetailsAttributeTitle.instagramUrl.isHostNameValid(uri.getHost())) {
                            errorDataKey = AttendeeDetailsAttributeTitle.instagramUrl.name();
                            break;
                        }
                    }
                    profileInfo.put(AttendeeDetailsAttributeTitle.instagramUrl.name(), value);
                }
            }
        }

        // For services shown as icon widgets, the map entry is overwritten with the widget's
        // normalized text, or "" when empty. This runs even after a validation failure, but then
        // nothing is saved.
        for (QMWidget widget : mEditableItemList) {
            if (widget instanceof QMTextWithIconWidget) {
                QMTextWithIconWidget txtWidget = (QMTextWithIconWidget) widget;
                String id = txtWidget.getDataMapper().getId();
                String text = txtWidget.getDataMapper().getText();
                if (id != null) {
                    if (mLinkedInConfigured && id.equalsIgnoreCase(AttendeeDetailsAttributeTitle.linkedInUrl.name())) {
                        if (TextUtility.isEmpty(text)) {
                            profileInfo.put(AttendeeDetailsAttributeTitle.linkedInUrl.name(), "");
                        } else {
                            profileInfo.put(AttendeeDetailsAttributeTitle.linkedInUrl.name(), mAttendeesComponent.getUserInputSocialLink(AttendeeDetailsAttributeTitle.linkedInUrl, text));
                        }
                    } else if (mTwitterConfigured && id.equalsIgnoreCase(AttendeeDetailsAttributeTitle.twitterUrl.name())) {
                        if (TextUtility.isEmpty(text)) {
                            profileInfo.put(AttendeeDetailsAttributeTitle.twitterUrl.name(), "");
                        } else {
                            profileInfo.put(AttendeeDetailsAttributeTitle.twitterUrl.name(), mAttendeesComponent.getUserInputSocialLink(AttendeeDetailsAttributeTitle.twitterUrl, text));
                        }
                    }
                }
            }
        }
        if (TextUtility.isEmpty(errorDataKey)) {
            ActivityUtility.showProgressDialog(mFragment.getChildFragmentManager(), mLocaler.getString(L.ALERT_SAVING));
            // The toggle state replaces the opt-in flag; with no toggle on screen it becomes
            // false, which saveAttendee later stores.
            mFingerprintOptin = (mFingerprintToggle != null && mFingerprintToggle.getToggledStatus()) ? true : false;
            // Enrollment is needed only when opt-in goes from stored-off to on. Turning it off, or
            // keeping it on, saves directly.
            if (!mQuickEvent.getQMUserManager().getLogOnComponent().isFingerprintOptin(mContext) && mFingerprintOptin) {
                Intent fingerprintIntent = mQuickEvent.getQMUserManager().getLogOnComponent().getFingerprintDetailIntent(mContext);
                // A ResultReceiver built with a null handler calls onReceiveResult on whatever
                // thread delivers the result. A cancel dismisses the progress dialog without
                // saving; any other result saves with opt-in on. An "errorMessage" extra is shown
                // as a toast in both cases.
                fingerprintIntent.putExtra("activityIsCalledForReturn", new ResultReceiver(null) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle bundle) {
                        if (resultCode == Activity.RESULT_CANCELED) {
                            ActivityUtility.dismissProgressDialog(mFragment.getChildFragmentManager());
                        } else {
                            mFingerprintOptin = true;
                            saveMyProfile(profileInfo);
                        }
                        if (bundle != null && bundle.containsKey("errorMessage")) {
                            ActivityUtility.showSmartToastMessage(mFragment.getActivity(), bundle.getString("errorMessage"));
                        }
                    }
                });
                mFragment.startActivity(fingerprintIntent);
            } else {
                saveMyProfile(profileInfo);
            }
        } else {
            ActivityUtility.showSmartToastMessage(mContext,
                    mLocaler.getString(L.ALERT_INCORRECT_FORMAT_MESSAGE, errorDataKey));
        }
    }

    /**
     * The map is passed to the settings component, with null for its third argument; the outcome
     * arrives in the callback below.
     */
    private void saveMyProfile(Map<String, String> profileInfo) {
        mSettingsComponent.saveMyProfile(saveMyProfileCallback(profileInfo), profileInfo, null);
    }

    /**
     * On success the attendee is written locally first, then the progress dialog is dismissed on
     * the UI thread; the success toast appears only while the fragment is still added. On failure
     * the error is cast to NetworkManagerException, and its response data is used as a localizer
     * key.
     */
    private QMCallback<Boolean> saveMyProfileCallback(final Map<String, String> profileInfo) {
        return new QMCallback<Boolean>() {
            @Override
            public void done(Boolean result, Exception error) {
                if (result) {
                    saveAttendee(profileInfo);
                    mFragment.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ActivityUtility.dismissProgressDialog(mFragment.getChildFragmentManager());
                            if (mFragment.isAdded()) {
                                ActivityUtility.showShortToastMessage(mContext,
                                        mLocaler.getString(L.LABEL_SAVE_SETTING_SUCCESS));
                            }
                        }
                    });
                } else {
                    String errorContent = null;
                    String errorMsg = mLocaler.getString(((NetworkManagerException) error).getResponseData());
                    if (!TextUtils.isEmpty(errorMsg)) {
                        // The localized response is compared with one fixed server message to pick
                        // the email-in-use alert; any other non-empty message gets the generic
                        // failure alert. An empty one shows no toast, though the dialog is still
                        // dismissed.
                        if (TextUtils.equals(errorMsg, "Sorry, that email is already in use")) {
                            errorContent = mLocaler.getString(L.ALERT_EMAIL_IN_USE);
                        } else {
                            errorContent = mLocaler.getString(L.ALERT_PROFILE_SAVE_FAILED_MESSAGE);
                        }
                    }
                    final String errorText = errorContent;
                    mFragment.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ActivityUtility.dismissProgressDialog(mFragment.getChildFragmentManager());
                            if (!TextUtils.isEmpty(errorText)) {
                                ActivityUtility.showSmartToastMessage(mContext,
                                        errorText);
                            }
                        }
                    });
                }
            }
        };
    }

    /**
     * The fingerprint opt-in is stored only when the update and database save finish without an
     * exception; any failure is logged and the opt-in stays unchanged.
     */
    private void saveAttendee(Map<String, String> profileInfo) {
        try {
            updateAttendeeObject(mDetailObject, profileInfo);
            mDetailObject.save();
            mQuickEvent.getQMUserManager().getLogOnComponent().setFingerprintOptin(mContext, mFingerprintOptin);
        } catch (Exception be) {
            QL.with(mQMContext, this).e("Failed to save attendee to database.");
        }
    }

    /**
     * Copies saved values onto the attendee and its widgets. Text widgets take the map value,
     * which for the website and social fields is the normalized one, so the screen shows what was
     * saved. A field missing from the map gets null. Widget refreshes are posted to the UI thread;
     * toggles are not refreshed.
     */
    private void updateAttendeeObject(QMAttendee attendeeObject, Map<String, String> profileInfo) {
        for (QMWidget widget : mEditableItemList) {
            if (widget instanceof QMEditTextWidget) {
                QMEditTextWidget eTextWidget = (QMEditTextWidget) widget;
                QMTextDataMapper dataMapper = eTextWidget.getDataMapper();
                if (dataMapper != null) {
                    String field = dataMapper.getId();
                    String value = profileInfo.get(field);
                    dataMapper.setText(value);
                    mFragment.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            widget.refresh();
                        }
                    });
                    mAttendeeHelper.setAttendeeField(field, value, attendeeObject);
                }
            } else if (widget instanceof QMToggleWidget) {
                QMToggleWidget toggleWidget = (QMToggleWidget) widget;
                QMBooleanDataMapper dataMapper = toggleWidget.getDataMapper();
                boolean isToggled = toggleWidget.getToggledStatus();
                if (dataMapper != null) {
                    String field = dataMapper.getId();
                    // Toggle and icon widget ids are lower-cased before being passed to the
                    // attendee helper, while text widget ids are passed unchanged.
                    mAttendeeHelper.setAttendeeField(TextUtility.toLower(field), isToggled, attendeeObject);
                }
            } else if (widget instanceof QMTextWithIconWidget) {
                QMTextWithIconWidget txtWidget = (QMTextWithIconWidget) widget;
                String id = txtWidget.getDataMapper().getId();
                String text = txtWidget.getDataMapper().getText();
                if (id != null) {
                    if (id.equalsIgnoreCase(AttendeeDetailsAttributeTitle.linkedInUrl.name())) {
                        if (TextUtility.isEmpty(text)) {
                            mAttendeeHelper.setAttendeeField(TextUtility.toLower(id), "", attendeeObject);
                        } else {
                            // Social links are normalized again here, and the widget text is
                            // replaced so the icon widget displays the stored form.
                            String value = mAttendeesComponent.getUserInputSocialLink(AttendeeDetailsAttributeTitle.linkedInUrl, text);
                            mAttendeeHelper.setAttendeeField(TextUtility.toLower(id), value, attendeeObject);
                            txtWidget.getDataMapper().setText(value);
                        }
                    } else if (id.equalsIgnoreCase(AttendeeDetailsAttributeTitle.twitterUrl.name())) {
                        if (TextUtility.isEmpty(text)) {
                            mAttendeeHelper.setAttendeeField(TextUtility.toLower(id), "", attendeeObject);
                        } else {
                            String value = mAttendeesComponent.getUserInputSocialLink(AttendeeDetailsAttributeTitle.twitterUrl, text);
                            mAttendeeHelper.setAttendeeField(TextUtility.toLower(id), value, attendeeObject);
                            txtWidget.getDataMapper().setText(value);
                        }
                    }
                }
                mFragment.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        widget.refresh();
                    }
                });
            }
        }
    }
    //endregion
}
