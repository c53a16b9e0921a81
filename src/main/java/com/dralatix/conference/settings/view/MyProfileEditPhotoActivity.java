package com.dralatix.conference.settings.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference13.R;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.IOUtility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class MyProfileEditPhotoActivity extends  QMToolbarFragmentActivity implements MyProfileEditPhotoFragment.MyProfileEditPhotoListener{

    public static final String TAG = MyProfileEditPhotoActivity.class.getName();
    private String mImagePath;
    private boolean mImageIsFromCamera = false;

    private MyProfileEditPhotoFragment mEditPhotoFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity();
        styleViews();
        bindContents();
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.fragment_activity_basic;
    }

    protected void styleViews(){
    }

    /**
     * The launch extras must not be null here, since the image path and camera flag are read from
     * them straight away.
     */
    @Override
    protected void setupActivity() {
        super.setupActivity();
        Bundle extras = getIntent().getExtras();
        mImagePath = extras.getString(QMBundleKeys.PHOTO_IMAGE_PATH);
        mImageIsFromCamera = extras.getBoolean(QMBundleKeys.PHOTO_CAMERA,false);
    }

    @Override
    protected void bindFragments() {
        mEditPhotoFragment = MyProfileEditPhotoFragment.newInstance(getIntent().getExtras());
        setFragmentContent(mEditPhotoFragment);

    }

    /**
     * Looks up the fragment already set as content instead of creating one, so the field points at
     * the fragment on screen.
     */
    @Override
    protected void bindContents() {
        mEditPhotoFragment = getCurrentFragmentContent(MyProfileEditPhotoFragment.class);
    }


    @Override
    public void onCannotLoadImage(String imagePath) {
        this.setResult(RESULT_CANCELED);
        this.finish();

    }

    /**
     * Shows a loading dialog that onBitmapScaled later dismisses. The target side is 100dp in
     * pixels, for example 200 px at density 2.
     */
    @Override
    public void onImageCropped(Context ctx, Bitmap croppedImageBitmap) {
        ActivityUtility.showProgressDialog(getSupportFragmentManager(), localer.getString(L.ALERT_LOADING_MESSAGE));
        ScaleDownAsyncTask task = new ScaleDownAsyncTask(getScaleBitmapCallback(ctx), (int)ActivityUtility.convertDipToPx(MyProfileEditPhotoActivity.this, 100));
        task.execute(croppedImageBitmap);
    }

    private ScaleBitmapCallback getScaleBitmapCallback(final Context ctx){
        return new ScaleBitmapCallback() {
            @Override
            public void onBitmapScaled(Bitmap scaledBitmap) {
                // Reads the launch extras, adds the new entries and puts them back on the intent
                // that is returned as the result. If PNG encoding fails, nothing is added, but the
                // result is still RESULT_OK.
                Bundle extras = getIntent().getExtras();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                boolean isGood = scaledBitmap.compress(Bitmap.CompressFormat.PNG, 70, stream);
                if(isGood){

                    byte[] imageBytes = stream.toByteArray();
                    extras.putByteArray(QMBundleKeys.PHOTO_IMAGE_BYTES, imageBytes);
                    File cacheDir =  IOUtility.getExternalCacheDir(ctx);

                    try {
                        File tmpFile = File.createTempFile("qma",".temp",cacheDir);
                        Uri tmpUri = Uri.fromFile(tmpFile);
                        String path = tmpUri.getPath();
                        FileOutputStream fos = new FileOutputStream(path);
                        fos.write(imageBytes);
                        fos.close();
                        // The path is replaced only after the file is written. If writing fails,
                        // the bytes are still in the extras, but the path stays the one the
                        // activity was launched with.
                        extras.putString(QMBundleKeys.PHOTO_IMAGE_PATH,"file://"+path);
                    } catch (Exception e) {
                        QL.tag(qmContext, TAG).e("Couldn't scale image", e);
                    }
                }
                ActivityUtility.dismissProgressDialog(getSupportFragmentManager());
                getIntent().putExtras(extras);
                setResult(RESULT_OK, getIntent() );
                finish();
            }
        };
    }

    @Override
    public void onCancelImageCrop() {
        this.setResult(RESULT_CANCELED);
        this.finish();
    }

    /**
     * Scales to exactly newSize by newSize, so a crop that is not square is stretched.
     * onPostExecute hands the result to the callback on the main thread.
     */
    private class ScaleDownAsyncTask extends AsyncTask<Bitmap, Void, Bitmap> {
        private ScaleBitmapCallback mCallback;
        private int newSize;

        public ScaleDownAsyncTask(ScaleBitmapCallback callback, int newSize) {
            this.newSize = newSize;
            mCallback = callback;
        }

        @Override
        protected Bitmap doInBackground(Bitmap[] params) {
            Bitmap origBitmap = params[0];
            return Bitmap.createScaledBitmap(origBitmap, newSize, newSize, true);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            mCallback.onBitmapScaled(result);
        }
    }

    public interface ScaleBitmapCallback {
        public void onBitmapScaled(Bitmap bitmap);
    }



}
