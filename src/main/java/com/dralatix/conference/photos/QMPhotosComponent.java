/*
 * Photos component that hands its display state and detail navigation to the gallery component.
 * setup builds a gallery DAO and a photo DAO from the event's context, locale manager and database
 * manager. getDetailIntent and getDetailObject use these DAOs, so both need setup to have run
 * first. A photo's detail view opens through the gallery component's intent, with the photo's
 * gallery id and photo id added as extras. Only photos whose status is "Approved" pass the display
 * check.
 */
package com.dralatix.conference.photos;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.gallery.dao.GalleryDAO;
import com.dralatix.conference.gallery.dao.GalleryDAOImpl;
import com.dralatix.conference.gallery.dao.PhotoDAO;
import com.dralatix.conference.gallery.dao.PhotoDAOImpl;
import com.dralatix.conference.gallery.model.QMGallery;
import com.dralatix.conference.gallery.model.QMPhoto;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.HashSet;
import java.util.Set;

public class QMPhotosComponent extends QMComponentBase {

    private static final String COMPONENT_KEY  = "photos";
    private static final String COMPONENT_NAME = "Photos";

    private GalleryDAO mGalleryDAO;
    private PhotoDAO mPhotoDAO;

    public QMPhotosComponent(Context context, QMQuickEvent quickevent) {
        super(context, quickevent);
    }

    @Override
    public void setup(Context context) {
        mGalleryDAO = new GalleryDAOImpl(getQMQuickEvent().getQMContext(),
                                        getQMQuickEvent().getQMEventLocaleManager(),
                                        getDatabaseManager());
        mPhotoDAO = new PhotoDAOImpl(getQMQuickEvent().getQMContext(),
                                        getQMQuickEvent().getQMEventLocaleManager(),
                                        getDatabaseManager());
    }

    /**
     * Configured, available and publicly available all return the gallery component's answers, so
     * photos appear exactly when the gallery does.
     */
    @Override
    public boolean isConfigured(){
        return this.getQMQuickEvent().getQuickEventComponent().getGalleryComponent().isConfigured();
    }

    @Override
    public boolean isAvailable(){
        return this.getQMQuickEvent().getQuickEventComponent().getGalleryComponent().isAvailable();
    }

    @Override
    public boolean isPubliclyAvailable(){
        return this.getQMQuickEvent().getQuickEventComponent().getGalleryComponent().isPubliclyAvailable();
    }

    @Override
    public void onPostSetup(Context context){
        super.onPostSetup(context);
    }

    @Override
    public void refresh() {
    }

    @Override
    public void refresh(QMCallback callback) {
    }

    @Override
    public void tearDown() {
    }

    /**
     * object must be a QMPhoto, or the cast throws ClassCastException. The gallery is loaded from
     * the photo's gallery id so that its id can go under "ID" and the photo's id under
     * PHOTO_RECORD_ID. invalidate is called only after the gallery id has been read. The gallery
     * component builds its intent from a null object, and the bundle is added afterwards so these
     * extras travel with it.
     */
    @Override
    public Intent getDetailIntent(Context context, QMObject object) {
        QMPhoto qmPhoto = (QMPhoto) object;
        QMGalleryComponent galleryComponent = getQuickEventComponent().getGalleryComponent();
        QMGallery qmGallery = mGalleryDAO.init(qmPhoto.getGalleryId());
        Bundle bundle = new Bundle();
        bundle.putLong("ID", qmGallery.getId());
        bundle.putLong(QMBundleKeys.PHOTO_RECORD_ID, qmPhoto.getId());
        qmGallery.invalidate();
        Intent intent = galleryComponent.getDetailIntent(context, null);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Names the gallery component as the only dependency, which matches the status methods that
     * return the gallery's answers.
     */
    @Override
    protected Set<String> getDependentComponentKeys() {
        Set<String> keys = new HashSet<String>();
        keys.add(QMGalleryComponent.getComponentKey());
        return keys;
    }

    /**
     * qmUID is passed unchanged to the photo DAO, which builds the returned object.
     */
    @Override
    public QMObject getDetailObject(String qmUID) {
        return mPhotoDAO.init(qmUID);
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject _o) {
        return null;
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        return null;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        return null;
    }

    @Override
    public QMFragment getMainFragment(Bundle data) {
        return null;
    }

    public static String getComponentKey(){
        return COMPONENT_KEY;
    }

    public static String getComponentName(){
        return COMPONENT_NAME;
    }

    /**
     * A photo is shown only when its status equals "Approved" exactly, compared case-sensitively,
     * so "approved" or "Pending" hide it. Any object that is not a QMPhoto is allowed.
     */
    @Override
    public Boolean isAllowedToDisplayObject(QMObject dralatixObject) {
        if (dralatixObject instanceof QMPhoto){
            return (((QMPhoto) dralatixObject).getStatus().equals("Approved"));
        }
        return true;
    }

}
