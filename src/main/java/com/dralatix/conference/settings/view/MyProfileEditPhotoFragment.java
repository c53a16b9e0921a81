/*
 * Shows a picture in a crop view so the user can pick a region, then hands the result back to the
 * host activity through MyProfileEditPhotoListener. The path, camera flag and rotation arrive as
 * fragment arguments. initUI then finds the crop view and starts a background bitmap load. The
 * loaded bitmap is held in mCropImageBitmap, which both the save action and onDestroy use.
 * onDestroy recycles it and deletes the image file unless the activity is only changing
 * configuration.
 */
package com.dralatix.conference.settings.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.loader.app.LoaderManager.LoaderCallbacks;
import androidx.loader.content.Loader;

import com.edmodo.cropper.CropImageView;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

import java.io.File;

public class MyProfileEditPhotoFragment extends QMFragment {
	public static final String TAG = MyProfileEditPhotoFragment.class.getName();
	
	private CropImageView mCropImageView;
	private String mImagePath;
	private Bitmap mCropImageBitmap;
	private int mImageRotationInDegrees = 0;
	private LoaderCallbacks<Bitmap> mLoaderCallback;
	private MyProfileEditPhotoListener mListener;
	private boolean mImageIsFromCamera;
	
	public interface MyProfileEditPhotoListener {
		public void onImageCropped(Context context, Bitmap croppedImageBitmap);
		public void onCancelImageCrop();
		public void onCannotLoadImage(String imageUri);
	}
	
	/**
	 * Packs the values under the same keys onCreate reads back, so both factories give the same
	 * argument layout.
	 */
	public static MyProfileEditPhotoFragment newInstance(String saveUri, boolean fromCamera, int rotation) {
		Bundle args = new Bundle();
		args.putString(QMBundleKeys.PHOTO_IMAGE_PATH, saveUri);
		args.putBoolean(QMBundleKeys.PHOTO_CAMERA, fromCamera);
		args.putInt(QMBundleKeys.PHOTO_ROTATION, rotation);
		return newInstance(args);
	}
	
	public static MyProfileEditPhotoFragment newInstance(Bundle args) {
		MyProfileEditPhotoFragment myProfileEditPhotoFragment = new MyProfileEditPhotoFragment();
		myProfileEditPhotoFragment.setArguments(args);
		return myProfileEditPhotoFragment;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			// A host that does not implement the listener fails here with IllegalArgumentException
			// rather than at its first callback.
			mListener = (MyProfileEditPhotoListener) getActivity();
		} catch(Exception e) {
			throw new IllegalArgumentException(getActivity().getClass().getSimpleName() + " must implement " + MyProfileEditPhotoListener.class.getSimpleName());
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() is assumed non-null, so the fragment must be built through a newInstance
		// factory; a missing flag or rotation defaults to false and 0 degrees.
		Bundle args = getArguments();
		mImagePath = args.getString(QMBundleKeys.PHOTO_IMAGE_PATH);
		mImageIsFromCamera = args.getBoolean(QMBundleKeys.PHOTO_CAMERA, false);
		mImageRotationInDegrees = args.getInt(QMBundleKeys.PHOTO_ROTATION, 0);
	}
		
	@Override
	protected void initUI(Bundle savedInstancedState) {
        super.initUI(savedInstancedState);
        setupFragment(mView);
        bindContents();
	}
	
	@Override
	protected void styleViews() {
	}
	
	@Override
	protected void setupFragment(View view) {
		super.setupFragment(view);
		mCropImageView = (CropImageView) view.findViewById(R.id.cropImageView);
	}
	
	@Override
	protected void bindContents() {
		super.bindContents();
		// The crop view stays hidden behind a spinner until onLoadFinished supplies a bitmap;
		// initLoader with id 0 reuses an existing loader after re-creation instead of decoding
		// again.
		TextUtility.setViewVisibility(mCropImageView, View.INVISIBLE);
		setLoadingProgressBarVisible(true);
		getLoaderManager().initLoader(0, null, getLoaderCallback());
	}
	
	private LoaderCallbacks<Bitmap> getLoaderCallback() {
		if(mLoaderCallback == null) {
			mLoaderCallback = new LoaderCallbacks<Bitmap>() {

				@Override
				public Loader<Bitmap> onCreateLoader(int id, Bundle args) {
					return new ImageBitmapLoader(mContext, qmContext, mImagePath, ActivityUtility.getWindowHeight(mContext), ActivityUtility.getWindowWidth(mContext), mImageRotationInDegrees);
				}

				@Override
				public void onLoadFinished(Loader<Bitmap> arg0, Bitmap d) {
					// A null bitmap means the load failed, so the listener gets the path; the
					// spinner is hidden in either case below.
					if(d == null) {
						mListener.onCannotLoadImage(mImagePath);
					} else {
						// A bitmap is installed only when none is held or the held one was
						// recycled, so a repeated delivery does not swap the image being cropped.
						if(mCropImageBitmap == null || mCropImageBitmap.isRecycled()) {
							mCropImageBitmap = d;
							mCropImageView.setImageBitmap(d);
							TextUtility.setViewVisibility(mCropImageView, View.VISIBLE);
						}
					}
					setLoadingProgressBarVisible(false);
				}

				@Override
				public void onLoaderReset(Loader<Bitmap> arg0) {
					
				}
			};
		}
		return mLoaderCallback;
	}

	@Override
	protected int getFragmentLayout() {
		return R.layout.photo_crop;
	}

	@Override
	protected boolean providesOptionsMenu() {
		return true;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_image_crop, menu);
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        	case R.id.save:
        		try {
        			// getCroppedImage is tried first. On IllegalArgumentException the crop
        			// rectangle is rounded to whole pixels and cut from the loaded bitmap
        			// directly, e.g. (10.4, 20.6, 110.4, 220.2) becomes Rect(10, 21, 110, 220), a
        			// 100 by 199 crop.
        			mListener.onImageCropped(mContext, mCropImageView.getCroppedImage()); 
        		} catch(IllegalArgumentException e) {//if the crop image returned in an error, let's see if we can generate
        											 //the bitmap manually
        			RectF cropRect = mCropImageView.getActualCropRect();
        			Rect r = new Rect();
        			cropRect.round(r);
        			mListener.onImageCropped(mContext, Bitmap.createBitmap(mCropImageBitmap, r.left, r.top, r.width(), r.height())); 
        		}
        		break;
        	default: 
        		// Any item other than save cancels the crop, and every item is reported as
        		// handled.
        		mListener.onCancelImageCrop();
        }
        return true;
    }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// On a configuration change the loader keeps the bitmap for the recreated fragment.
		if(getActivity() != null && getActivity().isChangingConfigurations()) {
			return;
		}
		// Past this point the fragment is leaving for good, so the bitmap is recycled and the file
		// at mImagePath is deleted, treating it as a temporary file this screen owns.
		if(mCropImageBitmap != null) {
			mCropImageBitmap.recycle();
		}

		String imagePath = mImagePath;
		if(imagePath.startsWith("file:")) { //strip out the file: prefix
			imagePath = mImagePath.substring(7);
		}

		File imageFile = new File(imagePath);
		if(imageFile.exists()) {
			imageFile.delete();
		}
	}
}
