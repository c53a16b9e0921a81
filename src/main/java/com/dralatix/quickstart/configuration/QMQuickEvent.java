/*
 * Declares what one loaded event app must expose: its components, locales, URLs, analytics
 * settings, database, layout, styles, user managers and lifecycle hooks. It extends several
 * provider interfaces, so an implementation also supplies context, DAO, network, data update,
 * analytics, logger-level and injection services. QMMultiEventManagerImpl keys implementations by
 * getAppId, asks them for a locale manager, and calls tearDown when it replaces one or resets.
 */
package com.dralatix.quickstart.configuration;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.start.QMStartComponent;
import com.dralatix.core.configuration.QMComponentFactory;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.tools.log.QMLoggerLevelProvider;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.event.QMAnalyticsEngineProvider;
import com.dralatix.quickstart.configuration.event.QMAnalyticsHelperProvider;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.picasso.QPicQMContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public interface QMQuickEvent extends QMContextProvider, BasicDAOProvider,
		QMBasicNetworkHelperProvider, QMDataUpdateHelperProvider,
		QMAnalyticsHelperProvider, QMLoggerLevelProvider, QuickEventInjector, QMAnalyticsEngineProvider {

	/**
	 * A standard HTTP Cache-Control value allowing both private and shared caches to reuse a
	 * response for 300 seconds.
	 */
	public static final String SERVICES_MOBILE_CACHE_HEADER_DEFAULT_VALUE = "max-age=300, s-maxage=300";
	public static final String SERVICES_MULTI_EVENT_KEY = "multievent-event";
	public static final String SERVICES_SINGLE_EVENT_KEY = "singleevent-event";
	public static final String SERVICES_MOBILE_CACHE_HEADER_KEY = "mobileCacheHeader";
	public static final String SERVICES_ENABLE_MOBILE_CACHING_OVERRIDE_KEY = "enableMobileCachingOverride";
	public static final String SERVICES_ANALYTICS_KEY = "analytics";
	public static final String SERVICES_ANALYTICS_ID_KEY = "analyticsId";
	public static final String RPC_URL_ANALYTICS = "analyticsURL";

	public ArrayList<QMComponent> getQMComponents();

	@Deprecated
	public Map<String, QMComponent> getQMComponentsByName();

	public Map<String, QMComponent> getQMComponentsById();

	public Map<String, QMComponent> getQMComponentsByKey();

	public QMComponentFactory getQMComponentFactory();

	public String getAppShortName();

	public String getSnapAppAvailableLocale();

	public boolean isContainerLogin();

	public Drawable getDefaultBackground();

	public String getArtifactsFolder();

	public long getDatabaseUpdateThreshold();

	public boolean isMessagingAvailable();

	public boolean isLocaleEnabled();

	public boolean isEventLogin();

	public boolean isGlobalLogin();

	public boolean isFeatureLogin();

	public boolean isSettingsEnabled();

	public boolean isEventClosed();

	public String getEventLocation();

	public String getEventDate();

	/**
	 * Used by the multi-event manager as the map key. It must be non-empty, or setQuickEvent
	 * throws.
	 */
	public String getAppId();
	
	public String getAppUuid();

	public String getTimezone();

	public String getAppType();

	public Map<String, String> getDefaultLocales();

	public Map<String, String> getLocales();

	public Map<String, HashMap<String, String>> getAnalytics();

	public String getAnalyticsId();
	
	public Boolean isMobileCachingEnabled();
	
	public String getAnalyticsIdWithFallback();

	public QMServices getAnalyticsService();
	
	public void setQMUserManager(QMUserManager qmUserManager);

	public QMUserManager getQMUserManager();

	public QMUserManager getQMContainerUserManager();

	public String getRESTUrl();

	public String getBaseRESTUrl();

	public String getBaseUrl();

	public String getRPCUrlBase(String rpcUrlName);
	
	public String getRPCUrl(String rpcUrlName);
	
	public String getAnalyticsUrl();
	
	public String getAnalyticsUrlFull();
	
	public String getQSAnalyticsUrlBase();

	public long getDatabasePollInterval();

	public QPicQMContext getQPicContext();

	public String getSingleEventAppId();

	public Drawable getSplash();

	public QMComponent getComponentFirstVisible();

	public int getVisibleComponentSize();

	public QMHomeScreenContainer getHomeScreenContainerByPosition(
			QMHomeScreenContainer.HOME_SCREEN_CONTAINER_POSITION_TYPE position_type);

	public QMStyleSheet getStyleSheet();
	
	public Localer getLocaler();
	
	public void setLocaler(Localer localer);

	public boolean isBannerAdEnabled();

	public String getCacheControlHeaderValue();

	public void reset();

	public void clearParsedXML();

	public void stashBitmap(Bitmap b);

	public Bitmap restoreBitmap();

	public void setLastLogonTime(long value, String serverID);

	public long getLastLogonTime(String serverID);

	public QMDatabaseManager getDatabaseManager();

	public float getVersion();

	/**
	 * May return null; QMMultiEventManagerImpl then builds a QMLocaleManagerCore for the app id
	 * instead.
	 */
	public QMLocaleManager getQMEventLocaleManager();

	public QMStartComponent getQMStartComponent();

	public long getAppXmlModTime();

	public String getAndroidHeader();

	public QMLayout getLayout();
	
	public void onPostSetup();

	/**
	 * Called by the multi-event manager when an event with the same app id replaces this one, and
	 * for every held event on reset, so an instance must not be used after it.
	 */
	public void tearDown();

}
