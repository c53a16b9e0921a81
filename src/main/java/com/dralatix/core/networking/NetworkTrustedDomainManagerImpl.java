/*
 * Decides whether a host or URL belongs to the injected list of trusted domains; the URL check is
 * what NetworkRequestResponseLogger reports as ContainsAuthHeader.
 */
package com.dralatix.core.networking;

import android.net.Uri;
import android.text.TextUtils;

import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

public class NetworkTrustedDomainManagerImpl implements NetworkTrustedDomainManager {
	
	List<String> mTrustedDomains;
	
	@Inject
	public NetworkTrustedDomainManagerImpl(List<String> trustedDomains) {
		this.mTrustedDomains = trustedDomains;
	}
	
	@Override
	public List<String> getTrustedDomains() {
		return mTrustedDomains;
	}

	@Override
	public boolean isTrustedDomainWithHost(String host) {
		if(TextUtils.isEmpty(host)) {
			return false;
		}

		List<String> domains = getTrustedDomains();
		for (String domain : domains) {
			if (host.equals(domain)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isTrustedDomainWithURL(String url) {
		if(TextUtils.isEmpty(url)) {
			return false;
		}

		String host = Uri.parse(url.trim()).getHost();
		if (TextUtils.isEmpty(host)) {
			return false;
		}
		String lowerHost = host.toLowerCase(Locale.US);

		List<String> domains = getTrustedDomains();
		for (String domain : domains) {
			if (TextUtils.isEmpty(domain)) {
				continue;
			}
			String lowerDomain = domain.toLowerCase(Locale.US);
			// Case-insensitive match on the host or any subdomain: with domain example.com,
			// api.example.com matches through the ".example.com" suffix, while badexample.com does
			// not because the dot is required.
			if (lowerHost.equals(lowerDomain) || lowerHost.endsWith("." + lowerDomain)) {
				return true;
			}
		}
		return false;
	}
}
