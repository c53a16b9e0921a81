/*
 * Provides a plain holder of public fields with setters, which the caller fills before an upload.
 */
package com.dralatix.core.networking;

import java.util.HashMap;
import java.util.Map;

/**
 * Describes the file part of a multipart form upload; extra params are sent as form fields before
 * it.
 */
public class NetworkManagerMultipartFormMetadata {

	public String fileFieldName;
	public String fileName;
	public String fileMimeType;
	public String boundaryMessage;
	/**
	 * Final, so the map is created once per metadata object and never replaced; only its entries
	 * change.
	 */
	private final Map<String, String> extraParams = new HashMap<String, String>();

	public void setFileFieldName(String fileFieldName) {
		this.fileFieldName = fileFieldName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFileMimeType(String fileMimeType) {
		this.fileMimeType = fileMimeType;
	}

	public void setBoundaryMessage(String boundaryMessage) {
		this.boundaryMessage = boundaryMessage;
	}

	/**
	 * The live map: callers put their form fields into it.
	 */
	public Map<String, String> getExtraParams() {
		// Returns the field itself, not a copy, so puts through it change this object's extra
		// params.
		return extraParams;
	}
}
