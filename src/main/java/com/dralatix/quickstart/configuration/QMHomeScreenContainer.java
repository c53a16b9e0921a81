package com.dralatix.quickstart.configuration;

import java.util.ArrayList;
import java.util.Map;

/**
 * QMHomeScreenContainer represents the home screen configurations
 *
 */
public class QMHomeScreenContainer {

	private static final String TAG = QMHomeScreenContainer.class.getName();
	
	public static final String ELEMENT_CONFIGS = "configs";
	public static final String ELEMENT_CONFIG = "config";

	public static final String ATTR_CONFIG_TYPE = "type";
	public static final String ATTR_CONFIG_POSITION = "position";
	public static final String ATTR_CONFIG_REF = "ref";
	public static final String ATTR_CONFIG_NAME = "name";
    public static final String ATTR_PLATFORM = "platform";

    public static final String ATTR_CONTAINER_COMPONENT_REF = "ref";
    public static final String ATTR_CONTAINER_COMPONENT_NAME = "name";
    public static final String ATTR_CONTAINER_KEY = "key";
    public static final String ATTR_CONTAINER_TYPE = "type";

	public enum HOME_SCREEN_CONTAINER_POSITION_TYPE {
		main,
		left,
		right,
		social,
		media,
		invalid
	}

	public enum HOME_SCREEN_CONTAINER_TYPE {
		nineIcon,
		component,
		componentsListing,
        none
	}

	public enum HOME_SCREEN_TYPE {
		mobile,
		tablet
	}

	public enum HOME_SCREEN_CONTAINER_CONFIG_TYPE {
		image,
		component
	}

	public enum HOME_SCREEN_CONTAINER_CONFIG_POSITION {
		top,
		bottom
	}
	
	/**
	 * Defaults to invalid and none so that absent or unknown attribute values still leave a usable
	 * container.
	 */
	HOME_SCREEN_CONTAINER_POSITION_TYPE containerPosition = HOME_SCREEN_CONTAINER_POSITION_TYPE.invalid;
	HOME_SCREEN_CONTAINER_TYPE containerType = HOME_SCREEN_CONTAINER_TYPE.none;
	ArrayList<Map<String, String>> configs;
	String qpComponentId;
	String qpComponentName;
    private QMComponent qpComponent;
	
	Map<String, String> topConfig;
	Map<String, String> bottomConfig;
	
	public QMHomeScreenContainer(){
		
	}

	/** @return the containerPosition */
	public HOME_SCREEN_CONTAINER_POSITION_TYPE getContainerPosition() {
		return containerPosition;
	}

	/** @return the containerType */
	public HOME_SCREEN_CONTAINER_TYPE getContainerType() {
		return containerType;
	}

	/** @return the configs */
	public ArrayList<Map<String, String>> getConfigs() {
		return configs;
	}

	/** @param configs the configs to set */
	public void setConfigs(ArrayList<Map<String, String>> configs) {
		// Keeps only the first top and the first bottom entry; later ones with the same position
		// are ignored but remain in configs.
		this.configs = configs;

        if (configs == null) {
            return;
        }

        // A non-null earlier top or bottom config is never replaced, so calling this twice keeps
        // the first call's picks.
        for (Map<String, String> config : configs) {
            // Every config entry must carry a position attribute, or this throws on a null value.
            if (topConfig == null && config.get(ATTR_CONFIG_POSITION).equals(HOME_SCREEN_CONTAINER_CONFIG_POSITION.top.name())) {
                topConfig = config;
            } else if (bottomConfig == null && config.get(ATTR_CONFIG_POSITION).equals(HOME_SCREEN_CONTAINER_CONFIG_POSITION.bottom.name())) {
                bottomConfig = config;
            }
        }
	}

	/** @return the qpComponentId */
	public String getQPComponentId() {
		return qpComponentId;
	}

	public String getQPComponentName() {
		return qpComponentName;
	}

	/** @return the component referenced by this container, looked up once in the given event */
	public QMComponent getQMComponent(QMQuickEvent qmQuickEvent) {
		if(this.qpComponent == null){
			this.qpComponent = qmQuickEvent.getQMComponentsById().get(getQPComponentId());
		}
		return this.qpComponent;
	}

	/** @return the topConfig */
	public Map<String, String> getTopConfig() {
		return topConfig;
	}

	/** @return the bottomConfig */
	public Map<String, String> getBottomConfig() {
		return bottomConfig;
	}

	/** @return If the config of the specified position is <b>image</b> type */
	public boolean containsConfigForImage(HOME_SCREEN_CONTAINER_CONFIG_POSITION position) {
		Map<String, String> config = getConfig(position);
		if(config != null){
			// Throws if the chosen config has no type attribute.
			return config.get(ATTR_CONFIG_TYPE).equals(HOME_SCREEN_CONTAINER_CONFIG_TYPE.image.name());
		}
		return false;
	}
	
	/** @return If the config of the specified position is <b>component</b> type */
	public boolean containsConfigForComponent(HOME_SCREEN_CONTAINER_CONFIG_POSITION position){
		Map<String, String> config = getConfig(position);
		if(config != null){
			return config.get(ATTR_CONFIG_TYPE).equals(HOME_SCREEN_CONTAINER_CONFIG_TYPE.component.name());
		}
		return false;
	}
	
	/**
	 * @param position to get the ref value
	 * @return the ref value of the specified position
	 */
	public String getConfigRefValue(HOME_SCREEN_CONTAINER_CONFIG_POSITION position){
		Map<String, String> config = getConfig(position);
		if(config != null){
			return config.get(ATTR_CONFIG_REF);
		}
		return null;
	}
	
	/** @return the top or bottom config base on the specified position */
	private Map<String, String> getConfig(HOME_SCREEN_CONTAINER_CONFIG_POSITION position){
		// Any position other than top, including null, selects the bottom config.
		return (position == HOME_SCREEN_CONTAINER_CONFIG_POSITION.top) ? getTopConfig() : getBottomConfig();
	}
}
