/*
 * Holds one project setting as a key and value pair of strings, both fixed at construction.
 */
package com.drabevan.reactor.api.data.objects.project;

public class ProjectSetting
{
	private String key;
	
	private String value;
	
	public ProjectSetting(String key, String value) 
	{
		this.key = key;
		this.value = value;
	}

	public String getKey() 
	{
		return key;
	}
	
	public String getValue() 
	{
		return value;
	}
}
