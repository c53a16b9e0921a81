/*
 * Carries a project's homepage settings and converts them into a ProjectCustomizationHomepage.
 * toProjectCustomizationHomepage copies every field unchanged except projectImageId, which it maps
 * onto marker constants of ProjectCustomizationHomepage when it is null or empty.
 */
package com.drabevan.reactor.api.data.servicemessages;

import com.drabevan.reactor.api.data.objects.project.ProjectCustomizationHomepage;

public class DeviceProjectCustomizationHomepage extends MeetingServiceMessage {

    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceProjectCustomizationHomepage";

    public Integer projectId;
    public String projectTitle;
    public String projectSubtitle;
    public String projectText;
    public String projectImageId;
    public String projectImageDownloadUrl;
    public String projectImageAlignment;

    public DeviceProjectCustomizationHomepage() {

    }

    public DeviceProjectCustomizationHomepage(Integer projectId, String projectTitle, String projectSubtitle, String projectText, String projectImageId, String projectImageDownloadUrl, String projectImageAlignment) {

        this.projectId = projectId;
        this.projectTitle = projectTitle;
        this.projectSubtitle = projectSubtitle;
        this.projectText = projectText;
        this.projectImageId = projectImageId;
        this.projectImageDownloadUrl = projectImageDownloadUrl;
        this.projectImageAlignment = projectImageAlignment;
    }

    public ProjectCustomizationHomepage toProjectCustomizationHomepage() {
        String resolvedProjectImageId;

        // Three cases apply. null maps to PROJECT_IMAGE_ID_DEFAULT_IMAGE, an empty string maps to
        // PROJECT_IMAGE_ID_NO_IMAGE, and any other value passes through as is. The null test must
        // come first, since calling equals on a null projectImageId would throw
        // NullPointerException.
        if (projectImageId == null)
            resolvedProjectImageId = ProjectCustomizationHomepage.PROJECT_IMAGE_ID_DEFAULT_IMAGE;
        else if(projectImageId.equals(""))
            resolvedProjectImageId = ProjectCustomizationHomepage.PROJECT_IMAGE_ID_NO_IMAGE;
        else
            resolvedProjectImageId = projectImageId;

        return new ProjectCustomizationHomepage(projectId, projectTitle, projectSubtitle, projectText, resolvedProjectImageId, projectImageDownloadUrl, projectImageAlignment);
    }

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
}
