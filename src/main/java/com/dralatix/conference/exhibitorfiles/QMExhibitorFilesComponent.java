/*
 * Wires the exhibitor-files feature onto the generic documents component. setup builds an
 * exhibitor document DAO from the event's context, locale manager and database manager. It also
 * builds a network helper that shares that DAO, the event's last-server-update DAO, the update
 * type and the network manager. Listing and unlock requests are forwarded to the helper, and
 * getSubmitCallback turns the helper's Boolean-or-error result into a toast and, on success, a
 * reload of the details fragment. setup has to run before any method that uses either field.
 */
package com.dralatix.conference.exhibitorfiles;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.documents.dao.DocumentDAO;
import com.dralatix.conference.exhibitorfiles.dao.ExhibitorDocumentDAO;
import com.dralatix.conference.exhibitorfiles.dao.ExhibitorDocumentDAOImpl;
import com.dralatix.conference.exhibitorfiles.service.ExhibitorFilesNetworkHelper;
import com.dralatix.conference.exhibitorfiles.service.ExhibitorFilesNetworkHelperImpl;
import com.dralatix.core.QMContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewDetailsFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMLocaleManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;

public class QMExhibitorFilesComponent extends QMDocumentsComponent {

    public QMExhibitorFilesComponent(Context context, QMQuickEvent quickEvent) {
        super(context, quickEvent);
    }
    
    /**
     * Built in setup and returned by both getExhibitorDocumentDAO and the getDocumentDAO override,
     * so generic document callers and exhibitor callers get the same instance.
     */
    protected ExhibitorDocumentDAO exhibitorDocumentDAO;
    /**
     * Also built in setup, and given the DAO instance that exists at that moment.
     */
    protected ExhibitorFilesNetworkHelper networkHelper;
    
    @Override
    public void setup(Context context) {
        QMQuickEvent quickEvent = getQMQuickEvent();
        QMContext qmContext = quickEvent.getQMContext();
        QMLocaleManager localeManager = quickEvent.getQMEventLocaleManager();
        exhibitorDocumentDAO = new ExhibitorDocumentDAOImpl(qmContext, localeManager, getDatabaseManager());
        // The server-update type passed here is the component name, so update tracking for this
        // feature is keyed by that string.
        networkHelper = new ExhibitorFilesNetworkHelperImpl(quickEvent, exhibitorDocumentDAO, 
                quickEvent.getLastServerUpdateDAO(), getLastServerUpdateType(), getQuickEventComponent().getNetworkManager());
    }
    
    public ExhibitorDocumentDAO getExhibitorDocumentDAO() {
        return exhibitorDocumentDAO;
    }
    
    /**
     * Plain delegation to the helper built in setup; calling it before setup fails on the null
     * field.
     */
    public void getUnlockedDocuments(Context context, String attendeeId, QMCallback<Boolean> callback) {
        networkHelper.getUnlockedDocuments(context, attendeeId, callback);
    }
    
    /**
     * Same delegation for the PIN unlock; getSubmitCallback supplies the matching toast and reload
     * handling for its result.
     */
    public void unlockDocuments(Context context, final String attendeeId, final String pinCode, final QMCallback<Boolean> callback) {
        networkHelper.unlockDocuments(context, attendeeId, pinCode, callback);
    }
    
    @Override
    public DocumentDAO getDocumentDAO() {
        return exhibitorDocumentDAO;
    }
    
    /**
     * Replaces the DAO used by getDocumentDAO and hasAnyExhibitorDocuments; the network helper was
     * given the earlier instance in setup and is not rebuilt here.
     */
    public void setDocumentDAO(ExhibitorDocumentDAO myDocumentDAO) {
        this.exhibitorDocumentDAO = myDocumentDAO;
    }
    
    /**
     * True when at least one active, published exhibitor document is linked to this exhibitor,
     * whether it is locked or not.
     */
    public boolean hasAnyExhibitorDocuments(String exhibitorId) {
        return exhibitorDocumentDAO.getAllExhibitorDocumentCount(exhibitorId) > 0;
    }

    public String getLastServerUpdateType() {
        return getComponentName();
    }

    /**
     * Every outcome is posted to the context's main looper, because toasts and the fragment reload
     * are UI work.
     */
    public QMCallback<Boolean> getSubmitCallback(final Context context, final QMRecyclerViewDetailsFragment fragment) {
        return new QMCallback<Boolean>() {
            @Override
            public void done(final Boolean exists, final Exception e) {
                Handler handler = new Handler(context.getMainLooper());
                final Localer localer = QMExhibitorFilesComponent.this.getLocaler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(e == null) {
                            // exists false means the files were newly unlocked, so the unlocked
                            // message is shown and the list reloads to show them; true means they
                            // were already unlocked, so only a toast is shown.
                            if(!exists) {
                                ActivityUtility.showShortToastMessage(context, localer.getString(L.ALERT_EXHIBITOR_FILE_UNLOCKED));
                                fragment.startContentLoader();
                            } else {
                                ActivityUtility.showShortToastMessage(context, localer.getString(L.ALERT_DUPLICATE_EXHIBITOR_FILE_MESSAGE));
                            }
                        } else {
                            // On error the response body is read as the name of an L constant. An
                            // empty body, or any name other than the duplicate message, gives the
                            // invalid-code toast; an unknown name makes valueOf throw, and the
                            // catch below turns that into the same toast.
                            NetworkManagerException networkException = (NetworkManagerException)e;
                            String keyString = networkException.getResponseData();
                            try {
                                if(TextUtils.isEmpty(keyString)) {
                                    ActivityUtility.showShortToastMessage(context, localer.getString(L.ALERT_INVALID_CODE));
                                } else {
                                    L key = L.valueOf(keyString);
                                    if(L.ALERT_DUPLICATE_EXHIBITOR_FILE_MESSAGE.equals(key)) {
                                        ActivityUtility.showShortToastMessage(context, localer.getString(L.ALERT_DUPLICATE_EXHIBITOR_FILE_MESSAGE));
                                        // Unlike the duplicate case on the success path above,
                                        // this path also reloads the list.
                                        fragment.startContentLoader();
                                    } else {
                                        ActivityUtility.showShortToastMessage(context, localer.getString(L.ALERT_INVALID_CODE));
                                    }
                                }
                            } catch (Exception parsingException) {
                                ActivityUtility.showShortToastMessage(context, localer.getString(L.ALERT_INVALID_CODE));
                            }
                        }
                        
                    }
                });
            }
        };
     }
    
    /**
     * Static, so the name is available without an instance; getLastServerUpdateType also returns
     * it as the update type.
     */
    public static String getComponentName() {
        return "ExhibitorFiles";
    }

    public boolean shouldNotifySuccess() {
        return true;
    }
}
