/*
 * Supplies the documents list screen with its cursor data, adapter, empty-state text, placeholder
 * and menus for a generic recycler-view list. The listing cursor comes from the component's
 * document DAO and is shown through a cursor adapter. The context-menu callbacks load a document
 * by object id, act on its cached copy, and release it in a finally block. The options menu
 * switches between starting and cancelling a bulk download, reading the component's download state
 * each time the menu is built or clicked. Tapping a row yields neither a fragment nor an intent
 * from this provider.
 */
package com.dralatix.conference.documents;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.dralatix.conference.documents.adapter.QMDocumentRecyclerViewCursorAdapter;
import com.dralatix.conference.documents.model.QMDocument;
import com.dralatix.conference13.R;
import com.dralatix.core.tools.bus.RxBus;
import com.dralatix.qmactivity.events.QMRecyclerViewRefreshEvent;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorAdapter;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorLoaderHelper;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewLoaderHelper;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListProvider;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;

public class QMDocumentRecyclerViewStandardListProvider implements QMRecyclerViewStandardListProvider<QMRecyclerViewCursorAdapter, Cursor,
        QMDocument> {
    /**
     * Source of the DAO, title, placeholder, cache operations and download state; all callbacks
     * share it.
     */
    private QMDocumentsComponent documentsComponent;
    private Localer mLocaler;

    public QMDocumentRecyclerViewStandardListProvider(@NonNull QMDocumentsComponent documentsComponent, @NonNull Localer localer) {
        this.documentsComponent = documentsComponent;
        mLocaler = localer;
    }

    @Override
    public boolean shouldSendV2Data() {
        return false;
    }

    @Override
    public QMRecyclerViewLoaderHelper<QMRecyclerViewCursorAdapter, Cursor> getLoaderHelper() {
        // Returns a new helper on every call; no instance is kept between calls.
        return new QMRecyclerViewCursorLoaderHelper();
    }

    @Override
    public Cursor getListData(Context context) {
        return documentsComponent.getDocumentDAO().getListingData();
    }

    @Override
    public QMRecyclerViewCursorAdapter getRecyclerViewAdapter(Context context, Cursor data) {
        return new QMDocumentRecyclerViewCursorAdapter(context, data, documentsComponent.getQMQuickEvent(), documentsComponent);
    }

    @Override
    public String getListHeaderMessage(Context context) {
        // Both empty-state strings are formatted with the component's title, so renaming the
        // component changes them.
        return mLocaler.getString(L.LABEL_EMPTY_DOCUMENTS_MESSAGE, documentsComponent.getTitle());
    }

    @Override
    public String getListTitle(Context context) {
        return mLocaler.getString(L.LABEL_EMPTY_DOCUMENTS_TITLE, documentsComponent.getTitle());
    }

    @Override
    public Drawable getPlaceholderDrawable(Context context) {
        // Returns null when no component is set.
        return documentsComponent == null ? null : documentsComponent.getPlaceholderDrawable(context);
    }

    @Override
    public int getPlaceholderResourceId() {
        return R.drawable.bg_documents;
    }

    @Override
    public void getOnCreateContextMenu(Context context, Menu menu,
                                       String objectId) {
        // The document is invalidated in the finally block even if the existence or cache check
        // throws.
        QMDocument document = documentsComponent.getDocumentDAO().init(objectId);
        try {
            if (document.exists()) {
                // The delete option appears only when the document exists and a cached copy is
                // present.
                if (documentsComponent.getCachedDocument(context, document) != null) {
                    menu.add(0, R.id.delete_downloaded, 0, mLocaler.getString(L.BUTTON_DELETE_DOWNLOADED));
                }
            }
        } finally {
            document.invalidate();
        }

    }

    @Override
    public boolean getOnContextItemSelected(Context context, MenuItem item,
                                            String objectId) {
        QMDocument document = documentsComponent.getDocumentDAO().init(objectId);
        try {
            switch (item.getItemId()) {
                // Deletes the cached copy, then posts a refresh event so the list redraws.
                // Returning true marks the item as handled.
                case R.id.delete_downloaded:
                    documentsComponent.deleteCachedDocument(context, document);
                    RxBus.getInstance().post(new QMRecyclerViewRefreshEvent(true));
                    return true;
            }
        } finally {
            document.invalidate();
        }
        // Other item ids are not handled; returning false lets other handlers process them.
        return false;
    }

    @Override
    public boolean getRegisterForContextMenu() {
        return true;
    }

    @Override
    public Fragment getOnListItemClickedFragment(Context context, int position, long id, Cursor cursor) {
        // A null here and from the intent method below means the provider opens nothing when a row
        // is tapped.
        return null;
    }

    @Override
    public Intent getOnListItemClickedIntent(Context context, int position, long id, Cursor cursor) {
        return null;
    }

    @Override
    public boolean providesOptionsMenu() {
        return true;
    }

    @Override
    public void getOnCreateOptionsMenu(Menu menu, MenuInflater menuInflater, Cursor cursor) {
        menuInflater.inflate(R.menu.menu_documents, menu);
        // While a bulk download is running, search is removed and the download_all item shows the
        // cancel icon.
        if (documentsComponent.isDownloadingAll()) {
            menu.removeItem(R.id.search);
            menu.findItem(R.id.download_all).setIcon(R.drawable.button_download_cancel);
        } else if (!documentsComponent.isDownloadAllEnabled() || documentsComponent.isAllDocumentCached(documentsComponent.context)) {
            menu.removeItem(R.id.download_all);
        }
    }

    @Override
    public boolean getOnOptionsItemSelected(Context context, MenuItem item, Cursor cursor) {
        switch (item.getItemId()) {
            // Toggles the bulk download and sets the icon on the clicked item directly, so it
            // shows the new state without rebuilding the menu.
            case R.id.download_all:
                if (documentsComponent.isDownloadingAll()) {
                    documentsComponent.cancelDownloadAll(context);
                    item.setIcon(R.drawable.button_download_all);
                } else {
                    documentsComponent.downloadAllDocuments(context);
                    item.setIcon(R.drawable.button_download_cancel);
                }
                return true;
            // The search click is consumed without any action here.
            case R.id.search:
                return true;
        }

        return false;
    }

    @Override
    public String getComponentObjectId() {
        return "";
    }
}
