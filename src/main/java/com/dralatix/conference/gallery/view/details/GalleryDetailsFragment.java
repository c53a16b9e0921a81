/*
 * Shows one gallery photo in a zoomable PhotoView, with an owner card, a caption and a social bar
 * for like, comment and flag actions. initData loads the photo, social status and flag state for
 * the id passed through newInstance, and initUI then finds, styles and binds the views in that
 * order. The full-screen flag lives on the hosting GalleryDetailsFragmentActivity: tapping the
 * photo toggles it, and bindContents reads it to show or hide the action bar, owner card, caption
 * and social bar. Observer messages save or share the displayed bitmap, and onActivityResult
 * deletes the temporary file written for a share.
 */
package com.dralatix.conference.gallery.view.details;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.gallery.dao.PhotoDAO;
import com.dralatix.conference.gallery.dao.PhotoDAOImpl;
import com.dralatix.conference.gallery.model.QMPhoto;
import com.dralatix.conference.myflaggedcontent.dao.MyFlaggedContentDAO;
import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.social.SocialMenuHelper;
import com.dralatix.conference.social.binding.QMGalleryDetailsSocialStatusBinding;
import com.dralatix.conference.social.model.QMContentFlagObject;
import com.dralatix.conference.social.model.QMSocialStatusObject;
import com.dralatix.conference.social.service.QMSocialNetworkHelper;
import com.dralatix.conference13.R;
import com.dralatix.core.pattern.observer.QMObservableContainer;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.detailwidget.widget.QMCircleTextDrawable;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.CropCircleTransformation;
import com.dralatix.utility.picasso.QPicQMContext;
import com.squareup.picasso.Callback;

import java.io.File;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class GalleryDetailsFragment extends QMFragment implements QMObservableContainer {

    /**
     * Argument key that newInstance writes and initData reads back.
     */
    public static final String BUNDLE_KEY_PHOTO_ID = "photoID";

    private QPicQMContext mQPicContext;

    /**
     * Serves as the DAO lookup key, the social resource id under "Gallery", and the id passed to
     * the who-likes, comments and report screens.
     */
    private String mPhotoId;

    private ViewGroup mCardLayout;
    private ViewGroup mOwnerCardLayout;
    private PhotoView photoImageView;
    private ImageView mAttendeePhoto;
    private TextView mAttendeeName;
    private TextView mCaptionTextView;

    //Social Views
    private ViewGroup mSocialBar;

    private ImageView mCommentButton;
    private TextView mCommentLabel;
    private ImageView mLikeButton;
    private TextView mLikeLabel;

    /**
     * Assigned in initData only when the social component exists, so it stays null otherwise.
     */
    private QMSocialStatusObject mDetailsObject;

    /**
     * Request code for the share chooser, matched in onActivityResult.
     */
    static final int INTENT_SHARE_PHOTO = 12345;
    /**
     * Temporary file written for the most recent share; onActivityResult deletes it when the
     * chooser returns.
     */
    private Uri lastSharedPhotoUri;
    private PhotoDAO mPhotoDAO;
    /**
     * Loaded in initData and kept for the fragment's life; onDestroy invalidates it.
     */
    private QMPhoto mPhoto;

    private QMGalleryComponent qmGalleryComponent;
    private QMSocialComponent qmSocialComponent;

    private SocialMenuHelper mSocialMenuHelper;
    private QMGalleryDetailsSocialStatusBinding socialStatusBinding;
    /**
     * Flag state bound to the layout; the report callback sets it to true after a successful
     * report.
     */
    private QMContentFlagObject mContentFlagObject;

    private ImageView mFlagButton;

    private MyFlaggedContentDAO mFlaggedContentDAO;

    /**
     * The id goes into the arguments bundle, so it is still there when the framework recreates the
     * fragment.
     */
    public static GalleryDetailsFragment newInstance(String id) {
        GalleryDetailsFragment fragmentInstance = new GalleryDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_PHOTO_ID, id);
        fragmentInstance.setArguments(bundle);
        return fragmentInstance;
    }


    @Override
    protected int getFragmentLayout() {
        return R.layout.gallery_photo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout comes from the data-binding class rather than getFragmentLayout. Its root is
        // assigned to mView before initQMFragment runs, because later setup finds views through
        // mView.
        socialStatusBinding = QMGalleryDetailsSocialStatusBinding.inflate(inflater, container, false);
        mView = socialStatusBinding.getRoot();
        initQMFragment(savedInstanceState);
        return mView;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        mPhotoDAO = new PhotoDAOImpl(getQMQuickEvent().getQMContext(),
                getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
        // Needs arguments that hold the photo id, as newInstance provides.
        this.mPhotoId = getArguments().getString(BUNDLE_KEY_PHOTO_ID);
        this.mPhoto = mPhotoDAO.init(mPhotoId);

        this.qmGalleryComponent = (QMGalleryComponent) this.qmComponent;
        // Looked up by key in the event's component map, so it is null when no social component is
        // registered.
        qmSocialComponent = (QMSocialComponent) qmQuickEvent.getQMComponentsByKey().get(QMSocialComponent.getComponentKey());
        if (qmSocialComponent != null) {
            this.mDetailsObject = this.qmSocialComponent.getSocialStatusForResource("Gallery", mPhotoId);
        }
        this.mQPicContext = getQMQuickEvent().getQPicContext();

        // The callback passed here is what updates mContentFlagObject once a report completes.
        mSocialMenuHelper = new SocialMenuHelper(mContext, localer, qmGalleryComponent, getReportContentCallback());

        mFlaggedContentDAO = qmGalleryComponent.getMyFlaggedContentDAO();
        // The flag state starts from whether a record for this attendee, the "Photos" type and the
        // object id is already stored, so a photo reported earlier shows as flagged when reopened.
        if (mFlaggedContentDAO.isMyFlaggedContentInDB(mPhoto.getAttendeeId(), "Photos", mPhoto.getObjectId())) {
            mContentFlagObject = new QMContentFlagObject(true);
        } else {
            mContentFlagObject = new QMContentFlagObject(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the photo model loaded in initData.
        if (mPhoto != null) mPhoto.invalidate();
    }

    @Override
    protected void initUI(Bundle savedInstanceState) {
        // Views must be looked up before styleViews and bindContents use them.
        setupFragment(mView);
        styleViews();
        bindContents();
    }

    @Override
    protected void setupFragment(View view) {
        mCardLayout = (ViewGroup) view.findViewById(R.id.photo_layout);
        mCardLayout.setBackgroundColor(styleSheet.getBackgroundColor());

        mOwnerCardLayout = (ViewGroup) view.findViewById(R.id.card_owner);
        mSocialBar = (ViewGroup) view.findViewById(R.id.socialActions);

        mCaptionTextView = (TextView) view.findViewById(R.id.photoCaptionTextView);
        photoImageView = (PhotoView) view.findViewById(R.id.picture);
        mAttendeePhoto = (ImageView) view.findViewById(R.id.attendee_photo);
        mAttendeeName = (TextView) view.findViewById(R.id.attendee_name);

        // Looked up through mView rather than the view parameter; these are the same root when
        // called from initUI.
        mFlagButton = (ImageView) mView.findViewById(R.id.flagButton);
        //Social Views
        mLikeButton = (ImageView) mView.findViewById(R.id.likeButton);
        mLikeLabel = (TextView) mView.findViewById(R.id.likeLabel);
        mCommentButton = (ImageView) mView.findViewById(R.id.commentButton);
        mCommentLabel = (TextView) mView.findViewById(R.id.commentLabel);
    }

    @Override
    protected void bindContents() {
        super.bindContents();

        // A second photo instance, separate from mPhoto, used only for this binding pass and
        // invalidated at the end.
        QMPhoto photo = qmGalleryComponent.getPhotoDAO().init(mPhotoId);
        if (photo.exists()) {

            // The callback marks the photo as loaded on the activity and refreshes the options
            // menu.
            mQPicContext.with(mContext)
                    .load(photo.getLargestAvailableImageUrl())
                    .placeholder(R.drawable.image_photo_placeholder)
                    .into(photoImageView, getLoadedCallback());

            // An empty comment hides the caption view entirely.
            if (!TextUtility.isEmpty(photo.getComment())) {
                TextUtility.setText(mCaptionTextView, photo.getComment());
            } else {
                mCaptionTextView.setVisibility(View.GONE);
            }

            photoImageView.setOnPhotoTapListener(
                    getFragmentOnClickListener()
            );

            // The owner is resolved through the attendees component using mPhoto's attendee id.
            QMAttendee photoOwner = ((QMAttendeesComponent) qmQuickEvent.getQMComponentsByKey()
                    .get(QMAttendeesComponent.getComponentKey())).getQPAttendeeDAO().init(mPhoto.getAttendeeId());

            // There are three owner cases. If the owner is missing, the card is hidden and the
            // picture's layout rule is dropped. If the component allows user info, the name and
            // avatar are shown. Otherwise the anonymous label and a default avatar are shown.
            if (!photoOwner.exists()) {
                mOwnerCardLayout.setVisibility(View.GONE);
                // Picture no longer sits below the owner card
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) photoImageView.getLayoutParams();
                // In RelativeLayout an anchor id of 0 means no anchor, so this removes the BELOW
                // constraint.
                params.addRule(RelativeLayout.BELOW, 0);
            } else if (qmGalleryComponent.shouldDisplayUserInfo(photoOwner, qmQuickEvent)) {
                mAttendeeName.setText(photoOwner.getFullNameLastNameBold());
                String photoOwnerPhotoUrl = photoOwner.getAttendeePhotoUrl();
                // With no avatar URL, an initials circle in the row-header colors is used as the
                // placeholder for an empty load path.
                if (TextUtils.isEmpty(photoOwnerPhotoUrl)) {
                    QMCircleTextDrawable textDrawable = new QMCircleTextDrawable(mContext, photoOwner.getInitials(), styleSheet.getRowHeaderTextColor(), styleSheet.getRowHeaderBackgroundColor());
                    textDrawable.setRadius(com.drabevan.sdkui.R.dimen.avatar_image_size);
                    qmQuickEvent.getQPicContext().with(mContext).load("").placeholder(textDrawable).transform(new CropCircleTransformation()).into(mAttendeePhoto);
                } else {
                    qmQuickEvent.getQPicContext()
                            .with(mContext)
                            .load(photoOwnerPhotoUrl)
                            .placeholder(R.drawable.image_attendee_default)
                            .transform(new CropCircleTransformation())
                            .into(mAttendeePhoto);
                }
            } else {
                mAttendeeName.setText(localer.getString(L.LABEL_ANONYMOUS));
                qmQuickEvent.getQPicContext()
                        .with(mContext)
                        .load("")
                        .placeholder(R.drawable.image_attendee_default)
                        .transform(new CropCircleTransformation())
                        .into(mAttendeePhoto);
            }

            photoOwner.invalidate();

        } else {
            // When the photo no longer exists, the activity title is cleared instead.
            GalleryDetailsFragmentActivity activity = (GalleryDetailsFragmentActivity) getActivity();
            activity.setActivityTitle("");
        }
        // Social bindings are set only when the social component exists, gallery social is enabled
        // and the kill switch is off; otherwise those binding variables stay unset.
        if (qmSocialComponent != null && qmGalleryComponent.isSocialEnabled() && !isKillSwitchOn()) {
            socialStatusBinding.setSocialStatus(mDetailsObject);
            socialStatusBinding.setGalleryComponent(qmGalleryComponent);
        }

        // These bindings are always set. executePendingBindings applies them immediately instead
        // of on the next frame.
        socialStatusBinding.setGalleryDetailsFragment(this);
        socialStatusBinding.setStyleSheet(styleSheet);
        socialStatusBinding.setContentFlag(mContentFlagObject);
        socialStatusBinding.executePendingBindings();

        photo.invalidate();

        // A newly bound page follows the activity's current full-screen flag.
        if (isFullScreenMode()) {
            displayPhotoWithoutActionSocialBar();
        } else {
            displayPhotoWithActionSocialBar();
        }
    }

    /**
     * Does nothing when offline. If the photo is already liked the action is UnLike, otherwise
     * Like; the request is sent for the status object's id with no callback.
     */
    public void onClickLikeButton(View v) {
        if (ActivityUtility.isOnlineForAction(getContext())) {
            QMSocialNetworkHelper.SocialAction action;
            if (mDetailsObject.getLikeStatus()) {
                action = QMSocialNetworkHelper.SocialAction.UnLike;
            } else {
                action = QMSocialNetworkHelper.SocialAction.Like;
            }
            qmSocialComponent.whatDoYouThinkOfThisResource("Gallery", mDetailsObject.getObjectId(), action, null);
        }
    }

    /**
     * Opens the who-likes list unless the user is the only liker. Liked with a count of 1 opens
     * nothing, liked with 3 opens the list, and not liked always tries to open it. A null intent
     * is ignored.
     */
    public void onClickLikeLabel(View v) {
        if (mDetailsObject.getLikeStatus() && mDetailsObject.getLikeCount() > 1 ||
                !mDetailsObject.getLikeStatus()) {
            Intent intent = qmSocialComponent.getWhoLikesIntent(mContext, "Gallery", mPhotoId);
            if (intent != null) {
                startActivity(intent);
            }
        }
    }

    /**
     * The button and the label both open the same comments list.
     */
    public void onClickCommentButton(View v) {
        Intent intent = qmSocialComponent.getCommentsListViewIntent(mContext, "Gallery", mPhotoId);
        if (intent != null) {
            startActivity(intent);
        }
    }

    public void onClickCommentLabel(View v) {
        Intent intent = qmSocialComponent.getCommentsListViewIntent(mContext, "Gallery", mPhotoId);
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * Shows a confirmation dialog; the outcome arrives through getReportContentCallback.
     */
    public void onClickFlagButton(View v) {
        if (mSocialMenuHelper != null) {
            mSocialMenuHelper.showReportConfirmationDialog(mContext, mPhotoId);
        }
    }

    // Marks the photo as loaded and refreshes the options menu once loading finishes.
    private Callback getLoadedCallback() {
        return new Callback() {
            @Override
            public void onSuccess() {
                // getActivity can be null if the fragment detaches before loading finishes.
                GalleryDetailsFragmentActivity activity = (GalleryDetailsFragmentActivity) getActivity();
                if (activity != null) {
                    activity.markPhotoAsLoaded(mPhotoId);
                    activity.invalidateOptionsMenu();
                }
            }

            @Override
            public void onError(Exception e) {
                // On failure the photo is not marked as loaded, but the menu is still refreshed.
                GalleryDetailsFragmentActivity activity = (GalleryDetailsFragmentActivity) getActivity();
                if (activity != null) {
                    activity.invalidateOptionsMenu();
                }
            }
        };
    }

    @Override
    protected void styleViews() {
        // The caption and social bar sit on the shadow color with white text and icons, while the
        // owner name uses the title color.
        mCaptionTextView.setBackgroundColor(styleSheet.getTransparentShadowColor());
        mSocialBar.setBackgroundColor(styleSheet.getTransparentShadowColor());
        TextUtility.setTextColor(mCaptionTextView, Color.WHITE);
        TextUtility.setTextColor(mAttendeeName, styleSheet.getTitleColor());
        BitmapDrawableUtility.styleImageView(mLikeButton, Color.WHITE);
        TextUtility.setTextColor(mLikeLabel, Color.WHITE);
        BitmapDrawableUtility.styleImageView(mCommentButton, Color.WHITE);
        TextUtility.setTextColor(mCommentLabel, Color.WHITE);

        // Makes links in the caption text clickable.
        TextUtility.linkifyTextView(mCaptionTextView);

        BitmapDrawableUtility.styleImageView(mFlagButton, Color.WHITE);
    }

    private PhotoViewAttacher.OnPhotoTapListener getFragmentOnClickListener() {
        return new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View imageView, float x, float y) {
                // The mode is stored on the activity, so it is toggled there first and then read
                // back to choose which chrome to show.
                setFullScreenMode(!isFullScreenMode());
                if (isFullScreenMode()) {
                    displayPhotoWithoutActionSocialBar();
                } else {
                    displayPhotoWithActionSocialBar();
                }
                GalleryDetailsFragmentActivity activity = (GalleryDetailsFragmentActivity) getActivity();
                if (activity != null) {
                    // Asks the activity to notify its data set so other pages pick up the new
                    // mode.
                    activity.notifyDataSetChanged();
                }
            }
        };
    }

    /**
     * Returns false when the fragment is detached.
     */
    public boolean isFullScreenMode() {
        GalleryDetailsFragmentActivity activity = (GalleryDetailsFragmentActivity) getActivity();
        if (activity != null) {
            return activity.isFullScreenMode();
        }
        return false;
    }

    /**
     * Does nothing when the fragment is detached.
     */
    public void setFullScreenMode(boolean fullScreenMode) {
        GalleryDetailsFragmentActivity activity = (GalleryDetailsFragmentActivity) getActivity();
        if (activity != null) {
            activity.setFullScreenMode(fullScreenMode);
        }
    }

    private void displayPhotoWithActionSocialBar() {
        // mContext must be an AppCompatActivity for this cast; a missing action bar is skipped.
        ActionBar actionBar = ((AppCompatActivity) mContext).getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
        }
        mCardLayout.setBackgroundColor(styleSheet.getBackgroundColor());
        mOwnerCardLayout.setVisibility(View.VISIBLE);
        // The caption reappears only when the photo has a comment, which matches bindContents
        // hiding it when the comment is empty.
        if (mPhoto != null && !mPhoto.getComment().isEmpty()) {
            mCaptionTextView.setVisibility(View.VISIBLE);
        }
        mSocialBar.setVisibility(View.VISIBLE);
    }

    private void displayPhotoWithoutActionSocialBar() {
        ActionBar actionBar = ((AppCompatActivity) mContext).getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        // Full-screen mode leaves only the picture on a black background.
        mCardLayout.setBackgroundColor(Color.BLACK);
        mOwnerCardLayout.setVisibility(View.GONE);
        mCaptionTextView.setVisibility(View.GONE);
        mSocialBar.setVisibility(View.GONE);
    }


    @Override
    public boolean handleObserverMessage(int action, String photoId) {
        if (qmGalleryComponent != null && qmGalleryComponent.getPhotoDAO() != null) {
            QMPhoto photo = qmGalleryComponent.getPhotoDAO().init(photoId);
            if (photo.exists()) {
                photoImageView.buildDrawingCache();
                String commentOfThisPhoto = photo.getComment();
                // The drawing cache is the fallback bitmap; a BitmapDrawable's own bitmap replaces
                // it when one is present.
                Bitmap bitmap = photoImageView.getDrawingCache();
                Drawable drawable = photoImageView.getDrawable();
                if (drawable instanceof BitmapDrawable) {
                    bitmap = ((BitmapDrawable) drawable).getBitmap();
                }

                // 11: save the photo, 12: share the photo
                if (action == 11) {
                    // Returns true once the save call returns; its result is not checked.
                    qmGalleryComponent.savePhotoToDefaultDeviceGalleryDirectory(mContext, commentOfThisPhoto, bitmap);
                    photo.invalidate();
                    return true;
                } else if (action == 12) {
                    // When no temporary copy is written the Uri is null, and control falls through
                    // to return false.
                    this.lastSharedPhotoUri = qmGalleryComponent.savePhotoToTempGalleryDirectory(mContext, commentOfThisPhoto, bitmap);
                    if (this.lastSharedPhotoUri != null) {
                        photo.invalidate();
                        Intent photoShareIntentBody = qmGalleryComponent.getShareIntent(mContext, this.lastSharedPhotoUri, commentOfThisPhoto);
                        // The chooser result comes back to onActivityResult under
                        // INTENT_SHARE_PHOTO.
                        startActivityForResult(Intent.createChooser(photoShareIntentBody, localer.getString(L.LABEL_PHOTO_SHARE)), INTENT_SHARE_PHOTO);
                        return true;
                    }
                }

            }
            // Reached when the photo is missing, the action is neither 11 nor 12, or the temporary
            // copy for a share failed.
            photo.invalidate();
            return false;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for any result code, so the temporary file is removed whether or not the share went
        // ahead.
        if (requestCode == INTENT_SHARE_PHOTO) {
            if (this.lastSharedPhotoUri != null) {
                File offendingPhoto = new File(this.lastSharedPhotoUri.toString());
                if (offendingPhoto.exists()) {
                    offendingPhoto.delete();
                }
            }
        }
    }


    /**
     * Only the literal string "1" turns the switch on; a null or any other value leaves it off.
     */
    private Boolean isKillSwitchOn() {
        Boolean likeKillSwitch;
        String likeKillSwitchStr = qmQuickEvent.getLiteralDAO().getLiteralStringByKey("QMGalleryLikeKillSwitchKey");
        if (TextUtils.equals(likeKillSwitchStr, "1")) {
            likeKillSwitch = true;
        } else {
            likeKillSwitch = false;
        }
        return likeKillSwitch;
    }

    /**
     * The result is handled on the UI thread. An error shows a failure toast. On success the flag
     * turns on when insertIfNotExist returns true for this attendee and photo.
     */
    private QMCallback<String> getReportContentCallback() {
        return new QMCallback<String>() {
            @Override
            public void done(String s, Exception e) {
                ActivityUtility.runOnUiThread(mContext, new Runnable() {
                    @Override
                    public void run() {
                        if (e != null) {
                            ActivityUtility.showSmartToastMessage(mContext, localer.getString(L.ALERT_FLAG_CONTENT_FAILED));
                        } else {
                            if (mFlaggedContentDAO.insertIfNotExist(mPhoto.getAttendeeId(), "Photos", mPhoto)) {
                                mContentFlagObject.setFlagStatus(true);
                            }
                        }
                    }
                });
            }
        };
    }
}
