/*
 * Trust can be checked by host or by full URL; NetworkManagerRetrofitCallCreator uses the URL
 * check.
 */
package com.dralatix.core.networking;

import java.util.List;

/**
 * The hosts to which the app sends its authorization header and whose cache headers it keeps.
 */
public interface NetworkTrustedDomainManager {

	List<String> getTrustedDomains();

	boolean isTrustedDomainWithHost(String host);

	boolean isTrustedDomainWithURL(String url);
}
