/*
 * Pairs a project's homepage customization with its theme customization, keeping both references
 * exactly as they were passed to the constructor and returning them unchanged from the getters.
 */
package com.drabevan.reactor.api.data.objects.project;

public class ProjectCustomization
{
	private ProjectCustomizationHomepage homepageCustomization;
	
	private ProjectCustomizationTheme themeCustomization;
	
	/**
	 * Neither argument is checked, so either part may be null.
	 */
	public ProjectCustomization(
			ProjectCustomizationHomepage homepageCustomization, 
			ProjectCustomizationTheme themeCustomization) 
	{
		this.homepageCustomization = homepageCustomization;
		this.themeCustomization = themeCustomization;
	}

	public ProjectCustomizationHomepage getHomepageCustomization() 
	{
		return homepageCustomization;
	}

	public ProjectCustomizationTheme getThemeCustomization() 
	{
		return themeCustomization;
	}
}
