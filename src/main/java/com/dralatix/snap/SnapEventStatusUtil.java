/*
 * Interprets event status strings through a lazily created shared instance. Each check returns
 * false on null, and the Active and Locked matches are exact and case-sensitive.
 */
package com.dralatix.snap;

import com.dralatix.utility.TextUtility;

public class SnapEventStatusUtil{
	private static SnapEventStatusUtil instance;
	protected static final String STATUS_ACTIVE = "Active";
	protected static final String STATUS_LOCKED = "Locked";
	protected static final String STATUS_INACTIVE = "Inactive";	
	
	private SnapEventStatusUtil(){
		
	}
	
	public static SnapEventStatusUtil getInstance(){
		if(instance == null){
			instance = new SnapEventStatusUtil();
		}
		return instance;
	}
	
	public boolean isLocked(String status){
		if(status == null){
			return false;
		}
		
		return status.equals(STATUS_LOCKED);		
	}
	
	public boolean isActive(String status){
		if(status == null){
			return false;
		}
		// A status of "Locked" also counts as active. For example, "Locked" returns true, but
		// "active" returns false.
		return (status.equals(STATUS_ACTIVE) || status.equals(STATUS_LOCKED)) && !status.equals(STATUS_INACTIVE);
	}
	
	public boolean isEnabledOnThisPlatform(String status){
		if(status == null){
			return false;
		}
		
		// Matches on a lower-cased substring, so for example "iOS,Android" returns true.
		return TextUtility.toLower(status).contains("android");
	}
}
