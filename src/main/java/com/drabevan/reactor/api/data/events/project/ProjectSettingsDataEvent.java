/*
 * Carries a ProjectSettingsList in a project event. The reference is fixed at construction and
 * returned as is by its getter.
 */
package com.drabevan.reactor.api.data.events.project;

import com.drabevan.reactor.api.data.objects.project.ProjectSettingsList;

public class ProjectSettingsDataEvent extends ProjectEvent {

    private ProjectSettingsList projectSettingsList;

    public ProjectSettingsDataEvent(ProjectSettingsList projectSettingsList) {
        this.projectSettingsList = projectSettingsList;
    }

    public ProjectSettingsList getProjectSettingsList() {
        return projectSettingsList;
    }
}
