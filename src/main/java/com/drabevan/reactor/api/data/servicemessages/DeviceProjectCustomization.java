/*
 * Bundles a project's homepage and theme customization and converts both into one
 * ProjectCustomization. toProjectCustomization delegates to each part's own conversion method and
 * passes null through for any part that is missing.
 */
package com.drabevan.reactor.api.data.servicemessages;

import com.drabevan.reactor.api.data.objects.project.ProjectCustomization;
import com.drabevan.reactor.api.data.objects.project.ProjectCustomizationHomepage;
import com.drabevan.reactor.api.data.objects.project.ProjectCustomizationTheme;

public class DeviceProjectCustomization extends MeetingServiceMessage {

    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceProjectCustomization";

    public DeviceProjectCustomizationHomepage deviceProjectCustomizationHomepage;
    public DeviceProjectCustomizationTheme deviceProjectCustomizationTheme;

    /**
     * Leaves both parts null until they are assigned; toProjectCustomization accepts that state.
     */
    public DeviceProjectCustomization() {

    }

    public DeviceProjectCustomization(
            DeviceProjectCustomizationHomepage deviceProjectCustomizationHomepage,
            DeviceProjectCustomizationTheme deviceProjectCustomizationTheme
    ) {
        this.deviceProjectCustomizationHomepage = deviceProjectCustomizationHomepage;
        this.deviceProjectCustomizationTheme = deviceProjectCustomizationTheme;
    }

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }

    public ProjectCustomization toProjectCustomization() {

        // The null checks keep a missing homepage or theme from throwing. In that case the
        // matching ProjectCustomization argument is null instead of a converted object, so the
        // consumer must handle either part being absent.
        ProjectCustomizationHomepage projectCustomizationHomepage =
            this.deviceProjectCustomizationHomepage != null ? this.deviceProjectCustomizationHomepage.toProjectCustomizationHomepage() : null;

        ProjectCustomizationTheme projectCustomizationTheme =
            this.deviceProjectCustomizationTheme != null ? this.deviceProjectCustomizationTheme.toProjectCustomizationTheme() : null;

        return new ProjectCustomization(projectCustomizationHomepage, projectCustomizationTheme);
    }
}
