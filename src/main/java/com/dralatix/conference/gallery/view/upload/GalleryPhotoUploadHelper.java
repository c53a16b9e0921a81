/*
 * Static helpers for the photo upload flow. They decode a downsampled, orientation-corrected
 * preview from an image URI and animate a view's rotation, keeping the running angle in the view's
 * tag. They also submit the bitmap to the gallery component and build the callback that ends the
 * upload. showUploadProgressDialog should run before submitPhoto, because the callback from
 * getUploadCallback finds that dialog by the shared tag to close it. On success the callback
 * returns to the previous state and later posts an uploaded event; on failure it shows a toast.
 */
package com.dralatix.conference.gallery.view.upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import androidx.fragment.app.Fragment;

import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.gallery.event.QMGalleryOnPhotoUploadedEvent;
import com.dralatix.conference.gallery.model.PhotoUploadResult;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMProgressDialogFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BitmapDrawableUtility;

import java.io.IOException;
import java.io.InputStream;

public class GalleryPhotoUploadHelper {

	private static final String DIALOG_TAG_UPLOAD_PHOTO = "PhotoUpload";

	/**
	 * Tries decoding with inSampleSize 1, 2, 3 and 4 and stops at the first non-null bitmap.
	 * BitmapFactory rounds 3 down to 2, so attempts three and four decode at half and quarter
	 * size. An OutOfMemoryError or an undecodable stream (null) moves on to the next size. After
	 * four failures the result is null.
	 */
	public static Bitmap getPreviewBitmap(Context context, QMContext qmContext, Uri imageUri) {
		InputStream imageFileInputStream = null;
		Bitmap bitmap = null;
		int sampleSize = 1;

		// retries with a larger sample size while no bitmap could be decoded
		while (bitmap == null && sampleSize <= 4) {
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = sampleSize;
				// A fresh stream is opened on each attempt because the previous one was consumed
				// by decodeStream and closed in finally.
				imageFileInputStream = BitmapDrawableUtility.getImageFileInputStream(context, imageUri);
				bitmap = BitmapFactory.decodeStream(imageFileInputStream, null, options);
                float angleRotation = BitmapDrawableUtility.getRotationForImageUri(context, qmContext, imageUri);
                if (bitmap != null && angleRotation != 0f) {
                    Bitmap oldBitmap = bitmap;
                    bitmap = BitmapDrawableUtility.rotateBitmap(bitmap, angleRotation);
                    oldBitmap.recycle();
                }
			} catch (IOException e) {
                QL.with(qmContext, context).d("Making preview bitmap failed:", e);
                // An IOException ends the loop at once and returns whatever was decoded so far,
                // which may be null.
                return bitmap;
			} catch (OutOfMemoryError e) {
				// try again with the next sample size
			} finally {
				sampleSize++;
				if (imageFileInputStream != null) {
					try {
						imageFileInputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return bitmap;
	}


    /**
     * The view's tag must hold an Integer or be null; it stores the cumulative angle, which is the
     * start of the next animation. fillAfter keeps the end pose, since the animation does not
     * change the view's own rotation property.
     */
    public static void setRotation(View view, int degrees) {
        try {
            int previousRotation = view.getTag() == null ? 0 : (Integer) view.getTag();
            RotateAnimation rotateAnimation = new RotateAnimation(previousRotation, previousRotation + degrees, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

            final LinearInterpolator interpolator = new LinearInterpolator();
            rotateAnimation.setInterpolator(interpolator);
            rotateAnimation.setDuration(100);
            rotateAnimation.setFillAfter(true);
            rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }
            });
            int newRotation = previousRotation + degrees;
            // Full turns reset the stored angle to 0; for example, 270 + 90 = 360 is stored as 0,
            // and -90 - 270 = -360 also becomes 0. A sum such as 180 + 270 = 450 is not a multiple
            // of 360 and is kept as is.
            if (newRotation % 360 == 0 && newRotation != 0) {
                newRotation = 0;
            }
            view.setTag(newRotation);
            view.startAnimation(rotateAnimation);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    public static void submitPhoto(Context context, QMQuickEvent qmQuickEvent, QMGalleryComponent component, Bitmap photoBitmap, String previewUri, QMCallback<PhotoUploadResult> photoUploadCallback) {
        // The final argument to uploadPhoto is passed as null.
        component.uploadPhoto(context, photoBitmap, previewUri, photoUploadCallback, null);
        // The analytics key is reported once uploadPhoto returns, independent of the result later
        // passed to the callback.
        qmQuickEvent.getQMAnalyticsHelper().reportAnalyticsByKey(QMGalleryComponent.getComponentName(), "sent:primary");
    }

    /**
     * The callback expects a non-null result even when e is set, because it reads tempBitmap
     * first. The temporary bitmap is recycled on both paths, and UI work is handed to
     * runOnUiThread.
     */
    public static QMCallback<PhotoUploadResult> getUploadCallback(final QMFragment fragment, final Localer localer) {
        return new QMCallback<PhotoUploadResult>() {
            @Override
            public void done(final PhotoUploadResult result, Exception e) {
                if (result.tempBitmap != null && !result.tempBitmap.isRecycled()) {
                    result.tempBitmap.recycle();
                }
                if (e == null && result.success) {
                    fragment.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissUploadProgressDialog(fragment);
                            fragment.requestReturnToPreviousState();
                            // the uploaded event is posted with a delay, after returning to the previous state
                            new Handler().postDelayed(
                                    new Runnable() {
                                        @Override
                                        public void run() { QMGalleryOnPhotoUploadedEvent event = new QMGalleryOnPhotoUploadedEvent();
                                            QMEventBus.getInstance().post(event);
                                        }
                                    },
                                    2000);
                        }
                    });
                } else {
                    fragment.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissUploadProgressDialog(fragment);
                            ActivityUtility.showShortToastMessage(fragment.getContext(), localer.getString(L.ALERT_CONNECTION_ERROR_MESSAGE));
                        }
                    });
                }
            }
        };
    }

    /**
     * Uses DIALOG_TAG_UPLOAD_PHOTO so dismissUploadProgressDialog can find this dialog later.
     */
    public static void showUploadProgressDialog(QMFragment fragment, Localer localer) {
        fragment.launchDialog(QMProgressDialogFragment.newInstance(
                localer.getString(L.LABEL_ACTIVITY_INDICATOR_UPLOAD_PHOTO)), DIALOG_TAG_UPLOAD_PHOTO);
    }

    /**
     * Does nothing if no dialog is registered under the tag. commitAllowingStateLoss lets the
     * removal go through even after the fragment manager has saved its state.
     */
    public static void dismissUploadProgressDialog(QMFragment fragment) {
        Fragment fragmentByTag = fragment.getFragmentManager().findFragmentByTag(DIALOG_TAG_UPLOAD_PHOTO);
        if (fragmentByTag != null) {
            fragment.getFragmentManager().beginTransaction().remove(fragmentByTag).commitAllowingStateLoss();
        }
    }
}
