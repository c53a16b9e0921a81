/*
 * Lets the user compose a photo post: one image with an optional caption of at most
 * MAX_CONTENT_LENGTH characters. The image comes either from the fragment arguments, read in
 * bindContents, or from a picker or camera result in onActivityResult. It is decoded into
 * mYourSelectedImage and also stashed in qmQuickEvent, so a recreated fragment can take it back in
 * onCreateView. Rotation button presses add up in mRotation and are applied to the pixels only in
 * confirmSend. The data-binding object holds the shown drawable, the caption and the button icon,
 * and the base class reads and writes the caption through the push and pull methods.
 */
package com.dralatix.conference.gallery.view.upload;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;
import androidx.databinding.BindingAdapter;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.gallery.view.GalleryUploadFragmentBinding;
import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMCommonPostFragment;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.DrawableUtility;
import com.dralatix.utility.TextUtility;

public class PhotoUploadFragment extends QMCommonPostFragment implements GalleryPhotoUploadDialogFragment.GalleryPhotoUploadDialogFragmentListener {

	private static final String TAG = "com.dralatix.conference.gallery.view.upload.PhotoUploadFragment";
	
	/**
	 * Returned by getMaxContentLength. It is a public non-final static, so a change here affects
	 * every instance.
	 */
	public static int MAX_CONTENT_LENGTH = 140;
	/**
	 * Camera output target that the gallery component returns in photoUploadOptionSelected. It is
	 * saved under the class name in onSaveInstanceState and read back in initData, so a capture
	 * result still finds its file after recreation.
	 */
	protected Uri outputFileUri = null;
	/**
	 * Net rotation in degrees, kept as a running sum of plus or minus 90 steps. For example,
	 * right, right, left gives 90. It is saved in the instance state and set back to 0 when the
	 * photo is removed.
	 */
	private int mRotation;
	protected Bitmap mYourSelectedImage = null;
	private GalleryUploadFragmentBinding qmFragmentBinding;
	/**
	 * Sent to submitPhoto. It is set from the PHOTO_CAMERA argument, or from which request code
	 * delivered the result.
	 */
	private boolean mFromCamera;

	public static PhotoUploadFragment newInstance(Bundle args) {
		PhotoUploadFragment fragment = new PhotoUploadFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		if (savedInstanceState!=null) {
			outputFileUri = savedInstanceState.getParcelable(PhotoUploadFragment.class.getName());
		}
	}

	@Override
	protected void initUI(Bundle savedInstanceState) {
		super.initUI(savedInstanceState);
		styleViews();
	}

	@Override
	protected void bindContents() {
		super.bindContents();

		// Without arguments there is no way to find an image, so the screen leaves at once.
		Bundle bundle = getArguments();
		if(bundle == null) {
			ActivityUtility.showDebugMessage(mContext, "ERROR No bundle in intent");
			requestReturnToPreviousState();
			return;
		}

		if (bundle.containsKey(QMBundleKeys.PHOTO_IMAGE_PATH)) {
			Uri fileUri = Uri.parse(bundle.getString(QMBundleKeys.PHOTO_IMAGE_PATH));
			// After recreation onCreateView has already restored the bitmap from the stash, so the
			// path is decoded again only when nothing was restored.
			if(mYourSelectedImage == null) {
				mYourSelectedImage = GalleryPhotoUploadHelper.getPreviewBitmap(mContext, qmContext, fileUri);
				qmQuickEvent.stashBitmap(mYourSelectedImage);
				// exit if failure
				if(mYourSelectedImage == null) {
					ActivityUtility.showShortToastMessage(mContext, "Unable to load photo.");
					requestReturnToPreviousState();
					return;
				}
			}
		} else if (bundle.containsKey(QMBundleKeys.PHOTO_IMAGE_BYTES)) {
			// Raw encoded image bytes. A failed decode leaves null, which the check below handles.
			byte[] bytes = bundle.getByteArray(QMBundleKeys.PHOTO_IMAGE_BYTES);
			mYourSelectedImage = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			qmQuickEvent.stashBitmap(mYourSelectedImage);
		}

		mFromCamera = bundle.getBoolean(QMBundleKeys.PHOTO_CAMERA, false);

		// A null image at this point covers both a failed decode and arguments with neither key.
		// Both cases are reported with the size message.
		if (mYourSelectedImage != null) {
			qmFragmentBinding.setImageBitmap(new BitmapDrawable(getResources(), mYourSelectedImage));
			// Applies the rotation restored in onCreateView, so the preview keeps its turned state
			// after recreation.
			qmFragmentBinding.setRotation(mRotation);
			qmFragmentBinding.setCameraButtonIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.icon_delete_photo, null));
		} else {
			requestReturnToPreviousState();
			ActivityUtility.showLongToastMessage(mContext, localer.getString(L.ALERT_PHOTO_SIZE_TOO_BIG));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed results are ignored, and the current image is kept.
		if (resultCode == Activity.RESULT_OK) {
			Uri fileUri;
			switch(requestCode) {
				case GalleryPhotoUploadDialogFragment.SELECT_IMAGE_REQUEST_CODE:
					fileUri = data.getData();
					mFromCamera = false;
					break;
				case GalleryPhotoUploadDialogFragment.CAPTURE_IMAGE_REQUEST_CODE:
					// The camera writes to the uri chosen earlier in photoUploadOptionSelected, so
					// the result intent is not read in this case.
					fileUri = outputFileUri;
					mFromCamera = true;
					break;
				default:
					ActivityUtility.showShortToastMessage(mContext, getLocaler().getString(L.ALERT_ERROR_MESSAGE));
					requestReturnToPreviousState();
					return;
			}

			mYourSelectedImage = GalleryPhotoUploadHelper.getPreviewBitmap(mContext, qmContext, fileUri);

			// The stash is updated before the null check. A failed load therefore also replaces
			// the previous stashed bitmap with null.
			qmQuickEvent.stashBitmap(mYourSelectedImage);
			// exit if failure
			if(mYourSelectedImage == null) {
				ActivityUtility.showShortToastMessage(mContext, "Unable to load photo.");
				requestReturnToPreviousState();
				return;
			}

			qmFragmentBinding.setImageBitmap(new BitmapDrawable(getResources(), mYourSelectedImage));
			qmFragmentBinding.setCameraButtonIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.icon_delete_photo, null));
			qmFragmentBinding.setRotation(mRotation);
			// Recomputes the send icon's dimming in onPrepareOptionsMenu now that an image exists.
			invalidateOptionsMenu();
		}
	}

	@Override
	public void onBackPressed() {

		//Exit fragment when no photo / message is displayed.
		if(qmFragmentBinding.getImageBitmap() == null && TextUtility.isEmpty(qmFragmentBinding.getContent())) {
			// When there is no photo and no caption there is nothing to lose, so the base class
			// back handling, and any discard prompt it shows, is skipped.
			requestReturnToPreviousState();
			return;
		}

		super.onBackPressed();
	}

	/**
	 * Rotates image 90 degrees counterclockwise
	 */
	public void onRotateLeftButton(View view) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The binding gets only the step of -90, while the field keeps the total that
				// confirmSend needs.
				mRotation -= 90;
				qmFragmentBinding.setRotation(-90);
			}
		});
	}

	/**
	 * Rotates image 90 degrees clockwise
	 */
	public void onRotateRightButton(View view) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mRotation += 90;
				qmFragmentBinding.setRotation(90);
			}
		});
	}

	/**
	 * Show upload options if there is no photo.
	 * Otherwise, delete photo.
	 */
	public void onCameraButtonClick(View view) {
		if (qmFragmentBinding.getImageBitmap() == null) {
			QMGalleryComponent qmGalleryComponent = (QMGalleryComponent) getQMQuickEvent().getQMComponentsByKey().get(QMGalleryComponent.getComponentKey());
			if (qmGalleryComponent != null) {
				qmGalleryComponent.showUploadOptions(this);
			}
		} else {
			qmFragmentBinding.setImageBitmap(null);
			qmFragmentBinding.setCameraButtonIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.icon_add_photo, null));
			// Sends the negative of the total to the binding adapter, and then sets the total to
			// zero.
			qmFragmentBinding.setRotation(-mRotation);
			mRotation = 0;
			invalidateOptionsMenu();
		}
	}

	/**
	 * Passes the selected option to the gallery component and keeps the returned output uri.
	 *
	 * @param option from GalleryPhotoUploadDialogFragment
	 * @see GalleryPhotoUploadDialogFragment
	 */
	@Override
	public void photoUploadOptionSelected(int option) {
		QMGalleryComponent qmGalleryComponent = (QMGalleryComponent) getQMQuickEvent().getQMComponentsByKey().get(QMGalleryComponent.getComponentKey());
		if (qmGalleryComponent != null) {
			// An empty string is passed as the third argument. The returned uri is kept for the
			// camera case in onActivityResult.
			outputFileUri = qmGalleryComponent.photoUploadOptionSelected(this, option, "");
		}
	}

	@Override
	protected void styleViews() {
		Drawable background = DrawableUtility.getDrawable(mContext, getStyleSheet().getMainBackground(), qmQuickEvent.getQMContext());
		if (background != null) {
			mView.setBackground(background);
		}
	}

	@Override
	protected boolean shouldShowDiscardWarning() {
		// Leaving with unsent input asks the user first. Sending, in contrast, does not ask for
		// confirmation.
		return true;
	}

	@Override
	protected boolean shouldShowConfirmWarning() {
		return false;
	}


	@BindingAdapter("rotation")
	public static void setRotation(View view, int degree) {
		GalleryPhotoUploadHelper.setRotation(view, degree);
	}

	@BindingAdapter("hideIfNoImage")
	public static void hideIfNoImage(View view, Drawable bitmap) {
		// Uses GONE rather than INVISIBLE, so views bound to a missing image take up no space.
		view.setVisibility(bitmap == null ? View.GONE : View.VISIBLE);
	}

	@Override
	public void photoUploadDialogDismissed() {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable(PhotoUploadFragment.class.getName(), outputFileUri);
		// The bitmap is not put in the Bundle. Only this value and the uri are saved, and the
		// pixels go through qmQuickEvent.
		outState.putInt("mRotation", mRotation);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		if(savedInstanceState != null) {
			// Takes back the bitmap that onDetach stashed during a configuration change.
			mYourSelectedImage = qmQuickEvent.restoreBitmap();
			mRotation = savedInstanceState.getInt("mRotation");
		}

		qmFragmentBinding = GalleryUploadFragmentBinding.inflate(inflater, container, false);
		qmFragmentBinding.setUploadFragment(this);
		// Limits the preview to half the window width and a quarter of its height. For example, a
		// 1080 by 1920 window gives at most 540 by 480.
		qmFragmentBinding.setImageMaxWidth(ActivityUtility.getWindowWidth(mContext) / 2);
		qmFragmentBinding.setImageMaxHeight(ActivityUtility.getWindowHeight(mContext) / 4);

		return qmFragmentBinding.getRoot();
	}

	@Override
	protected boolean providesOptionsMenu() {
		return true;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_gallery_preview, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		MenuItem send = menu.findItem(R.id.send);
		// The send item is looked up and may be missing. 127 is about half of the full alpha of
		// 255.
		if (send != null) {
			//If image is not set, dim the icon.
			send.getIcon().setAlpha((qmFragmentBinding.getImageBitmap() == null) ? 127 : 255);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			case R.id.send:
				// Without an image the click is consumed and does nothing. With an image the case
				// falls through to default, so the base class handles send.
				if (qmFragmentBinding.getImageBitmap() == null) {
					return true;
				}
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public String getContentHint() {
		return localer.getString(L.LABEL_PHOTO_DESCRIPTION);
	}

	@Override
	public L getDiscardWarningMessage() {
		return L.ALERT_POST_CLOSE_WITHOUT_SAVING_MESSAGE;
	}

	@Override
	public L getConfirmWarningMessage() {
		return L.ALERT_PHOTO_UPLOAD_MESSAGE;
	}

	@Override
	public String pullContentText() {
		return qmFragmentBinding.getContent();
	}

	@Override
	public void pushWatcher(TextWatcher textWatcher) {
		qmFragmentBinding.setWatcher(textWatcher);
	}

	@Override
	public void pushContent(String s) {
		qmFragmentBinding.setContent(s);
	}

	@Override
	public void pushContentHint(String s) {
		qmFragmentBinding.setContentHint(s);
	}

	@Override
	public void pushContentLength(int count) {
		qmFragmentBinding.setContentLength(count);
	}

	@Override
	public void pushContentLengthColor(int color) {
		qmFragmentBinding.setContentLengthColor(color);
	}

	@Override
	public void pushStyleSheet(QMStyleSheet qmStyleSheet) {
		qmFragmentBinding.setStyleSheet(qmStyleSheet);
	}

	@Override
	protected int getMaxContentLength() {
		return MAX_CONTENT_LENGTH;
	}


	@Override
	protected void confirmSend() {
		// Returns without submitting when the online check fails, so no progress dialog is shown.
		if (!ActivityUtility.isOnlineForAction(mContext)) {
			return;
		}

		QMGalleryComponent qmGalleryComponent = (QMGalleryComponent) this.getQMComponentByKey(QMGalleryComponent.getComponentKey());
		if (qmGalleryComponent != null) {
			// Turns the pixels by the net rotation. For example, a left press followed by a right
			// press gives 0.
			Bitmap rotatedBitmap = BitmapDrawableUtility.rotateBitmap(mYourSelectedImage, mRotation);

			// The application context is passed, and the trimmed caption may be empty because
			// canSendEmptyContent returns true.
			qmGalleryComponent.submitPhoto(mContext.getApplicationContext(),
					rotatedBitmap,
					qmFragmentBinding.getContent().trim(),
					mFromCamera,
					GalleryPhotoUploadHelper.getUploadCallback(this, localer));

			GalleryPhotoUploadHelper.showUploadProgressDialog(this, localer);
		}
	}

	@Override
	public void onDetach() {
		// Read before super.onDetach while the activity is still attached. It tells a
		// configuration change apart from the screen really closing.
		boolean recreating = getActivity() != null && getActivity().isChangingConfigurations();
		super.onDetach();
		if (recreating) {
			// The recreated fragment takes the bitmap back from the stash.
			if (mYourSelectedImage != null) {
				qmQuickEvent.stashBitmap(mYourSelectedImage);
			}
			return;
		}
		// The return value is thrown away. The call takes the stashed bitmap out of qmQuickEvent
		// before that bitmap is recycled below.
		qmQuickEvent.restoreBitmap();
		if(mYourSelectedImage != null) {
			// Frees the pixel memory at once. The field is then set to null, so no later code uses
			// the recycled bitmap.
			mYourSelectedImage.recycle();
			mYourSelectedImage = null;
		}
	}

	/**
	 * Posting without text is supported as long as we have an image to display.
	 *
	 * @return true if this post screen allows empty content
	 */
	@Override
	protected boolean canSendEmptyContent() {
		return true;
	}

	@Override
	protected String getAnalyticsViewKey() {
		// The key under which the base class reports this screen to analytics.
		return "compose:primary";
	}

	@Override
	protected int getFragmentLayout() {
		return R.layout.upload_photo;
	}
}
