/*
 * Specializes the documents component for the attendee's saved documents under the "my-documents"
 * key and depends on the general documents component. setup creates the favourites DAO and
 * onPostSetup creates the list provider and network helper, so both must run before listing,
 * refreshing, adding or removing. Adding saves a local favourite row only if none exists,
 * announces it on the event bus and then syncs it to the server. Removing inactivates the local
 * row, syncs the deletion and refreshes the list. It also composes an email export of shareable
 * saved documents, and on a post-login event it fetches from the server before handing the refresh
 * turn to the next component.
 */
package com.dralatix.conference.mydocuments;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.documents.event.QMDocumentAddedEvent;
import com.dralatix.conference.documents.model.QMDocument;
import com.dralatix.conference.logon.event.QMPostLoginMyDocumentsRefreshEvent;
import com.dralatix.conference.mydocuments.dao.MyDocumentDAO;
import com.dralatix.conference.mydocuments.dao.MyDocumentDAOImpl;
import com.dralatix.conference.mydocuments.service.MyDocumentsNetworkHelper;
import com.dralatix.conference.mydocuments.service.MyDocumentsNetworkHelperImpl;
import com.dralatix.conference.myfavourites.model.QMMyFavorite;
import com.dralatix.conference.myfavourites.view.MyFavoriteRecyclerViewLoaderFragment;
import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.social.loader.QMSocialListLoaderHelper;
import com.dralatix.conference.social.loader.QMSocialListLoaderProvider;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.bus.RxBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.events.QMRecyclerViewRefreshEvent;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListProvider;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.IOUtility;
import com.dralatix.utility.QMDataRefreshEventDispatcher;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class QMMyDocumentsComponent extends QMDocumentsComponent
        implements QMSocialListLoaderProvider {

    private static final String COMPONENT_KEY = "my-documents";
    private static final String COMPONENT_NAME = "My Documents";
    /**
     * Created in onPostSetup; the refresh, add and remove paths depend on it.
     */
    private MyDocumentsNetworkHelper mNetworkHelper;
    private MyDocumentsStandardListProviderImpl standardListProvider;
    /**
     * Created in setup, or replaced through setMyDocumentDAO.
     */
    private MyDocumentDAO myDocumentDAO;

    public QMMyDocumentsComponent(Context context, QMQuickEvent quickEvent) {
        super(context, quickEvent);
    }

    @Override
    public void setup(Context context) {
        super.setup(context);
        myDocumentDAO = new MyDocumentDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(),
                getDatabaseManager());
    }

    @Override
    public void onPostSetup(Context context) {
        super.onPostSetup(context);
        // Built here rather than in setup because its constructor reads this component's DAO and
        // the documents component, which are available only after setup.
        this.standardListProvider = new MyDocumentsStandardListProviderImpl(this);
        // The server sync state is tracked under getLastServerUpdateType, which by default is the
        // component name.
        mNetworkHelper = new MyDocumentsNetworkHelperImpl(
                getQMQuickEvent(),
                this,
                getQMQuickEvent().getLastServerUpdateDAO(),
                getLastServerUpdateType(),
                getQuickEventComponent().getNetworkManager());
    }

    @Override
    protected Set<String> getDependentComponentKeys() {
        // The general documents component is the only declared dependency.
        Set<String> set = new HashSet<>();
        set.add(QMDocumentsComponent.getComponentKey());
        return set;
    }

    @Override
    public String getTargetComponentName() {
        return null;
    }

    @Override
    public boolean isSearchAvailable() {
        return false;
    }

    /**
     * The no-argument refresh does nothing; server data is fetched only through refresh(callback),
     * for example after login.
     */
    @Override
    public void refresh() {
        // No Refresh
    }

    @Override
    public void refresh(QMCallback callback) {
        mNetworkHelper.getMyDocuments(callback);
    }

    @Override
    public boolean isSocialEnabled() {
        return false;
    }

    @Override
    public QMSocialComponent getSocialComponent() {
        return null;
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        // Opens the shared standard list activity, configured through the extras from
        // prepareBundle.
        Intent mainListActivityIntent = new Intent(context,QMStandardListFragmentActivity.class);
        Bundle b = this.prepareBundle(context);
        mainListActivityIntent.putExtras(b);
        return mainListActivityIntent;
    }

    @Override
    public QMFragment getMainFragment(Bundle bundle) {
        Bundle b = this.prepareBundle(bundle);
        // The fragment form uses the favourites recycler fragment with the same prepared
        // arguments.
        QMFragment qmListFragment = new MyFavoriteRecyclerViewLoaderFragment<>();
        qmListFragment.setArguments(b);
        return qmListFragment;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        QL.with(getQMQuickEvent().getQMContext(), this).w("Search fragment for My Documents is currently unsupported. Please use getDetailIntent() instead");
        return null;
    }

    /**
     * The cursor must be non-null and is read row by row. The subject is set only when this
     * component has a title. The body header is set only when the documents component has a title,
     * and gains an annotation notice when PDF annotation is on. Each included document adds
     * "title", "url" and a dashed separator line, so two shareable rows give two such blocks. The
     * attachment list stays empty.
     */
    public Intent getExportMyDocumentsIntent(Context context, Cursor cursor) {
        String mailSubject = "";
        String mailBody = "";

        if (!TextUtils.isEmpty(this.getTitle())) {
            mailSubject = this.getLocaler().getString(
                    L.ALERT_MAIL_EXPORT_SUBJECT);
        }

        QMDocumentsComponent mDocumentsComp = this.getQMQuickEvent().getQuickEventComponent().getDocumentsComponent();
        if (!TextUtils.isEmpty(mDocumentsComp.getTitle())) {
            mailBody = this.getLocaler().getString(L.ALERT_MAIL_EXPORT_BODY);
            if (mDocumentsComp.isPDFAnnotationEnabled()) {
                mailBody += "\n" + this.getLocaler().getString(L.ALERT_PDF_ANNOTATION_NO_BULK_EXPORT,mDocumentsComp.getTitle());

            }
            mailBody += ":\n\n";
        }

        File privateExternalPath = IOUtility.getExternalFilesDir(context);
        File pdfFolder = new File(privateExternalPath, "/DralaTix/");

        ArrayList<Uri> atachmentUriList = new ArrayList<>();
        QMDocument doc = null;
        boolean shouldInclude;
        for (int i = 0; i < cursor.getCount(); i++) {
            doc = this.getDocumentDAO().init(cursor, i);
            shouldInclude = true;

            // With annotation on, a document whose annotated copy "<cached name>.pdf" exists in
            // the DralaTix folder under external files is left out of the export, even if
            // shareable.
            if (mDocumentsComp.isPDFAnnotationEnabled()) {
                String filename = mDocumentsComp.getCachedDocumentFileName(context, doc.getDocumentUrl(), doc.getDocumentId());
                filename += ".pdf";

                if (new File(pdfFolder, filename).exists()) {
                    shouldInclude = false;
                }
            }


            if (doc.getShareable() && shouldInclude) {
                String title = doc.getTitle();
                // Guards against a null title being concatenated as the text "null"; an empty
                // title leaves a blank line.
                if (TextUtils.isEmpty(title)) {
                    title = "";
                }

                String url = doc.getDocumentUrl();
                mailBody = TextUtility.concatStrings(mailBody, title + "\n");
                mailBody = TextUtility.concatStrings(mailBody, url + "\n");
                final String separator = "\n-------------------------------------------------------\n\n";
                mailBody = TextUtility.concatStrings(mailBody, separator);

            }

        }

        if (doc != null) {
            doc.invalidate();
        }

        return ActivityUtility.getEmailComposerIntentWithAttachment(context, "", mailSubject, mailBody, L.getString(context, L.ALERT_SENDING_EMAIL), atachmentUriList);
    }

    public void setMyDocumentDAO(MyDocumentDAO dao){
        this.myDocumentDAO = dao;
    }

    public MyDocumentDAO getMyDocumentDAO(){
        return myDocumentDAO;
    }

    @Override
    public QMRecyclerViewStandardListProvider getRecyclerViewFragmentInterface() {
        return standardListProvider;
    }


    public void removeFromMyDocuments(Context context, QMCallback<Boolean> callback, QMDocument document, String userAttendeeId){
        // The local row is inactivated only when it exists; the server delete and the list refresh
        // happen regardless.
        QMMyFavorite myFavorite = myDocumentDAO.init(document.getDocumentId(), userAttendeeId, getDocumentDAO().getObjectTypeName());
        if(myFavorite != null && myFavorite.exists()) {
            myFavorite.inActivate();
        }
        mNetworkHelper.deleteMyDocument(callback, document.getDocumentId());
        RxBus.getInstance().post(new QMRecyclerViewRefreshEvent());
    }

    public void addToMyDocuments(QMCallback<Boolean> callback, QMDocument document, String userAttendeeId){
        // A document already saved for this attendee and type is ignored completely: no local row,
        // no event, no server call.
        boolean storedDocument = myDocumentDAO.isMyFavouriteInDB(userAttendeeId, getDocumentDAO().getObjectTypeName(), document.getDocumentId());
        if (!storedDocument) {
            QMMyFavorite qmMyDocument = myDocumentDAO.init(document, userAttendeeId, getDocumentDAO().getObjectTypeName());
            try {
                qmMyDocument.save();
                qmMyDocument.invalidate();
                // If save throws, the invalidation and the added event are skipped and the error
                // is logged, but the server add below still runs.
                getEventBusInstance().post(new QMDocumentAddedEvent());
            } catch (Exception e) {
                QL.with(getQMQuickEvent().getQMContext(), this).key(QL.LOG_KEY.SQL).e("Unable to save document to my documents");
            }
            mNetworkHelper.addMyDocument(callback,document.getDocumentId());
        }
    }
    protected String getLastServerUpdateType() {
        return getComponentName();
    }

    /**
     * Subscribed on the Otto bus. An unavailable component passes the refresh turn on at once;
     * otherwise the turn passes after the server fetch completes.
     */
    @Subscribe
    public void onPostLoginRefresh(QMPostLoginMyDocumentsRefreshEvent event) {
        if (isAvailable()) {
            refresh(getPostLogonCallback());
        } else {
            QMDataRefreshEventDispatcher.getInstance().postToNextAvailable(getQMQuickEvent(), this);
        }
    }

    private QMCallback getPostLogonCallback() {
        return new QMCallback() {
            @Override
            public void done(Object o, Exception e) {
                // Called on success and failure alike, so the post-login refresh chain continues
                // even if this fetch fails.
                QMDataRefreshEventDispatcher.getInstance().postToNextAvailable(QMMyDocumentsComponent.this.getQMQuickEvent(), QMMyDocumentsComponent.this);
            }
        };
    }

    /**
     * Protected so a subclass can supply a different bus for the added event.
     */
    protected QMEventBus getEventBusInstance() {
        return QMEventBus.getInstance();
    }

    protected void setmNetworkHelper(MyDocumentsNetworkHelper networkHelper) {
        mNetworkHelper = networkHelper;
    }

    @Override
    public String getPlaceholderImageName() {
        // Same image as R.drawable.bg_briefcase, which the list provider uses as its placeholder
        // resource.
        return "bg_briefcase";
    }

    @Override
    public QMSocialListLoaderHelper getSocialListLoaderHelper() { return null; }

    @Override
    public QMSocialListLoaderProvider getSocialListLoaderProvider() {
        return this;
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    public static String getComponentName() {
        return COMPONENT_NAME;
    }
}
