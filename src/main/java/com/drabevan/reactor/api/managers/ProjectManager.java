/*
 * Drives joining and leaving a project over the connection handler and keeps the joined project
 * for other managers. connectToProject reduces the access code to digits, raises a processing
 * event and hands a connect action plus response callback to the connection handler. The project
 * itself arrives separately as a DeviceProject service message, so the success path checks that
 * one was stored before reporting a join. Leaving, or joining a project that is not joinable, both
 * end in disconnectedFromProject, which resets the core module and disconnects. hydrate either
 * replays cached state while still connected or reconnects with the stored access code.
 */
package com.drabevan.reactor.api.managers;

import android.util.Log;

import com.drabevan.reactor.api.data.events.project.ProjectDataEvent;
import com.drabevan.reactor.api.data.events.project.ProjectJoinEvent;
import com.drabevan.reactor.api.data.events.project.ProjectLeaveEvent;
import com.drabevan.reactor.api.data.failures.InactiveProjectFailure;
import com.drabevan.reactor.api.data.failures.InvalidProjectFailure;
import com.drabevan.reactor.api.data.failures.ProjectFullFailure;
import com.drabevan.reactor.api.data.failures.UnknownProjectFailure;
import com.drabevan.reactor.api.data.internalmessages.InternalAnonymousCheck;
import com.drabevan.reactor.api.data.internalmessages.InternalHydrate;
import com.drabevan.reactor.api.data.servicemessages.DeviceConnectAction;
import com.drabevan.reactor.api.data.servicemessages.DeviceLeaveProjectAction;
import com.drabevan.reactor.api.data.servicemessages.DeviceProject;
import com.drabevan.reactor.api.data.servicemessages.DeviceProjectUpdated;
import com.drabevan.reactor.core.CoreModule;
import com.drabevan.reactor.core.ProjectManagerInterface;
import com.drabevan.reactor.core.RequestResponseCallback;
import com.drabevan.reactor.core.data.OnCompleteCallback;
import com.drabevan.reactor.core.data.failures.APIVersionTooOldFailure;
import com.drabevan.reactor.core.data.failures.AppVersionTooOldFailure;
import com.drabevan.reactor.core.data.failures.BruteForceFailure;
import com.drabevan.reactor.core.data.failures.Failure;
import com.drabevan.reactor.core.data.failures.UnableToConnectFailure;
import com.drabevan.reactor.core.data.internalmessages.InternalMessage;
import com.drabevan.reactor.core.data.servicemessages.ServiceMessage;
import com.drabevan.reactor.core.data.servicemessages.StatusFailureMessage;
import com.drabevan.reactor.core.data.servicemessages.StatusSuccessMessage;
import com.drabevan.reactor.core.module.ReactorContentManager;

public class ProjectManager extends ReactorContentManager implements ProjectManagerInterface {
    //*****  Constructor  *****

    public ProjectManager(final CoreModule coreModule) {
        super(coreModule);
    }

    //*****  Communication Requests  *****

    public void connectToProject(final String accessCode, final OnCompleteCallback callback) {
        connectToProject(accessCode, null, callback);
    }

    public void connectToProject(final String accessCode, final String thirdPartyUserId, final OnCompleteCallback callback) {
        // Passes null for passcode, session and imageUrl.
        connectToProject(accessCode, thirdPartyUserId, null, null, null, callback);
    }

    public void connectToProject(String accessCode, String thirdPartyUserId, String passcode, String session, String imageUrl, OnCompleteCallback callback) {
        // Strips every non-digit run, so "12-34 56" becomes "123456"; a null code stays null.
        String formattedAccessCode = accessCode == null ? null : accessCode.replaceAll("\\D+", "");

        // Detect Invalid Access Code
        if (formattedAccessCode == null || formattedAccessCode.equals("")) {
            // A code with no digits, such as "abc", reduces to "" and fails here without any
            // network request. Because this is not a reconnect, the failure counts as fatal:
            // deviceProject is cleared, a failed event is raised and the callback fails.
            failedToConnectToProject(new UnknownProjectFailure(), formattedAccessCode, false, callback);
            return;
        }

        // Connect to Project
        this.thirdPartyUserId = thirdPartyUserId;
        // getConnectAction reads the thirdPartyUserId field set just above, so that assignment
        // must come before this call. The field also stays set for later reconnect actions.
        ServiceMessage connectAction = getConnectAction(formattedAccessCode);
        RequestResponseCallback connectCallback = getConnectCallback(formattedAccessCode, callback);

        // The processing event is raised before the request is handed off, so it always precedes
        // the success or failure event raised from the callback.
        connectingToProject(formattedAccessCode);
        coreModule.getConnectionHandler().connectToProject(connectAction, connectCallback);
    }

    @Override
    public void disconnectFromProject(final OnCompleteCallback callback) {
            // The leave processing event is raised in both branches below.
            disconnectingFromProject();

        // With a stored project the service is asked to leave and the callback completes the
        // leave. With no project there is nothing to leave, so the leave completes locally at
        // once.
        if (deviceProject != null) {
            ServiceMessage disconnectAction = getDisconnectAction();
            RequestResponseCallback disconnectCallback = getDisconnectCallback(callback);
            coreModule.getConnectionHandler().disconnectFromProject(disconnectAction, disconnectCallback);
        } else {
            disconnectedFromProject(callback);
            coreModule.getConnectionHandler().disconnectAndRespondToRequests();
        }
    }

    //*****  Messages  *****

    @Override
    public void handleServiceMessage(ServiceMessage message) {
        // A joined project is stored without raising an event here; connectedToProject reports it
        // once the connect response arrives. Updates go through projectUpdated, which does raise a
        // data event.
        if (message instanceof DeviceProject) {
            deviceProject = (DeviceProject)message;
        } else if (message instanceof DeviceProjectUpdated) {
            projectUpdated(((DeviceProjectUpdated) message).project);
        }
    }

    @Override
    public void handleInternalMessage(InternalMessage message) {
        if (message instanceof InternalAnonymousCheck) {
            if (isAnonymousProject()) {
                ((InternalAnonymousCheck)message).markProjectAnonymous();
            }
        }
    }

    //*****  Interface  *****

    @Override
    public void resetState() {
        deviceProject = null;
        userId = null;
        // After this, reconnect actions carry a null third-party user id unless connectToProject
        // sets it again.
        thirdPartyUserId = null;
    }

    @Override
    public Failure resolveFailure(StatusFailureMessage failure) {
        // A missing exception name becomes "", which matches none of the suffixes and yields null.
        String exceptionName = failure.exceptionName != null ? failure.exceptionName : "";
        Failure resultingFailure = null;

        // Determine Failure
        if (exceptionName.endsWith("DeviceProjectNotFoundException") || exceptionName.endsWith("ProjectNotFoundException")) {
            // Matching is by suffix, so package-qualified names also match; for example
            // "a.b.DeviceProjectFullException" ends with "DeviceProjectFullException" and maps to
            // ProjectFullFailure.
            resultingFailure = new UnknownProjectFailure();
        } else if (exceptionName.endsWith("FailedToJoinSingleSessionProjectException") || exceptionName.endsWith("FailedToJoinMultiSessionProjectException")) {
            resultingFailure = new InvalidProjectFailure();
        } else if (exceptionName.endsWith("DeviceProjectNotActiveException")) {
            resultingFailure = new InactiveProjectFailure();
        } else if (exceptionName.endsWith("DeviceProjectFullException")) {
            resultingFailure = new ProjectFullFailure();
        }

        // Null for any name not listed above.
        return resultingFailure;
    }

    @Override
    public ServiceMessage getConnectAction(String accessCode) {
        // The signature is computed by the API key manager over an empty message.
        String sig = getMessageSignature("");
        // The access code is stripped to digits again, so callers of this method get a digits-only
        // code even if they pass a formatted one.
        return new DeviceConnectAction(accessCode.replaceAll("\\D+", ""), getReactorConfig().getAppId(), CoreModule.API_VERSION, getReactorConfig().getApiKey(), sig, thirdPartyUserId);
    }

    @Override
    public ServiceMessage getReconnectAction() {
        // Returns null with no stored project; hydrate only calls this after checking that a
        // project is stored.
        if (deviceProject == null) {
            return null;
        }

        String sig = getMessageSignature("");
        return new DeviceConnectAction(deviceProject.accessCode, getReactorConfig().getAppId(), CoreModule.API_VERSION, getReactorConfig().getApiKey(), sig, thirdPartyUserId);
    }

    @Override
    public ServiceMessage getDisconnectAction() {
        if (deviceProject == null) {
            return null;
        }

        return new DeviceLeaveProjectAction(deviceProject.projectId);
    }

    @Override
    public RequestResponseCallback getConnectCallback(String accessCode, OnCompleteCallback callback) {
        return createConnectCallback(accessCode, false, callback);
    }

    @Override
    public RequestResponseCallback getReconnectCallback(OnCompleteCallback callback) {
        // Reads the stored project's access code, so a project must be stored when this is called.
        return createConnectCallback(deviceProject.accessCode, true, callback);
    }

    @Override
    public RequestResponseCallback getDisconnectCallback(final OnCompleteCallback callback) {
        return new RequestResponseCallback() {
            @Override
            protected void handleResponse(Object response) {
                // Any response, success or failure, completes the leave.
                disconnectedFromProject(callback);
            }
        };
    }

    @Override
    public long getConnectionRequestTimeout() {
        return getReactorConfig().getProjectJoinTimeout();
    }

    // Getters --------------------------

    @Override
    public Integer getProjectId() {
        return deviceProject != null ? deviceProject.projectId : null;
    }

    @Override
    public boolean isAnonymousProject() {
        // Both "anonymous" and "authenticated_anonymous" count as anonymous; no stored project
        // counts as not anonymous.
        return deviceProject != null && (deviceProject.projectType.equals("anonymous") || deviceProject.projectType.equals("authenticated_anonymous"));
    }

    // Helpers --------------------------

    protected void connectingToProject(String accessCode) {
        raiseEvent(new ProjectJoinEvent.ProjectJoinProcessingEvent(accessCode));
    }

    protected void connectedToProject(String accessCode) {
        // Success depends on the DeviceProject message having been stored before the connect
        // response arrives; without it a failed event with UnableToConnectFailure is raised
        // instead.
        if (deviceProject != null) {
            // Raise Connect Success Event
            raiseEvent(new ProjectJoinEvent.ProjectJoinSuccessfulEvent(deviceProject.toProject()));

            // Disconnect when the project cannot be joined
            boolean isJoinable = deviceProject.toProject().isJoinable();
            // An unjoinable project first raises the success event and then leaves immediately,
            // with no callback, which resets core state.
            if (!isJoinable) {
                disconnectedFromProject(null);
            }
        } else {
            raiseEvent(new ProjectJoinEvent.ProjectJoinFailedEvent(new UnableToConnectFailure(), accessCode));
        }
    }

    protected void projectUpdated(DeviceProject deviceProject) {
        this.deviceProject = deviceProject;
        raiseEvent(new ProjectDataEvent(deviceProject.toProject()));
    }

    protected void failedToConnectToProject(Failure failure, String accessCode, boolean isReconnect, final OnCompleteCallback callback) {
        Log.d("ReactorAPI", "Failed to join project " + failure.getClass().getSimpleName());

        // Non-fatal reconnect failures raise nothing, leave the callback uncalled and keep
        // deviceProject, so a later reconnect can still use its access code.
        boolean isFatalException = isFatalConnectException(failure, isReconnect);
        if (isFatalException) {
            // Raise Connected Failed
            deviceProject = null;
            final ProjectJoinEvent.ProjectJoinFailedEvent allFailedEvent = new ProjectJoinEvent.ProjectJoinFailedEvent(failure, accessCode);
            raiseEvent(allFailedEvent);
            callbackFailure(callback, allFailedEvent);
        }
    }

    protected void disconnectingFromProject() {
        // Raise Event
        raiseEvent(new ProjectLeaveEvent.ProjectLeaveProcessingEvent());
    }

    protected void disconnectedFromProject(final OnCompleteCallback callback) {
        // Core state is reset and pending requests are answered before the leave success event is
        // raised.
        coreModule.resetState();
        coreModule.getConnectionHandler().disconnectAndRespondToRequests();

        // Raise Event
        raiseEvent(new ProjectLeaveEvent.ProjectLeaveSuccessfulEvent());
        callbackSuccess(callback);
    }

    protected boolean isFatalConnectException(Failure failure, boolean isReconnect) {
        boolean isFatal;
        if (isReconnect) {
            // Only the listed failures end a reconnect. For example, an UnableToConnectFailure
            // while reconnecting is not fatal, but the same failure on a first connect is.
            isFatal = failure instanceof APIVersionTooOldFailure || failure instanceof AppVersionTooOldFailure
                    || failure instanceof InactiveProjectFailure || failure instanceof InvalidProjectFailure
                    || failure instanceof ProjectFullFailure || failure instanceof BruteForceFailure
                    || failure instanceof UnknownProjectFailure;
        } else {
            // Every failure on a first connect is fatal.
            isFatal = true;
        }
        return isFatal;
    }

    // Callbacks

    private RequestResponseCallback createConnectCallback(final String accessCode, final boolean isReconnect, final OnCompleteCallback callback) {
        return new RequestResponseCallback() {
            @Override
            protected void handleResponse(Object response) {
                if (response instanceof StatusSuccessMessage) {
                    raiseSuccessMessages(((StatusSuccessMessage)response).successMessages);

                    // Raise Connected Success
                    connectedToProject(accessCode);

                    // Populate Cache as Necessary
                    if (isReconnect && deviceProject != null && !deviceProject.isOptimized) {
                        // On reconnect to a project that is not optimized, a hydrate with
                        // hydrateFromCache false is raised. The handlers shown only republish when
                        // hydrateFromCache is true, so they ignore this one.
                        InternalHydrate hydrate = new InternalHydrate(false);
                        ProjectManager.this.raiseInternalMessage(hydrate);
                    }

                    // Complete
                    callbackSuccess(callback);

                    // Enable Service Messages
                    coreModule.enableMessageProcessing();
                } else {
                    // The connection is dropped and pending requests are answered before the
                    // failure is reported.
                    coreModule.getConnectionHandler().disconnectAndRespondToRequests();
                    Failure failure = getFailure(response);

                    // Raise Connected Failure
                    failedToConnectToProject(failure, accessCode, isReconnect, callback);
                }
            }
        };
    }

    // Hydration

    @Override
    public boolean hydrate() {
        // Returns true whenever a project is stored, whether or not the reconnect below later
        // succeeds; its result arrives through events only, since no callback is given.
        if (deviceProject != null) {
            boolean isConnected = coreModule.getReactorController().isConnected();
            if (isConnected) {
                // The cache hydrate is raised first so other managers republish their data,
                // followed by the project join success event.
                raiseInternalMessage(new InternalHydrate(true));
                connectedToProject(deviceProject.accessCode);
            } else {
                ServiceMessage reconnectAction = getReconnectAction();
                coreModule.getConnectionHandler().reconnect(reconnectAction, null);
            }

            return true;
        }

        return false;
    }

    // Helpers --------------------------

    protected String getMessageSignature(String encodedMessage) {
        return coreModule.getAPIKeyManager().createSignature(encodedMessage);
    }

    //*****  State  *****

    protected DeviceProject deviceProject;
    protected String userId = null;
    protected String thirdPartyUserId = null;
}
