/*
 * Keeps the current user's profile as received from the service, republishes it as profile data
 * events and sends edited profiles back to be saved. A DeviceUserProfile message always replaces
 * the stored profile. A DeviceUserProfileUpdate first raises an internal sender-rename message for
 * whichever user it names, and replaces the stored profile only when the user ids match. Other
 * managers read the stored profile and its anonymity through internal messages, and a cache
 * hydrate republishes it.
 */
package com.drabevan.reactor.api.managers;

import com.drabevan.reactor.api.data.events.profile.ProfileDataEvent;
import com.drabevan.reactor.api.data.events.profile.SaveProfileEvent;
import com.drabevan.reactor.api.data.internalmessages.InternalAnonymousCheck;
import com.drabevan.reactor.api.data.internalmessages.InternalHydrate;
import com.drabevan.reactor.api.data.internalmessages.InternalUpdateSenderName;
import com.drabevan.reactor.api.data.internalmessages.InternalUserProfileRequest;
import com.drabevan.reactor.api.data.objects.profile.Profile;
import com.drabevan.reactor.api.data.servicemessages.DeviceSaveUserProfileAction;
import com.drabevan.reactor.api.data.servicemessages.DeviceUserProfile;
import com.drabevan.reactor.api.data.servicemessages.DeviceUserProfileUpdate;
import com.drabevan.reactor.core.CoreModule;
import com.drabevan.reactor.core.RequestResponseCallback;
import com.drabevan.reactor.core.data.OnCompleteCallback;
import com.drabevan.reactor.core.data.failures.Failure;
import com.drabevan.reactor.core.data.internalmessages.InternalMessage;
import com.drabevan.reactor.core.data.servicemessages.ServiceMessage;
import com.drabevan.reactor.core.data.servicemessages.StatusFailureMessage;
import com.drabevan.reactor.core.data.servicemessages.StatusSuccessMessage;
import com.drabevan.reactor.core.module.ReactorContentManager;

public class ProfileManager extends ReactorContentManager {
    //*****  Constructor  *****

    public ProfileManager(final CoreModule coreModule) {
        super(coreModule);
    }

    //*****  Communication Requests  *****

    public void saveProfile(final Profile profile, final OnCompleteCallback callback) {
        // The processing event goes out before the request is built; the matching successful or
        // failed event is raised later from the response callback below.
        raiseEvent(new SaveProfileEvent.SaveProfileProcessingEvent());

        DeviceUserProfile deviceProfile = new DeviceUserProfile();
        // The user id comes from the stored profile, not from the argument, so a profile must
        // already have arrived from the service; after resetState userProfile is null and this
        // line throws.
        deviceProfile.userId = userProfile.userId;
        deviceProfile.properties = profile.getReadOnlyUserProperties();

        // Null when no project is stored, since getProjectId returns null in that case.
        Integer projectId = getProjectManager().getProjectId();
        ServiceMessage saveProfileAction = new DeviceSaveUserProfileAction(deviceProfile, projectId);

        RequestResponseCallback saveProfileCallback = new RequestResponseCallback() {
            @Override
            protected void handleResponse(Object response) {
                // Any other response, including failure statuses, takes the failure branch, where
                // getFailure turns the response into the Failure carried by the failed event and
                // passed to the callback.
                if (response instanceof StatusSuccessMessage) {
                    raiseSuccessMessages(((StatusSuccessMessage)response).successMessages);

                    // Raise Save Profile Successful
                    SaveProfileEvent.SaveProfileSuccessfulEvent event = new SaveProfileEvent.SaveProfileSuccessfulEvent();
                    raiseEvent(event);
                    callbackSuccess(callback);
                } else {
                    Failure failure = getFailure(response);

                    // Raise Save Profile Failed
                    SaveProfileEvent.SaveProfileFailedEvent event = new SaveProfileEvent.SaveProfileFailedEvent(failure);
                    raiseEvent(event);
                    callbackFailure(callback, event);
                }
            }
        };

        performRequest(saveProfileAction, true, saveProfileCallback, getReactorConfig().getSaveProfileResponseTimeout());
    }

    //*****  Messages  *****

    @Override
    public void handleServiceMessage(ServiceMessage message) {
        // Other service message types are ignored.
        if (message instanceof DeviceUserProfile) {
            updateProfile((DeviceUserProfile)message);
        } else if (message instanceof DeviceUserProfileUpdate) {
            handleProfileUpdate(((DeviceUserProfileUpdate)message).profile);
        }
    }

    @Override
    public void handleInternalMessage(InternalMessage message) {
        // The request receives the stored object itself, which is null when no profile has arrived
        // or after resetState.
        if (message instanceof InternalUserProfileRequest) {
            ((InternalUserProfileRequest)message).setUserProfile(userProfile);
        } else if (message instanceof InternalAnonymousCheck) {
            // Only ever sets the anonymous mark and never clears it, so other handlers of the same
            // message can add their own marks.
            if (isAnonymousUser()) {
                ((InternalAnonymousCheck)message).markUserAnonymous();
            }
        } else if (message instanceof InternalHydrate) {
            if (((InternalHydrate)message).hydrateFromCache() && userProfile != null) {
                // Skipped if no profile is stored yet, since updateProfile dereferences it.
                updateProfile(userProfile);
            }
        }
    }

    //*****  Private Helpers  *****

    private void updateProfile(DeviceUserProfile profile) {
        // The field is assigned before the event is raised so that listeners querying the stored
        // profile during the event see the new one.
        userProfile = profile;
        raiseEvent(new ProfileDataEvent(userProfile.toProfile()));
    }

    /**
     * The rename message is raised for any user id, including other users', so that their names
     * are updated in messages even when the stored profile is left unchanged.
     */
    private void handleProfileUpdate(DeviceUserProfile profile) {
        String userId = profile.userId;

        // Update Message User
        InternalUpdateSenderName updateSender = new InternalUpdateSenderName(userId, profile.toProfile().getUserName());
        raiseInternalMessage(updateSender);

        // Update User Profile
        if (userProfile != null && userProfile.userId.equals(userId)) {
            updateProfile(profile);
        }
    }

    private boolean isAnonymousUser() {
        // A missing profile counts as anonymous, and an anonymous project makes the user anonymous
        // whatever the profile says. For example, a non-anonymous profile in a project of type
        // "anonymous" still returns true.
        return (userProfile == null || userProfile.toProfile().isAnonymous()) || getProjectManager().isAnonymousProject();
    }

    //*****  Interface  *****

    @Override
    public void resetState() {
        userProfile = null;
    }

    /**
     * No profile-specific failure mapping; null is always returned.
     */
    @Override
    public Failure resolveFailure(StatusFailureMessage failure) { return null; }

    //*****  State  *****

    private DeviceUserProfile userProfile = null;
}
