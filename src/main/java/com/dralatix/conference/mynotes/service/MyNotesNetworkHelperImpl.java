/*
 * Talks to the REST "notes" endpoint and mirrors every result in the local note store through the
 * DAO. It fetches notes changed since a stored timestamp, and it creates, updates and deletes
 * single notes. Each public call builds a fresh NetworkContext and a URL under the component's
 * base URL, then hands the manager a completion callback from the matching factory method. Every
 * callback first runs the base class's done. It then either applies the server's answer locally,
 * or, when the exception's message is the cached-alert name, applies the change locally anyway and
 * passes that exception to the caller's callback. The fetch path stores the response's
 * Last-Modified time so that the next fetch asks only for newer changes.
 */
package com.dralatix.conference.mynotes.service;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dralatix.conference.mynotes.QMMyNotesComponent;
import com.dralatix.conference.mynotes.dao.MyNoteDAO;
import com.dralatix.conference.mynotes.model.QMMyNote;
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
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyNotesNetworkHelperImpl extends ComponentNetworkRESTHelper implements MyNotesNetworkHelper {

    private MyNoteDAO mMyNoteDAO;
    private LastServerUpdateDAO mLastServerUpdateDAO;
    NetworkManagerInterface networkManager;
    QMContext mQMContext;
    /**
     * Together with the attendee id, this is the key under which the last fetch time is stored and
     * read.
     */
    private String lastServerUpdateType;

    public MyNotesNetworkHelperImpl(
            QMQuickEvent quickevent,
            QMMyNotesComponent myNotesComponent,
            LastServerUpdateDAO lastServerUpdateDAO,
            String lastServerUpdateType,
            NetworkManagerInterface networkManager) {

        super(quickevent, myNotesComponent);

        mMyNoteDAO = myNotesComponent.getMyNoteDAO();
        mQMContext = mQuickEvent.getQMContext();
        mLastServerUpdateDAO = lastServerUpdateDAO;
        this.lastServerUpdateType = lastServerUpdateType;
        this.networkManager = networkManager;
    }

    @Override
    public void getMyNotes(QMCallback<Integer> callback) {

        NetworkRESTCompletionCallback networkRESTCompletionCallback = getAllNotesCallback(callback);

        NetworkContext networkContext = getCurrentContext();
        // getCurrentContext turns caching on by default, and this list fetch turns it back off.
        networkContext.cacheRequired = false;
        String baseUrl = getFullComponentRESTURL();
        String endpoint = getRESTComponentPath();

        // The stored time for this attendee and update type is sent as the "timestamp" parameter.
        // It is the value written by updateLastServerUpdateTimestamp after the previous successful
        // fetch.
        long lastServerUpdateTimestamp = mLastServerUpdateDAO.getLastServerUpdate(mUserManager.getUserAttendeeId(), lastServerUpdateType, null);
        Map<String, String> params = new HashMap<>();
        String paramName = "timestamp";
        String paramValue = String.valueOf(lastServerUpdateTimestamp);
        params.put(paramName, paramValue);

        networkManager.callREST(NetworkManagerInterface.RESTMethod.GET,
                baseUrl,
                endpoint,
                networkContext,
                null,
                getBaseQPHeaders(),
                params,
                networkRESTCompletionCallback);
    }

    @Override
    public void addNewNote(QMCallback<String> callback, String initialNote, String entityReference, String entityReferenceId) {
        NetworkRESTCompletionCallback networkRESTCompletionCallback = getAddNewNoteCallback(callback, initialNote, entityReference, entityReferenceId);
        NetworkContext networkContext = getCurrentContext();
        // Only creation tags its context with the component name. The other calls keep the empty
        // key from getCurrentContext.
        networkContext.callbackKey = QMMyNotesComponent.getComponentName();
        String baseUrl = getFullComponentRESTURL();
        String endpoint = getRESTComponentPath();

        String requestBody;
        try {
            JSONObject json = new JSONObject();
            json.put("note", initialNote);
            json.put("entityReference",entityReference);
            json.put("entityReferenceId",entityReferenceId);
            requestBody = json.toString();
        }catch(JSONException e){
            // If JSONObject refuses a value, the same three fields are joined by hand into a body
            // string and the error is logged, so the POST is still sent.
            requestBody = "{\"note\":\"" + initialNote + "\",\"entityReference\":\""+entityReference+"\",\"entityReferenceId\":\""+entityReferenceId+"\"}";
            QL.tag(mQMContext,"AddMyNote").e("unable to create json note",e);
        }

        networkManager.callREST(NetworkManagerInterface.RESTMethod.POST,
                baseUrl, 
                endpoint, 
                networkContext,
                requestBody,
                getBaseQPHeaders(),
                null,
                networkRESTCompletionCallback);
    }

    @Override
    public void updateNote(QMCallback<String> callback, String noteId, String note, String entityReference, String entityReferenceId) {
        // Only the text goes in the PUT body. The entity reference values are captured for the
        // callback, which needs them to re-create the note if the server answers 404.
        NetworkRESTCompletionCallback networkRESTCompletionCallback = getUpdateNoteCallback(callback, noteId, note, entityReference, entityReferenceId);
        String baseUrl = getFullComponentRESTURL();
        // Single-note calls address the note as notes/{noteId}.
        String endpoint = getRESTComponentPath()+"/"+noteId;
        String requestBody;
        try {
            JSONObject json = new JSONObject();
            json.put("note", note);
            requestBody = json.toString();
        }catch(JSONException e){
            requestBody = "{\"note\":\"" + note + "\"}";
            QL.tag(mQMContext,"UpdateMyNotes").e("unable to create json note",e);
        }

        networkManager.callREST(NetworkManagerInterface.RESTMethod.PUT,
                baseUrl, 
                endpoint, 
                getCurrentContext(),
                requestBody,
                getBaseQPHeaders(),
                null,
                networkRESTCompletionCallback);
    }

    @Override
    public void deleteNote(QMCallback<String> callback, String noteId) {
        NetworkRESTCompletionCallback networkRESTCompletionCallback = getDeleteNoteCallback(callback, noteId);
        String baseUrl = getFullComponentRESTURL();
        String endpoint = getRESTComponentPath()+"/"+noteId;
        // DELETE sends no body and no parameters; the note is identified only by the path.
        networkManager.callREST(NetworkManagerInterface.RESTMethod.DELETE,
                baseUrl, 
                endpoint, 
                getCurrentContext(),
                null,
                getBaseQPHeaders(),
                null,
                networkRESTCompletionCallback);
    }

    /**
     * A new context is made for every request, so changes such as cacheRequired or callbackKey
     * never carry over to the next call.
     */
    private NetworkContext getCurrentContext() {
        NetworkContext networkContext = new NetworkContext();
        networkContext.setAppId(mQuickEvent.getAppId());
        networkContext.attendeeId = mUserManager.getUserAttendeeId();
        networkContext.callbackKey = "";
        networkContext.cacheRequired = true;
        return networkContext;
    }

    protected NetworkRESTCompletionCallback getAllNotesCallback(
            final QMCallback<Integer> callback) {

        return new NetworkRESTCompletionBaseCallback(mUserManager) {

            @Override
            public boolean done(String responseString, QPRESTRequestResponse response, NetworkManagerException exception) {

                // The base class decides shouldCache. When there is an exception but shouldCache
                // is true, no branch below is taken: the caller's callback is not called and false
                // is returned.
                boolean shouldCache = super.done(responseString, response, exception);

                if(exception != null && shouldCache == false) {
                    if(callback != null) {
                        callback.done(0, exception);
                    }
                } else if(exception == null) {
                    Exception parseException = null;
                    int count = 0;
                    try {
                        // Each array element is saved as it is parsed. An error partway through
                        // leaves the earlier notes saved, skips the timestamp update, and reaches
                        // the caller as the exception with the partial count.
                        JSONArray array = new JSONArray(responseString);

                        Object json;

                        for (int i = 0; i < array.length(); i++) {
                            json = array.getJSONObject(i);
                            QMMyNote myNote = parseMyNoteObject((JSONObject)json);
                            myNote.save();
                            myNote.invalidate();
                            count++;
                        }
                        // The timestamp moves forward only after every element has been stored, so
                        // a failed batch is requested again from the same point.
                        updateLastServerUpdateTimestamp(response);
                    } catch (Exception e) {
                        parseException = e;
                    }

                    if(callback != null) {
                        callback.done(count, parseException);
                        QL.with(mQMContext, this).d("Parsing the Notes body from QP was successful");
                        if(parseException != null) {
                            QL.with(mQMContext, this).d("Exception: " + parseException.getMessage());
                        }
                        // True is returned only when at least one note arrived and parsing
                        // succeeded. With a null callback the method falls through and returns
                        // false even on success.
                        return (count > 0 && parseException == null);
                    }
                }

                return false;
            }
        };
    }

    /**
     * Reuses the local row with this id when one exists; otherwise it starts a new row and gives
     * it the server's id. getString throws JSONException if any required key is missing, and the
     * caller's catch reports that exception.
     */
    private QMMyNote parseMyNoteObject(JSONObject json) throws JSONException {
        String noteId = json.getString("noteId");
        QMMyNote myNote = mMyNoteDAO.init(noteId);
        if(!myNote.exists()) {
            myNote = mMyNoteDAO.init();
            myNote.setMyNoteId(noteId);
        }
        myNote.setObjectType(json.getString("entityReference"));
        myNote.setMyNoteObjectId(json.getString("entityReferenceId"));
        myNote.setNote(json.getString("note"));
        myNote.setAttendeeId(mUserManager.getUserAttendeeId());
        // The server sends the active flag as a string; only "1" counts as active.
        myNote.setIsActive(json.getString("qmActive").equals("1"));

        try {
            Date d = DateTimeExtensions.parseFormattedDate(json.getString("lastMod"), "yyyy-MM-dd'T'HH:mm:ssZ");
            // Milliseconds become whole seconds, for example 1,500,999 ms becomes 1,500 s. If
            // lastMod does not parse, the error is logged and the note keeps its previous time.
            myNote.setTime(d.getTime() / 1000);
        } catch(ParseException pe) {
            QL.with(mQMContext, this).e(pe.getMessage());
        }

        return myNote;
    }

    protected void updateLastServerUpdateTimestamp(QPRESTRequestResponse response) throws ParseException{
        // The headers map is untyped, so the value is cast to String.
        Map headers = response.getResponseHeaders();
        String lastModified = (String)headers.get("Last-Modified");
        // The current stored value is read first. If the response has no Last-Modified header, the
        // same value is written back unchanged.
        long lastSeverUpdate = mLastServerUpdateDAO.getLastServerUpdate(mUserManager.getUserAttendeeId(), lastServerUpdateType, null);
        if(!TextUtility.isEmpty(lastModified)) {                
                // The header is parsed in its HTTP date form. A ParseException is thrown to the
                // caller, which is the fetch callback's catch block.
                Date responseServerUpdateTimestamp = DateTimeExtensions.parseFormattedDate(lastModified, "EEE',' dd MMM yyyy HH:mm:ss z");
                long newServerUpdateTimetsamp = responseServerUpdateTimestamp.getTime() / 1000;
                lastSeverUpdate = newServerUpdateTimetsamp;
        }
        mLastServerUpdateDAO.setLastServerUpdate(mUserManager.getUserAttendeeId(), lastServerUpdateType, null, lastSeverUpdate);
    }

    protected NetworkRESTCompletionCallback getAddNewNoteCallback(
            @Nullable final QMCallback<String> callback,
            final String note,
            final String referenceEntity,
            final String referenceEntityId){

        return new NetworkRESTCompletionBaseCallback(mUserManager) {

            @Override
            public boolean done(String responseString, QPRESTRequestResponse response, NetworkManagerException exception) {

                boolean shouldCache = super.done(responseString, response, exception);

                if(exception != null && shouldCache == false) {
                    // A cached create is accepted only if the exception carries a note id in its
                    // response data. That id is stored locally and the exception is still passed
                    // to the caller, so the caller can tell the note was queued.
                    if (TextUtils.equals(L.ALERT_MESSAGE_CACHED.name(), exception.getErrorMessage()) && !TextUtils.isEmpty(exception.getResponseData())) {

                        try {
                            String noteId = exception.getResponseData();
                            saveNewNote(noteId);
                            if(callback != null) {
                                callback.done(noteId, exception);
                            }
                            return true;
                        } catch (Exception e) {
                            if (callback != null) {
                                callback.done(null, e);
                            }
                            return false;
                        }
                    }

                    if(callback != null) {
                        callback.done(null, exception);
                    }
                    return false;
                } else if(exception == null) {
                    try{
                        JSONObject json = new JSONObject(responseString);
                        // String.valueOf accepts the id whether the server sends it as a number or
                        // as a string.
                        String noteId = String.valueOf(json.get("noteId"));
                        saveNewNote(noteId);
                        if(callback != null) {
                            callback.done(noteId, exception);
                        }
                        return true;
                    }catch(Exception e){
                        if (callback != null) {
                            callback.done(null, e);
                        }
                        return false;
                    }
                }

                // Reached when there is an exception and shouldCache is true; no callback is made.
                return false;
            }

            private void saveNewNote(String noteId) throws Exception{
                QMMyNote myNote = mMyNoteDAO.init(noteId);
                // Fields are filled in only for a new row. If a row with this id already exists,
                // it is saved as it stands, so the text sent in the request does not overwrite it.
                if (!myNote.exists()){
                    myNote.setMyNoteId(noteId);

                    String unixTimeStamp = "" + (System.currentTimeMillis() / 1000L);
                    // The current time in whole seconds is routed through a string and then stored
                    // as an int.
                    int time = Integer.valueOf(unixTimeStamp);

                    myNote.setTime(time);

                    String attendeeId = mQuickEvent.getQMUserManager().getUserAttendeeId();
                    myNote.setAttendeeId(attendeeId);

                    myNote.setNote(note);
                    myNote.setMyNoteObjectId(referenceEntityId);
                    myNote.setObjectType(referenceEntity);
                    myNote.setIsActive(true);
                }
                myNote.save();
                myNote.invalidate();
            }

        };

    }

    protected NetworkRESTCompletionCallback getUpdateNoteCallback(final QMCallback<String> callback,
            final String noteId,
            final String note,
            final String referenceEntity,
            final String referenceEntityId){

        return new NetworkRESTCompletionBaseCallback(mUserManager){
            @Override
            public boolean done(String result, QPRESTRequestResponse response, NetworkManagerException exception) {

                boolean shouldCache = super.done(result, response, exception);

                // When shouldCache is true the error branch is skipped and the final return false
                // runs, again without calling the callback.
                if(exception != null && shouldCache == false) {
                    // if errorMessage is CACHED then we need to update locally and send callback("cached")
                    if (TextUtils.equals(L.ALERT_MESSAGE_CACHED.name(), exception.getErrorMessage())) {
                        try {
                            // This calls the callback's own one-argument helper. Declaring a
                            // method of the same name in the anonymous class hides the outer PUT
                            // method here.
                            updateNote(noteId);
                            if(callback != null) {
                                callback.done(noteId, exception);
                            }
                            return true;
                        } catch (Exception e) {
                            if (callback != null) {
                                callback.done(null, e);
                            }
                            return false;
                        }
                    }
                    // check if exception response code == 404
                    //   if true then our note is not on the server and we need to add it as a new note
                    switch (response.getStatus()){
                        case 404:
                            // The old local row is marked inactive and the note is re-created
                            // with a POST that reports to the original callback. The method then
                            // falls through to return false.
                            QMMyNote oldNote = mMyNoteDAO.init(noteId);
                            oldNote.inActivate();
                            oldNote.invalidate();
                            // No anonymous-class method has this name, so this is the outer
                            // addNewNote. The caller's callback later receives the id the server
                            // gives the re-created note, not the old noteId.
                            addNewNote(callback, note, referenceEntity, referenceEntityId);
                            break;
                        //   if false then send callback(exception)
                        default:
                            if(callback != null) {
                                callback.done(null, exception);
                            }
                            return false;
                    }

                } else if(exception == null) {
                    try{
                        updateNote(noteId);
                        if(callback != null) {
                            callback.done(noteId, exception);
                        }
                        return true;
                    }catch(Exception e){
                        if (callback != null) {
                            callback.done(null, e);
                        }
                        return false;
                    }
                }
                return false;
            }

            private void updateNote(String noteId) throws Exception{
                QMMyNote myNote = mMyNoteDAO.init(noteId);
                // Only rows already stored locally are changed, and their time is set to now in
                // seconds. A missing row is left absent.
                if (myNote.exists()){
                    myNote.setNote(note);
                    myNote.setTime(System.currentTimeMillis() / 1000L);
                    myNote.save();
                }
                myNote.invalidate();
            }

        };

    }

    protected NetworkRESTCompletionCallback getDeleteNoteCallback(final QMCallback<String> callback, final String noteId) {
        return new NetworkRESTCompletionBaseCallback(mUserManager) {

            @Override
            public boolean done(String result, QPRESTRequestResponse response, NetworkManagerException exception) {

                boolean shouldCache = super.done(result, response, exception);

                // The log line depends only on whether an exception arrived, not on whether the
                // cached branch later handles it.
                QL.with(mQMContext, this).d(exception == null ? "Note successfully deleted in QP" : "Did not delete note from QP");

                if (exception != null && shouldCache == false) {
                    if (TextUtils.equals(L.ALERT_MESSAGE_CACHED.name(), exception.getErrorMessage())) {
                        // The local helper runs here, not the outer DELETE method, because the
                        // anonymous class declares a deleteNote of its own.
                        deleteNote(noteId); 
                        if(callback != null) {
                            callback.done(noteId, exception);
                        }
                        return true;
                    }

                    if (callback != null) {
                        callback.done(null, exception);
                    }
                    return false;
                } else if(exception == null) {
                    deleteNote(noteId);

                    if(callback != null) {
                        // On success the callback always gets the id together with a null error.
                        callback.done(noteId, null);
                    }
                    return true;
                }

                return false;
            }

            // The delete is soft: the row is marked inactive and invalidated, not removed.
            private void deleteNote(String myNoteId) {

                // Mark the note inactive locally
                QMMyNote myNote = mMyNoteDAO.init(myNoteId);
                myNote.inActivate();
                myNote.invalidate();
            }
        };
    }

    /**
     * The callbacks read this field when they run, so replacing the DAO also affects requests that
     * are still pending.
     */
    public void setMyNoteDAO(MyNoteDAO dao) {
        mMyNoteDAO = dao;
    }

    @Override
    public String getRESTComponentPath() {
        // All four requests use this segment; update and delete append "/" and the note id.
        return "notes";
    }
}
