/*
 * Feeds the gallery's recycler-view list: it loads a cursor of photos from the component's photo
 * DAO and wraps it in a thumbnail cursor adapter. The optional gallery set through setGallery
 * narrows both the data and the adapter. The menu, click and context-menu hooks are empty or
 * return false or null, and placeholder and empty messages come from the component and localizer.
 */
package com.dralatix.conference.gallery;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.dralatix.conference.gallery.adapter.QMGalleryThumbnailRecyclerViewCursorAdapter;
import com.dralatix.conference.gallery.model.QMGallery;
import com.dralatix.conference.gallery.model.QMPhoto;
import com.dralatix.conference13.R;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorAdapter;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorLoaderHelper;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewLoaderHelper;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListProvider;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;

public class QMGalleryRecyclerViewStandardListProvider implements QMRecyclerViewStandardListProvider<QMRecyclerViewCursorAdapter, Cursor, QMPhoto> {

    private QMGalleryComponent mQPGalleryComponent;
    private Localer mLocaler;
    /**
     * Null means no filter: getListData then returns photos from all galleries.
     */
    private QMGallery mGallery;

    public QMGalleryRecyclerViewStandardListProvider(QMGalleryComponent qpGalleryComponent, Localer localer) {
        this.mQPGalleryComponent = qpGalleryComponent;
        this.mLocaler = localer;
    }

    @Override
    public QMRecyclerViewLoaderHelper<QMRecyclerViewCursorAdapter, Cursor> getLoaderHelper() {
        return new QMRecyclerViewCursorLoaderHelper();
    }

    public void setGallery(QMGallery mGallery) {
        this.mGallery = mGallery;
    }

    /**
     * Chooses the DAO query by whether a gallery is set. With a gallery it passes that gallery's
     * id, and without one it uses the unfiltered listing.
     */
    @Override
    public Cursor getListData(Context context) {
        return mGallery == null ? mQPGalleryComponent.getPhotoDAO().getListingData() : mQPGalleryComponent.getPhotoDAO().getListingData(mGallery.getGalleryId());
    }

    @Override
    public QMRecyclerViewCursorAdapter getRecyclerViewAdapter(Context context, Cursor cursor) {
        // The same gallery used to filter the data is passed to the adapter, so a new cursor and
        // adapter must be requested after setGallery for them to match.
        return new QMGalleryThumbnailRecyclerViewCursorAdapter(context, cursor, mQPGalleryComponent.getQMQuickEvent(), mQPGalleryComponent, mGallery);
    }

    @Override
    public String getListTitle(Context context) {
        return null;
    }

    @Override
    public String getComponentObjectId() {
        return "";
    }

    /**
     * Reports that it provides an options menu even though getOnCreateOptionsMenu adds no items.
     */
    @Override
    public boolean providesOptionsMenu() {
        return true;
    }

    @Override
    public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater, Cursor cursor) {
    }

    @Override
    public boolean getOnOptionsItemSelected(Context context, MenuItem item, Cursor cursor) {
        return false;
    }

    @Override
    public boolean getRegisterForContextMenu() {
        return false;
    }

    @Override
    public void getOnCreateContextMenu(Context context, Menu menu, String photo) {
    }

    @Override
    public boolean getOnContextItemSelected(Context context, MenuItem item, String photo) {
        return false;
    }


    @Override
    public Intent getOnListItemClickedIntent(Context context, int position, long id, Cursor cursor) {
        return null;
    }

    @Override
    public Fragment getOnListItemClickedFragment(Context context, int position, long id, Cursor cursor) {
        return null;
    }

    @Override
    public boolean shouldSendV2Data() {
        return false;
    }

    @Override
    public String getListHeaderMessage(Context context) {
        return mLocaler.getString(L.LABEL_EMPTY_GALLERY_MESSAGE);
    }

    /**
     * Returns null if no component was given. Otherwise the component chooses the drawable.
     */
    @Override
    public Drawable getPlaceholderDrawable(Context context) {
        return mQPGalleryComponent == null ? null : mQPGalleryComponent.getPlaceholderDrawable(context);
    }

    @Override
    public int getPlaceholderResourceId() {
        return R.drawable.bg_gallery_no_photos;
    }

}
