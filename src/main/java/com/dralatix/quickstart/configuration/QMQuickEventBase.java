/*
 * Holds the configuration of one quick event and builds, caches and hands out the helpers, data
 * access objects and managers that work with it. Subclasses fill the protected fields and the
 * component maps, after which onPostSetup runs dependency injection and creates the network
 * helpers, cache worker and event bus registration. Most getters create their object on first call
 * and reuse it, usually built from getQMContext, getQMEventLocaleManager and getDatabaseManager,
 * so appKey and uuid must be set before any of them is first called. tearDown undoes what
 * onPostSetup started, and reset tears down, closes the event databases, clears the parsed
 * collections and marks the event closed.
 */
package com.dralatix.quickstart.configuration;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dralatix.analytics.QMAnalyticsConnector;
import com.dralatix.analytics.kinesis.QMACLToken;
import com.dralatix.analytics.kinesis.network.KinesisAnalyticsNetworkHelper;
import com.dralatix.analytics.kinesis.network.KinesisAnalyticsNetworkHelperImpl;
import com.dralatix.application.QMApplication;
import com.dralatix.conference.analytics.dao.AnalyticsDAO;
import com.dralatix.conference.analytics.dao.AnalyticsDAOImpl;
import com.dralatix.conference.analytics.v1.QMAnalyticsHelper;
import com.dralatix.conference.analytics.v1.QMAnalyticsHelperImpl;
import com.dralatix.conference.analytics.v2.QMAnalyticsHelperV2;
import com.dralatix.conference.analytics.v2.QMAnalyticsHelperV2Impl;
import com.dralatix.conference.bannerads.QMBannerAdsComponent;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.core.user.QMUserManagerCore;
import com.dralatix.conference.literals.dao.LiteralDAO;
import com.dralatix.conference.literals.dao.LiteralDAOImpl;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.messaging.QMMessagingComponent;
import com.dralatix.conference.networkstatus.OnNetworkConnectedEvent;
import com.dralatix.conference.settings.QMSettingsComponent;
import com.dralatix.conference.start.QMStartComponent;
import com.dralatix.core.QMContext;
import com.dralatix.core.conference.update.DataUpdateScheduler;
import com.dralatix.core.conference.update.DataUpdateSchedulerImpl;
import com.dralatix.core.conference.update.QMDataUpdateManager;
import com.dralatix.core.conference.update.service.DataUpdateNetworkHelper;
import com.dralatix.core.conference.update.service.DataUpdateNetworkHelperImpl;
import com.dralatix.core.conference.update.service.DatabaseEncryptionNetworkHelper;
import com.dralatix.core.dagger.modules.ComponentModule;
import com.dralatix.core.dagger.modules.NetworkModule;
import com.dralatix.core.dagger.modules.QuickEventModule;
import com.dralatix.core.dagger.subcomponents.QuickEventComponent;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.data.dao.LastServerUpdateDAO;
import com.dralatix.core.data.dao.LastServerUpdateDAOImpl;
import com.dralatix.core.data.dao.QMEventSharedPreferences;
import com.dralatix.core.data.dao.SettingsDAOImpl;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.QMNetworkHelper;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.download.FileDownloader;
import com.dralatix.core.tools.download.FileDownloaderCore;
import com.dralatix.core.tools.log.QMLoggerLevelProvider;
import com.dralatix.core.tools.qplog.QMRPCBatchLog;
import com.dralatix.core.tools.qplog.QMRPCLogBuilder;
import com.dralatix.core.tools.qplog.RPCLogNetworkHelper;
import com.dralatix.core.tools.qplog.RPCLogNetworkHelperImpl;
import com.dralatix.qmactivity.MultiEventManagerAccessor;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.event.OnQuickEventExitAndClearedEvent;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.quickstart.localization.LocalerCore;
import com.dralatix.utility.IOUtilityAdapter;
import com.dralatix.utility.IOUtilityImpl;
import com.dralatix.utility.QMPersistenceSharedPreferenceManager;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;
import com.dralatix.utility.picasso.QPicQMContextImpl;
import com.dralatix.webservice.CacheWorker;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.inject.Inject;

public abstract class QMQuickEventBase implements QMQuickEvent {

	/**
	 * Fully qualified class name, kept as a constant so it can be used as a log tag.
	 */
	public final static String TAG = "com.dralatix.quickstart.configuration.QMQuickEventBase";
	

	protected final Context context;
	protected IOUtilityAdapter ioUtility;
	
	/**
	 * Prefix of the event preference key that stores the last logon time, with a per-user suffix
	 * added by setLastLogonTime and getLastLogonTime.
	 */
	private static final String LAST_LOGON_TIME = "lastLogonTime";
	
	protected String appKey;
	protected String uuid;
	protected String eventDate;
	protected String eventLocation;
	protected String appType;
	protected String singleEventAppId;
	protected float version = -1;
	protected String androidHeader;
	protected String shortName;
	protected int logLevel = -1;
	protected String release;
	protected String timezone;
	protected long appXMLModTime = 0;
	protected String baseUrl;
	protected String baseRESTUrl;
	protected String analyticsUrl;
	protected String appLevel;
	protected boolean localeEnabled = true;
	protected String expiry;
	/**
	 * Values of this map are locale codes that getSnapAppAvailableLocale compares with the device
	 * locale in language_country form.
	 */
	protected Map<String, String> languages = new HashMap<String, String>();
	protected Map<String, String> defaultLangauages = new HashMap<String, String>();
	protected long dbPollInterval = 1800;
	protected long dbUpdateThreshold = 50000;
	/**
	 * RPC name to base URL, with the "default" entry used as the fallback by getRPCUrl and
	 * "analyticsURL" overriding analyticsUrl in getAnalyticsUrl.
	 */
	protected Map<String,String> rpcUrls = new HashMap<String, String>();
	/**
	 * Service name to service settings, looked up under "analytics", "multievent-event" or
	 * "singleevent-event".
	 */
	protected Map<String, QMServices> qmServices = new HashMap<String, QMServices>();
	/**
	 * Stays null unless it is assigned, so every reader checks for null first.
	 */
	protected Hashtable<QMHomeScreenContainer.HOME_SCREEN_CONTAINER_POSITION_TYPE, QMHomeScreenContainer> homeScreenContainers;

	protected Map<String, HashMap<String,String>> analytics;
	protected QMLayout layout;
	protected QMStyleSheet styleSheet;
	/**
	 * The three component maps and qpComponentsList index the same parsed components, and
	 * clearParsedXML empties all of them together so that they stay in step.
	 */
	protected Map<String, QMComponent> qpComponentsByName;
	protected Map<String, QMComponent> qpComponentsByKey;
	protected Map<String, QMComponent> qpComponentsById;
	protected ArrayList<QMComponent> qpComponentsList;
	protected ArrayList<String> qpTrustedDomainList;
	private QMContext qmContext;
	protected Localer localer;
	protected FileDownloader fileDownloader;
	/**
	 * Created on first call of getQMEventLocaleManager; the field shares its name with its type.
	 */
	private QMLocaleManager QMLocaleManager;
	protected QMStartComponent qmStartComponent;
	protected QMUserManager qmUserManager;
	protected CacheWorker mCacheWorker;
	protected QMEventSharedPreferences qmEventSharedPreferences;

	/**
	 * These injected fields stay null until getQuickEventComponent has run injectQuickEvent on
	 * this object.
	 */
	@Inject NetworkManagerInterface networkManager;
	@Inject CacheNetworkHelper cacheNetworkHelper;
	@Inject QMDataUpdateManager mDataUpdateManager;
	@Inject KinesisAnalyticsNetworkHelper mKinesisAnalyticsNetworkHelper;
	@Inject QMACLToken mACLToken;
	@Inject QMDatabaseManager mDatabaseManager;

	private QMQuickEventLaunchListener mQuickEventLaunchListener;
	private LocaleNetworkHelper mLocaleNetworkHelper;
	private DataUpdateNetworkHelper mDataUpdateNetworkHelper;
	private RPCLogNetworkHelper mRPCLogNetworkHelper;
	private KinesisAnalyticsNetworkHelper mKinesisNetworkHelper;
	private QMAnalyticsHelper mQPAnalyticsHelper;
	private QMAnalyticsHelperV2 mAnalyticsHelperV2;
	private QMAnalyticsConnector mAnalyticsConnector;
	private DataUpdateScheduler mDataUpdateScheduler;
	private QPicQMContext mQPic;
	private AnalyticsDAO mAnalyticsDAO;
	private LastServerUpdateDAO mLastServerUpdateDAO;
	private LiteralDAO mLiteralDAO;
	private QuickEventComponent quickEventComponent;
	protected QMPersistenceSharedPreferenceManager mPersistentSharedPreferences;
	/**
	 * Set to true by reset and read through isEventClosed.
	 */
	private boolean isClosed = false;

	public static final String DEFAULT_COLOR_MISSING = "#FF0000";

	/**
	 * Home grid sizes are mutable statics, so a change here is seen by every event instance in the
	 * process.
	 */
	public static int HOME_NUMBER_OF_ROWS = 3;
	public static int HOME_TABLET_NUMBER_OF_ROWS = 3;
	public static int HOME_NUMBER_OF_COLUMNS = 3;
	public static int HOME_TABLET_NUMBER_OF_COLUMNS = 4;

	/**
	 * Holds at most one bitmap; restoreBitmap hands it out once, and tearDown recycles any bitmap
	 * still held.
	 */
	private Bitmap bitmapStash;

	public enum SNAPAPP_TYPE {
		multi,
		single
	};

	/**
	 * All collections except languages, defaultLangauages, rpcUrls and qmServices (initialised at
	 * their declarations) are created here, so the component and domain getters return empty
	 * collections rather than null before parsing.
	 */
	public QMQuickEventBase(Context context){
		this.context = context;
		this.ioUtility = new IOUtilityImpl();
		analytics = new HashMap<>();
		qpComponentsByName = new HashMap<>();
		qpComponentsByKey = new HashMap<>();
		qpComponentsById = new HashMap<>();
		qpComponentsList = new ArrayList<>();
		qpTrustedDomainList = new ArrayList<>();
	}

	@Override
	public void onPostSetup(){
		// These helpers take this event and the injected networkManager, so the injection is
		// run first if it has not run yet.
		getQuickEventComponent();
		// Network helpers are built here, after the injection step, which is what supplies
		// networkManager.
		fileDownloader = new FileDownloaderCore(this, networkManager);
		setupQuickEventLaunchListener();
		mQPic = new QPicQMContextImpl(this,getQuickEventComponent().getTrustedDomainManager());
		// These replace any locale or data update helper that the lazy getters may have created
		// earlier with a null network manager.
		mLocaleNetworkHelper = new LocaleNetworkHelperImpl(this, networkManager);
		mDataUpdateNetworkHelper = new DataUpdateNetworkHelperImpl(this, networkManager);

		// The cache worker is keyed by app id, so appKey must already be set at this point;
		// tearDown stops it again.
		mCacheWorker = new CacheWorker(context, getAppId());
		mCacheWorker.start();
		// Registration is undone in tearDown, so every onPostSetup needs a matching tearDown
		// before the object is set up again.
		QMEventBus.getInstance().register(this);
	}

	@Override
	public void tearDown(){
		// getDataUpdateScheduler creates a scheduler if none exists, so this call is made even
		// when no scheduler was ever started.
		getDataUpdateScheduler().stopScheduler();
		if(mQuickEventLaunchListener != null) {
			mQuickEventLaunchListener.tearDown();
			mQuickEventLaunchListener = null;
		}

		// Each parsed component is torn down here, but the lists themselves are only emptied later
		// by clearParsedXML.
		for (QMComponent component : getQMComponents()) {
			component.tearDown();
		}

		QMEventBus.getInstance().unregister(this);
		// Relies on onPostSetup having created mCacheWorker before tearDown is called.
		mCacheWorker.tearDown();
		// Recycling frees the stashed pixels, so a bitmap obtained earlier from restoreBitmap must
		// not be the one still held here.
		if (bitmapStash != null) {
			bitmapStash.recycle();
			bitmapStash = null;
		}

	}

	@Override
	public String getAppShortName() {
		return shortName;
	}

	@Override
	public float getVersion() {
		return version;
	}

	@Override
	public String getAppId() {
		return appKey;
	}

	@Override
	public String getAppUuid(){
		return uuid;
	}

	@Override
	public String getAppType() {
		return appType;
	}

	@Override
	public String getBaseUrl(){
		return baseUrl;
	}

	@Override
	public String getBaseRESTUrl(){
		return baseRESTUrl;
	}

	@Override
	public String getAnalyticsUrl() {
		// A non-empty "analyticsURL" entry in rpcUrls takes precedence over analyticsUrl; an empty
		// or missing entry keeps analyticsUrl, which may itself be null.
		String defaultUrl = analyticsUrl;
		String rpcUrl = rpcUrls.get("analyticsURL");
		if(!TextUtils.isEmpty(rpcUrls.get("analyticsURL"))){
			defaultUrl = rpcUrl;
		}

		return defaultUrl;
	}

	@Override
	public QMServices getAnalyticsService(){
		// Returns the "analytics" service settings, or null when no such service was parsed.
		if(qmServices.containsKey("analytics")){
			return qmServices.get("analytics");
		}
		return null;
	}

	@Override
	public String getAnalyticsId() {
		// Uses the "analyticsId" field of the analytics service when it is present, and otherwise
		// falls back to the app id.
		if(qmServices.containsKey("analytics")){
			QMServices analyticsService = qmServices.get("analytics");
			if(analyticsService.hasField("analyticsId")){
				return analyticsService.getField("analyticsId");
			}
		}
		return getAppId();
	}

	@Override
	public String getAndroidHeader() {
		String header = "";
		try {
			// The header is derived from the app id through QMNetworkHelper using AES.
			header = new QMNetworkHelper().getAuthenticationHeader(getQMContext().getAppId(), "YOUR_AUTH_HEADER_KEY", "AES");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}


		return header;
	}

	/**
	 *
	 * @return Boolean for if flag set for mobile caching to override webserver responses for cache.
	 */
	@Override
	public Boolean isMobileCachingEnabled() {
		// The services key depends on whether the container event is enabled; see
		// getAppTypeServicesKey.
		String key = getAppTypeServicesKey();

		if(qmServices.containsKey(key)){
			QMServices appTypeService = qmServices.get(key);
			if(appTypeService.hasField("enableMobileCachingOverride")){
				String enableMobileCaching = appTypeService.getField("enableMobileCachingOverride");
				// The comparison is exact and case-sensitive, so only the string "true" enables
				// the override; "TRUE" or "1" give false.
				return enableMobileCaching.equals("true");
			}
		}
		return false;
	}

	/**
	 *
	 * @return Cache-Control header String value.
	 */
	@Override
	public String getCacheControlHeaderValue() {
		String key = getAppTypeServicesKey();

		if(qmServices.containsKey(key)){
			QMServices appTypeService = qmServices.get(key);
			if(appTypeService.hasField("mobileCacheHeader")){
				String cacheHeader = appTypeService.getField("mobileCacheHeader");

				return cacheHeader;
			}
		}

		// Default used when no mobileCacheHeader field is configured, allowing both private and
		// shared caches to keep responses for 300 seconds.
		return "max-age=300, s-maxage=300";
	}

	private String getAppTypeServicesKey(){
		// A new accessor is created on each call, and the answer comes from whether the container
		// quick event has its container mode enabled.
		if(new MultiEventManagerAccessor(context).getMultiEventManager().getContainerQuickEvent().isContainerEnabled()){
			return "multievent-event";
		}

		return "singleevent-event";
	}

	@Override
	public String getAnalyticsIdWithFallback() {
		// getAnalyticsId already falls back to the app id when no field exists; this extra check
		// also covers an analyticsId field that is present but empty.
		if(!TextUtility.isEmpty(getAnalyticsId())) {
			return getAnalyticsId();
		}

		return getAppId();
	}

	@Override
	public String getTimezone() {
		return timezone;
	}
	
	@Override
	public long getAppXmlModTime() {
		return appXMLModTime;
	}

	@Override
	public String getEventLocation() {
		return eventLocation;
	}

	@Override
	public String getEventDate() {
		return eventDate;
	}

	@Override
	public long getDatabasePollInterval() {
		return dbPollInterval;
	}
	
	@Override
	public long getDatabaseUpdateThreshold() {
		return dbUpdateThreshold;
	}
	
	@Override
	public QMStartComponent getQMStartComponent(){
		// Looks the start component up by name, and keeps it once found; while it is missing,
		// every call repeats the lookup.
		if(qmStartComponent == null){
			qmStartComponent = (QMStartComponent) getQMComponentsByName().get(QMStartComponent.getComponentName());
		}
		return qmStartComponent;
	}
	
	@Override
	public Map<String, QMComponent> getQMComponentsByName() {
		return qpComponentsByName;
	}

	@Override
	public Map<String, QMComponent> getQMComponentsByKey() {
		return qpComponentsByKey;
	}

	@Override
	public Map<String, QMComponent> getQMComponentsById() {
		return qpComponentsById;
	}
	
	@Override
	public ArrayList<QMComponent> getQMComponents() {
		return qpComponentsList;
	}
	
	@Override
	public QMComponent getComponentFirstVisible(){
		
		QMComponent componentFirstVisible = null;
		
		// Follows qpComponentsList order and returns null when no component is visible or the list
		// is empty.
		for(QMComponent qpComponent : qpComponentsList){
			if(qpComponent.isVisible()){
				componentFirstVisible = qpComponent;
				break;
			}
		}
		return componentFirstVisible;
	}

	@Override
	public QMHomeScreenContainer getHomeScreenContainerByPosition(QMHomeScreenContainer.HOME_SCREEN_CONTAINER_POSITION_TYPE position){
		if(homeScreenContainers != null){
			// An unknown position falls back to the main container; the result is null if main is
			// missing too.
			if(homeScreenContainers.containsKey(position)){
				return homeScreenContainers.get(position);
			}else{
				return homeScreenContainers.get(QMHomeScreenContainer.HOME_SCREEN_CONTAINER_POSITION_TYPE.main);
			}
		}
		return null;
	}
	
	@Override
	public QMLayout getLayout() {
		return layout;
	}

	@Override
	public String getRPCUrlBase(String rpcName){
		// The rpcName argument is ignored, and every RPC gets the same base URL.
		return getBaseUrl();
	}
	
	@Override
	public String getRPCUrl(String rpcName) {
		// Unknown RPC names fall back to the "default" entry, and with no default the base URL is
		// used. For example, with rpcUrls holding only "default" mapped to B and appKey K,
		// getRPCUrl("feed") returns "B/K".
		if (rpcUrls.get(rpcName) == null) {
			rpcName = "default";
		}
		if (rpcUrls.get(rpcName) != null) {
			return rpcUrls.get(rpcName)+"/"+getAppId();
		} else {
			return getBaseUrl()+"/"+getAppId();
		}
	}

	@Override
	public String getRESTUrl() {
		// Joined with no separator, so any slash between the two parts must already end
		// baseRESTUrl.
		return getBaseRESTUrl()+getAppId();
	}

	@Override
	public String getQSAnalyticsUrlBase() {
		return getAnalyticsUrl();
	}

	@Override
	public String getAnalyticsUrlFull() {
		// For an analytics URL A and app id K the result is "A/K/" with a trailing slash.
		return getAnalyticsUrl()+"/"+getAppId()+"/";
	}

	@Override
	public Map<String, HashMap<String, String>> getAnalytics() {
		return analytics;
	}
	
	@Override
	public boolean isGlobalLogin(){
		
		QMLogonComponent logonComponent = (QMLogonComponent)getQMComponentsByKey().get(QMLogonComponent.getComponentKey());
		
		// With a container-level logon, the answer is whether the container user is logged in;
		// otherwise it is true only for an event-level logon component.
		if (isContainerLogin()) {
			return getQMContainerUserManager().getUserContainerLoggedIn();
		}else{
			return logonComponent != null && logonComponent.getLogonType().equals(QMLogonComponent.LOGON_TYPE.EventLevel);
		}
	}

	@Override
	public boolean isContainerLogin(){
		// A missing logon component means no login of any kind, so this and the next two checks
		// return false.
		QMLogonComponent logonComponent = (QMLogonComponent)getQMComponentsByKey().get(QMLogonComponent.getComponentKey());
		
		if (logonComponent != null) {
			if(logonComponent.getLogonType().equals(QMLogonComponent.LOGON_TYPE.ContainerLevel)){
				return true;
			}else{
				return false;
			}	
		}
		return false;
	}
	
	@Override
	public boolean isEventLogin() {
		QMLogonComponent logonComponent = (QMLogonComponent)getQMComponentsByKey().get(QMLogonComponent.getComponentKey());
		
		if (logonComponent != null) {
			return logonComponent.getLogonType().equals(QMLogonComponent.LOGON_TYPE.EventLevel);
		}
		
		return false;
		
	}

	@Override
	public boolean isFeatureLogin() {
		QMLogonComponent logonComponent = (QMLogonComponent)getQMComponentsByKey().get(QMLogonComponent.getComponentKey());
		
		if (logonComponent != null) {
			return logonComponent.getLogonType().equals(QMLogonComponent.LOGON_TYPE.FeatureLevel);
		}
		
		return false;
	}

	@Override
	public boolean isSettingsEnabled(){
		// Settings, messaging and banner ads are detected only by whether their component was
		// parsed under its name.
		return qpComponentsByName.get(QMSettingsComponent.getComponentName()) != null;
	}

	@Override
	public void reset() {

		// Teardown runs before the locale and app id are read for the database context, and those
		// values are still available because nothing is cleared until clearParsedXML further down.
		tearDown();

		String localeCode = getQMEventLocaleManager().getSelectedLocale();
		QMDBContext dbContext = new QMDBContext(getAppId(), localeCode);
		// Databases are closed only when both the app id and the selected locale are non-empty,
		// since the context is built from them.
		if(!TextUtils.isEmpty(getAppId()) && !TextUtils.isEmpty(localeCode)) {
			getDatabaseManager().closeDBsForContext(dbContext);
		}

		QMEventBus.getInstance().post(new OnQuickEventExitAndClearedEvent(getAppId()));

		// This may create the analytics helper lazily, because tearDown does not clear it.
		getQMAnalyticsHelper().sendAnalyticsSession();

		// Only the parsed collections are emptied; scalar configuration fields and the cached
		// helpers stay as they were.
		clearParsedXML();

		setEventClosed(true);
	}

	@Override
	public String getSingleEventAppId(){
		return singleEventAppId;
	}

	@Override
	public boolean isLocaleEnabled() {
		return localeEnabled;
	}

	@Override
	public String getSnapAppAvailableLocale() {

		if (getLocales().size() == 0) {
			return null;
		}

		// The device locale is compared as language_country, so a default locale of English in the
		// United States gives "en_US". With languages mapping "English" to "en_US", that value is
		// returned; a language-only value such as "en" never matches.
		String currentLocale = Locale.getDefault().getLanguage()+"_"+Locale.getDefault().getCountry();

		ArrayList<String> listLangages = new ArrayList<String>();

		Iterator<String> keys = languages.keySet().iterator();
		while (keys.hasNext()) {
			String key = keys.next();
			listLangages.add(languages.get(key));
		}

		for (int counter = 0; counter < listLangages.size(); counter++) {
			if (listLangages.get(counter).equals(currentLocale)) {
				return listLangages.get(counter);
			}
		}

		return null;
	}

	@Override
	public Map<String, String> getLocales() {
		return languages;
	}

	@Override
	public Map<String, String> getDefaultLocales() {
		return defaultLangauages;
	}

	@Override
	public void clearParsedXML() {

		// Empties the collections filled while parsing; homeScreenContainers is cleared only if it
		// exists.
		languages.clear();
		defaultLangauages.clear();
		qpComponentsByName.clear();
		qpComponentsByKey.clear();
		qpComponentsById.clear();
		qpComponentsList.clear();
		qpTrustedDomainList.clear();
		analytics.clear();
		if (homeScreenContainers != null) {
			homeScreenContainers.clear();
		}

	}

	@Override
	public boolean isMessagingAvailable(){
		return qpComponentsByName.get(QMMessagingComponent.getComponentName()) != null;
	}

	@Override
	public boolean isBannerAdEnabled() {
		QMComponent c = qpComponentsByName.get(QMBannerAdsComponent.getComponentName());
		// The banner ad component must also carry a non-empty component id to count as enabled.
		return c != null && !TextUtils.isEmpty(c.getComponentId());
	}

	@Override
	public QMUserManager getQMUserManager() {
		if (qmUserManager == null) {
			qmUserManager = new QMUserManagerCore(context, this);
		}
		return qmUserManager;
	}

	@Override
	public QMUserManager getQMContainerUserManager(){
		// Shares one user manager with getQMUserManager, creating it if needed.
		if (qmUserManager == null) {
			qmUserManager = new QMUserManagerCore(context, this);
		}
		// With a container-level logon, the user manager of the container quick event is returned
		// instead of this event's own.
		if(isContainerLogin()){
			return qmUserManager.getMultiEventManager().
					getContainerQuickEvent().getQMUserManager();
		}else{
			return qmUserManager;
		}
	}


	@Override
	public void setQMUserManager(QMUserManager qmUserManager) {
		this.qmUserManager = qmUserManager;
	}

	public void setIOUtility(IOUtilityAdapter ioUtility) {
		this.ioUtility = ioUtility;
	}

	@Override
	public Localer getLocaler() {
		if (localer == null) {
			// Built from the context, locale manager and database manager, so all three must be
			// usable on first call.
			localer = new LocalerCore(context, getQMContext(), getQMEventLocaleManager(), getDatabaseManager());
		}
		return localer;
	}
	
	@Override
	public void setLocaler(Localer localer) {
		this.localer = localer; 
	}
	
	@Override
	public FileDownloader getFileDownloader() {
		return fileDownloader;
	}
	
	public void setFileDownloader(FileDownloader fileDownloader) {
		this.fileDownloader = fileDownloader;
	}

	@Override
	public QMStyleSheet getStyleSheet() {
		if (styleSheet == null) {
			// A default style sheet is created and initialised only when none was assigned.
			styleSheet = new QMStyleSheet();
			styleSheet.init();
		}
		return styleSheet;
	}

	@Override
	public QMLocaleManager getQMEventLocaleManager() {
		if (QMLocaleManager == null) {
			QMLocaleManager = new QMLocaleManagerCore(context, getQMContext());
		}
		return QMLocaleManager;
	}

	@Override
	public QMContext getQMContext() {
		if (qmContext == null) {
			// Created once from appKey and uuid as they are at first call; later changes to those
			// fields are not reflected.
			qmContext = new QMContext(appKey, uuid);
		}
		return qmContext;
	}


	@Override
	public QMLocaleAccessor getQMLocaleAccessor() {
		// The locale manager doubles as the locale accessor, so both getters return the same
		// object.
		return getQMEventLocaleManager();
	}

	@Override
	public int getVisibleComponentSize(){
		int visibleComponentCount = 0;
		
		for (QMComponent component : getQMComponents()) {
			if (component.isVisible()) {
				visibleComponentCount++;
			}
		}

		return visibleComponentCount;
	}
	
	@Override
	public AnalyticsDAO getAnalyticsDAO() {
		if(mAnalyticsDAO == null){
			// The data access objects here and below are created once per event and share the same
			// context, locale manager and database manager.
			mAnalyticsDAO = new AnalyticsDAOImpl(getQMContext(), getQMEventLocaleManager(), getDatabaseManager());
		}
		return mAnalyticsDAO;
	}

	@Override
	public LastServerUpdateDAO getLastServerUpdateDAO() {
		if(mLastServerUpdateDAO == null){
			mLastServerUpdateDAO = new LastServerUpdateDAOImpl(getQMContext(), getQMEventLocaleManager(), getDatabaseManager());
		}
		return mLastServerUpdateDAO;
	}

	@Override
	public LiteralDAO getLiteralDAO() {
		if(mLiteralDAO == null){
			mLiteralDAO = new LiteralDAOImpl(getQMContext(), getQMEventLocaleManager(), getDatabaseManager());
		}
		return mLiteralDAO;
	}

	@Override
	public LocaleNetworkHelper getLocaleNetworkHelper() {
		if(mLocaleNetworkHelper == null){
			mLocaleNetworkHelper = new LocaleNetworkHelperImpl(this, networkManager);
		}
		return mLocaleNetworkHelper;
	}
	
	@Override
	public DataUpdateNetworkHelper getDataUpdateNetworkHelper() {
		if(mDataUpdateNetworkHelper == null){
			mDataUpdateNetworkHelper = new DataUpdateNetworkHelperImpl(this, networkManager);
		}
		return mDataUpdateNetworkHelper;
	}

	@Override
	public DatabaseEncryptionNetworkHelper getDatabaseNetworkEncryptionHelper(Context context) {
		// A new helper is made on every call, using the context passed in rather than the stored
		// one.
		return new DatabaseEncryptionNetworkHelper(this, context, networkManager);
	}

	@Override
	public QMRPCLogBuilder getRPCLogBuilder(){
		// The network helper is created once and shared, while each call returns a new batch log
		// builder.
		if(mRPCLogNetworkHelper == null){
			mRPCLogNetworkHelper = new RPCLogNetworkHelperImpl(context, networkManager, this);
		}
		return new QMRPCBatchLog(context, mRPCLogNetworkHelper);
	}

	@Override
	public DataUpdateScheduler getDataUpdateScheduler() {
		if(mDataUpdateScheduler == null){
			// Built from the injected data update manager, so injection must have run first or
			// that manager is null.
			mDataUpdateScheduler = new DataUpdateSchedulerImpl(getDataUpdateManager(), this);
		}
		return mDataUpdateScheduler;
	}

	@Override
	public QMDataUpdateManager getDataUpdateManager() {
		return mDataUpdateManager;
	}
	
	@Override
	public QMAnalyticsHelper getQMAnalyticsHelper() {
		if(mQPAnalyticsHelper == null){
			mQPAnalyticsHelper = new QMAnalyticsHelperImpl(context, this, cacheNetworkHelper);
		}
		return mQPAnalyticsHelper;	
	}
	
	@Override
	public QMAnalyticsHelperV2 getQMAnalyticsHelperV2(QMComponent component) {
		// Only the component passed on the first call is used; later calls return the same helper
		// whatever component they pass.
		if(mAnalyticsHelperV2 == null){
			mAnalyticsHelperV2 = new QMAnalyticsHelperV2Impl(this, component, context, networkManager);
		}
		return mAnalyticsHelperV2;

	}

	@Override
	public KinesisAnalyticsNetworkHelper getKinesisAnalyticsNetworkHelper(QMACLToken token){
		if(mKinesisAnalyticsNetworkHelper == null){
			// The token argument is used only when neither injection nor an earlier call has set
			// mACLToken.
			if(mACLToken == null){
				mACLToken = token;
			}
			mKinesisAnalyticsNetworkHelper = new KinesisAnalyticsNetworkHelperImpl(context,this, mACLToken);
		}
		return mKinesisAnalyticsNetworkHelper;
	}

	@Override
	public void setAnalyticsConnector(QMAnalyticsConnector connector) {
		mAnalyticsConnector = connector;
	}
	
	@Override
	public QMAnalyticsConnector getAnalyticsConnector() {
		return mAnalyticsConnector;
	}
	
	@Override
	public List<String> getTrustedDomains() {
		return qpTrustedDomainList;
	}
	
	@Override
	public QPicQMContext getQPicContext() {
		return mQPic;
	}
	
	@Override
	public int getLogLevel() {
		return logLevel;
	}
	
	@Override
	public QMEventSharedPreferences getEventSharedPreferences() {
		if(qmEventSharedPreferences == null){
			// Event preferences are stored through the settings DAO, so they live in the event
			// database rather than in Android shared preferences.
			qmEventSharedPreferences = new SettingsDAOImpl(getQMContext(), getQMEventLocaleManager(), getDatabaseManager());
		}
		return qmEventSharedPreferences;	
	}

	@Override
	public QMPersistenceSharedPreferenceManager getPersistenceSharedPreferences(Context context) {
		if(mPersistentSharedPreferences == null){
			// The context argument matters only on the first call; later calls return the manager
			// built then.
			mPersistentSharedPreferences = new QMPersistenceSharedPreferenceManager(context);
		}
		return mPersistentSharedPreferences;	
	}

	@Override
	public QMDatabaseManager getDatabaseManager() {
		if (mDatabaseManager == null) {
			// Calling this builds the component and injects the fields, filling mDatabaseManager.
			getQuickEventComponent(); // components ask for it while the XML is parsed, before onPostSetup injects it
		}
		return mDatabaseManager;
	}



	/** ACTIONS **/

	protected void setupQuickEventLaunchListener() {
		// The listener receives this event twice, in two roles; tearDown releases it.
		mQuickEventLaunchListener = new QMQuickEventLaunchListener(this, this);
	}

	protected QMQuickEventLaunchListener getQuickEventLaunchListener() {
		return mQuickEventLaunchListener;
	}

	@Override
	public void setLastLogonTime(long time, String userId){
		// For user "u42" the key is "lastLogonTime_u42"; a null or empty user id uses the bare
		// "lastLogonTime" key.
		String lastLogonTimeName = LAST_LOGON_TIME;
		if (!TextUtility.isEmpty(userId)) {
			lastLogonTimeName=lastLogonTimeName +"_"+userId;
		}
		QMEventSharedPreferences eventSharedPreferences = getEventSharedPreferences();
		eventSharedPreferences.setLongValue(lastLogonTimeName, time);

	}

	@Override
	public long getLastLogonTime(String userId){

		String lastLogonTimeName = LAST_LOGON_TIME;
		if (!TextUtility.isEmpty(userId)) {
			lastLogonTimeName=lastLogonTimeName +"_"+userId;
		}

		QMEventSharedPreferences eventSharedPreferences = getEventSharedPreferences();
		// Returns 0 when no logon time was stored under the key.
		return eventSharedPreferences.getLongValue(lastLogonTimeName, 0);
	}


	@Override
	public QuickEventComponent getQuickEventComponent(){
		if (quickEventComponent == null) {
			// Assumes the application context is a QMApplication; any other type throws
			// ClassCastException here.
			QMApplication application = (QMApplication) context.getApplicationContext();
			// The logging level is read once here and captured by the provider below, so later
			// changes are not seen by this component.
			final int picassoLoggingLevel = QMApplication.getPicassoLoggingLevel();
			quickEventComponent = application.getAppComponent()
					.getQuickEventBuilder()
					.quickEventModule(new QuickEventModule(this))
					.componentModule(new ComponentModule(application))
					.network(new NetworkModule(new QMLoggerLevelProvider(){

						@Override
						public int getLogLevel() {
							return picassoLoggingLevel;
						}
					}, getTrustedDomains()))
					.build();
			// Injection fills the @Inject fields, so every getter that reads them depends on this
			// having run.
			quickEventComponent.injectQuickEvent(this);
		}
		return quickEventComponent;
	}

	/**
	 * Subclasses handle network connection events; onPostSetup registers this object on the event
	 * bus that delivers them.
	 */
	public abstract void onNetworkConnectedEvent(OnNetworkConnectedEvent event);

	public void setEventClosed(boolean val) {
		isClosed = val;
	}

	@Override
	public boolean isEventClosed(){
		return isClosed;
	}

	@Override
	public void stashBitmap(@NonNull Bitmap bitmap) {
		this.bitmapStash = bitmap;
	}

	@Override
	public Bitmap restoreBitmap() {
		// Hands the bitmap out once and forgets it, so a second call returns null until
		// stashBitmap is called again.
		Bitmap bitmap = bitmapStash;
		bitmapStash = null;
		return bitmap;
	}

	@Override
	public Drawable getDefaultBackground() {
		// These three defaults return null, leaving it to subclasses to supply real values.
		return null;
	}

	@Override
	public String getArtifactsFolder() {
		return null;
	}

	@Override
	public Drawable getSplash() {
		return null;
	}

	public static String getSnapAppTypeByString(String snapAppTypeString){
		String snapAppType = null;

		// Replaces hyphens with underscores and then removes spaces, so "multi-event app" becomes
		// "multi_eventapp"; a null argument throws NullPointerException.
		String filteredSnapAppName = snapAppTypeString.replaceAll("-","_");
		snapAppType = filteredSnapAppName.replaceAll(" ","");

		return snapAppType;
	}

}
