// Stand-in for uk.co.senab.photoview.PhotoViewAttacher (Chris Banes' PhotoView library, not served by
// Maven Central): gives an ImageView pinch zoom (up to the max scale), drag and photo taps reported as
// fractions of the drawable's width and height.
package uk.co.senab.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

    public interface OnPhotoTapListener {
        /** x and y are where the drawable was tapped, from 0 to 1 of its width and height. */
        void onPhotoTap(View view, float x, float y);
    }

    private ImageView mImageView;
    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final float[] mValues = new float[9];
    private float mMaxScale = 3f;
    private OnPhotoTapListener mPhotoTapListener;
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        // Only single taps and drags are handled; the library's attacher also zooms on double tap
        // and flings the image, which this stub never does.
        mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return onTap(e.getX(), e.getY());
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                mSuppMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }
        });
        mScaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                mSuppMatrix.getValues(mValues);
                float scale = mValues[Matrix.MSCALE_X];
                // The zoom is held between 1 and the max scale during the pinch; the library's
                // attacher instead lets a pinch go below the minimum and animates back on release.
                float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), mMaxScale / scale));
                mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        update();
    }

    /**
     * Any value is kept as given; the library checks the zoom levels and throws
     * IllegalArgumentException when the max is not above the medium scale.
     */
    public void setMaxScale(float maxScale) {
        mMaxScale = maxScale;
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mPhotoTapListener = listener;
    }

    /** Detaches from the ImageView; the attacher does nothing afterwards. */
    public void cleanup() {
        if (mImageView != null) {
            mImageView.setOnTouchListener(null);
            mImageView.removeOnLayoutChangeListener(this);
        }
        mImageView = null;
        mPhotoTapListener = null;
    }

    /** Fits the drawable in the view (centred) and drops the zoom; called when the drawable or size changes. */
    public void update() {
        ImageView view = mImageView;
        if (view == null) {
            return;
        }
        view.setScaleType(ImageView.ScaleType.MATRIX);
        mSuppMatrix.reset();
        mBaseMatrix.reset();
        Drawable drawable = view.getDrawable();
        int width = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        int height = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && width > 0 && height > 0) {
            mBaseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mImageView == null) {
            return false;
        }
        mScaleDetector.onTouchEvent(event);
        if (!mScaleDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(event);
        }
        return true;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            update();
        }
    }

    private boolean onTap(float x, float y) {
        RectF rect = getDisplayRect();
        if (mPhotoTapListener == null || rect == null || !rect.contains(x, y)) {
            return false;
        }
        mPhotoTapListener.onPhotoTap(mImageView, (x - rect.left) / rect.width(), (y - rect.top) / rect.height());
        return true;
    }

    /** Where the drawable is shown, in view coordinates. */
    private RectF getDisplayRect() {
        Drawable drawable = mImageView == null ? null : mImageView.getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return null;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mDrawMatrix.mapRect(rect);
        rect.offset(mImageView.getPaddingLeft(), mImageView.getPaddingTop());
        return rect;
    }

    /** Keeps the image on screen (centred where it is smaller than the view) and shows it. */
    private void applyMatrix() {
        ImageView view = mImageView;
        if (view == null) {
            return;
        }
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        RectF rect = getDisplayRect();
        if (rect != null) {
            float width = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
            float height = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
            float left = rect.left - view.getPaddingLeft();
            float top = rect.top - view.getPaddingTop();
            float dx = rect.width() <= width ? (width - rect.width()) / 2 - left
                    : left > 0 ? -left : left + rect.width() < width ? width - left - rect.width() : 0;
            float dy = rect.height() <= height ? (height - rect.height()) / 2 - top
                    : top > 0 ? -top : top + rect.height() < height ? height - top - rect.height() : 0;
            mSuppMatrix.postTranslate(dx, dy);
            mDrawMatrix.postTranslate(dx, dy);
        }
        view.setImageMatrix(mDrawMatrix);
    }
}
