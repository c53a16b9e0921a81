/*
 * Holds one service element read from the application XML: fixed id, name, key and version, plus a
 * map from attribute name to value for every other attribute. Only the key and the named fields
 * can be read back.
 */
package com.dralatix.quickstart.configuration;

import java.util.HashMap;
import java.util.Map;

/**
 * One &lt;service&gt; of the application XML: its id, name, key and version attributes, and every
 * other attribute as a named field (such as analyticsId or caspianAclBaseUrl).
 */
public class QMServices {

	private long id;
	private String name;
	private String key;
	private String version;
	/**
	 * One value per attribute name; adding the same name again replaces the earlier value.
	 */
	private Map<String, String> fields = new HashMap<String, String>();

	public void setId(long id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void addField(String fieldName, String value) {
		fields.put(fieldName, value);
	}

	/**
	 * Tells a missing attribute from one stored with a null value; getField returns null in both
	 * cases.
	 */
	public boolean hasField(String fieldName) {
		return fields.containsKey(fieldName);
	}

	/**
	 * The value of the attribute, null when the service has none of that name.
	 */
	public String getField(String fieldName) {
		return fields.get(fieldName);
	}

}
