package com.drabevan.reactor.api.data.objects.project;

import java.util.Date;

/**
 * A project kind that adds no state or behaviour, so it can be used anywhere a Project is
 * expected.
 */
public class SingleSessionProject extends Project
{
	/**
     * Creates an instance of the single session project.
     * 
     * Right now, this class simply inherits {@link Project}.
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
    public SingleSessionProject(
            Integer projectId, String projectName, String accessCode,
            boolean joinable, boolean holding, boolean profilesEnabled, 
            boolean authenticationRequired, Date startDate)
    {
    	// Passes every argument straight through, in the same order as the parent constructor.
    	super(projectId, projectName, accessCode, joinable, 
    		  holding, profilesEnabled, authenticationRequired, startDate);
    }
}
