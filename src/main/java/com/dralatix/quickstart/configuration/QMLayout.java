/*
 * Holds layout asset names read from the XML: background, logo, portrait and landscape splash,
 * plus a map of component icons keyed by icon id.
 */
package com.dralatix.quickstart.configuration;

import java.util.HashMap;
import java.util.Map;

public class QMLayout {
	
	private String background;
	
	private String logo;
	
	private String splashPortrait;
	private String splashLandscape;
	
	private Map<String, QMIcon> iconLayouts;
	
	/**
	 * The icon map starts empty so the parser can put entries through getComponentIcons, which
	 * returns this live map, without a null check; setComponentIcons replaces it wholesale.
	 */
	public QMLayout(){
		iconLayouts = new HashMap<String, QMIcon>();
	}

	public String getBackground() {
		return background;
	}

	public void setBackground(String background) {
		this.background = background;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}
	
	public String getSplashPortrait() {
		return splashPortrait;
	}

	public void setSplashPortrait(String splashPortrait) {
		this.splashPortrait = splashPortrait;
	}

	public String getSplashLandscape() {
		return splashLandscape;
	}

	public void setSplashLandscape(String splashLandscape) {
		this.splashLandscape = splashLandscape;
	}

	public Map<String, QMIcon> getComponentIcons() {
		return iconLayouts;
	}

	public void setComponentIcons(Map<String, QMIcon> icons) {
		this.iconLayouts = icons;
	}
	
}
