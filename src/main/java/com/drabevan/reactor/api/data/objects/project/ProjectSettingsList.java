/*
 * Groups the settings of one project with that project's id.
 */
package com.drabevan.reactor.api.data.objects.project;

import java.util.List;

public class ProjectSettingsList
{
	private Integer projectId;
	
	private List<ProjectSetting> projectSettings;
	
	/**
	 * The list is kept by reference and returned as is by getProjectSettings, so changes made
	 * through either reference are seen by both.
	 */
	public ProjectSettingsList(Integer projectId, List<ProjectSetting> projectSettings) 
	{
		this.projectId = projectId;
		this.projectSettings = projectSettings;
	}

	public Integer getProjectId() 
	{
		return projectId;
	}
	
	public List<ProjectSetting> getProjectSettings() 
	{
		return projectSettings;
	}
}
