/*
 * Supplies the detail-fragment base with this screen's widget sections. getWidgetSections stores
 * the context, stylesheet and document in fields that the section builders and click handlers read
 * later, so it must run before any button is pressed. The view button opens the component's cached
 * copy if there is one; otherwise it starts a single download into the component's cache path and
 * opens the file when the download succeeds. The My Documents button flips the document's saved
 * state and refreshes the fragment, which rebuilds the sections. teardown clears the held
 * fragment, context and document.
 */
package com.dralatix.conference.documents.view.details;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.documents.model.QMDocument;
import com.dralatix.conference.mydocuments.QMMyDocumentsComponent;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.detailwidget.QMWidgetDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMButtonWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionWithBuiltInHeader;
import com.dralatix.qmactivity.detailwidget.widget.QMButtonWidget;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMExpandableTextBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

import java.io.File;
import java.util.ArrayList;

/**
 * Builds a document's detail screen: its title and description, a button that downloads the file
 * (once) and opens it - in the PDF annotation viewer when annotation is on, else in an app of the
 * device - and, for a logged-in user, a button to add it to or remove it from My Documents.
 */
public class DocumentDetailsHelper extends QMWidgetDetailViewFragmentHelper {

    /**
     * The document on view. It is set by getWidgetSections, read by every builder and click
     * handler, and null after teardown.
     */
    private QMDocument mDocument;
    /**
     * Stops a second download from starting while one is running. It is cleared as soon as the
     * download callback fires, whether the download succeeded or failed.
     */
    private boolean mDownloading;

    /**
     * Copies the event's context and localiser into the base-class fields that the widgets are
     * built with.
     */
    public DocumentDetailsHelper(QMQuickEvent quickEvent) {
        mQuickEvent = quickEvent;
        mQMContext = quickEvent.getQMContext();
        mLocaler = quickEvent.getLocaler();
    }

    /**
     * Both lookups use the event's component map by key. Map.get returns null for an absent key,
     * which is why addButtons checks the My Documents component for null.
     */
    private QMDocumentsComponent getDocumentsComponent() {
        return (QMDocumentsComponent) mQuickEvent.getQMComponentsByKey().get(QMDocumentsComponent.getComponentKey());
    }

    private QMMyDocumentsComponent getMyDocumentsComponent() {
        return (QMMyDocumentsComponent) mQuickEvent.getQMComponentsByKey().get(QMMyDocumentsComponent.getComponentKey());
    }

    /**
     * Loads the document by primary key through the documents component's DAO.
     */
    @Override
    public QMObject getQMObject(long pkey) {
        return getDocumentsComponent().getDocumentDAO().init(pkey);
    }

    @Override
    public boolean hasOptionsMenu() {
        return false;
    }

    /**
     * Returns no sections when the object is null or does not exist, so the screen stays empty
     * instead of failing on a missing row.
     */
    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet,
                                                                 QMObject detailObject, FragmentManager fragmentManager) {
        mContext = context;
        mStyleSheet = styleSheet;
        // This cast expects the detail object to be a QMDocument, which is what getQMObject
        // produces.
        mDocument = (QMDocument) detailObject;
        ArrayList<QMWidgetSectionInterface> sections = new ArrayList<QMWidgetSectionInterface>();
        if (mDocument == null || !mDocument.exists()) {
            return sections;
        }
        sections.add(addInfo());
        sections.add(addButtons());
        return sections;
    }

    /**
     * The header carries the title. The description widget is added only when there is text, so an
     * empty description leaves a section with just the header.
     */
    protected QMWidgetSectionInterface addInfo() {
        QMWidgetSectionWithBuiltInHeader section = new QMWidgetSectionWithBuiltInHeader(mContext, mStyleSheet, mDocument.getTitle(), "");
        String description = mDocument.getDescription();
        if (!TextUtility.isEmpty(description)) {
            section.addWidget(new QMExpandableTextBlockWidget(mContext, mQMContext, mStyleSheet, description, true,
                    mQuickEvent.getQPicContext(), mLocaler));
        }
        return section;
    }

    protected QMWidgetSectionInterface addButtons() {
        QMWidgetSection section = new QMWidgetSection(mContext);

        QMButtonWidget<QMButtonWidgetDataMapper> viewButton = new QMButtonWidget<QMButtonWidgetDataMapper>(mContext, mQMContext, mStyleSheet);
        viewButton.setDataMapper(new QMButtonWidgetDataMapper(mLocaler.getString(L.BUTTON_VIEW_DOCUMENT)));
        viewButton.setItemClick(new QMWidgetAction<QMWidget>(mContext, viewButton) {
            @Override
            public void click(View v, QMWidget widget) throws Exception {
                viewDocument();
            }
        });
        section.addWidget(viewButton);

        // The second button needs all three conditions: the component is present, it is available,
        // and a user is logged in. The saved state is looked up per attendee id.
        final QMMyDocumentsComponent myDocuments = getMyDocumentsComponent();
        if (myDocuments != null && myDocuments.isAvailable() && mQuickEvent.getQMUserManager().getUserLoggedIn()) {
            final String attendeeId = mQuickEvent.getQMUserManager().getUserAttendeeId();
            // The saved state is read once, when the section is built. The final flag fixes which
            // action the button performs until the sections are rebuilt.
            final boolean saved = myDocuments.getMyDocumentDAO().isMyFavouriteInDB(attendeeId,
                    getDocumentsComponent().getDocumentDAO().getObjectTypeName(), mDocument.getDocumentId());
            String label = saved
                    ? mLocaler.getString(L.LABEL_REMOVE_FROM_COMPONENT, myDocuments.getTitle())
                    : mLocaler.getString(L.LABEL_ADD_TO_COMPONENT, myDocuments.getTitle());
            QMButtonWidget<QMButtonWidgetDataMapper> myDocumentsButton = new QMButtonWidget<QMButtonWidgetDataMapper>(mContext, mQMContext, mStyleSheet);
            myDocumentsButton.setPrimary(false);
            myDocumentsButton.setDataMapper(new QMButtonWidgetDataMapper(label));
            myDocumentsButton.setItemClick(new QMWidgetAction<QMWidget>(mContext, myDocumentsButton) {
                @Override
                public void click(View v, QMWidget widget) throws Exception {
                    if (saved) {
                        myDocuments.removeFromMyDocuments(mContext, getMyDocumentsCallback(), mDocument, attendeeId);
                    } else {
                        myDocuments.addToMyDocuments(getMyDocumentsCallback(), mDocument, attendeeId);
                    }
                    // Rebuilds the sections so the label and the saved flag follow the new state.
                    // It runs as soon as the add or remove call returns, without waiting for that
                    // call's callback.
                    mFragment.refresh();
                }
            });
            section.addWidget(myDocumentsButton);
        }
        return section;
    }

    /**
     * Only logs failures. An exception whose message equals the name of ALERT_MESSAGE_CACHED is
     * not logged as an error.
     */
    private QMCallback<Boolean> getMyDocumentsCallback() {
        return new QMCallback<Boolean>() {
            @Override
            public void done(Boolean success, Exception e) {
                if (e != null && !L.ALERT_MESSAGE_CACHED.name().equals(e.getMessage())) {
                    QL.with(mQMContext, DocumentDetailsHelper.this).e("My Documents update failed", e);
                }
            }
        };
    }

    /**
     * Opens the downloaded copy, downloading it first when there is none (online only).
     */
    protected void viewDocument() {
        // A cached copy opens at once, even offline; only a missing copy needs the network.
        final QMDocumentsComponent documents = getDocumentsComponent();
        File cached = documents.getCachedDocument(mContext, mDocument);
        if (cached != null) {
            openDocument(cached);
            return;
        }
        // Taps during a running download, and taps made while offline, start nothing.
        if (mDownloading || !ActivityUtility.isOnlineForAction(mContext)) {
            return;
        }
        mDownloading = true;
        // The manager is captured now so that the callback dismisses the progress dialog through
        // the same manager that showed it.
        final FragmentManager fragmentManager = mFragment.getChildFragmentManager();
        ActivityUtility.showProgressDialog(fragmentManager, mLocaler.getString(L.LABEL_DOWNLOADING));
        String url = mDocument.getDocumentUrl();
        // The file is saved to the path the component derives from the URL and the document id,
        // with a per-document notification tag.
        mQuickEvent.getFileDownloader().downloadFile(mContext, new QMCallback<File>() {
            @Override
            public void done(File file, Exception e) {
                // Cleared before the attachment check, so a later tap can start a new download
                // even when this fragment is gone.
                mDownloading = false;
                // If the fragment has been detached, the callback stops here: no dialog is
                // dismissed and nothing is opened.
                if (!mFragment.isAdded()) {
                    return;
                }
                ActivityUtility.dismissProgressDialog(fragmentManager);
                // A file and a null exception are both required to open the document; anything
                // else shows the connection error.
                if (file != null && e == null) {
                    openDocument(file);
                } else {
                    ActivityUtility.showSmartToastMessage(mContext, mLocaler.getString(L.ALERT_CONNECTION_ERROR_MESSAGE));
                }
            }
        }, url, documents.getCachedDocumentPath(mContext, url, mDocument.getDocumentId()), documents.getDocumentNotificationTag(mDocument));
    }

    protected void openDocument(File file) {
        QMDocumentsComponent documents = getDocumentsComponent();
        Intent intent;
        // The cached copy's name has no extension (getCachedDocumentFileName), so the document's URL tells a PDF.
        String url = mDocument.getDocumentUrl();
        // The query and fragment are cut off before the extension check. For example,
        // files/a.PDF?v=2 lowercases to files/a.pdf?v=2, splits at the question mark and matches.
        // With annotation off, or without a .pdf ending, the device's own viewer is used.
        if (documents.isPDFAnnotationEnabled() && url != null && url.toLowerCase().split("[?#]")[0].endsWith(".pdf")) {
            intent = documents.getPDFAnnotationIntent(mContext, file.getPath(), mDocument.getId());
        } else {
            intent = ActivityUtility.getOpenDocumentIntent(mContext, file.getPath());
        }
        // A null intent means nothing can open the file, and it gets the same toast as a failed
        // startActivity.
        if (intent == null) {
            ActivityUtility.showSmartToastMessage(mContext, mLocaler.getString(L.ALERT_NO_APP_AVAILABLE_FOR_DOCUMENT));
            return;
        }
        try {
            mContext.startActivity(intent);
            // Analytics is reported only after startActivity returns without throwing.
            mFragment.reportAnalytics("view:primary", mDocument.getObjectId());
        } catch (ActivityNotFoundException e) {
            ActivityUtility.showSmartToastMessage(mContext, mLocaler.getString(L.ALERT_NO_APP_AVAILABLE_FOR_DOCUMENT));
        }
    }

    /**
     * Called by the component on teardown: lets go of the screen.
     */
    public void teardown() {
        // After this the helper holds no screen. Any use of these fields before getWidgetSections
        // runs again finds null.
        mFragment = null;
        mContext = null;
        mDocument = null;
    }
}
