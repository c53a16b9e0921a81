/*
 * Supplies a generic recycler-view list screen with what it needs to show the logged-in attendee's
 * saved documents. That covers a cursor of favourite rows joined against the documents table, a
 * document cursor adapter, detail intents or fragments keyed by the clicked row id, empty-state
 * texts and placeholder art. It also builds a per-row context menu (remove from the list, delete
 * the downloaded copy) and an options menu whose export action is visible only while some listed
 * document is shareable. The export item is remembered when the options menu is created, so later
 * context-menu actions can re-check its visibility.
 */
package com.dralatix.conference.mydocuments;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.documents.adapter.QMDocumentRecyclerViewCursorAdapter;
import com.dralatix.conference.documents.model.QMDocument;
import com.dralatix.conference.mydocuments.dao.MyDocumentDAO;
import com.dralatix.conference.myfavourites.model.QMMyFavorite;
import com.dralatix.conference13.R;
import com.dralatix.core.tools.bus.RxBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.events.QMRecyclerViewRefreshEvent;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorAdapter;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorLoaderHelper;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewLoaderHelper;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListProvider;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;

public class MyDocumentsStandardListProviderImpl
        implements QMRecyclerViewStandardListProvider<QMRecyclerViewCursorAdapter,Cursor,QMDocument> {

    /**
     * Owning component; source of the favourites DAO, user manager, titles, detail screens and the
     * export intent.
     */
    protected QMMyDocumentsComponent myDocumentsComponent;
    /**
     * General documents component reached through the event; its document DAO builds document
     * models, and its object type name keys the favourite rows.
     */
    protected QMDocumentsComponent mDocumentsComponent;
    private MyDocumentDAO myDocDAO;
    /**
     * Captured in getOnCreateOptionsMenu and null until then, in which case visibility updates
     * from context actions do nothing.
     */
    private MenuItem exportMenuItem;
    private Localer mLocaler;

    /**
     * All collaborators are resolved once here, so the documents component and the favourites DAO
     * must already exist when the provider is built; the component creates it in onPostSetup.
     */
    public MyDocumentsStandardListProviderImpl(@NonNull QMMyDocumentsComponent component) {
        myDocumentsComponent = component;
        mDocumentsComponent = component.getQMQuickEvent().getQuickEventComponent().getDocumentsComponent();
        myDocDAO = component.getMyDocumentDAO();
        mLocaler = component.getQMQuickEvent().getLocaler();
    }

    @Override
    public QMRecyclerViewLoaderHelper<QMRecyclerViewCursorAdapter, Cursor> getLoaderHelper() {
        return new QMRecyclerViewCursorLoaderHelper();
    }

    @Override
    public Cursor getListData(Context context) {
        // Favourites of the documents object type for the current attendee, joined to the
        // "Documents" table on its documentId column; the caller owns and closes the returned
        // cursor.
        return myDocDAO.getFavouritesWithTable(mDocumentsComponent.getDocumentDAO().getObjectTypeName(),
                "Documents",
                "documentId",
                myDocumentsComponent.getQMQuickEvent().getQMUserManager().getUserAttendeeId());
    }

    @Override
    public QMRecyclerViewCursorAdapter getRecyclerViewAdapter(Context context, Cursor cursor) {
        QMQuickEvent quickEvent = myDocumentsComponent.getQMQuickEvent();
        return new QMDocumentRecyclerViewCursorAdapter(context, cursor, quickEvent, myDocumentsComponent);
    }

    @Override
    public boolean shouldSendV2Data() {
        return false;
    }

    @Override
    public String getComponentObjectId() {
        return "";
    }

    @Override
    public Intent getOnListItemClickedIntent(Context context, int position, long id, Cursor cursor) {
        // The detail screen gets no extra setup and receives only the row id under "ID"; position
        // and cursor are ignored.
        Intent detailIntent = myDocumentsComponent.getDetailIntent(context, null);
        Bundle bundle = new Bundle();
        bundle.putLong("ID", id);
        detailIntent.putExtras(bundle);
        return detailIntent;
    }

    @Override
    public Fragment getOnListItemClickedFragment(Context context, int position, long id, Cursor cursor) {
        Fragment detailFragment = myDocumentsComponent.getDetailFragment(context, null);
        Bundle bundle = new Bundle();
        bundle.putLong("ID", id);
        detailFragment.setArguments(bundle);
        return detailFragment;
    }

    @Override
    public String getListHeaderMessage(Context context) {
        // The empty-list message names the documents component by its configured title, or falls
        // back to the localized generic documents label when no component is registered under that
        // key.
        QMComponent docComp = myDocumentsComponent.getQMQuickEvent().getQMComponentsByKey().get(QMDocumentsComponent.getComponentKey());
        String docCompName = docComp == null ? mLocaler.getString(L.LABEL_DOCUMENTS) :
                docComp.getTitle();
        return mLocaler.getString(L.LABEL_EMPTY_MY_BRIEFCASE_MESSAGE,
                docCompName);
    }

    @Override
    public String getListTitle(Context context) {
        String mDocumentsCompName = myDocumentsComponent.getTitle();
        return mLocaler.getString(L.LABEL_EMPTY_MY_DOCUMENT_TITLE, mDocumentsCompName);
    }

    @Override
    public Drawable getPlaceholderDrawable(Context context) {

        // The field is set from a @NonNull constructor argument, so the null branch only matters
        // if a subclass clears it.
        if (myDocumentsComponent == null) {
            return null;
        }else{
            return myDocumentsComponent.getPlaceholderDrawable(context);
        }
    }

    @Override
    public int getPlaceholderResourceId() {
        return R.drawable.bg_briefcase;
    }

    @Override
    public void getOnCreateContextMenu(Context context, Menu menu, String objectId) {
        // Entries are offered only for documents that exist; "delete downloaded" appears only when
        // a cached file is found for the document.
        QMDocument document = mDocumentsComponent.getDocumentDAO().init(objectId);
        try {
            if (document.exists()) {
                menu.add(0, R.id.delete, 0, mLocaler.getString(L.LABEL_REMOVE_FROM_COMPONENT,
                        this.myDocumentsComponent.getTitle()));
                java.io.File downloadedDocument = mDocumentsComponent.getCachedDocument(context, document);
                if (downloadedDocument != null) {
                    menu.add(0, R.id.delete_downloaded, 0, mLocaler.getString(
                            L.BUTTON_DELETE_DOWNLOADED));
                }
            }
        } finally {
            // Runs even if building the menu throws.
            document.invalidate();
        }
    }

    @Override
    public boolean getRegisterForContextMenu() {
        return true;
    }

    @Override
    public boolean getOnContextItemSelected(Context context, MenuItem item, String objectId) {
        QMDocument document = mDocumentsComponent.getDocumentDAO().init(objectId);
        try {
            // Remove inactivates the favourite and posts a plain refresh; delete-downloaded
            // removes only the cached file and posts a refresh flagged true. An unknown item
            // returns false, but the finally block still runs.
            switch (item.getItemId()) {
                case R.id.delete:
                    handleMyDocumentsRemove(document);
                    // refresh activity
                    RxBus.getInstance().post(new QMRecyclerViewRefreshEvent());
                    break;

                case R.id.delete_downloaded:
                    mDocumentsComponent.deleteCachedDocument(context, document);
                    RxBus.getInstance().post(new QMRecyclerViewRefreshEvent(true));
                    break;

                default:
                    return false;
            }
        } finally {
            // Runs for every outcome: a fresh cursor is queried so export visibility reflects the
            // list after removal, then closed here because nothing else holds it.
            Cursor listCursor = getListData(context);
            setExportMenuItemVisibility(getExportMenuItem(), listCursor);
            if (listCursor != null) {
                listCursor.close();
            }
            document.invalidate();
        }
        return true;
    }

    @Override
    public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater, Cursor cursor) {

        // The favourites menu is inflated in every case except PDF annotation enabled together
        // with a required watermark.
        if (mDocumentsComponent.isPDFAnnotationEnabled()) {
            if (!mDocumentsComponent.isWatermarkRequired()) {
                inflater.inflate(R.menu.menu_favorites, menu);
            }
        } else {
            inflater.inflate(R.menu.menu_favorites, menu);
        }
        // Without that menu no export item is found, so nothing is remembered or shown.
        MenuItem item = menu.findItem(R.id.export);
        if (item != null) {
            setExportMenuItem(item);
            setExportMenuItemVisibility(item, cursor);
        }
    }

    /**
     * Shows export when at least one row's document is shareable, stopping at the first match; for
     * rows [not shareable, shareable, not shareable] the scan ends at index 1. A null or empty
     * cursor hides it.
     */
    private void setExportMenuItemVisibility(MenuItem item, Cursor cursor) {
        if (item != null) {
            boolean hasShareableDocuments = false;
            if (cursor != null && cursor.getCount() > 0) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    QMDocument doc = mDocumentsComponent.getDocumentDAO().init(cursor, i);
                    if (doc.getShareable()) {
                        hasShareableDocuments = true;
                        break;
                    }
                }
            }
            // set export button visibility
            if (hasShareableDocuments) {
                item.setVisible(true);
            } else {
                item.setVisible(false);
            }
        }

    }

    @Override
    public boolean providesOptionsMenu() {
        return true;
    }

    @Override
    public boolean getOnOptionsItemSelected(Context context, MenuItem item, Cursor cursor) {
        // Manage action bar selections here
        switch (item.getItemId()) {
            case R.id.export:
                // Export needs a non-empty cursor; otherwise the selection is reported as
                // unhandled.
                boolean cursorNotNull = cursor != null;
                if (cursorNotNull && cursor.getCount() != 0) {

                        Intent emailComposerIntent = myDocumentsComponent.getExportMyDocumentsIntent(context, cursor);
                        // An exception from starting the composer is logged, and the item still
                        // counts as handled.
                        try {
                            context.startActivity(emailComposerIntent);
                        }catch (Exception e){
                            QL.with(myDocumentsComponent.getQMQuickEvent().getQMContext(), "Error " + e + " in getOnOptionsItemSelected");
                        }

                } else {
                    return false;
                }
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Finds the favourite by the document's object id, the current attendee and the documents
     * type, inactivates it and reports a "delete:primary" analytics event. If inactivation throws,
     * analytics is skipped; any error is logged rather than thrown, and the favourite model is
     * invalidated either way.
     */
    protected void handleMyDocumentsRemove(QMDocument document) {
        // user selects delete from context menu
        QMMyFavorite myDocument = myDocDAO.init(document.getObjectId(), myDocumentsComponent.getQMQuickEvent().getQMUserManager().getUserAttendeeId(), mDocumentsComponent.getDocumentDAO().getObjectTypeName());
        try {
            myDocument.inActivate();
            myDocumentsComponent.getQMQuickEvent().getQMAnalyticsHelper().reportAnalyticsByKey(QMMyDocumentsComponent.getComponentName(), "delete:primary", document.getObjectId());
        } catch (Exception e) {
            QL.with(myDocumentsComponent.getQMQuickEvent().getQMContext(), "Error " + e + " in handleMyDocumentsRemove," + document);
        } finally {
            myDocument.invalidate();
        }
    }

    public MenuItem getExportMenuItem() {
        return exportMenuItem;
    }

    public void setExportMenuItem(MenuItem exportMenuItem) {
        this.exportMenuItem = exportMenuItem;
    }
}
