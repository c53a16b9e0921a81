/*
 * Calls the contact-exchange RPC endpoints and applies their results locally. Each request body
 * starts with the user's authentication token, marked redact, followed by the method's arguments.
 * It is sent through networkManager with a fresh NetworkContext and a callback built by one of the
 * factory methods. Fetching contacts sends the last stored server update for this user and
 * lastServerUpdateType, writes each returned contact into the local table through the component's
 * DAO, and on full success stores the response's vintageTimestamp for the next fetch. Generating
 * an exchange returns the attendee id from the response, and editing a note only reports success.
 */
package com.dralatix.conference.contactexchange.service;

import com.dralatix.conference.contactexchange.QMContactExchangeComponent;
import com.dralatix.conference.contactexchange.dao.MyContactExchangeDAO;
import com.dralatix.conference.contactexchange.model.QMMyContactExchange;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.dao.LastServerUpdateDAO;
import com.dralatix.core.data.events.UnknownTableColumnEvent;
import com.dralatix.core.database.UnknownTableColumnException;
import com.dralatix.core.networking.BaseNetworkHelper;
import com.dralatix.core.networking.NetworkCompletionBaseCallback;
import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactExchangeNetworkHelperImpl extends BaseNetworkHelper implements ContactExchangeNetworkHelper {

	// RPC method signatures
	private static final String JSONResponseArrayName = "contacts";
	/**
	 * Each RPC name is used both to look up its URL and as the method name given to the request
	 * body builder.
	 */
	private static final String GET_MY_EXCHANGED_CONTACTS_RPC_METHOD_NAME = "getContacts";
	private static final String GENERATE_EXCHANGE_CONTACT_RPC_METHOD_NAME = "contactGenerate";
    private static final String EDIT_MY_EXCHANGED_CONTACT_NOTE_RPC_METHOD_NAME = "editContactNote";
    /**
     * Response key holding the server timestamp that becomes the next fetch's last-update value.
     */
    static final String JSON_KEY_VINTAGE_TIMESTAMP = "vintageTimestamp";

	QMContext qmContext;
	NetworkManagerInterface networkManager;
	private LastServerUpdateDAO mLastServerUpdateDAO;
	/**
	 * Together with the user's attendee id, selects which last-update record is read before a
	 * fetch and written after one.
	 */
	private String lastServerUpdateType;

	public ContactExchangeNetworkHelperImpl(QMQuickEvent qmQuickEvent,
                                            NetworkManagerInterface networkManager,
                                            LastServerUpdateDAO lastServerUpdateDAO,
                                            String lastServerUpdateType) {
		super(qmQuickEvent);
		this.networkManager = networkManager;
		this.qmContext = qmQuickEvent.getQMContext();
		this.mLastServerUpdateDAO = lastServerUpdateDAO;
		this.lastServerUpdateType = lastServerUpdateType;
	}

	@Override
	public void getMyExchangedContacts(QMCallback<Boolean> callback) {

		NetworkCompletionCallback getMyContactExchangedContactsCallback = getMyContactExchangedContactsCallback(callback);
		String getContactExchangedContactsMethodUrl = mQuickEvent.getRPCUrl(GET_MY_EXCHANGED_CONTACTS_RPC_METHOD_NAME);
		// Read for the current attendee and lastServerUpdateType, then sent as text through string
		// concatenation. It only changes when updateVintageTime runs after a fully saved response,
		// so a partly failed sync sends the same value again next time.
		long lastServerUpdate = mLastServerUpdateDAO.getLastServerUpdate(mUserManager.getUserAttendeeId(), lastServerUpdateType, null);
		QPJsonRequestBody qpJsonRequestBody = new QPJsonRequestBody.Builder(GET_MY_EXCHANGED_CONTACTS_RPC_METHOD_NAME)
				.add(mUserManager.getUserAuthenticationToken()).redact()
				.add(lastServerUpdate + "").build();

		networkManager.callRPCMethodName(
				getContactExchangedContactsMethodUrl,
				getCurrentContext(), 
				qpJsonRequestBody, 
				getBaseQPHeaders(),
				getMyContactExchangedContactsCallback);

	}

	@Override
	public void exchangeContact(QMCallback<String> callback,
			String requesterIdentifier, String requesteeIdentifier) {
		NetworkCompletionCallback generateExchangeCallback = getGenerateExchangeCallback(callback);
		String generateExchangeUrl = mQuickEvent.getRPCUrl(GENERATE_EXCHANGE_CONTACT_RPC_METHOD_NAME);
		
		QPJsonRequestBody qpJsonRequestBody = new QPJsonRequestBody.Builder(GENERATE_EXCHANGE_CONTACT_RPC_METHOD_NAME)
				.add(mUserManager.getUserAuthenticationToken()).redact()
				.add(requesterIdentifier)
				.add(requesteeIdentifier).build();
		
		networkManager.callRPCMethodName(generateExchangeUrl, getCurrentContext(), qpJsonRequestBody, getBaseQPHeaders(), generateExchangeCallback);

	}

    @Override
    public void editMyExchangedContactNote(QMCallback<Boolean> callback,
                                                 String contactExchangeId,
                                                 String note) {
        NetworkCompletionCallback editMyExchangeNoteCallback = getEditExchangeNoteCallback(callback, mUserManager);
        String editMyExchangeNoteUrl = mQuickEvent.getRPCUrl(EDIT_MY_EXCHANGED_CONTACT_NOTE_RPC_METHOD_NAME);

        QPJsonRequestBody qpJsonRequestBody = new QPJsonRequestBody.Builder(EDIT_MY_EXCHANGED_CONTACT_NOTE_RPC_METHOD_NAME)
                .add(mUserManager.getUserAuthenticationToken()).redact()
                .add(contactExchangeId)
                .add(note).build();

        networkManager.callRPCMethodName(editMyExchangeNoteUrl, getCurrentContext(), qpJsonRequestBody, getBaseQPHeaders(), editMyExchangeNoteCallback);
    }

	/**
	 * Built fresh for each request with the app id and the current attendee id, an empty callback
	 * key and caching turned off.
	 */
	protected NetworkContext getCurrentContext() {
		NetworkContext currentContext = new NetworkContext();
		currentContext.setAppId(mQuickEvent.getAppId());
		currentContext.attendeeId = mUserManager.getUserAttendeeId();
		currentContext.callbackKey = "";
		currentContext.cacheRequired = false;

		return currentContext;
	}

	protected NetworkCompletionCallback getMyContactExchangedContactsCallback(
			final QMCallback<Boolean> callback) {
		return new NetworkCompletionBaseCallback(mUserManager) {
			@Override
			public boolean done(HashMap<String, String> serverTime,
								String responseString, NetworkManagerException ex) {
				//parent method contains basic error handling. 
				boolean errorHandled = super.done(serverTime, responseString, ex);

				boolean success = false;
				Exception exception = null;
				boolean callbackCalled = false;
				// When the base class did not handle the error, the caller gets false with the
				// network exception. If the base class did handle it, no callback runs and false
				// is returned.
				if (ex != null && !errorHandled) {
					if (callback != null) {
						callback.done(success, ex);
					}
				} else if (ex == null) {
					try {
						JSONObject responseJSONObject = getJsonObject(responseString);

						// A response without a contacts array is not treated as an error: nothing
						// is saved and the timestamp is not updated, yet the callback still gets
						// true.
						if (responseJSONObject.has(JSONResponseArrayName)) {
							success = parseContactExchangeContacts(responseJSONObject);
							if (success) {
								updateVintageTime(responseJSONObject);
							}
						}
					} catch (Exception e) {
						exception = e;
						QL.with(qmContext, this).e(
								"Error parsing success response for Contact Exchange ",
								exception);
					}
					// The callback result reflects only whether an exception occurred, not the
					// parse result. A save failure that makes parseContactExchangeContacts return
					// false still reports true; its only effect is that the timestamp stays old. A
					// parse error or a bad vintageTimestamp reports false with that exception,
					// though contacts saved before it remain saved.
					if (callback != null) {
						callback.done(exception == null, exception);
						callbackCalled = exception == null;
					}
				}

				// True only when the callback ran without an exception.
				return callbackCalled;
			}

		};
	}

	protected NetworkCompletionCallback getGenerateExchangeCallback(
			final QMCallback<String> callback) {
		return new NetworkCompletionBaseCallback(mUserManager) {
			@Override
			public boolean done(HashMap<String, String> serverTime,
					String responseString, NetworkManagerException ex) {
				boolean errorHandled = super.done(serverTime, responseString, ex);

				String attendeeId = "";
				boolean callbackCalled = false;
				if (ex != null && !errorHandled) {
					if (callback != null) {
						// On an unhandled error, the raw response text is passed back together
						// with the exception.
						callback.done(responseString, ex);
					}
				} else if (ex == null) {
					try {
						JSONObject responseJSONObject = getJsonObject(responseString);

						// A missing attendee key or malformed JSON leaves attendeeId empty, and
						// both cases still reach the callback as a success with no exception.
						if (responseJSONObject.has("attendee")) {
							attendeeId = responseJSONObject.getString("attendee");
						}
					} catch (JSONException e) {
						QL.with(qmContext, this).e(
								"Error parsing response for Exchanged Contact ",
								e);
					}
					if (callback != null) {
						callback.done(attendeeId, null);
						callbackCalled = true;
					}
				}
				return callbackCalled;
			}

		};
	}

    protected NetworkCompletionCallback getEditExchangeNoteCallback(
            final QMCallback<Boolean> callback, final QMUserManager userManager) {
        return new NetworkCompletionBaseCallback(userManager) {
            @Override
            public boolean done(HashMap<String, String> serverTime,
                                String responseString, NetworkManagerException ex) {
                boolean errorHandled = super.done(serverTime, responseString, ex);

                boolean success = false;
                boolean callbackCalled = false;
                // With a null callback, nothing runs and false is returned; no locally stored note
                // is changed anywhere in this callback.
                if (callback != null) {
                    if (ex != null && !errorHandled) {
                        callback.done(false, ex);
                    } else if (ex == null) {
                        success = true;
                        callback.done(success, null);
                        callbackCalled = true;
                    }
                }
                return callbackCalled;
            }

        };
    }

	protected boolean parseContactExchangeContacts(JSONObject responseJSON)
			throws JSONException {

		// Looks up the contact-exchange component by its key and casts it; the DAO it provides is
		// used to find the stored row for each pair.
		MyContactExchangeDAO contactExchangeDAO = ((QMContactExchangeComponent) mQuickEvent.getQMComponentsByKey().get(QMContactExchangeComponent.getComponentKey())).getMyContactExchangeDAO();
		JSONArray contactsJSONArray = responseJSON.getJSONArray(JSONResponseArrayName);
		boolean success = true;
		for (int i = 0; i < contactsJSONArray.length(); i++) {
			JSONObject jsonObject = contactsJSONArray.getJSONObject(i);
			// The JSON requesterIdentifier fills the attendeeId column, so the pair is passed as
			// requestee first and requester second, matching init's parameter order.
			QMMyContactExchange myContactExchangeObject = contactExchangeDAO.init(jsonObject.getString("requesteeIdentifier"),
                    jsonObject.getString("requesterIdentifier"));
			// New rows take every field from JSON; existing rows only update note and active flag,
			// and the active flag only when qmActive is present.
			if (!myContactExchangeObject.exists()) {
				try {
					myContactExchangeObject.setWithJSONObject(jsonObject);
				} catch (UnknownTableColumnException e) {
					UnknownTableColumnEvent event = new UnknownTableColumnEvent(qmContext, e.getMessage());
					QMEventBus.getInstance().post(event);
					success = false;
				}
			} else {
				// Reads the note by the column name, which matches the server key. A missing note
				// throws JSONException out of this method and stops the remaining entries, unlike
				// a save failure.
				myContactExchangeObject.setNote(jsonObject.getString(QMMyContactExchange.Note));
                if (jsonObject.has("qmActive")) {
                    myContactExchangeObject.setIsActive(jsonObject.getString("qmActive")
                            .equalsIgnoreCase("1"));
                }
			}
			// A failed save is logged and flagged, but the loop continues. With three entries
			// where the second fails, the first and third are saved and false is returned.
			try {
				myContactExchangeObject.save();
			} catch (Exception e) {
				QL.with(qmContext, this).e("Error saving MyContactExchange " + myContactExchangeObject.toString());
				success = false;
			}
            if (myContactExchangeObject != null) {
                // Runs after every save attempt, whether it succeeded or not.
                myContactExchangeObject.invalidate();
            }
		}
		// An empty contacts array returns true.
		return success;
	}

    protected void updateVintageTime(JSONObject responseJSONObject) throws Exception {
        long vintageTimestamp = Long.parseLong(responseJSONObject.getString(JSON_KEY_VINTAGE_TIMESTAMP));

        // Written for the same attendee id and type that getMyExchangedContacts reads. A
        // non-numeric value throws NumberFormatException before this line, and that is reported to
        // the callback as a failure.
        mLastServerUpdateDAO.setLastServerUpdate(mUserManager.getUserAttendeeId(), lastServerUpdateType, null, vintageTimestamp);
    }

    /**
     * Package-private way to replace the inherited mUserManager, which every request reads for the
     * token and the attendee id.
     */
    void setUserManager(QMUserManager userManager) {
        mUserManager = userManager;
    }

    /**
     * Protected so that parsing of every response can be replaced in a subclass.
     */
    protected JSONObject getJsonObject(String responseString) throws JSONException {
        return new JSONObject(responseString);
    }
}
