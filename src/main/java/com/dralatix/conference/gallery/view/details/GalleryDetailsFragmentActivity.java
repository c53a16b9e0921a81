/*
 * Builds a swipeable full-screen viewer over a photo list read from the photo DAO. onCreate runs
 * setupActivity, then bindContents, then styleViews. bindContents loads the cursor, converts it to
 * QMPhoto objects, picks the start page and attaches a ViewPager built in code. Each page change
 * invalidates the options menu, so onCreateOptionsMenu re-checks whether the current photo's
 * object id has been reported through markPhotoAsLoaded. Menu selections go to the attached page
 * fragment whose arguments carry that object id. The cursor and the QMPhoto objects live as long
 * as the activity and are released in onDestroy.
 */
package com.dralatix.conference.gallery.view.details;

import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.gallery.adapter.GalleryDetailsFragmentPagerAdapter;
import com.dralatix.conference.gallery.model.QMGallery;
import com.dralatix.conference.gallery.model.QMPhoto;
import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.quickstart.localization.L;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Full-screen photo viewer: pages through the photos of the gallery given by "ID" (all photos
 * when absent), starting at the photo whose record id is given by PHOTO_RECORD_ID. The
 * full-screen state is shared by all pages. Save and share are offered in the menu once the
 * current photo has loaded (share only when the component enables it) and are carried out by
 * that page's fragment.
 */
public class GalleryDetailsFragmentActivity extends QMToolbarFragmentActivity {

    /**
     * Menu item ids, also passed unchanged to the page fragment as the message code of
     * handleObserverMessage.
     */
    private static final int MENU_SAVE = 11;
    private static final int MENU_SHARE = 12;

    private QMGalleryComponent mGalleryComponent;
    private ViewPager mViewPager;
    private GalleryDetailsFragmentPagerAdapter mPagerAdapter;
    /**
     * The same list instance is handed to the pager adapter; it is filled once in bindContents and
     * then read by index for the current page.
     */
    private final ArrayList<QMPhoto> mPhotos = new ArrayList<QMPhoto>();
    /**
     * Object ids of photos whose pages reported a finished load; entries are never removed, so a
     * photo keeps save and share after paging away and back.
     */
    private final Set<String> mLoadedPhotoIds = new HashSet<String>();
    /**
     * One flag for all pages, read and written through isFullScreenMode and setFullScreenMode
     * rather than held by each fragment.
     */
    private boolean mFullScreenMode;
    private Cursor mCursor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // qmComponent comes from the superclass; the cast throws ClassCastException if this
        // activity is started for any component other than a gallery.
        mGalleryComponent = (QMGalleryComponent) qmComponent;
        setupActivity();
        bindContents();
        styleViews();
    }

    @Override
    protected void bindFragments() {
        // The pager is built in bindContents.
    }

    @Override
    protected void bindContents() {
        Bundle extras = getIntent().getExtras();
        // -1 marks an absent extra. With no extras at all, both ids fall back to -1, so every
        // photo is listed and the pager starts at the first one.
        long galleryRecordId = extras != null ? extras.getLong("ID", -1) : -1;
        long photoRecordId = extras != null ? extras.getLong(QMBundleKeys.PHOTO_RECORD_ID, -1) : -1;

        Cursor cursor;
        if (galleryRecordId != -1) {
            QMGallery gallery = mGalleryComponent.getGalleryDAO().init(galleryRecordId);
            cursor = mGalleryComponent.getPhotoDAO().getListingData(gallery.getGalleryId());
            // The gallery object is only needed for its gallery id, so it is invalidated as soon
            // as the cursor has been built.
            gallery.invalidate();
        } else {
            cursor = mGalleryComponent.getPhotoDAO().getListingData();
        }
        // The photos read their columns from the cursor, so it stays open until onDestroy.
        mCursor = cursor;
        mPhotos.addAll(mGalleryComponent.getPhotoDAO().convertToList(cursor));

        // Stays 0 when no photo matches photoRecordId, including the -1 default; e.g. photos with
        // record ids 7, 9 and 12 and a photoRecordId of 12 give startPosition 2.
        int startPosition = 0;
        for (int i = 0; i < mPhotos.size(); i++) {
            if (mPhotos.get(i).getId() == photoRecordId) {
                startPosition = i;
                break;
            }
        }

        ViewGroup content = (ViewGroup) findViewById(R.id.content);
        // The pager is created in code and given R.id.pager because a fragment pager adapter
        // places its page fragments in the pager's view id.
        mViewPager = new ViewPager(this);
        mViewPager.setId(R.id.pager);
        content.addView(mViewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mPagerAdapter = new GalleryDetailsFragmentPagerAdapter(getSupportFragmentManager(), mPhotos.size(), mPhotos);
        mViewPager.setAdapter(mPagerAdapter);
        // false skips the scroll animation, so the viewer opens directly on the chosen photo.
        mViewPager.setCurrentItem(startPosition, false);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Rebuilds the menu so save and share reflect whether the newly shown photo has
                // loaded.
                invalidateOptionsMenu();
            }
        });
    }

    /**
     * Returns the object id of the current photo, not the record id used to find the start page.
     * Returns null before the pager exists or when the list is empty.
     */
    private String getCurrentPhotoId() {
        if (mViewPager == null || mPhotos.isEmpty()) {
            return null;
        }
        return mPhotos.get(mViewPager.getCurrentItem()).getObjectId();
    }

    /**
     * Scans the fragments attached to the fragment manager instead of asking the adapter,
     * comparing each BUNDLE_KEY_PHOTO_ID argument with the current object id. Returns null when
     * that page's fragment is not attached.
     */
    private GalleryDetailsFragment getCurrentPhotoFragment() {
        String photoId = getCurrentPhotoId();
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof GalleryDetailsFragment && fragment.getArguments() != null
                    && photoId != null && photoId.equals(fragment.getArguments().getString(GalleryDetailsFragment.BUNDLE_KEY_PHOTO_ID))) {
                return (GalleryDetailsFragment) fragment;
            }
        }
        return null;
    }

    /**
     * Only records the id; this method does not rebuild the menu itself.
     */
    public void markPhotoAsLoaded(String photoId) {
        mLoadedPhotoIds.add(photoId);
    }

    public boolean isFullScreenMode() {
        return mFullScreenMode;
    }

    public void setFullScreenMode(boolean fullScreenMode) {
        mFullScreenMode = fullScreenMode;
    }

    /**
     * Rebuilds the pages so the ones kept beside the current page follow the full-screen state.
     */
    public void notifyDataSetChanged() {
        // mPagerAdapter is null until bindContents has run, so an earlier call is ignored.
        if (mPagerAdapter != null) {
            mPagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        String photoId = getCurrentPhotoId();
        // No items are added until the current photo is in mLoadedPhotoIds, so save or share never
        // targets an image that has not loaded.
        if (photoId != null && mLoadedPhotoIds.contains(photoId)) {
            // Titles are UI string keys: onPrepareOptionsMenu localizes them.
            menu.add(Menu.NONE, MENU_SAVE, 0, L.BUTTON_SAVE.name());
            if (mGalleryComponent.isShareOptionEnabled()) {
                menu.add(Menu.NONE, MENU_SHARE, 1, L.LABEL_PHOTO_SHARE.name());
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == MENU_SAVE || id == MENU_SHARE) {
            GalleryDetailsFragment fragment = getCurrentPhotoFragment();
            if (fragment != null) {
                // Passes the menu item id as the message together with the current object id. If
                // no fragment is found, the action is dropped, but the item still counts as
                // handled.
                fragment.handleObserverMessage(id, getCurrentPhotoId());
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // The photos read their columns from mCursor, so they are invalidated before the cursor is
        // closed.
        super.onDestroy();
        for (QMPhoto photo : mPhotos) {
            photo.invalidate();
        }
        if (mCursor != null) {
            mCursor.close();
        }
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.list_fragment_activity_basic;
    }

    @Override
    protected void styleViews() {
    }
}
