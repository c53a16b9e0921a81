/*
 * Delivers a ProjectCustomization inside a project event. The constructor sets it once, the getter
 * returns the same reference, and no setter exists.
 */
package com.drabevan.reactor.api.data.events.project;

import com.drabevan.reactor.api.data.objects.project.ProjectCustomization;

public class ProjectCustomizationDataEvent extends ProjectEvent {

    private ProjectCustomization projectCustomization;

    public ProjectCustomizationDataEvent(ProjectCustomization projectCustomization) {
        this.projectCustomization = projectCustomization;
    }

    public ProjectCustomization getProjectCustomization() {
        return projectCustomization;
    }
}
