/*
 * Holds a project's homepage content: title, subtitle, body text and an image given by id, URL and
 * alignment. Every value is set once by the constructor and read back through getters, and nothing
 * in this class derives one field from another.
 */
package com.drabevan.reactor.api.data.objects.project;

public class ProjectCustomizationHomepage
{	
	/**
	 * Public but not final, so any code can reassign this and the next constant; nothing in this
	 * class compares projectImageId against them.
	 */
	public static String PROJECT_IMAGE_ID_DEFAULT_IMAGE = "default image";
	
	public static String PROJECT_IMAGE_ID_NO_IMAGE = "no image";
	
	private Integer projectId;
	
	private String projectTitle;
	
	private String projectSubtitle;
	
	private String projectText;
	
	/**
	 * The image id and the image URL are stored separately, and the class does not keep them
	 * consistent with each other.
	 */
	private String projectImageId;
	
	private String projectImageUrl;
	
	private String projectImageAlignment;
	
	/**
	 * Arguments are stored as given, with no null or format checks.
	 */
	public ProjectCustomizationHomepage(
			Integer projectId, String projectTitle, String projectSubtitle,
			String projectText, String projectImageId, String projectImageUrl,
			String projectImageAlignment) 
	{
		this.projectId = projectId;
		this.projectTitle = projectTitle;
		this.projectSubtitle = projectSubtitle;
		this.projectText = projectText;
		this.projectImageId = projectImageId;
		this.projectImageUrl = projectImageUrl;
		this.projectImageAlignment = projectImageAlignment;
	}

	public Integer getProjectId() 
	{
		return projectId;
	}

	public String getProjectTitle() 
	{
		return projectTitle;
	}

	public String getProjectSubtitle() 
	{
		return projectSubtitle;
	}

	public String getProjectText() 
	{
		return projectText;
	}

	public String getProjectImageId()
	{
		return projectImageId;
	}

	public String getProjectImageUrl()
	{
		return projectImageUrl;
	}

	public String getProjectImageAlignment() 
	{
		return projectImageAlignment;
	}
}
