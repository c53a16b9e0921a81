/*
 * Combines trust sources in a fixed order. A chain passes if the bundled store's manager accepts
 * it, or else the system's manager, or else if the user accepted its leaf certificate. The
 * constructor builds the managers once. checkServerTrusted asks each one in list order and only
 * then asks the CertificateStore.
 */
package com.drabevan.reactor.core.internal;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trusts a server whose chain is trusted by the bundled key store or by the system, or whose
 * certificate the user has accepted (recorded in the CertificateStore).
 */
public class CertificateTrustManager implements X509TrustManager
{
	private final CertificateStore store;
	/**
	 * The order matters: the bundled manager comes first when given, and the system manager is
	 * always last. Both the checks and getAcceptedIssuers follow this order.
	 */
	private final List<X509TrustManager> trustManagers = new ArrayList<X509TrustManager>();

	public CertificateTrustManager(CertificateStore store, KeyStore bundledKeyStore) throws Exception
	{
		this.store = store;
		if (bundledKeyStore != null)
			trustManagers.add(createTrustManager(bundledKeyStore));
		// null = the system's trusted certificates
		trustManagers.add(createTrustManager(null));
	}

	private static X509TrustManager createTrustManager(KeyStore keyStore) throws Exception
	{
		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		factory.init(keyStore);
		// A factory can return several managers, and the first X509 one is used.
		for (TrustManager trustManager : factory.getTrustManagers())
		{
			if (trustManager instanceof X509TrustManager)
				return (X509TrustManager) trustManager;
		}
		// Without an X509 manager the constructor fails, because this class could not check
		// chains.
		throw new KeyStoreException("No X509 trust manager available");
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
	{
		// Keeps the last manager's error, so the system manager's reason is what gets thrown when
		// every check fails.
		CertificateException failure = null;
		for (X509TrustManager trustManager : trustManagers)
		{
			try
			{
				trustManager.checkServerTrusted(chain, authType);
				// The first manager that accepts ends the check, and the later ones are not asked.
				return;
			}
			catch (CertificateException e)
			{
				failure = e;
			}
		}
		// Only the leaf (first) certificate is looked up, and only after every manager has
		// refused. A null or empty chain never reaches the store.
		if (chain != null && chain.length > 0 && store.isUserAccepted(chain[0]))
			return;
		// failure is null only if no manager ran. The constructor always adds the system manager,
		// so the fallback message only guards against that case.
		throw failure != null ? failure : new CertificateException("Server certificate is not trusted");
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException
	{
		// Every client chain is refused, whatever it contains.
		throw new CertificateException("Client certificates are not accepted");
	}

	@Override
	public X509Certificate[] getAcceptedIssuers()
	{
		// The union of each manager's issuers, in list order, with duplicates across managers
		// kept.
		List<X509Certificate> issuers = new ArrayList<X509Certificate>();
		for (X509TrustManager trustManager : trustManagers)
		{
			issuers.addAll(Arrays.asList(trustManager.getAcceptedIssuers()));
		}
		return issuers.toArray(new X509Certificate[0]);
	}
}
