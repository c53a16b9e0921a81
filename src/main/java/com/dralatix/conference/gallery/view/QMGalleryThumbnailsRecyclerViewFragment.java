/*
 * Shows one gallery's photos as a grid of thumbnails and lets the user upload a new photo to it.
 * initData reads a gallery id from the arguments, loads the gallery through the gallery DAO and
 * passes it to the component's list provider. The upload menu item opens the component's upload
 * options. The chosen option returns a file URI, kept in outputFileUri, and onActivityResult hands
 * that URI back to the component. A social network scheduler runs while the fragment is resumed,
 * and the fragment listens on the event bus from onCreate to onDestroy for finished uploads.
 */
package com.dralatix.conference.gallery.view;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.gallery.QMGalleryRecyclerViewStandardListProvider;
import com.dralatix.conference.gallery.adapter.QMGalleryThumbnailRecyclerViewCursorAdapter;
import com.dralatix.conference.gallery.dao.GalleryDAO;
import com.dralatix.conference.gallery.event.QMGalleryOnPhotoUploadedEvent;
import com.dralatix.conference.gallery.model.QMGallery;
import com.dralatix.conference.gallery.model.QMPhoto;
import com.dralatix.conference.gallery.view.upload.GalleryPhotoUploadDialogFragment;
import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.social.service.QMSocialNetworkScheduler;
import com.dralatix.conference13.R;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListFragment;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.squareup.otto.Subscribe;

public class QMGalleryThumbnailsRecyclerViewFragment extends QMRecyclerViewStandardListFragment<QMGalleryThumbnailRecyclerViewCursorAdapter, Cursor, QMPhoto> implements GalleryPhotoUploadDialogFragment.GalleryPhotoUploadDialogFragmentListener, RecyclerView.RecyclerListener {

    private GridLayoutManager mLayoutManager;
    private QMGallery mGallery;
    private QMGalleryComponent mQPGalleryComponent;
    private QMSocialComponent mSocialComponent;
    /**
     * Upload target URI; saved under the class-name key in onSaveInstanceState and read back in
     * initData, so it survives recreation while another activity handles the chosen upload option.
     */
    protected Uri outputFileUri = null;
    /**
     * Grid scroll state captured in onPause and restored in onResume, so the grid keeps its
     * position across pause and resume.
     */
    private Parcelable mState;
    private QMSocialNetworkScheduler qmSocialNetworkScheduler;

    public static QMGalleryThumbnailsRecyclerViewFragment newInstance(Bundle args) {
        QMGalleryThumbnailsRecyclerViewFragment galleryThumbnailsRecyclerViewFragment = new QMGalleryThumbnailsRecyclerViewFragment();
        galleryThumbnailsRecyclerViewFragment.setArguments(args);
        return galleryThumbnailsRecyclerViewFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onPostPhoto also receives upload
        // events while the fragment is paused.
        QMEventBus.getInstance().register(this);
    }

    @Override
    public void initData(Bundle arguments) {
        super.initData(arguments);
        if (arguments != null) {
            // The key is the class name, matching the one written in onSaveInstanceState.
            outputFileUri = (Uri) arguments.getParcelable(QMGalleryThumbnailsRecyclerViewFragment.class.getName());
        }
        mQPGalleryComponent = (QMGalleryComponent) qmComponent;
        mSocialComponent = qmQuickEvent.getQuickEventComponent().getSocialComponent();

        qmSocialNetworkScheduler = new QMSocialNetworkScheduler(mSocialComponent);
        // Started here and again in every onResume; onPause and onDestroy stop it.
        qmSocialNetworkScheduler.startScheduler(mQPGalleryComponent.getName());

        Bundle bundle = getArguments();
        // Without an "ID" argument, mGallery stays null and the provider receives null.
        if(bundle != null && bundle.containsKey("ID")) {
            long galleryId = bundle.getLong("ID");
            mGallery = mQPGalleryComponent.getGalleryDAO().init(galleryId);
        }
        ((QMGalleryRecyclerViewStandardListProvider)mQPGalleryComponent.getRecyclerViewFragmentInterface()).setGallery(mGallery);

    }

    @Override
    public void onSaveInstanceState(Bundle bundle){
        bundle.putParcelable(QMGalleryThumbnailsRecyclerViewFragment.class.getName(),outputFileUri);
        super.onSaveInstanceState(bundle);
    }

    @Override
    protected void setupBaseListFragment() {
        super.setupBaseListFragment();
        setupBackgroundImage();

        mRecyclerView = findRecyclerView(mView);
        mEmptyDetailsView = mView.findViewById(R.id.emptyDetailsView);
        // The span count is fixed from the screen width when the view is set up.
        mLayoutManager = new GridLayoutManager(mContext, calculateColumnsCount());
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // 2 dp of spacing on each side of every cell, converted to pixels by the decoration.
        GridLayoutDecoration gridLayoutDecoration = new GridLayoutDecoration(mContext, 2);
        mRecyclerView.addItemDecoration(gridLayoutDecoration);
        // Registers this fragment so onViewRecycled can cancel pending image loads for views being
        // reused.
        mRecyclerView.setRecyclerListener(this);
    }

    /**
     * Converts the screen width to dp and truncates it to whole columns: 120 dp per column on
     * tablets, 100 dp otherwise. Example: 1080 px at density 2.625 is about 411 dp, giving 4
     * columns on a phone; an 800 dp tablet gives 6.
     */
    private int calculateColumnsCount(){
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        float dpWidth = displayMetrics.widthPixels / displayMetrics.density;

        if (getResources().getBoolean(com.drabevan.sdkui.R.bool.isTablet)) {
            return (int)(dpWidth / 120);
        }else{
            return (int)(dpWidth / 100);
        }
    }


    @Override
    protected int getListViewFirstVisiblePosition() {
        // Returns 0 before the layout manager exists, i.e. before setupBaseListFragment has run.
        return mLayoutManager == null ? 0 : mLayoutManager.findFirstVisibleItemPosition();
    }

    @Override
    protected void setListViewSelectionFromTop(int position, int v) {
        if(mLayoutManager != null) {
            mLayoutManager.scrollToPositionWithOffset(position, v);
        }
    }

    @Override
    public void onPause() {
        // Relies on setupBaseListFragment having created mLayoutManager before the first pause.
        mState = mLayoutManager.onSaveInstanceState();
        qmSocialNetworkScheduler.stopScheduler();
        super.onPause();
    }

    @Override
    public void onResume() {
        // Null on the first resume, so there is nothing to restore then.
        if (mState != null) {
            mLayoutManager.onRestoreInstanceState(mState);
        }
        qmSocialNetworkScheduler.startScheduler(mQPGalleryComponent.getName());
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mGallery != null) {
            // Releases the gallery loaded in initData, if one was found.
            mGallery.invalidate();
        }
        QMEventBus.getInstance().unregister(this);
        // Guarded because initData may not have created the scheduler.
        if (qmSocialNetworkScheduler != null) {
            qmSocialNetworkScheduler.stopScheduler();
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        //cancel qpic before recycle to prevent set bitmap to recycled view
        getQMQuickEvent().getQPicContext().cancelRequest(((QMGalleryThumbnailRecyclerViewCursorAdapter.QMGalleryThumbnailViewHolder)holder).getImageView());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_gallery_upload, menu);
        // Each inflated item's visibility is decided by getMenuItemIsVisible, so the send item is
        // hidden unless upload is allowed.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            item.setVisible(getMenuItemIsVisible(item.getItemId()));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case R.id.send:
                // When offline, nothing opens, but the item is still reported as handled by
                // returning true.
                if (ActivityUtility.isOnlineForAction(mContext)){
                    mQPGalleryComponent.showUploadOptions(this);
                }
                return true;
            default:return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected boolean getMenuItemIsVisible(int menuItemId) {
        switch (menuItemId) {
            case R.id.send:
                GalleryDAO dao = mQPGalleryComponent.getGalleryDAO();
                // Send is shown only for the user's own gallery, and only when user upload is
                // enabled in the DAO.
                return (dao.isUserGallery(mGallery) && dao.isUserUploadEnabled());
            default:
                return super.getMenuItemIsVisible(menuItemId);
        }
    }

    @Override
    public void photoUploadOptionSelected(int uploadOptionId) {
        // The returned URI is kept so onActivityResult, and a restored instance, can pass it back
        // to the component.
        outputFileUri = mQPGalleryComponent.photoUploadOptionSelected(this, uploadOptionId, "");
    }

    @Override
    public void photoUploadDialogDismissed() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the stored outputFileUri along with the result, so the component can locate the
        // file for the chosen option.
        mQPGalleryComponent.handleActivityResult(mContext, this, requestCode, resultCode, data, outputFileUri);
    }

    /**
     * In this code it always throws, so no component can be injected this way.
     */
    public void setGalleryComponent(QMGalleryComponent component) {
        throw new IllegalStateException("this method can only be used in debug or test build");
    }

    /**
     * Always throws here as well; other code reads outputFileUri directly instead.
     */
    public Uri getOutputFileUri() {
        throw new IllegalStateException("this method can only be used in debug or test build");
    }

    @Subscribe
    public void onPostPhoto(QMGalleryOnPhotoUploadedEvent event){
        // Shows the localized upload-done message as a short toast for each upload event posted on
        // the bus.
        ActivityUtility.showShortToastMessage(getContext(), localer.getString(L.ALERT_PHOTO_UPLOAD_DONE_MESSAGE));

    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.recycler_view_photo_thumbnail;
    }

    /**
     * Adds equal padding around every grid cell; two neighbouring cells together leave a gap of
     * twice mSpace.
     */
    private class GridLayoutDecoration extends RecyclerView.ItemDecoration {
        int mSpace;

        private GridLayoutDecoration(Context context, float space) {
            // Converts dp to pixels and truncates: 2 dp at density 3 gives 6 px.
            mSpace = (int) (space * context.getResources().getDisplayMetrics().density);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
            int position = layoutParams.getViewAdapterPosition();
            // Positions below the adapter's item count get mSpace on all four sides; any other
            // position gets no offset.
            if (position < state.getItemCount()) {
                outRect.set(mSpace, mSpace, mSpace, mSpace);
            }else{
                outRect.setEmpty();
            }
        }
    }

}
