/*
 * Composes a single activity-feed post, which is sent as a speakout when only text is entered, or
 * as a gallery photo upload with the text as its caption when an image is attached. Text, hint,
 * length counter, image and rotation are held in a data binding, and the base post fragment reads
 * and updates them through the pull/push methods. The picked bitmap survives a configuration
 * change by being stashed on qmQuickEvent, while the camera file URI and rotation are kept in the
 * saved-state bundle. Whether an image is attached decides the hint, the length limit, whether
 * empty text may be sent and which send path runs.
 */
package com.dralatix.conference.activityfeed.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;
import androidx.databinding.BindingAdapter;

import com.dralatix.conference.activityfeed.QMActivityFeedComponent;
import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.gallery.view.upload.GalleryPhotoUploadDialogFragment;
import com.dralatix.conference.gallery.view.upload.GalleryPhotoUploadHelper;
import com.dralatix.conference.gallery.view.upload.PhotoUploadFragment;
import com.dralatix.conference.speakouts.QMSpeakoutsComponent;
import com.dralatix.conference.speakouts.event.QMSpeakoutSubmitEvent;
import com.dralatix.conference13.R;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.AlertDialogFragmentListener;
import com.dralatix.qmactivity.QMCommonPostFragment;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BitmapDrawableUtility;

public class ActivityFeedPostFragment extends QMCommonPostFragment implements AlertDialogFragmentListener, GalleryPhotoUploadDialogFragment.GalleryPhotoUploadDialogFragmentListener {
	/**
	 * Null means a text-only (speakout) post and non-null means a photo post, and most branches
	 * below test this.
	 */
	private Bitmap mYourSelectedImage;
	
	/**
	 * Set before launching the camera so that the capture result can be read from it, which is why
	 * it is saved across recreation.
	 */
	private Uri outputFileUri;
	private boolean mFromCamera;
	/**
	 * Running total of rotation in degrees, e.g. two right turns make 180. The binding is given
	 * only each step, while this total is applied to the bitmap when it is sent.
	 */
	private int mRotation;
	
	private QMGalleryComponent galleryComponent;
	
	private QMSpeakoutsComponent speakoutsComponent;
	private ActivityFeedPostFragmentBinding qmFragmentBinding;

	public static ActivityFeedPostFragment newInstance(Bundle config) {
		ActivityFeedPostFragment frag = new ActivityFeedPostFragment();
		if(config != null){
			frag.setArguments(config);
		}

		return frag;
	}

	@Override
	public void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		outState.putParcelable("outputFileUri", outputFileUri);
		outState.putInt("mRotation", mRotation);
	}

	@Override
	public String getContentHint(){
		String textHint = localer.getString(L.LABEL_PHOTO_DESCRIPTION);
		// The speakout hint appears only when no photo is attached and speakouts are both
		// configured and allowed in this feed; otherwise the photo description hint is used.
		if (mYourSelectedImage == null && speakoutsComponent.isConfigured() && ((QMActivityFeedComponent)qmComponent).isSpeakOutAvailableInfeed()){
			textHint =  localer.getString(L.LABEL_SPEAKOUT_MESSAGE);
		}

		return textHint;
	}

	@Override
	public L getDiscardWarningMessage() {

		return L.ALERT_SPEAKOUT_CLOSE_WITHOUT_SAVING_MESSAGE;
	}

	@Override
	public String pullContentText() {

		return (qmFragmentBinding.getContent());
	}

	@Override
	public void pushContentLength(int maxLengthRemaining) {
		qmFragmentBinding.setContentLength(maxLengthRemaining);
	}

	@Override
	public void pushContentLengthColor(int highlightColor) {
		qmFragmentBinding.setContentLengthColor(highlightColor);
	}

	@Override
	public void pushContentHint(String hint) {
		qmFragmentBinding.setContentHint(hint);
	}

	@Override
	public void pushStyleSheet(QMStyleSheet styleSheet) {
		qmFragmentBinding.setStyleSheet(styleSheet);
	}

	@Override
	public void pushWatcher(TextWatcher watcher) {
		qmFragmentBinding.setWatcher(watcher);
	}

	@Override
	public void pushContent(String content) {

		qmFragmentBinding.setContent(content);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);

		galleryComponent = getQMQuickEvent().getQuickEventComponent().getGalleryComponent();
		speakoutsComponent = getQMQuickEvent().getQuickEventComponent().getSpeakoutsComponent();

		if (savedInstanceState != null) {
			// The bitmap is not placed in the bundle; it is taken back from the stash that
			// onDetach filled during the configuration change.
			mYourSelectedImage = qmQuickEvent.restoreBitmap();

			outputFileUri = (Uri) savedInstanceState.getParcelable("outputFileUri");
			mRotation = savedInstanceState.getInt("mRotation");
		}

		qmFragmentBinding = ActivityFeedPostFragmentBinding.inflate(inflater, container, false);
		qmFragmentBinding.setFragment(this);

		// Preview bounds are half the window width and a quarter of its height, e.g. a 1080x1920
		// window gives 540x480.
		qmFragmentBinding.setImageMaxWidth(ActivityUtility.getWindowWidth(mContext)/2);
		qmFragmentBinding.setImageMaxHeight(ActivityUtility.getWindowHeight(mContext)/4);
		qmFragmentBinding.setRotation(mRotation);

		return qmFragmentBinding.getRoot();
	}

	@Override
	protected void bindContents() {

		super.bindContents();

		if (mYourSelectedImage == null) {
			qmFragmentBinding.setImageVisibility(View.GONE);

			// The add-photo icon is offered only when the gallery is configured and the feed
			// allows user gallery posts.
			if(this.galleryComponent.isConfigured() && ((QMActivityFeedComponent)qmComponent).isUserGalleryInFeed()){
				qmFragmentBinding.setPostPhotoIconVisibility(View.VISIBLE);
				qmFragmentBinding.setPostPhotoIcon(ResourcesCompat.getDrawable(this.getResources(), R.drawable.icon_add_photo, null));
			}
			else{
				qmFragmentBinding.setPostPhotoIconVisibility(View.GONE);
			}
		} else {
			qmFragmentBinding.setImageVisibility(View.VISIBLE);
			qmFragmentBinding.setPostPhotoIcon(ResourcesCompat.getDrawable(this.getResources(), R.drawable.icon_delete_photo, null));
			qmFragmentBinding.setImageBitmap(new BitmapDrawable(this.getResources(), mYourSelectedImage));
		}
	}

	@Override
	protected int getFragmentLayout() {

		return R.layout.activityfeed_post;
	}

	@Override
	protected void styleViews() {
	}

	@Override
	protected boolean providesOptionsMenu(){

		return true;
	}

	@Override
	public void onCreateOptionsMenu (Menu menu, MenuInflater inflater){

		inflater.inflate(R.menu.menu_send, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	protected void confirmSend() {
		// post a speakout when no photo is selected, otherwise upload the photo
		if (ActivityUtility.isOnlineForAction(mContext)) {

			if (mYourSelectedImage == null) {

				String activityRecordObjectId = getArguments().getString("activeRecordObjectID");
				// The speakout is posted on the event bus with trimmed text and the
				// "activeRecordObjectID" argument, and the screen is left without waiting for a
				// result.
				QMSpeakoutSubmitEvent speakoutSubmitEvent = new QMSpeakoutSubmitEvent(qmFragmentBinding.getContent().trim(), activityRecordObjectId);
				QMEventBus.getInstance().post(speakoutSubmitEvent);
				requestReturnToPreviousState();
			} else {

				QMGalleryComponent qmGalleryComponent = (QMGalleryComponent) getQMComponentByKey(QMGalleryComponent.getComponentKey());

				// If no gallery component is registered under its key, nothing is uploaded and no
				// progress dialog appears.
				if (qmGalleryComponent != null) {

					// The accumulated rotation is applied to the bitmap only at send time; the
					// preview is rotated through the binding instead.
					Bitmap bitmap = BitmapDrawableUtility.rotateBitmap(mYourSelectedImage, mRotation);
					qmGalleryComponent.submitPhoto(mContext.getApplicationContext(), bitmap, qmFragmentBinding.getContent().trim(),
							mFromCamera,
							GalleryPhotoUploadHelper.getUploadCallback(this, localer));
					GalleryPhotoUploadHelper.showUploadProgressDialog(this, localer);
				}
			}
		}
	}


	public void onPostPhoto(View view){
		if (mYourSelectedImage == null) {
			galleryComponent.showUploadOptions(this);
		} else {
			// Removing the photo recycles the bitmap and takes back the stashed copy. The preview
			// is turned back by -mRotation (e.g. -180 after two right turns) so that the next
			// image starts upright.
			mYourSelectedImage.recycle();
			mYourSelectedImage = null;
			qmQuickEvent.restoreBitmap();
			qmFragmentBinding.setRotation(-mRotation);
			mRotation = 0;
			qmFragmentBinding.setPostPhotoIcon(ResourcesCompat.getDrawable(this.getResources(), R.drawable.icon_add_photo, null));
			qmFragmentBinding.setImageVisibility(View.GONE);
			// The length limit and hint depend on whether an image is attached, so both are
			// recomputed here.
			updateTextLengthUI();
			pushContentHint(getContentHint());
		}
	}

	public void onRotateLeftButton(View view){
		runOnUiThread(new Runnable(){

			@Override
			public void run() {
				mRotation -= 90;
				// The binding receives only the step, -90, and mRotation keeps the total.
				qmFragmentBinding.setRotation(-90);
			}});
	}

	public void onRotateRightButton(View view){
		runOnUiThread(new Runnable(){

			@Override
			public void run() {
				mRotation += 90;
				qmFragmentBinding.setRotation(90);
			}});
	}
	
	@Override
	public void photoUploadOptionSelected(int option){
		// For a camera choice, the gallery component returns the file URI the capture will write
		// to, and onActivityResult reads it later.
		outputFileUri = galleryComponent.photoUploadOptionSelected(this, option, qmFragmentBinding.getContent());
	}


	@Override
	public void photoUploadDialogDismissed(){
	}

	@Override
	public boolean shouldEnableSend(){
		if ((!this.speakoutsComponent.isConfigured() || !((QMActivityFeedComponent)qmComponent).isSpeakOutAvailableInfeed())
				&& mYourSelectedImage == null) {
			// This writes the inherited flag, so send stays disabled while there is no photo and
			// speakouts cannot be posted here.
			shouldEnableSend = false;
		}
		return shouldEnableSend;
	}

	@Override
	protected boolean canSendEmptyContent(){
		// Only photo posts may have empty text, because the photo itself is the content.
		return mYourSelectedImage != null;
	}

	@Override
	protected int getMaxContentLength(){
		// Text-only speakouts use the base limit, and every post with a photo uses the photo
		// upload caption limit.
		if (mYourSelectedImage == null && this.speakoutsComponent.isConfigured() 
				&& ((QMActivityFeedComponent)qmComponent).isSpeakOutAvailableInfeed()){
			return super.getMaxContentLength();		
		}else{
			return PhotoUploadFragment.MAX_CONTENT_LENGTH;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){

		super.onActivityResult(requestCode, resultCode, data);
		String filePath = null;
		switch (requestCode) {
		case GalleryPhotoUploadDialogFragment.SELECT_IMAGE_REQUEST_CODE: // photo picked from the gallery
			if (resultCode == Activity.RESULT_OK) {
				// A gallery pick reports its URI in the result intent, whereas a camera capture
				// reuses outputFileUri set before the launch.
				Uri selectedImage = data.getData();
				outputFileUri = selectedImage;
				filePath = selectedImage.toString();
				mFromCamera = false;
			}
			break;
		case GalleryPhotoUploadDialogFragment.CAPTURE_IMAGE_REQUEST_CODE: // photo taken with the camera
			if (resultCode == Activity.RESULT_OK) {
				filePath = outputFileUri.toString();
				mFromCamera = true;
			}
			break;
		default:
			break;
		}

		// filePath stays null for cancelled results and other request codes, and then the view is
		// left unchanged.
		if (filePath != null) {
			qmFragmentBinding.setImageVisibility(View.VISIBLE);
			qmFragmentBinding.setPostPhotoIcon(ResourcesCompat.getDrawable(this.getResources(), R.drawable.icon_delete_photo, null));

			showPreviewImage(filePath);
			updateTextLengthUI();
			pushContentHint(getContentHint());

			// Marking the post modified makes leaving the screen subject to the discard warning
			// flow of the base class.
			this.isModified = true;
		}
	}

	private void showPreviewImage(String imagePath) {

		if (getArguments() == null) {
			ActivityUtility.showDebugMessage(mContext, "ERROR No bundle in intent");
			requestReturnToPreviousState();
		}

		Uri uri = Uri.parse(imagePath);

		// A new bitmap is decoded only when none is held, and it is stashed straight away so that
		// a configuration change can restore it.
		if (mYourSelectedImage == null) {
			mYourSelectedImage = GalleryPhotoUploadHelper.getPreviewBitmap(mContext, qmContext, uri);
			qmQuickEvent.stashBitmap(mYourSelectedImage);

			// A photo that cannot be decoded ends the screen with a toast instead of showing an
			// empty preview.
			if (mYourSelectedImage == null) {
				ActivityUtility.showShortToastMessage(mContext, "Unable to load photo.");
				requestReturnToPreviousState();
				return;
			}
		}

		qmFragmentBinding.setImageBitmap(new BitmapDrawable(this.getResources(),mYourSelectedImage));
	}

	/**
	 * Handles the "rotation" binding attribute by passing the value to the gallery upload helper.
	 */
	@BindingAdapter({"rotation"})
	public static void setRotation(View view, int rotation) {
		GalleryPhotoUploadHelper.setRotation(view, rotation);
	}

	@Override
	public void onDetach() {
		// Whether the activity is being recreated is checked before super.onDetach, while the
		// fragment is still attached.
		boolean recreating = getActivity() != null && getActivity().isChangingConfigurations();
		super.onDetach();
		if (recreating) {
			// The recreated fragment takes the bitmap back from the stash.
			if (mYourSelectedImage != null) {
				qmQuickEvent.stashBitmap(mYourSelectedImage);
			}
			return;
		}
		// On a real exit, the stash is emptied and the bitmap recycled so that it is not kept
		// after this screen is gone.
		qmQuickEvent.restoreBitmap();

		if (mYourSelectedImage != null) {
			mYourSelectedImage.recycle();
			mYourSelectedImage = null;
		}
	}
}
