/*
 * Ties the gallery feature into the event app: setup builds the gallery, photo and flagged-content
 * DAOs, the shared list provider and the network helper, and registers on the event bus until
 * tearDown. The class returns the intents and fragments for gallery lists, thumbnails, details and
 * the upload screen. Photo uploads run in a fixed order: showUploadOptions opens the picker
 * dialog, photoUploadOptionSelected starts the picker or camera and returns the camera output URI,
 * and handleActivityResult passes the chosen image on to the upload screen. Photo report events
 * from the bus are recorded through the flagged-content DAO, and the class also answers sharing,
 * social and visibility checks for photos.
 */
package com.dralatix.conference.gallery;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.drabevan.sdkui.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.deeplinking.QMDeepLinking;
import com.dralatix.conference.gallery.dao.GalleryDAO;
import com.dralatix.conference.gallery.dao.GalleryDAOImpl;
import com.dralatix.conference.gallery.dao.PhotoDAO;
import com.dralatix.conference.gallery.dao.PhotoDAOImpl;
import com.dralatix.conference.gallery.event.QMGalleryReportEvent;
import com.dralatix.conference.gallery.event.QMGalleryReportInsertedEvent;
import com.dralatix.conference.gallery.model.PhotoUploadResult;
import com.dralatix.conference.gallery.model.QMGallery;
import com.dralatix.conference.gallery.model.QMPhoto;
import com.dralatix.conference.gallery.service.GalleryNetworkHelper;
import com.dralatix.conference.gallery.service.GalleryNetworkHelperImpl;
import com.dralatix.conference.gallery.view.GalleryListFragment;
import com.dralatix.conference.gallery.view.GalleryThumbnailsActivity;
import com.dralatix.conference.gallery.view.QMGalleryThumbnailsRecyclerViewFragment;
import com.dralatix.conference.gallery.view.details.GalleryDetailsFragmentActivity;
import com.dralatix.conference.gallery.view.upload.GalleryPhotoUploadDialogFragment;
import com.dralatix.conference.gallery.view.upload.GalleryPhotoUploadHelper;
import com.dralatix.conference.gallery.view.upload.PhotoUploadFragment;
import com.dralatix.conference.myflaggedcontent.dao.MyFlaggedContentDAO;
import com.dralatix.conference.myflaggedcontent.dao.MyFlaggedContentDAOImpl;
import com.dralatix.conference.photos.QMPhotosComponent;
import com.dralatix.conference.social.QMContentReporter;
import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.social.loader.QMSocialListLoaderHelper;
import com.dralatix.conference.social.loader.QMSocialListLoaderProvider;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMCommonPostActivity;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListProvider;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.CameraUtility;
import com.dralatix.utility.IOUtility;
import com.dralatix.utility.RuntimePermissionUtility;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class QMGalleryComponent extends QMComponentBase implements QMContentReporter, QMSocialListLoaderProvider, QMDeepLinking {

    private static final String GALLERY_COMPONENT_TYPE = "Photo";

    protected static final String HAS_SHARE_FLAG = "enableSharing";

    public static final String COMPONENT_NAME = "Gallery";

    private static final String COMPONENT_KEY = "gallery";

    public static final String TEMP_DIR_NAME = "QMTEMP";

    /**
     * Created in setup; getQMObject and getGalleryDAO rely on setup having run first, and
     * setGalleryDAO can replace it.
     */
    private GalleryDAO mGalleryDAO;

    private PhotoDAO mPhotoDAO;

    /**
     * One provider is built per component and handed out by getRecyclerViewFragmentInterface, so a
     * gallery set on it through setGallery applies to every caller that shares it.
     */
    private QMGalleryRecyclerViewStandardListProvider mRVListProvider;

    protected GalleryNetworkHelper mGalleryNetworkHelper;

    private MyFlaggedContentDAO mMyFlaggedContentDAO;

    public QMGalleryComponent(Context context, QMQuickEvent quickEvent) {
        super(context, quickEvent);
    }

    /**
     * Must run before any DAO-backed method. The bus registration made here is undone only by
     * tearDown, so the two calls must stay paired.
     */
    @Override
    public void setup(final Context context) {
        mGalleryDAO = new GalleryDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
        mPhotoDAO = new PhotoDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
        mMyFlaggedContentDAO = new MyFlaggedContentDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
        mRVListProvider = new QMGalleryRecyclerViewStandardListProvider(this, getLocaler());
        mGalleryNetworkHelper = new GalleryNetworkHelperImpl(getQMQuickEvent()
                , getQMQuickEvent().getQMContext()
                , getQuickEventComponent().getNetworkManager());
        QMEventBus.getInstance().register(this);
    }

    /**
     * Declares that this component needs the photos component, identified by its key.
     */
    @Override
    protected Set<String> getDependentComponentKeys() {
        Set<String> dependentKeys = new HashSet<String>();
        dependentKeys.add(QMPhotosComponent.getComponentKey());
        return dependentKeys;
    }

    @Override
    public void tearDown() {
        QMEventBus.getInstance().unregister(this);
    }

    @Override
    public void refresh() {
        QL.with(getQMQuickEvent().getQMContext(), this).w("refresh is currently unsupported for the Events Component");
    }

    @Override
    public void refresh(QMCallback callBack) {
        QL.with(getQMQuickEvent().getQMContext(), this).w("refresh is currently unsupported for the Events Component");
    }

    @Override
    public QMObject getQMObject(String id) {
        return mGalleryDAO.init(id);
    }

    /**
     * Opens the thumbnails screen rather than the details screen, passing the object's id under
     * "ID" so that screen knows which gallery to show.
     */
    @Override
    public Intent getDetailComponentIntent(Context context, QMObject obj) {
        Bundle bundle = new Bundle();
        bundle.putLong("ID", obj.getId());

        Intent intent = getGalleryThumbnailIntent(context);
        intent.putExtras(bundle);

        return intent;
    }

    @Override
    public Intent getDetailIntent(Context context, QMObject obj) {
        Intent intent = new Intent(context, GalleryDetailsFragmentActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        intent.putExtra("activity_title", getLocaler().getString(L.LABEL_DETAILS));
        return intent;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject obj) {
        QL.with(getQMQuickEvent().getQMContext(), this).w("Detail fragment for Event is currently unsupported. Please use getDetailIntent() instead");
        return null;
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        Intent intent = new Intent(context, QMStandardListFragmentActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }

    /**
     * A null bundle is replaced with an empty one. The component id and app id are then written
     * over any values the caller already put under those keys.
     */
    @Override
    public QMFragment getMainFragment(Bundle b) {
        if (b == null) {
            b = new Bundle();
        }
        b.putString("component_id", getComponentId());
        b.putString("snapEventAppId", getQMQuickEvent().getAppId());
        return GalleryListFragment.newInstance(b);
    }

    @Override
    public Intent getSearchIntent(Context context) {
        QL.with(getQMQuickEvent().getQMContext(), this).w("Search intent for Gallery is currently unsupported.");
        return null;
    }

    public Intent getPhotoUploadViewIntent(Context context) {
        Intent intent = new Intent(context, QMCommonPostActivity.class);
        intent.putExtra("fragmentName", PhotoUploadFragment.class.getName());
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        intent.putExtra("activity_title", getLocaler().getString(L.LABEL_PHOTO_UPLOAD));
        return intent;
    }

    public Intent getGalleryThumbnailIntent(Context context) {
        Intent intent = new Intent(context, GalleryThumbnailsActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }

    public Fragment getGalleryThumbnailFragment(Context context, Bundle bundle) {
        return QMGalleryThumbnailsRecyclerViewFragment.newInstance(prepareBundle(context, bundle));
    }

    /**
     * Asks for any image type. On API 11 and above, EXTRA_LOCAL_ONLY limits the choice to content
     * already on the device.
     */
    public Intent getChoosePhotoFromDeviceIntent() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
        photoPickerIntent.setType("image/*");

        if (Build.VERSION.SDK_INT >= 11) {
            photoPickerIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        }

        return photoPickerIntent;
    }

    /**
     * Builds an ACTION_SEND intent for a JPEG stream. The subject is localized with the app short
     * name and stored under the standard title and subject extras and under plain "title". The
     * caption goes into "description" and EXTRA_TEXT. The read-URI grant lets the receiving app
     * open a FileProvider URI, such as one from savePhotoToTempGalleryDirectory.
     */
    public Intent getShareIntent(Context context, Uri photoUri, String content) {

        String subject = getLocaler().getString(L.LABEL_PHOTO_SHARE_SUBJECT, getQMQuickEvent().getAppShortName());

        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("image/jpeg");
        emailIntent.putExtra(Intent.EXTRA_STREAM, photoUri);

        emailIntent.putExtra(Intent.EXTRA_TITLE, subject);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra("title", subject);
        emailIntent.putExtra("description", content);
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(emailIntent, 0);
        for (int i = 0; i < resInfo.size(); i++) {
            if (resInfo.get(i).activityInfo.packageName.contains("twitter")) {
                break;
            }
        }
        emailIntent.putExtra(Intent.EXTRA_TEXT, content);
        return emailIntent;
    }

    /**
     * The caller's callback is always invoked with the helper's result and exception. The photo is
     * copied into the device gallery only when the upload reports success, no exception occurred
     * and saveToDeviceGallery is true.
     */
    public void submitPhoto(final Context context, final Bitmap image, final String description, final boolean saveToDeviceGallery, final QMCallback<PhotoUploadResult> callback) {
        GalleryPhotoUploadHelper.submitPhoto(context, getQMQuickEvent(), this, image, description, new QMCallback<PhotoUploadResult>() {
            @Override
            public void done(PhotoUploadResult photoUploadResult, Exception e) {
                if (photoUploadResult.success && e == null && saveToDeviceGallery) {
                    savePhotoToDefaultDeviceGalleryDirectory(context, description, image);
                }
                callback.done(photoUploadResult, e);
            }
        });
    }

    public void uploadPhoto(Context context, Bitmap image, String caption, QMCallback<PhotoUploadResult> callback, QMCallback<Integer> progressCallback) {
        mGalleryNetworkHelper.uploadPhoto(context, image, caption, callback, progressCallback);
    }

    @Override
    public void report(String objectId, QMCallback<String> callback) {
        mGalleryNetworkHelper.reportPhoto(objectId, callback);
    }

    public GalleryDAO getGalleryDAO() {
        return mGalleryDAO;
    }

    public void setGalleryDAO(GalleryDAO galleryDAO) {
        this.mGalleryDAO = galleryDAO;
    }

    public PhotoDAO getPhotoDAO() {
        return mPhotoDAO;
    }

    public void setPhotoDAO(PhotoDAO photoDAO) {
        this.mPhotoDAO = photoDAO;
    }

    public void setGalleryNetworkHelper(GalleryNetworkHelper galleryNetworkHelper) {
        this.mGalleryNetworkHelper = galleryNetworkHelper;
    }

    /**
     * Compares the enableSharing field value to "true" ignoring case, so "TRUE" enables sharing,
     * while "yes" or a missing value disables it.
     */
    public boolean isShareOptionEnabled() {
        return "true".equalsIgnoreCase(getField(HAS_SHARE_FLAG));
    }

    /**
     * Returns a shareable content URI for a JPEG written to a folder in the external cache, or
     * null if writing fails.
     */
    public Uri savePhotoToTempGalleryDirectory(Context context, String title, Bitmap photo) {

        try {
            // An empty title becomes "notitle.jpg". A photo saved with the same title overwrites
            // the earlier file.
            title = (TextUtility.isEmpty(title) ? "notitle" : title) + ".jpg";

            String tempDirPath = IOUtility.mergePath(IOUtility.getExternalCacheDir(context).getCanonicalPath(), TEMP_DIR_NAME);
            File tempDir = new File(tempDirPath);

            // The .nomedia marker keeps the media scanner from indexing these temporary files. It
            // is created only when the folder itself is new.
            if (!tempDir.exists()) {
                tempDir.mkdirs();
                File nomediaFile = new File(tempDir, ".nomedia");
                nomediaFile.createNewFile();
            }

            File imageFile = new File(tempDir, title);
            FileOutputStream out = new FileOutputStream(imageFile);

            // Quality 100 gives the highest JPEG quality, at the cost of the largest file.
            photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();

            // The file must lie under a path declared for the app's FileProvider authority, or
            // getUriForFile throws.
            return FileProvider.getUriForFile(context, IOUtility.getFileProviderAutority(context), imageFile);
        } catch (FileNotFoundException e) {
            QL.with(getQMQuickEvent().getQMContext(), this).e("File not found in save", e);
        } catch (IOException e) {
            QL.with(getQMQuickEvent().getQMContext(), this).e("IOException in save", e);
        }

        return null;
    }

    /**
     * Writing goes through MediaStore only after WRITE_EXTERNAL_STORAGE is granted. If permission
     * is refused, nothing is saved and no one is told.
     */
    public void savePhotoToDefaultDeviceGalleryDirectory(final Context context, final String description, final Bitmap image) {
        RuntimePermissionUtility.requestIfNeeded(context, getQMQuickEvent().getLocaler(), Manifest.permission.WRITE_EXTERNAL_STORAGE, new QMCallback<Boolean>() {
            @Override
            public void done(Boolean accepted, Exception e) {
                if (accepted) {
                    MediaStore.Images.Media.insertImage(context.getContentResolver(), image, getImageTitle(context), description);
                }
            }
            }) ;
        }

    /**
     * Builds a numbered title from app_name and the event short name by counting existing
     * MediaStore images whose title starts with that prefix. For example, with prefix "A - B" and
     * two matching titles, it returns "A - B 3". The prefix is escaped with sqlEscapeString before
     * it goes into the LIKE clause.
     */
    private String getImageTitle(Context context) {
        Cursor imagesCursor = null;
        try {
            String appShortName = this.getQMQuickEvent().getAppShortName();
            String appTitle = context.getString(R.string.app_name) + " - " + appShortName;
            imagesCursor = MediaStore.Images.Media.query(context.getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns.TITLE}, MediaStore.Images.ImageColumns.TITLE + " LIKE " + DatabaseUtils.sqlEscapeString(appTitle + "%"), MediaStore.Images.ImageColumns.TITLE);
            return appTitle + " " + String.valueOf(imagesCursor.getCount() + 1);
        } finally {
            if (imagesCursor != null) {
                imagesCursor.close();
            }
        }
    }

    // Report

    public MyFlaggedContentDAO getMyFlaggedContentDAO() {
        return mMyFlaggedContentDAO;
    }

    /**
     * Delivered through the event bus registered in setup. It loads the reported photo and records
     * it under the photo's attendee id in the "Photos" category. It posts
     * QMGalleryReportInsertedEvent only when insertIfNotExist reports a new entry, so repeated
     * reports of the same photo raise no second event.
     */
    @Subscribe
    public void onGalleryReportEvent(QMGalleryReportEvent event) {
        QMPhoto qmPhoto = mPhotoDAO.init(event.mPhotoId);
        if (mMyFlaggedContentDAO.insertIfNotExist(qmPhoto.getAttendeeId(), "Photos", qmPhoto)) {
            QMEventBus.getInstance().post(new QMGalleryReportInsertedEvent());
        }
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    public static String getComponentName() {
        return COMPONENT_NAME;
    }

    @Override
    public String getAnalyticComponentType() {
        return GALLERY_COMPONENT_TYPE;
    }

    /**
     * Objects that are not galleries are always allowed. A gallery is allowed only when its
     * publish flag is set.
     */
    @Override
    public Boolean isAllowedToDisplayObject(QMObject obj) {
        Boolean isPublished = true;
        if (obj instanceof QMGallery) {
            isPublished = ((QMGallery) obj).getPublish();
        }
        return isPublished;
    }

    public String getListTitle(Context context) {
        return null;
    }

    public String getListHeaderMessage(Context context) {
        return getLocaler().getString(L.LABEL_EMPTY_GALLERY, getTitle());
    }

    @Override
    public String getTargetComponentName() {
        return this.getComponentName();
    }

    public int getPlaceholderResourceId() {
        return com.dralatix.conference13.R.drawable.bg_gallery_no_photos;
    }

    @Override
    public String getPlaceholderImageName() {
        return "bg_gallery_no_photos";
    }

    @Override
    public QMRecyclerViewStandardListProvider getRecyclerViewFragmentInterface() {
        return this.mRVListProvider;
    }

    @Override
    public QMSocialListLoaderProvider getSocialListLoaderProvider() {
        return this;
    }

    @Override
    public QMSocialListLoaderHelper getSocialListLoaderHelper() {
        return new QMSocialListLoaderHelper(this);
    }

    @Override
    public QMObject getDetailObject(String socialObjectId) {
        return mPhotoDAO.init(socialObjectId);
    }

    /**
     * Social features count as on only when the social component is present and either photo likes
     * or photo comments are enabled.
     */
    @Override
    public boolean isSocialEnabled() {
        QMSocialComponent socialComponent = getSocialComponent();
        return socialComponent != null &&
                (socialComponent.isPhotoLikesEnabled() || socialComponent.isPhotoCommentsEnabled());
    }

    /**
     * Looks up the social component by its key among the event's components and casts it.
     * isSocialEnabled checks the result for null.
     */
    @Override
    public QMSocialComponent getSocialComponent() {
        return (QMSocialComponent) getQMQuickEvent().getQMComponentsByKey().get(QMSocialComponent.getComponentKey());
    }

    /**
     * Opens the upload-options dialog with the given fragment as target under request code 5. It
     * passes this component so the dialog can call photoUploadOptionSelected.
     */
    public void showUploadOptions(Fragment fragment) {
        GalleryPhotoUploadDialogFragment dialogFragment = GalleryPhotoUploadDialogFragment.newInstance();
        dialogFragment.setTargetFragment(fragment, 5);
        dialogFragment.setCurrentGalleryComponent(this);
        dialogFragment.show(fragment.getFragmentManager(), GalleryPhotoUploadDialogFragment.TAG);
    }

    // 111: pick from device, 222: take photo with camera
    public Uri photoUploadOptionSelected(final QMFragment fragment, int requestCode, String classRef) {
        // Stays null for the pick-from-device path. Only the camera path fills it, and the caller
        // must keep it and pass it back to handleActivityResult as imageOutputFileUri, because the
        // camera writes to that file.
        Uri imageCaptureUri = null;
        if (GalleryPhotoUploadDialogFragment.SELECT_IMAGE_REQUEST_CODE == requestCode) {
            fragment.startActivityForResult(getChoosePhotoFromDeviceIntent(), GalleryPhotoUploadDialogFragment.SELECT_IMAGE_REQUEST_CODE);
        } else if (GalleryPhotoUploadDialogFragment.CAPTURE_IMAGE_REQUEST_CODE == requestCode) {
            imageCaptureUri = BitmapDrawableUtility.getTempImageOutputFileUri(fragment.getContext(), getQMQuickEvent().getQMContext());
            CameraUtility.getChoosePhotoFromCamera(fragment.getContext(), getLocaler(), imageCaptureUri, new QMCallback<Intent>() {
                @Override
                public void done(Intent chooser, Exception e) {
                    if (chooser != null) {
                        fragment.startActivityForResult(chooser, GalleryPhotoUploadDialogFragment.CAPTURE_IMAGE_REQUEST_CODE);
                    } else {
                        // When no camera chooser can be built, this method's flow ends here and no
                        // activity is started.
                        CameraUtility.handleCameraNotAvailable(new QMContext(), this);
                    }
                }
            });
        }
        return imageCaptureUri;
    }

    public void handleActivityResult(final Context context, Fragment fragment, int requestCode, int resultCode, Intent data, Uri imageOutputFileUri) {
        handleActivityResult(context, fragment.getActivity(), requestCode, resultCode, data, imageOutputFileUri);
    }

    /**
     * Only RESULT_OK for the select or capture request codes does anything. Other codes and
     * cancelled results are ignored. Both handled paths start the upload screen with the image URI
     * as a string under PHOTO_IMAGE_PATH and the upload request code.
     */
    public void handleActivityResult(final Context context, Activity activity, int requestCode, int resultCode, Intent data, Uri imageOutputFileUri) {
        if (GalleryPhotoUploadDialogFragment.SELECT_IMAGE_REQUEST_CODE == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                Intent intent = getPhotoUploadViewIntent(context);
                Uri selectedImageUri = data.getData();
                Bundle photoBundle = new Bundle();
                photoBundle.putString(QMBundleKeys.PHOTO_IMAGE_PATH, selectedImageUri.toString());
                intent.putExtras(photoBundle);
                activity.startActivityForResult(intent, GalleryPhotoUploadDialogFragment.UPLOAD_IMAGE_REQUEST_CODE);
            }
        } else if (GalleryPhotoUploadDialogFragment.CAPTURE_IMAGE_REQUEST_CODE == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                Intent intent = getPhotoUploadViewIntent (context);
                Bundle photoBundle = new Bundle();
                // The camera returns its image in the pre-chosen output file, not in data, so the
                // URI saved earlier is used here. PHOTO_CAMERA marks the image as a camera capture
                // for the upload screen.
                photoBundle.putString(QMBundleKeys.PHOTO_IMAGE_PATH, imageOutputFileUri.toString());
                photoBundle.putBoolean(QMBundleKeys.PHOTO_CAMERA, true);
                intent.putExtras(photoBundle);
                activity.startActivityForResult(intent, GalleryPhotoUploadDialogFragment.UPLOAD_IMAGE_REQUEST_CODE);
            }
        }
    }

    /**
     * Returns false when either argument is null. Otherwise user info is shown when the attendee
     * is published, or when a logged-in user is viewing their own attendee record, matched by
     * attendee id.
     */
    public boolean shouldDisplayUserInfo(QMAttendee attendee, QMQuickEvent eventContext) {
        boolean shouldDisplay = false;
        if (attendee != null && eventContext != null) {
            boolean userLoggedIn = eventContext.getQMUserManager().getUserLoggedIn();
            String userAttendeeId = eventContext.getQMUserManager().getUserAttendeeId();

            shouldDisplay = attendee.getPublish() || (userLoggedIn && TextUtils.equals(attendee.getAttendeeId(), userAttendeeId));
        }
        return shouldDisplay;
    }
}
