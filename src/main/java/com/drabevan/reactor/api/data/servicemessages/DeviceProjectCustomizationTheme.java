/*
 * Carries a project's theme as a map of property names to string values and wraps that map in a
 * ProjectCustomizationTheme.
 */
package com.drabevan.reactor.api.data.servicemessages;

import com.drabevan.reactor.api.data.objects.project.ProjectCustomizationTheme;

import java.util.Map;

public class DeviceProjectCustomizationTheme extends MeetingServiceMessage {

    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceProjectCustomizationTheme";

    public Integer projectId;
    public Map<String, String> projectThemeProperties;

    public DeviceProjectCustomizationTheme() {
    }

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }

    /**
     * Only the property map is handed on; projectId does not reach the result, and a null map is
     * passed through as null.
     */
    public ProjectCustomizationTheme toProjectCustomizationTheme() {
        return new ProjectCustomizationTheme(this.projectThemeProperties);
    }
}
