/*
 * Runs the conference documents feature. It builds the document and attendee data access, the
 * list, detail, search and PDF annotation screens, beacon notifications and deep-link targets, and
 * it manages a one-at-a-time "download all" of uncached files into external storage. setup must
 * run first: it creates the DAOs and the list provider, and it registers on QMEventBus so download
 * progress events arrive; tearDown unregisters. A bulk download keeps a queue of (list row,
 * document id) pairs whose head is the file now downloading. startDownloadAll fills the queue and
 * starts the head, each completion callback starts the next uncached entry, progress events
 * refresh the head's row, and cancelDownloadAll clears the queue. Cached files are named from the
 * URL, the document id and sometimes the attendee, and they are found again by prefix match.
 */
package com.dralatix.conference.documents;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.dao.AttendeeDAOImpl;
import com.dralatix.conference.beacons.BeaconsComponent;
import com.dralatix.conference.beacons.QMBeaconsComponent;
import com.dralatix.conference.beacons.service.BeaconEvent;
import com.dralatix.conference.deeplinking.QMDeepLinking;
import com.dralatix.conference.documents.dao.DocumentDAO;
import com.dralatix.conference.documents.dao.DocumentDAOImpl;
import com.dralatix.conference.documents.model.QMDocument;
import com.dralatix.conference.documents.view.details.DocumentDetailsHelper;
import com.dralatix.conference.documents.view.search.DocumentSearchActivity;
import com.dralatix.conference.mydocuments.QMMyDocumentsComponent;
import com.dralatix.conference.pdfannotation.view.details.PDFAnnotationActivity;
import com.dralatix.conference.pdfannotation.view.details.PDFAnnotationListFragment;
import com.dralatix.conference.search.SearchComponent;
import com.dralatix.core.conference.navigation.QMComponentNavigator;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.bus.RxBus;
import com.dralatix.core.tools.download.event.QMOnFileDownloadProgressUpdateEvent;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.WidgetDetailsFragment;
import com.dralatix.qmactivity.WidgetDetailsFragmentActivity;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMDocumentWidget;
import com.dralatix.qmactivity.events.QMRecyclerViewRefreshEvent;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListFragment;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListProvider;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.IOUtility;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Besides being a normal component, this acts as a beacon message source, a search provider and a
 * deep-link target, so one instance answers all three kinds of caller.
 */
public class QMDocumentsComponent extends QMComponentBase implements BeaconsComponent, SearchComponent, QMDeepLinking{

    private static final String DOCUMENT_COMPONENT_TYPE = "Document";
    private static final String COMPONENT_KEY = "documents";
    public static final String COMPONENT_NAME = "Documents";

    /**
     * Keys into the component's configured fields, read through getField; a flag counts as on only
     * when its value equals "true", ignoring case.
     */
    private static final String ENABLE_PDF_ANNOTATION = "enablePDFAnnotation";
    private static final String ENABLE_PDF_WATERMARK = "enablePDFWatermark";
    private static final String AGENT_ENABLE_PDF_ANNOTATION = "agentEnablePDFAnnotation";
    private static final String ENABLE_DOWNLOAD_ALL = "enableDownloadAll";

	private DocumentDAO documentDAO;
    private AttendeeDAO attendeeDAO;
    private DocumentDetailsHelper documentDetailHelper;

	/**
	 * Created in setup. Besides backing the list screen, it supplies the cursor that the
	 * download-all and cache checks walk, so queue positions refer to rows of this list.
	 */
	QMDocumentRecyclerViewStandardListProvider mRVListProvider;
    private Localer mLocaler;
    Context context;

    /**
     * Last percentage reported for the head download. It is set to -1 before each download starts,
     * so even a first event of 0 differs from it and refreshes the row.
     */
    private int mLastPercent;
    /**
     * True from startDownloadAll until the queue empties or a cancel runs.
     */
    private boolean mDownloadingAll = false;
    /**
     * Each pair is (row position in the list, document id). The head is the entry being
     * downloaded; rows still queued behind it wait their turn.
     */
    private ConcurrentLinkedQueue<Pair<Integer, Long>> mDownloadAllList;

    public QMDocumentsComponent(Context context, QMQuickEvent qmQuickEvent){
        super(context,qmQuickEvent);
    }

    public DocumentDAO getDocumentDAO(){
        return documentDAO;
    }

    @Override
    public void setup(Context context){
        this.context = context;
        // The DAOs are built before the list provider because the provider receives this component
        // and may read them through the getters.
        documentDAO = new DocumentDAOImpl(
                getQMQuickEvent().getQMContext(),
                getQMQuickEvent().getQMEventLocaleManager(),
                getDatabaseManager()
        );

        attendeeDAO = new AttendeeDAOImpl(getQMQuickEvent().getQMContext(),
                getQMQuickEvent().getQMEventLocaleManager(),
                getDatabaseManager(), getQMQuickEvent().getQMUserManager());

        mLocaler = getQMQuickEvent().getLocaler();
        // Registration is what delivers QMOnFileDownloadProgressUpdateEvent to
        // onFileDownloadProgressUpdateEvent; tearDown undoes it.
        QMEventBus.getInstance().register(this);
        mDownloadAllList = getDownloadAllList();
        mRVListProvider = new QMDocumentRecyclerViewStandardListProvider(this, mLocaler);
    }

    /**
     * Lazily creates the queue. All access in this class goes through this getter, so the queue is
     * never null, even if used before setup.
     */
    public ConcurrentLinkedQueue<Pair<Integer, Long>> getDownloadAllList() {
        if (mDownloadAllList == null) {
            mDownloadAllList = new ConcurrentLinkedQueue<Pair<Integer, Long>>();
        }
        return mDownloadAllList;
    }

    @Override
    public void onPostSetup(Context context) {
        super.onPostSetup(context);
    }

    @Override
    protected Set<String> getDependentComponentKeys() {
        // Declares that this component depends on the my-documents component, identified by its
        // key.
        Set<String> keys = new HashSet<>();
        keys.add(QMMyDocumentsComponent.getComponentKey());
        return keys;
    }

    @Override
    public void refresh(QMCallback callback) {

    }

    @Override
    public void refresh() {

    }

    @Override
    public void tearDown() {
        // Dropping the helper makes the next getDetailFragmentInterface call build a new one.
        if(documentDetailHelper != null){
            documentDetailHelper.teardown();
            documentDetailHelper = null;
        }

        QMEventBus.getInstance().unregister(this);
    }

    @Override
    public QMDetailViewFragmentHelper getDetailFragmentInterface(){
        if(documentDetailHelper == null){
            documentDetailHelper = new DocumentDetailsHelper(getQMQuickEvent());
        }
        return documentDetailHelper;
    }

    /**
     * While any download-all entry is queued, this returns null instead of an intent, so callers
     * must handle null and no detail screen opens during a bulk download.
     */
    @Override
    public Intent getDetailIntent(Context context, QMObject object){
        if (getDownloadAllList().isEmpty()) {
            Intent target = new Intent(context, WidgetDetailsFragmentActivity.class);
            Bundle passedBundle = prepareBundle(context, object);
            passedBundle.putString("activity_title", mLocaler.getString(L.LABEL_DETAILS));
            target.putExtras(passedBundle);
            return target;
        } else {
            return null;
        }
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject object){
        WidgetDetailsFragment widgetDetailsFragment = new WidgetDetailsFragment();
        Bundle passedBundle = prepareBundle(context, object);
        passedBundle.putString("activity_title", getLocaler().getString(L.LABEL_DETAILS));
        widgetDetailsFragment.setArguments(passedBundle);
        return widgetDetailsFragment;
    }

    @Override
    public Intent getMainViewIntent(Context context){
		Intent target = new Intent(context, QMStandardListFragmentActivity.class);
        Bundle passedBundle = prepareBundle(context);
        target.putExtras(passedBundle);
        return target;
	}

    @SuppressWarnings("rawtypes")
    @Override
    public QMFragment getMainFragment(Bundle passedBundle){
        passedBundle = prepareBundle(passedBundle);
        QMRecyclerViewStandardListFragment qmRecyclerViewStandardListFragment =
                new QMRecyclerViewStandardListFragment();
        qmRecyclerViewStandardListFragment.setArguments(passedBundle);
        return qmRecyclerViewStandardListFragment;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        Intent target = new Intent(context, DocumentSearchActivity.class);
        Bundle passedBundle = prepareBundle(context);
        target.putExtras(passedBundle);
        target.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return target;
    }

    /**
     * Passes the document URL and the numeric id under "ID" to the annotation screen.
     */
    public Intent getPDFAnnotationIntent(Context context, String docUrl, long id) {
        Intent target = new Intent(context, PDFAnnotationActivity.class);
        Bundle passedBundle = prepareBundle(context);
        passedBundle.putString(QMBundleKeys.DOCUMENT_VIEWER_DOC_URL, docUrl);
        passedBundle.putLong("ID", id);
        target.putExtras(passedBundle);
        return target;
    }

    /**
     * The image URL list travels under "activityArgument" together with the document id under
     * "ID".
     */
    public PDFAnnotationListFragment getPDFAnnotationListFragment(long id, ArrayList<String> listImageUrls) {
        Bundle args = prepareBundle();
        args.putLong("ID", id);
        args.putStringArrayList("activityArgument", listImageUrls);
        PDFAnnotationListFragment pdfAnnotationListFragment = new PDFAnnotationListFragment();
        pdfAnnotationListFragment.setArguments(args);
        return pdfAnnotationListFragment;
    }

    public AttendeeDAO getAttendeeDAO() {
        return attendeeDAO;
    }

    public void setDocumentDAO(DocumentDAO documentDAO) {
        this.documentDAO = documentDAO;
    }

    @Override
    public Intent getOnListItemClickedIntent(Context context, int widgetId, long objectId, Cursor cursor) {
        // Because we have a document widget set up as the list item we want the user to click on is the child widget within it
        // The widget calls getDetailIntent with the object ID and builds the intent object there
        QL.with(getQMQuickEvent().getQMContext(), "not being used, document widget calls getDetailIntent");
        return null;
    }

    @Override
    public Fragment getOnListItemClickedFragment(Context context, int widgetId, long objectId, Cursor cursor) {
        // Because we have a document widget set up as the list item we want the user to click on is the child widget within it
        // The widget calls getDetailIntent with the object ID and builds the intent object there
        QL.with(getQMQuickEvent().getQMContext(), "not being used, document widget calls getDetailIntent");
        return null;
    }

    public String getDocumentNotificationTag(QMDocument document) {
        return getDocumentNotificationTag(document.getId());
    }

    /**
     * The tag is the component name followed by the id, e.g. id 42 gives "Documents42". Starting,
     * cancelling and matching progress all build it this way, so they must stay in step.
     */
    public String getDocumentNotificationTag(long documentId) {
        return getComponentName() + documentId;
    }

    boolean isDownloadingAll() {
        return mDownloadingAll;
    }

    /**
     * Example: if rows 1 and 3 of four are uncached, the queue becomes [(1, id1), (3, id3)]. Row 1
     * is refreshed and id1 starts downloading; the completion callback continues with id3.
     * documentUrl keeps the getDocumentId value of the first uncached row only.
     */
    void startDownloadAll(Context context) {
        // Clearing first discards any queue left over from an earlier run before positions are
        // recomputed.
        getDownloadAllList().clear();
        mDownloadingAll = true;
        Cursor cr = mRVListProvider.getListData(context);
        String documentUrl = null;
        QMDocument document = null;
        for (int i = 0; i < cr.getCount(); i++) {
            document = documentDAO.init(cr, i);
            if (getCachedDocument(context, document) == null) {
                if (documentUrl == null) {
                    documentUrl = document.getDocumentId();
                }
                getDownloadAllList().add(new Pair<Integer, Long>(i, document.getId()));
            }
        }

        // Only the document last built in the loop is invalidated here.
        if (document != null) {
            document.invalidate();
        }

        if (documentUrl != null) {
            // The first uncached row is refreshed at once so it can show its pending state.
            RxBus.getInstance().post(new QMRecyclerViewRefreshEvent(getDownloadAllList().peek().first));
            // The first uncached document is reloaded by the id stored above, to read its URL.
            document = documentDAO.init(documentUrl);
            String url = document.getDocumentUrl();
            // When offline, no download starts, but the queue stays filled and mDownloadingAll
            // stays true.
            if (ActivityUtility.isOnlineForAction(context)) {
                mLastPercent = -1;
                this.getQMQuickEvent().getFileDownloader().downloadFile(context,
                        getOnFileDownloadCompleteCallback(context),
                        url,
                        getCachedDocumentPath(context, url, document.getDocumentId()),
                        getDocumentNotificationTag(document.getId()));
            }
            document.invalidate();
        }
    }

    /**
     * Offline does nothing. Online without WIFI asks the user first, and only the positive button
     * starts; Cancel just closes the dialog. On WIFI it starts at once.
     */
    void downloadAllDocuments(final Context context) {
        if (ActivityUtility.isOnlineForAction(context)) {
            if (!ActivityUtility.isOnlineWithWIFI(context)) {
                ActivityUtility.getAlertDialogBuilder(context)
                        .setTitle(mLocaler.getString(L.ALERT_WIFI_RECOMMENDED))
                        .setMessage(mLocaler.getString(L.ALERT_DOWNLOAD_ALL))
                        .setPositiveButton(mLocaler.getString(L.BUTTON_OK), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startDownloadAll(context);
                            }
                        }).setNegativeButton(mLocaler.getString(L.BUTTON_CANCEL), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();
            } else {
                startDownloadAll(context);
            }

        }
    }

    /**
     * The callback ignores result and e. When online, it removes the head, taking it to be the
     * finished document, and refreshes that row with the true flag. It then skips and refreshes
     * queued entries that are already cached and starts the first uncached one with a fresh
     * callback, which chains the downloads. An empty queue ends the run with a list-wide refresh.
     * When offline, it cancels the whole run.
     */
    QMCallback<File> getOnFileDownloadCompleteCallback(final Context context) {
        return new QMCallback<File>() {
            @Override
            public void done(File result, Exception e) {
                if (ActivityUtility.isOnlineForAction(context)) {
                    Pair<Integer, Long> entry = getDownloadAllList().remove();
                    RxBus.getInstance().post(new QMRecyclerViewRefreshEvent((int) entry.first, true));
                    QMDocument document = null;
                    while (!getDownloadAllList().isEmpty()) {
                        long documentId = getDownloadAllList().peek().second;
                        document = documentDAO.init(documentId);
                        if (getCachedDocument(context, document) != null) {
                            entry = getDownloadAllList().remove();
                            RxBus.getInstance().post(new QMRecyclerViewRefreshEvent((int) entry.first));
                            document.invalidate();
                        } else {
                            mLastPercent = -1;
                            QMDocumentsComponent.this.getQMQuickEvent().getFileDownloader().downloadFile(context,
                                    QMDocumentsComponent.this.getOnFileDownloadCompleteCallback(context),
                                    document.getDocumentUrl(),
                                    getCachedDocumentPath(context, document.getDocumentUrl(), document.getDocumentId()),
                                    getDocumentNotificationTag(document.getId()));
                            // Only one download runs at a time; the next callback resumes this
                            // loop.
                            break;
                        }
                    }
                    // Only the document last built in the loop is invalidated; each skipped cached
                    // one was already invalidated inside the loop.
                    if (document != null) {
                        document.invalidate();
                    }
                    if (getDownloadAllList().isEmpty()) {
                        mDownloadingAll = false;
                        RxBus.getInstance().post(new QMRecyclerViewRefreshEvent(true));
                    }
                } else {
                    QMDocumentsComponent.this.cancelDownloadAll(context);
                }
            }
        };
    }

    /**
     * The head id is read before clearing because its tag is needed to cancel the download in
     * progress; clearing first would lose it. The list is refreshed even when nothing was queued.
     */
    void cancelDownloadAll(Context context) {
        mDownloadingAll = false;
        if (!getDownloadAllList().isEmpty()) {
            long documentId = getDownloadAllList().peek().second;
            getDownloadAllList().clear();
            getQMQuickEvent().getFileDownloader().cancelDownloadFile(getDocumentNotificationTag(documentId));
        }
        RxBus.getInstance().post(new QMRecyclerViewRefreshEvent(true));
    }

    @Subscribe
    public void onFileDownloadProgressUpdateEvent(QMOnFileDownloadProgressUpdateEvent progressEvent) {
        // Only the head entry is tracked. Events with another tag, or with a percentage equal to
        // the last one, cause no refresh, which throttles repeated values.
        Pair entry = getDownloadAllList().peek();
        if (entry != null && entry.second != null && mLastPercent != progressEvent.percentage) {
            if (progressEvent.tag.equals(getDocumentNotificationTag((long) entry.second))) {
                mLastPercent = progressEvent.percentage;
                RxBus.getInstance().post(new QMRecyclerViewRefreshEvent((int)entry.first));
            }
        }
    }

    /**
     * The unique download name has spaces and dots turned into underscores, then "_" and the
     * document id are appended. If it returned "a b.pdf" for id "7", the result is "a_b_pdf_7".
     * With annotation on and a user logged in, "_" and the attendee id's hashCode are added, so
     * each attendee gets a separate copy.
     */
    public String getCachedDocumentFileName(Context context, String url, String documentId) {
        String documentFileName = IOUtility.getUniqueFileNameForDownload(context, url);
        documentFileName = documentFileName.replaceAll(" |\\.", "_") + "_" + documentId;
        if (isPDFAnnotationEnabled() && getQMQuickEvent().getQMUserManager().getUserLoggedIn()) {
            documentFileName += "_" + getQMQuickEvent().getQMUserManager().getUserAttendeeId().hashCode();
        }
        return documentFileName;
    }

    public String getCachedDocumentPath(Context context, String url, String documentId) {
        File externalFilesDir = IOUtility.getExternalFilesDir(context);
        String fileName = getCachedDocumentFileName(context, url, documentId);
        // Uses the same "/DralaTix/" folder that getCachedDocument and deleteCachedDocument
        // search, so downloads are found again.
        return externalFilesDir.getPath() + "/DralaTix/" + fileName;
    }

    /**
     * Walks from the cursor's current position to the end and stops at the first uncached
     * document. A null or empty cursor yields true.
     */
    boolean isAllDocumentCached(final Context context) {
        QMDocument document = null;
        boolean isCached = true;
        Cursor cursor = mRVListProvider.getListData(context);
        while (cursor != null && !cursor.isAfterLast()) {
            document = documentDAO.init(cursor);
            if (getCachedDocument(context, document) == null) {
                isCached = false;
                break;
            }
            cursor.moveToNext();
        }
        if (document != null) {
            document.invalidate();
        }
        return isCached;
    }

    /**
     * Matches any file whose name starts with the computed name, so extra suffixes still count. A
     * missing folder (listFiles gives null) or no match returns null. With several matches, the
     * first in listFiles order is returned.
     */
    public File getCachedDocument(final Context context, QMDocument document) {
        File externalFilesDir = IOUtility.getExternalFilesDir(context);
        final String docFileName = getCachedDocumentFileName(context, document.getDocumentUrl(), document.getDocumentId());
        String dirPath = externalFilesDir.getPath() + "/DralaTix/";
        File dir = new File(dirPath);
        File[] files = dir.listFiles(new FilenameFilter() {

            @Override
            public boolean accept(File dir, String name) {
                return IOUtility.pathMatches(name, docFileName + "*");
            }
        });

        if (files != null && files.length > 0) {
            return files[0];
        }
        return null;
    }

    /**
     * Deletes every file matching the same prefix rule as getCachedDocument; failures to delete
     * are not reported.
     */
    public void deleteCachedDocument(final Context context, QMDocument document) {
        File externalFilesDir = IOUtility.getExternalFilesDir(context);
        final String docFileName = getCachedDocumentFileName(context, document.getDocumentUrl(), document.getDocumentId());
        String dirPath = externalFilesDir.getPath() + "/DralaTix/";
        File dir = new File(dirPath);
        File[] files = dir.listFiles(new FilenameFilter() {

            @Override
            public boolean accept(File dir, String name) {
                return IOUtility.pathMatches(name, docFileName + "*");
            }
        });
        if (files != null && files.length > 0) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * Both the component flag and the agent flag must be "true". This also changes cached file
     * names, as getCachedDocumentFileName shows.
     */
    public boolean isPDFAnnotationEnabled(){
        return "true".equalsIgnoreCase(getField(ENABLE_PDF_ANNOTATION))
                && "true".equalsIgnoreCase(getField(AGENT_ENABLE_PDF_ANNOTATION));
    }

    public boolean isWatermarkRequired(){
        return "true".equalsIgnoreCase(getField(ENABLE_PDF_WATERMARK));
    }

    public boolean isDownloadAllEnabled(){
        return "true".equalsIgnoreCase(getField(ENABLE_DOWNLOAD_ALL));
    }

    @Override
    public BeaconEvent getBeaconEvent(Context context, final QMBeaconsComponent beaconsComponent, final String objectId, final QMComponentNavigator componentNavigator) {
        if(beaconsComponent != null && beaconsComponent.isMessagingEnabled() == true) {
            QMDocument doc = null;
            try {
                doc = getDocumentDAO().init(objectId);
                if (doc.exists() && doc.isActive()) {
                    Uri uri = componentNavigator.createDeepLinkUri(this, doc.getDocumentId());
                    Intent i = new Intent(Intent.ACTION_VIEW, uri);
                    i.addCategory("com.samplevendor.sampleevents");
                    BeaconEvent be = new BeaconEvent(i, "", getQMQuickEvent().getLocaler().getString(L.ALERT_DOCUMENT_MESSAGE,
                            doc.getTitle()));
                    be.setNotificationSecondaryMessage(
                            getQMQuickEvent().getLocaler().getString(L.LABEL_DOCUMENT_NOTIFICATION_MESSAGE,
                                    doc.getTitle()));
                    be.setTargetObjectId(doc.getDocumentId());

                    // A second instance for the same id supplies the follow-up text and is
                    // invalidated on its own.
                    QMDocument followUpDocument = getDocumentDAO().init(objectId);
                    if(followUpDocument.exists()){
                        be.setFollowUpMessage(
                                getLocaler().getString(L.LABEL_DOCUMENT_FOLLOW_UP_MESSAGE,
                                        followUpDocument.getTitle(), getName()));
                    }
                    followUpDocument.invalidate();

                    if(doc.getSecurityType() == true){
                        be.setIgnoreForObject(true);
                    } else {
                        be.setIgnoreForObject(false);
                    }

                    return be;
                }
            }finally {
                if(doc != null){
                    doc.invalidate();
                }
            }
        }
        return null;
    }

    @Override
    public QMObject getDetailObject(String objectId) {
        return documentDAO.init(objectId);
    }

    /**
     * Shown only when the security type is false and publish equals exactly 1.
     */
    @Override
    public Boolean isAllowedToDisplayObject(QMObject object) {
        QMDocument document = (QMDocument) object;
        boolean isNotSecure = !document.getSecurityType();
        boolean isPublished = document.getPublish() == 1;
        return isNotSecure && isPublished;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public QMRecyclerViewStandardListProvider getRecyclerViewFragmentInterface() {
        return mRVListProvider;
    }

    //////
	/// Search Component functions
	/////
	@Override
	public Cursor getSearchQuery(String searchString) {
		// Search matches document titles against the given string.
		return getDocumentDAO().getDocumentsByTitle(searchString);
	}

	@Override
	public QMBaseDAO<?extends QMObject> getSearchDao() {
		return getDocumentDAO();
	}

	@Override
	public QMWidget getSearchWidget(Context context, Cursor cur, int viewId) {
        // The cursor and view id are not used; each call builds a new document widget.
        return new QMDocumentWidget(context,getQMQuickEvent().getQMContext(),getQMQuickEvent().getStyleSheet(),getQMQuickEvent().getQPicContext(), this);
	}

    @Override
    public boolean isSearchAvailable() {
        return isPubliclyAvailable();
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    public static String getComponentName() {
        return COMPONENT_NAME;
    }

    @Override
	public String getAnalyticComponentType() {
		// Reports "Document" as this component's analytics type.
		return QMDocumentsComponent.DOCUMENT_COMPONENT_TYPE;
	}

	@Override
	public String getPlaceholderImageName() {
		// Names the image drawn when this component has no image of its own.
		return "bg_documents";
	}
}
