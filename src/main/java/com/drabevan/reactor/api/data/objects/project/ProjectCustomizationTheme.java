/*
 * Exposes a project's theme colors, reading each one from a map under a fixed string key.
 */
package com.drabevan.reactor.api.data.objects.project;

import java.util.Map;

public class ProjectCustomizationTheme
{
	/**
	 * Each getter looks up one fixed key, such as "mainTextColor", so a key missing from the map
	 * yields null for that color.
	 */
	private Map<String, String> colors;
	
	public ProjectCustomizationTheme(Map<String, String> colors) 
	{
		this.colors = colors;
	}
	
	public String getHeaderBackgroundColor() 
	{
		return colors.get("headerBackgroundColor");
	}

	public String getResultsAndSelectionsColor() 
	{
		return colors.get("resultsAndSelectionsColor");
	}

	public String getMainTextColor() 
	{
		return colors.get("mainTextColor");
	}

	public String getHeaderTextColor() 
	{
		return colors.get("headerTextColor");
	}
}
