/*
 * Both calls report back through a QMCallback. The fetch may be given a null callback, as
 * QMOptInComponent.refresh() does.
 */
package com.dralatix.conference.optin.service;

import com.dralatix.quickstart.configuration.QMCallback;

import java.util.Set;

/**
 * Server side of the opt-in component: fetches the statements for the selected locale and sends
 * back the ids of the statements the user opted into.
 */
public interface OptInNetworkHelper {

	void getOptInFromWebservice(QMCallback<QPRESTResponseWrapper> callback);

	void saveOptInSelection(QMCallback<Boolean> callback, String jsonObject, Set<String> selectedOptInStatementIds);
}
