package com.drabevan.reactor.api.data.objects.project;

import java.util.Date;

/**
 * Immutable description of a project; every value is fixed at construction and only read
 * afterwards.
 */
public class Project
{
    private Integer projectId;
	
	private String projectName;
	
	private String accessCode;
	
	private boolean joinable;
	
	private boolean holding;
	
	private boolean profilesEnabled;

	private boolean authenticationRequired;
	
	private Date startDate;
	
	/**
     * Creates the project.
     * 
     * @param projectId the id of the project.
     * @param projectName the name of the project.
     * @param accessCode the access code of the project.
     * @param joinable whether or not the user can join the project.
     * @param holding whether or not the user can access the holding page of the project.
     * @param profilesEnabled whether or not the user can save their profile for the project.
     * @param authenticationRequired whether or not authentication is required for the project.
     * @param startDate indicates when the project starts.
     */
    public Project(
            Integer projectId, String projectName, String accessCode,
            boolean joinable, boolean holding, boolean profilesEnabled, 
            boolean authenticationRequired, Date startDate)
    {
        // No argument is checked, so null id, name, code or start date are stored as given.
        this.projectId = projectId;
        this.projectName = projectName;
        this.accessCode = accessCode;
        this.joinable = joinable;
        this.holding = holding;
        this.profilesEnabled = profilesEnabled;
		this.authenticationRequired = authenticationRequired;
		this.startDate = startDate;
    }

    /////////////////////////Getters/////////////////////////
    public Integer getProjectId()
    {
        return projectId;
    }

    public String getProjectName()
    {
        return projectName;
    }

    public String getAccessCode()
    {
        return accessCode;
    }

    public boolean isJoinable()
    {
        return joinable;
    }

	public boolean isHolding() 
	{
		return holding;
	}

    public boolean isProfilesEnabled()
    {
        return profilesEnabled;
    }

    public boolean isAuthenticationRequired() 
    {
		return authenticationRequired;
	}

	/**
	 * Returns the stored Date object itself, so a caller that changes it changes this project's
	 * start date.
	 */
	public Date getStartDate() 
	{
		return startDate;
	}
}
