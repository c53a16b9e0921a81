/*
 * Carries one Profile as a profile event; the field is assigned only in the constructor.
 */
package com.drabevan.reactor.api.data.events.profile;

import com.drabevan.reactor.api.data.objects.profile.Profile;

public class ProfileDataEvent extends ProfileEvent {

    private Profile profile;

    public ProfileDataEvent(Profile profile) {
        this.profile = profile;
    }

    public Profile getProfile() {
        return profile;
    }
}
