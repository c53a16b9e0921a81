/*
 * Syncs the attendee's "my documents" favourites with the server over REST. It uses a GET to fetch
 * them, a PUT to add one and a DELETE to remove one. Every request goes to the documents
 * component's URL, with "my-documents" (plus a document id for add and delete) as the path. The
 * fetch sends the timestamp stored under the attendee id and lastServerUpdateType. Its response is
 * parsed into QMMyFavorite records and saved, and the response's Last-Modified header becomes the
 * next stored timestamp. Each request reports its outcome through a
 * NetworkRESTCompletionBaseCallback that forwards to the caller's QMCallback.
 */
package com.dralatix.conference.mydocuments.service;

import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.documents.dao.DocumentDAO;
import com.dralatix.conference.mydocuments.QMMyDocumentsComponent;
import com.dralatix.conference.mydocuments.dao.MyDocumentDAO;
import com.dralatix.conference.myfavourites.model.QMMyFavorite;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.dao.LastServerUpdateDAO;
import com.dralatix.core.networking.ComponentNetworkRESTHelper;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.NetworkRESTCompletionBaseCallback;
import com.dralatix.core.networking.NetworkRESTCompletionCallback;
import com.dralatix.core.networking.retrofit.QPRESTRequestResponse;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyDocumentsNetworkHelperImpl extends ComponentNetworkRESTHelper implements MyDocumentsNetworkHelper {

	private QMDocumentsComponent mDocumentsComponent;

	private DocumentDAO mDocumentDAO;
	private MyDocumentDAO mMyDocumentDAO;

	private LastServerUpdateDAO mLastServerUpdateDAO;
	/**
	 * This key, together with the attendee id, selects the stored timestamp; getMyDocuments reads
	 * it and updateLastServerUpdateTimestamp overwrites it.
	 */
	private String lastServerUpdateType;

    NetworkManagerInterface networkManager;
	QMContext mQMContext;

	public MyDocumentsNetworkHelperImpl(QMQuickEvent mQuickEvent, QMMyDocumentsComponent component, LastServerUpdateDAO lastServerUpdateDAO, String lastServerUpdateType, NetworkManagerInterface networkManager) {
		super(mQuickEvent, component);
		this.mQuickEvent = mQuickEvent;
		// The documents component is taken from the quick event, not from the passed component, so
		// the URL uses its key and version while favourites are stored through the my-documents
		// DAO.
		this.mDocumentsComponent = this.mQuickEvent.getQuickEventComponent().getDocumentsComponent();
		this.mDocumentDAO = mDocumentsComponent.getDocumentDAO();
		this.mMyDocumentDAO = component.getMyDocumentDAO();
		this.mQMContext = mQuickEvent.getQMContext();
		// mUserManager must be set here because every request and parse reads the attendee id from
		// it.
		this.mUserManager = mQuickEvent.getQMUserManager();
		this.mLastServerUpdateDAO = lastServerUpdateDAO;
		this.lastServerUpdateType = lastServerUpdateType;
		this.networkManager = networkManager;
	}

	@Override
	public String getFullComponentRESTURL() {
		// With REST URL "R", key "k" and version "2", this gives "R/component/k/2"; callREST
		// receives the component path separately.
		return mQuickEvent.getRESTUrl() + "/component/" + mDocumentsComponent.getKey() + "/" + mDocumentsComponent.getVersion();
	}

	@Override
	public void getMyDocuments(QMCallback<Integer> callback) {
		
		NetworkRESTCompletionCallback restCallback = getMyDocumentsCallback(callback);	
		NetworkContext networkContext = getCurrentContext();
		// getCurrentContext defaults cacheRequired to true, so the fetch is the only request here
		// that overrides it to false.
		networkContext.cacheRequired = false;
		String URL = getFullComponentRESTURL();
		String componentPath = getRESTComponentPath();

		// This value is whatever updateLastServerUpdateTimestamp stored after the last fetch whose
		// whole array saved without error.
		long timestamp = mLastServerUpdateDAO.getLastServerUpdate(mUserManager.getUserAttendeeId(), lastServerUpdateType, null);
		
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("timestamp",String.valueOf(timestamp));
		parameters.put("locale", this.mQuickEvent.getQMEventLocaleManager().getSelectedLocale());
		
        networkManager.callREST(NetworkManagerInterface.RESTMethod.GET, URL, componentPath, networkContext, null, getBaseQPHeaders(), parameters, restCallback);
	}

	@Override
	public void addMyDocument(QMCallback<Boolean> callback, String documentId) {

		NetworkRESTCompletionCallback restCallback = addMyDocumentCallback(callback);
		String URL = getFullComponentRESTURL();
		// For document id "abc" the path is "my-documents/abc"; delete builds the same path.
		String componentPath = getRESTComponentPath() + "/" + documentId;
		
		String postData = "{\"\",\"\"}";

        networkManager.callREST(NetworkManagerInterface.RESTMethod.PUT, URL, componentPath, getCurrentContext(), postData, getBaseQPHeaders(), null, restCallback);
	}

	@Override
	public void deleteMyDocument(QMCallback<Boolean> callback, String documentId) {
		
		NetworkRESTCompletionCallback restCallback = deleteMyDocumentCallback(callback);
		String URL = getFullComponentRESTURL();
		String componentPath = getRESTComponentPath() + "/" + documentId;

        networkManager.callREST(NetworkManagerInterface.RESTMethod.DELETE, URL, componentPath, getCurrentContext(), null, getBaseQPHeaders(), null, restCallback);
	}
	
	private NetworkContext getCurrentContext(){
    	// A new context is built per request, carrying the app id, the current attendee id and an
    	// empty callbackKey.
    	NetworkContext networkContext = new NetworkContext();
		networkContext.setAppId(mQuickEvent.getAppId());
    	networkContext.attendeeId = mUserManager.getUserAttendeeId();
    	networkContext.callbackKey = "";
		networkContext.cacheRequired = true;
    	return networkContext;
    } 

    
    protected NetworkRESTCompletionCallback getMyDocumentsCallback(final QMCallback<Integer> callback) {
		return new NetworkRESTCompletionBaseCallback(mUserManager) {
			@Override
			public boolean done(String responseBody, QPRESTRequestResponse response, NetworkManagerException error) {

				// The base callback reports whether it dealt with the error itself; handled errors
				// never reach the caller's callback.
				boolean handled = super.done(responseBody, response, error);
				boolean successfulRequest = false;

				if ((error != null && !handled)) {
					if (callback != null) {
						callback.done(0, error);
					}
				} else if (error == null) {
					Exception parseException = null;
					int numItems = 0;
					try {
						// The body must be a JSON array. If an element fails, the ones before it
						// stay saved and counted, and the timestamp is not advanced.
						JSONArray favourites = new JSONArray(responseBody);
						for (int i = 0; i < favourites.length(); i++) {
							JSONObject notification = favourites.getJSONObject(i);
							QMMyFavorite favourite = parseMyFavouriteObject(notification);
                            favourite.save();
                            favourite.invalidate();
							numItems++;
						}
						// set timestamp
                        updateLastServerUpdateTimestamp(response);
					} catch (Exception exception) {
						parseException = exception;
					}
					if (callback != null) {
						callback.done(numItems, parseException);
						QL.with(mQMContext, this).d(parseException == null ? "Parsing the Notes body from QP was successful" : "Exception: " + parseException.getMessage());
						// successfulRequest is set only when a callback exists, so a null callback
						// or an empty array makes done return false even without an error.
						successfulRequest = (numItems > 0 && parseException == null);
					}
				}

				return successfulRequest;
			}
		};
	}
    
    private QMMyFavorite parseMyFavouriteObject(JSONObject rootObject) throws JSONException{
    	// Both keys are required; a missing one throws JSONException, which aborts the loop in the
    	// caller.
    	String documentId = rootObject.getString("documentId");
    	String isActive = rootObject.getString("isMyFavourite");
    	// Only the exact text "true" marks the document active; any other value deactivates it.
    	boolean isMyFavourite = isActive.equals("true");
    	String attendeeId = mUserManager.getUserAttendeeId();
    	String objectType = mDocumentDAO.getObjectTypeName();

		// Looks up an existing record by document, attendee and object type, so repeated fetches
		// update one row per document rather than adding duplicates.
		QMMyFavorite QMMyFavoriteObject = mMyDocumentDAO.init(documentId, attendeeId, objectType);
		// if the object does not exist, init a new one
		if (!QMMyFavoriteObject.exists()) {
			QMMyFavoriteObject = mMyDocumentDAO.init();
			// set the various properties
			QMMyFavoriteObject.setAttendeeId(attendeeId);
			QMMyFavoriteObject.setMyFavouriteObjectId(documentId);
			QMMyFavoriteObject.setObjectType(objectType);
			// A random id is assigned only to new records; existing records keep theirs.
			QMMyFavoriteObject.setMyFavouriteId(TextUtility.generateRandomString());
		}
		// set if it is active, or not
		QMMyFavoriteObject.setIsActive(isMyFavourite);
    	return QMMyFavoriteObject;
    }
    
	protected void updateLastServerUpdateTimestamp(QPRESTRequestResponse response) throws ParseException {
		// If the header is missing or empty, the currently stored value is written back unchanged.
		String lastServerModifiedString = response.getResponseHeaders().get("Last-Modified");
		
    	long lastServerUpdate = mLastServerUpdateDAO.getLastServerUpdate(mUserManager.getUserAttendeeId(), lastServerUpdateType, null);

    	if(!TextUtility.isEmpty(lastServerModifiedString)){
			Date parsedDate = DateTimeExtensions.parseFormattedDate(lastServerModifiedString, "EEE',' dd MMM yyyy HH:mm:ss z");
			// Milliseconds become seconds, e.g. 1500000000123 ms gives 1500000000.
			lastServerUpdate = parsedDate.getTime()/1000;
		}

		mLastServerUpdateDAO.setLastServerUpdate(mUserManager.getUserAttendeeId(), lastServerUpdateType, null, lastServerUpdate);
    }
    
    protected NetworkRESTCompletionCallback addMyDocumentCallback(final QMCallback<Boolean> callback) {
    	return new NetworkRESTCompletionBaseCallback(mUserManager) {
			@Override
			public boolean done(String responseBody, QPRESTRequestResponse response, NetworkManagerException error) {
				
				boolean handled = super.done(responseBody, response, error);
				
				// Success, or an unhandled error, is reported only when a callback is given; done
				// returns true only on success with a non-null callback.
				if (callback != null) {
					QL.with(mQMContext, this).d(error == null ? "Document successfully added to Favourites in QP" : "Did not add to My Documents in QP");
					if (error != null && !handled) {
						callback.done(false, error);
					} else if (error == null) {
						callback.done(true, null);
						return true;
					}
				}
				return false;
			}
		};
    }
    
    protected NetworkRESTCompletionCallback deleteMyDocumentCallback(final QMCallback<Boolean> callback) {
		return new NetworkRESTCompletionBaseCallback(mUserManager) {
			@Override
			public boolean done(String responseBody, QPRESTRequestResponse response, NetworkManagerException error) {

				boolean handled = super.done(responseBody, response, error);

				// Same outcome rules as the add callback: handled errors are not forwarded, and
				// true is returned only for an error-free response with a callback.
				if (callback != null) {
					QL.with(mQMContext, this).d(error == null ? "Document successfully removed from Favourites in QP" : "Did not remove from My Documents in QP");

					if (error != null && !handled) {
						callback.done(false, error);
					} else if (error == null) {
						callback.done(true, null);
						return true;
					}
				}

				return false;
			}
		};
    }

	@Override
	public String getRESTComponentPath() {
		// The shared path segment for all three requests; add and delete append the document id to
		// it.
		return "my-documents";
	}

}
