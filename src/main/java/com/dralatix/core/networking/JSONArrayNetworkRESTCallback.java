/*
 * Parses a JSON array response into objects, saves them, and reports the parsed count to an
 * optional QMCallback after the base class has seen the result. Errors that the base class reports
 * as handled produce no callback.
 */
package com.dralatix.core.networking;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.networking.retrofit.QPRESTRequestResponse;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONArrayNetworkRESTCallback<T extends QMObject> extends NetworkRESTCompletionBaseCallback {

	private final QMContext qmContext;
	private final NetworkJSONObjectParser<T> mObjectParser;
	private final QMCallback<Integer> qmCallback;

	public JSONArrayNetworkRESTCallback(QMContext qmContext, QMUserManager userManager, NetworkJSONObjectParser<T> mObjectParser, QMCallback<Integer> qmCallback) {
		super(userManager);
		this.mObjectParser = mObjectParser;
		this.qmCallback = qmCallback;
		this.qmContext = qmContext;
	}

	@Override
	public boolean done(String response, QPRESTRequestResponse requestInfo, NetworkManagerException exception) {
		boolean success = false;
		boolean handledGlobalException = super.done(response, requestInfo, exception);
		if( exception != null && !handledGlobalException ){
			callback(0, exception);
		}else if( exception == null ) {
			ArrayList<T> objectsFromParse = new ArrayList<T>();
			Exception error = null;
			try {
				JSONArray jsonAry = new JSONArray(response);
				for( int i = 0; i < jsonAry.length(); i++ ){
					JSONObject obj = jsonAry.getJSONObject(i);
					objectsFromParse.add(mObjectParser.parse(obj));
				}

				// Saving starts only after every element has parsed, so a parse failure saves
				// nothing, while a save failure leaves earlier items saved. For example, three
				// parsed items with a failing second save give callback(3, ex).
				if( objectsFromParse.size() > 0) {
					for( T item : objectsFromParse){
						item.save();
					}
				}
			} catch (Exception ex) {
				error = ex;
				QL.with(qmContext, this).e("Unable to parse response!", ex);
			}
			callback(objectsFromParse.size(), error);
			if(objectsFromParse.size() > 0 && error == null){
				success = true;
			}
		}
		return success;
	}

	private void callback( int numberOfParsedRecords, Exception exception ){
		if( qmCallback != null ){
			qmCallback.done(numberOfParsedRecords, exception);
		}
	}

}
