/*
 * Lets a parser throw JSONException when the object lacks a field or holds the wrong type, leaving
 * the caller to handle it.
 */
package com.dralatix.core.networking;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns one JSON object of a REST response into a model object.
 */
public interface NetworkJSONObjectParser<T> {
	T parse(JSONObject jsonObject) throws JSONException;
}
