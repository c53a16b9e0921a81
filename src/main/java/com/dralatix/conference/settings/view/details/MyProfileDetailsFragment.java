/*
 * Shows the signed-in attendee's profile through the detail helper that the settings component
 * supplies, and carries out the actions its rows ask for. initData loads the attendee, subscribes
 * to QR-code events on RxBus (the subscription is disposed in onDestroy) and attaches the helper,
 * without which the fragment throws. The bio and the Twitter handle share one text dialog, told
 * apart by a field id. A photo moves from the source dialog through the picker or the camera, then
 * the crop activity, then the upload, each step linked by a request code in onActivityResult; the
 * results reach the helper on the UI thread through showPhoto. Save is shown only to a logged-in
 * user and saves only when online.
 */
package com.dralatix.conference.settings.view.details;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.contactexchange.QMContactExchangeComponent;
import com.dralatix.conference.contactexchange.event.QMShowQRCodeEvent;
import com.dralatix.conference.leadgeneration.QMLeadGenerationComponent;
import com.dralatix.conference.disclaimer.QMDisclaimerComponent;
import com.dralatix.conference.languages.AvailableLanguagesFragmentActivity;
import com.dralatix.conference.likeminded.QMLikeMindedComponent;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.optin.QMOptInComponent;
import com.dralatix.conference.optin.service.QPRESTResponseWrapper;
import com.dralatix.conference.settings.QMSettingsComponent;
import com.dralatix.conference.settings.view.MyProfileEditPhotoActivity;
import com.dralatix.conference.settings.view.MyProfileViewFragmentHelper;
import com.dralatix.conference.settings.view.PhotoChooseSourceDialogFragment;
import com.dralatix.conference13.R;
import com.dralatix.core.tools.bus.RxBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMEditTextDialogFragment;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.QMDetailsViewFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.CameraUtility;
import com.dralatix.utility.TextUtility;

/**
 * The signed-in attendee's profile: the settings component's helper builds the editable rows; this
 * fragment runs what the rows ask for (bio and Twitter handle dialogs, language, interests,
 * disclaimer, opt-in, password reset, CCPA page, the photo's gallery / camera / remove choices) and
 * saves the profile from its Save menu item.
 */
public class MyProfileDetailsFragment extends QMDetailsViewFragment implements QMEditTextDialogFragment.EditTextDialogFragmentListener,
        PhotoChooseSourceDialogFragment.PhotoChooseListener {
    public static final String TAG = MyProfileDetailsFragment.class.getName();
    /**
     * Ids that tag the shared text dialog so onEditTextDialogComplete knows which field came back;
     * any id other than FIELD_TWITTER is handled as the bio.
     */
    private static final int FIELD_BIO = 1;
    private static final int FIELD_TWITTER = 2;
    private static final String LINKEDIN_PACKAGE = "com.linkedin.android";
    /**
     * Request codes for startActivityForResult; REQUEST_CROP_PHOTO must differ from the dialog's
     * two photo codes, which onActivityResult checks first, or a crop result would be sent to the
     * crop screen again.
     */
    private static final int REQUEST_OPT_IN = 333;
    private static final int REQUEST_CROP_PHOTO = 444;
    /**
     * The file the camera writes into, kept from requestPhotoCropFromPhotoUri until
     * onActivityResult, because a camera result is read from this URI and not from the returned
     * intent.
     */
    private Uri mCameraOutputUri;
    /**
     * Held so that onDestroy can end the RxBus subscription made in initData.
     */
    private Disposable mShowQRCodeDisposable;

    public static MyProfileDetailsFragment newInstance(Bundle args) {
        MyProfileDetailsFragment fragment = new MyProfileDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // mDetailObject is only replaced when the attendees component and its DAO exist and the
        // user's attendee id is not empty; otherwise it keeps what the base class set.
        QMAttendeesComponent attendees = getQMQuickEvent().getQuickEventComponent().getAttendeesComponent();
        String attendeeId = getQMQuickEvent().getQMUserManager().getUserAttendeeId();
        if (attendees != null && attendees.getQPAttendeeDAO() != null && !TextUtility.isEmpty(attendeeId)) {
            mDetailObject = attendees.getQPAttendeeDAO().init(attendeeId);
        }
        // the QR row of the profile posts this; the code is shown by the component that offers QR codes
        mShowQRCodeDisposable = RxBus.getInstance().register(QMShowQRCodeEvent.class, new Consumer<QMShowQRCodeEvent>() {
            @Override
            public void accept(QMShowQRCodeEvent showQRCodeEvent) {
                // Contact exchange's QR screen is used when that component is registered and
                // available; in every other case the lead generation component supplies the
                // intent.
                QMContactExchangeComponent exchange = (QMContactExchangeComponent) getQMQuickEvent().getQMComponentsByKey().get(QMContactExchangeComponent.getComponentKey());
                QMLeadGenerationComponent leads = (QMLeadGenerationComponent) getQMQuickEvent().getQMComponentsByKey().get(QMLeadGenerationComponent.getComponentKey());
                startActivity(exchange != null && exchange.isAvailable() ? exchange.getShowQRCodeIntent(getActivity()) : leads.getShowQRCodeIntent(getActivity()));
            }
        });
        // An exception here is logged and leaves the helper unset, which the check below turns
        // into an IllegalArgumentException.
        try {
            mDetailViewFragmentHelper = qmComponent.getDetailFragmentInterface();
        } catch (Exception e) {
            QL.with(qmContext, this).e("Exception during onCreate()", e);
        }
        if (mDetailViewFragmentHelper == null) {
            throw new IllegalArgumentException(QMDetailViewFragmentHelper.class.getSimpleName() +
                    " must be provided by the " + QMComponent.class.getSimpleName());
        }
        // The helper is attached last, after mDetailObject has been set above, and gets the saved
        // state with it.
        mDetailViewFragmentHelper.attachFragment(this, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // The null check covers a destroy that happens without initData having registered the
        // subscription.
        if (mShowQRCodeDisposable != null) {
            mShowQRCodeDisposable.dispose();
        }
        super.onDestroy();
    }

    private MyProfileViewFragmentHelper getProfileHelper() {
        // The cast assumes the component supplies a MyProfileViewFragmentHelper; any other helper
        // throws ClassCastException at the first profile action.
        return (MyProfileViewFragmentHelper) mDetailViewFragmentHelper;
    }

    private boolean isLoggedIn() {
        return getQMQuickEvent().getQMUserManager().getUserLoggedIn();
    }

    @Override
    protected boolean providesOptionsMenu() {
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Reuses the notes edit menu for its save item.
        inflater.inflate(R.menu.menu_my_notes_edit_details, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // findItem returns null if the inflated menu has no save item, so the visibility is only
        // set when it is there.
        MenuItem save = menu.findItem(R.id.save);
        if (save != null) {
            save.setVisible(isLoggedIn());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item is reported as handled even when the device is offline and nothing is saved.
        if (item.getItemId() == R.id.save) {
            if (ActivityUtility.isOnlineForAction(getActivity())) {
                getProfileHelper().saveSettings();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /* Edit dialogs */
    @Override
    public void launchEditTextDialog(String title, String text) {
        // This dialog request always edits the bio, so it is tagged FIELD_BIO.
        showEditDialog(FIELD_BIO, title, text);
    }

    private void showEditDialog(int fieldId, String title, String text) {
        QMEditTextDialogFragment.newInstance(fieldId, title, text).show(getChildFragmentManager(), QMEditTextDialogFragment.TAG);
    }

    @Override
    public void onEditTextDialogComplete(int editTextFieldId, String value) {
        if (editTextFieldId == FIELD_TWITTER) {
            // The first argument is true only for a non-empty handle; for example an empty value
            // gives (false, "") and leaves the row unlinked.
            getProfileHelper().updateTwitterSection(!TextUtility.isEmpty(value), value);
        } else {
            getProfileHelper().updateBio(value);
        }
    }

    /**
     * Clears the linked Twitter handle, or asks for one.
     */
    public void onTwitterPressed(boolean clear) {
        if (clear) {
            getProfileHelper().updateTwitterSection(false, null);
        } else {
            // Opens the shared dialog with an empty value, tagged FIELD_TWITTER so the result goes
            // to the Twitter row.
            showEditDialog(FIELD_TWITTER, "Twitter", "");
        }
    }

    /**
     * Clears the LinkedIn link, or opens the LinkedIn app to connect; without the app the user's
     * refusal to install it is remembered so the row stops offering it.
     */
    public void onLinkedinPressed(boolean clear) {
        if (clear) {
            getProfileHelper().updateLinkedinSection(false);
            return;
        }
        PackageManager packageManager = getActivity().getPackageManager();
        // getLaunchIntentForPackage returns null when the LinkedIn app is not installed, which
        // chooses the else branch below.
        Intent linkedIn = packageManager.getLaunchIntentForPackage(LINKEDIN_PACKAGE);
        if (linkedIn != null) {
            startActivity(linkedIn);
            // The row is marked linked as soon as the app is launched, without waiting for
            // anything to come back from it.
            getProfileHelper().updateLinkedinSection(true);
        } else {
            QMSettingsComponent settings = (QMSettingsComponent) qmComponent;
            // The denial is stored against the attendee id of the profile being shown.
            settings.setLinkedInInstallDenied(getProfileHelper().getDetailObject().getAttendeeId());
        }
    }

    /* Profile photo: the photo opens PhotoChooseSourceDialogFragment, which calls these */

    /** The dialog's "Choose from Gallery" option: the device's picker, its image then cropped. */
    @Override
    public void requestPhotoCapture() {
        Intent picker = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        startActivityForResult(picker, PhotoChooseSourceDialogFragment.INTENT_ACTIVITY_SELECT_IMAGE_REQUEST_CODE);
    }

    /** The dialog's "Capture Photo" option: the camera writes to photoUri (a new temp file if none), then cropped. */
    @Override
    public void requestPhotoCropFromPhotoUri(Uri photoUri) {
        // For example, a null photoUri makes the camera write into a new temp file from
        // BitmapDrawableUtility, and that URI is kept for the result.
        mCameraOutputUri = photoUri != null ? photoUri : BitmapDrawableUtility.getTempImageOutputFileUri(getActivity(), qmContext);
        CameraUtility.getChoosePhotoFromCamera(getActivity(), localer, mCameraOutputUri, new QMCallback<Intent>() {
            @Override
            public void done(Intent capture, Exception e) {
                // The capture intent is started with the capture request code, so its result is
                // routed to the crop step.
                startActivityForResult(capture, PhotoChooseSourceDialogFragment.INTENT_CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
            }
        });
    }

    @Override
    public void removeAttendeePhoto() {
        // The progress dialog opened here is dismissed in showPhoto, whatever the result of the
        // removal.
        ActivityUtility.showProgressDialog(getChildFragmentManager(), localer.getString(L.ALERT_REMOVING_PHOTO));
        ((QMSettingsComponent) qmComponent).removeMyProfilePhoto(new QMCallback<Boolean>() {
            @Override
            public void done(final Boolean removed, Exception e) {
                // TRUE saves an empty URL, which clears the photo; FALSE or null pass null, so the
                // dialog only closes and nothing is saved.
                showPhoto(Boolean.TRUE.equals(removed) ? "" : null);
            }
        }, null);
    }

    @Override
    public boolean canRemoveAttendeePhoto() {
        // Removing is offered only while the attendee has a non-empty large image URL.
        return !TextUtility.isEmpty(getProfileHelper().getDetailObject().getLargeImageUrl());
    }

    /** A picked or captured image goes to the crop screen; the cropped one is uploaded and its URL saved as my photo. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results of every request stop here.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // A camera image is read from mCameraOutputUri and a picked image from data.getData();
        // String.valueOf turns a null URI into the text "null".
        boolean fromCamera = requestCode == PhotoChooseSourceDialogFragment.INTENT_CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE;
        if (fromCamera || requestCode == PhotoChooseSourceDialogFragment.INTENT_ACTIVITY_SELECT_IMAGE_REQUEST_CODE) {
            Intent crop = new Intent(getActivity(), MyProfileEditPhotoActivity.class);
            crop.putExtras(qmComponent.prepareBundle(getActivity()));
            crop.putExtra(QMBundleKeys.PHOTO_IMAGE_PATH, String.valueOf(fromCamera ? mCameraOutputUri : data.getData()));
            crop.putExtra(QMBundleKeys.PHOTO_CAMERA, fromCamera);
            // The crop screen answers with REQUEST_CROP_PHOTO, which takes the branch below.
            startActivityForResult(crop, REQUEST_CROP_PHOTO);
        } else if (requestCode == REQUEST_CROP_PHOTO) {
            QMSettingsComponent settings = (QMSettingsComponent) qmComponent;
            ActivityUtility.showProgressDialog(getChildFragmentManager(), localer.getString(L.LABEL_ACTIVITY_INDICATOR_UPLOAD_PHOTO));
            // The cropped bytes come from the crop result's PHOTO_IMAGE_BYTES extra and go to the
            // component's upload URL; a failed upload passes null, so no URL is saved.
            settings.updateMyProfilePhoto(new QMCallback<String>() {
                @Override
                public void done(String url, Exception e) {
                    showPhoto(e == null ? url : null);
                }
            }, getActivity(), settings.getPhotoUploadURL(), data.getByteArrayExtra(QMBundleKeys.PHOTO_IMAGE_BYTES), null, null);
        }
    }

    /** Ends the photo's progress dialog and, unless the call failed (null), saves and shows the photo's URL. */
    private void showPhoto(final String url) {
        // Callbacks may arrive on another thread, so the UI work is posted to the UI thread; a
        // fragment that is no longer added skips it, since its child fragment manager can no
        // longer be used.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                ActivityUtility.dismissProgressDialog(getChildFragmentManager());
                if (url != null) {
                    getProfileHelper().saveProfileImageUrl(url);
                }
            }
        });
    }

    /* Linked settings */
    public void onLanguageSelect() {
        // The languages screen gets the component's bundle so that it opens with this component's
        // setup.
        Intent intent = new Intent(getActivity(), AvailableLanguagesFragmentActivity.class);
        intent.putExtras(qmComponent.prepareBundle(getActivity()));
        startActivity(intent);
    }

    public void retrieveMyInterests() {
        QMLikeMindedComponent likeMinded = getQMQuickEvent().getQuickEventComponent().getLikeMindedComponent();
        // Nothing opens unless the like-minded component exists, is configured and returns an
        // intent.
        if (likeMinded != null && likeMinded.isConfigured()) {
            Intent intent = likeMinded.getMainViewIntent(getActivity());
            if (intent != null) {
                startActivity(intent);
            }
        }
    }

    public void onDisclaimerSelect() {
        QMDisclaimerComponent disclaimer = getQMQuickEvent().getQuickEventComponent().getDisclaimerComponent();
        if (disclaimer != null && disclaimer.isConfigured()) {
            // The disclaimer opens only when that component exists and is configured.
            startActivity(disclaimer.getDetailIntent(getActivity(), null));
        }
    }

    /**
     * Opens the opt-in page with the statements the server holds for the user (their current
     * choices, saved again on leaving); offline or on failure the stored statements are shown.
     */
    public void showOptInDetails(final QMOptInComponent optInComponent) {
        // The progress dialog has no text and is dismissed in the callback before the page opens.
        ActivityUtility.showProgressDialog(getChildFragmentManager(), "");
        optInComponent.showOptInDetailsAfterLogin(new QMCallback<QPRESTResponseWrapper>() {
            @Override
            public void done(final QPRESTResponseWrapper response, final Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) {
                            return;
                        }
                        ActivityUtility.dismissProgressDialog(getChildFragmentManager());
                        Intent intent = optInComponent.getDetailIntent(getActivity(), null);
                        // Only a response with no exception and valid data is passed on as its
                        // result string; an exception, a null response or invalid data sets the
                        // database flag instead.
                        if (e == null && response != null && response.hasValidData()) {
                            intent.putExtra(QMBundleKeys.OPTIN_GET_DATA_FROM_WEBSERVICE, true);
                            intent.putExtra(QMBundleKeys.OPTIN_WEBSERVICE_REQUEST_RESULT, response.getResultString());
                        } else {
                            intent.putExtra(QMBundleKeys.OPTIN_GET_DATA_FROM_DATABASE, true);
                        }
                        // The page is always opened once the fragment is still added, whichever
                        // source it was told to use.
                        startActivityForResult(intent, REQUEST_OPT_IN);
                    }
                });
            }
        });
    }

    public void goToPasswordReset() {
        QMLogonComponent logon = getQMQuickEvent().getQMUserManager().getLogOnComponent();
        // The password request screen comes from the logon component that the user manager holds.
        startActivity(logon.getPasswordRequestIntent(getActivity()));
    }

    public void viewCCPAWebsite() {
        String webUrl = getQMQuickEvent().getQMUserManager().getLogOnComponent().getCCPAUrl();
        // With no CCPA URL configured, nothing opens.
        if (TextUtility.isEmpty(webUrl)) {
            return;
        }
        Activity activity = getActivity();
        // A custom tab is tried first; when launchCustomTab returns false the URL opens in the
        // device browser.
        if (!ActivityUtility.launchCustomTab(activity, getQMQuickEvent(), webUrl)) {
            ActivityUtility.openInDeviceBrowser(activity, webUrl);
        }
    }

    @Override
    public String[] getAnalyticsParams() {
        // The analytics parameters are a single value, the signed-in user's attendee id.
        return new String[]{getQMQuickEvent().getQMUserManager().getUserAttendeeId()};
    }

    @Override
    public boolean shouldReportFragmentIsActiveAnalytics() {
        return true;
    }
}
