/*
 * Carries one Project in a project event; it is set once in the constructor and only read
 * afterwards.
 */
package com.drabevan.reactor.api.data.events.project;

import com.drabevan.reactor.api.data.objects.project.Project;

public class ProjectDataEvent extends ProjectEvent {

    private Project project;

    public ProjectDataEvent(Project project) {
        this.project = project;
    }

    public Project getProject() {
        return project;
    }
}
