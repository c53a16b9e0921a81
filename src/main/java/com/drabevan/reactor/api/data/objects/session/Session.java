/*
 * Describes one session of a project by its id, its name and whether joining it requires a
 * passcode. All values are set in the constructor and read back through getters.
 */
package com.drabevan.reactor.api.data.objects.session;

public class Session
{
    private Integer projectId;
	
	private Integer sessionId;
	
	private String sessionName;
	
	/**
	 * Stored as a boxed Boolean. Because the constructor takes a primitive boolean and autoboxes
	 * it, this field is never null for instances built here.
	 */
	private Boolean requiresPasscode;
	
	public Session (Integer projectId, Integer sessionId, String sessionName, boolean requiresPasscode)
	{
	    this.projectId = projectId;
	    this.sessionId = sessionId;
	    this.sessionName = sessionName;
	    this.requiresPasscode = requiresPasscode;
	}

    public Integer getProjectId() {
        return projectId;
    }

    public Integer getSessionId() {
        return sessionId;
    }

    public String getSessionName() {
        return sessionName;
    }

    public Boolean getRequiresPasscode() {
        return requiresPasscode;
    }
}
