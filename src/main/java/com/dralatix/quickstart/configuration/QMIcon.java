/*
 * Holds one icon entry: an id, a display order and an icon name.
 */
package com.dralatix.quickstart.configuration;

public class QMIcon {
	
	private static String TAG = QMIcon.class.getName();
	
	private String id = "";
	private int order = 0;
	
	private String icon = "";

	public QMIcon(){ }
	
	public QMIcon(String type, int order, String iconURL){
		this.id = type;
		this.order = order;
		this.icon = iconURL;
	}
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	/**
	 * Strips every ".png" occurrence and stores the result back in the field, so "home.png"
	 * becomes "home"; a null icon yields an empty string without changing the field.
	 */
	public String getIcon() {
		if(icon == null){
			return "";
		}
		
		if (icon.contains(".png")) {
			icon = icon.replace(".png", "");
		}
		
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
	
}
