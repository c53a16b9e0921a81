/*
 * Describes a project using string codes for its type and state. toProject turns those codes into
 * boolean flags and passes them, with the id, name, access code and start date, to a Project. When
 * isOptimized is set, the same arguments build a SingleSessionProject instead.
 */
package com.drabevan.reactor.api.data.servicemessages;

import com.drabevan.reactor.api.data.objects.project.Project;
import com.drabevan.reactor.api.data.objects.project.SingleSessionProject;

import java.util.Date;

public class DeviceProject extends MeetingServiceMessage {

    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceProject";

    public static final String PROJECT_TYPE_AUTHENTICATED = "authenticated";
    public static final String PROJECT_TYPE_LITE = "lite";
    public static final String PROJECT_TYPE_THIRD_PARTY = "thirdParty";
    public static final String PROJECT_TYPE_ANONYMOUS = "anonymous";
    public static final String PROJECT_TYPE_AUTHENTICATED_ANONYMOUS = "authenticated_anonymous";
    public static final String PROJECT_TYPE_AUTHENTICATED_LITE = "authenticated_lite";
    public static final String PROJECT_TYPE_AGM = "agm";

    public static final String PROJECT_STATE_STARTED = "started";
    public static final String PROJECT_STATE_STOPPED = "stopped";
    public static final String PROJECT_STATE_INFO = "informing";
    public static final String PROJECT_STATE_HOLDING = "holding";

    public Integer projectId;
    public String projectName;
    public String accessCode;
    public String projectType;
    public String projectState;
    public Date startDate;
    public boolean isOptimized;

    /**
     * projectState and projectType must be non-null, because equals is called on them directly and
     * a null value throws NullPointerException.
     */
    public Project toProject() {
        // Any state other than informing or stopped counts as running, including holding and
        // unknown codes. For example, "holding" gives isRunning true together with isHolding true.
        boolean isRunning = true;
        if (projectState.equals(PROJECT_STATE_INFO) || projectState.equals(PROJECT_STATE_STOPPED))
            isRunning = false;

        boolean isHolding = false;
        if (projectState.equals(PROJECT_STATE_HOLDING))
            isHolding = true;

        // Only anonymous and authenticated_anonymous clear this flag; lite, agm, thirdParty and
        // unknown codes all count as non-anonymous.
        boolean isNonAnonymous;
        if (projectType.equals(PROJECT_TYPE_ANONYMOUS) || projectType.equals(PROJECT_TYPE_AUTHENTICATED_ANONYMOUS))
            isNonAnonymous = false;
        else
            isNonAnonymous = true;

        // the authenticated project type flag can be authenticated_anonymous
        boolean isAuthenticated = false;
        // Four codes set the flag, so authenticated_anonymous yields isNonAnonymous false together
        // with isAuthenticated true. lite, thirdParty and anonymous leave it false.
        if (projectType.equals(PROJECT_TYPE_AUTHENTICATED)
                || projectType.equals(PROJECT_TYPE_AUTHENTICATED_ANONYMOUS)
                || projectType.equals(PROJECT_TYPE_AUTHENTICATED_LITE)
                || projectType.equals(PROJECT_TYPE_AGM))
            isAuthenticated = true;

        if (isOptimized) {
            return new SingleSessionProject(this.projectId, this.projectName, this.accessCode, isRunning, isHolding, isNonAnonymous, isAuthenticated, this.startDate);
        } else
            return new Project(this.projectId, this.projectName, this.accessCode, isRunning, isHolding, isNonAnonymous, isAuthenticated, this.startDate);
    }

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
}
