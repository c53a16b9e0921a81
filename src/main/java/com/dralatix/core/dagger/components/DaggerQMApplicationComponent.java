/*
 * Builds the application's object graph on demand: a Builder collects module instances, the
 * private constructor copies them into final fields, and each getter or inject method assembles
 * the requested object from those modules when it is called. The database manager is the only
 * object the component memoizes. It sits behind a DoubleCheck provider created in initialize, so
 * every getter, every inject method and every quick-event subcomponent shares one instance per
 * component. Every other dependency is rebuilt on each call, often several times inside a single
 * injection. Per-event objects come from QuickEventComponentImpl, an inner subcomponent that reads
 * the parent's modules and provider and adds its own event-scoped modules for networking,
 * analytics, data updates and feature components.
 */
package com.dralatix.core.dagger.components;

import android.content.Context;

import com.google.errorprone.annotations.CanIgnoreReturnValue;
import com.dralatix.analytics.kinesis.QMACLToken;
import com.dralatix.analytics.kinesis.network.KinesisAnalyticsNetworkHelper;
import com.dralatix.conference.ApplicationInitialLoadActivity;
import com.dralatix.conference.ApplicationInitialLoadActivity_MembersInjector;
import com.dralatix.conference.abouttheapp.QMAboutTheAppComponent;
import com.dralatix.conference.activityfeed.QMActivityFeedComponent;
import com.dralatix.conference.analytics.v1.QMAnalyticsHelper;
import com.dralatix.conference.announcements.QMAnnouncementsComponent;
import com.dralatix.conference.articles.QMArticlesComponent;
import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.likeminded.QMLikeMindedAttendeesComponent;
import com.dralatix.conference.authors.QMAuthorsComponent;
import com.dralatix.conference.bannerads.QMBannerAdsComponent;
import com.dralatix.conference.beacons.QMBeaconMessageComponent;
import com.dralatix.conference.beacons.QMBeaconsComponent;
import com.dralatix.conference.cityguide.QMCityGuideComponent;
import com.dralatix.conference.community.QMCommunityComponent;
import com.dralatix.conference.contactexchange.QMContactExchangeComponent;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.core.user.QMUserManagerCore;
import com.dralatix.conference.disclaimer.QMDisclaimerComponent;
import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.exhibitorfiles.QMExhibitorFilesComponent;
import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.facebook.QMFacebookComponent;
import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.gamification.QMGamificationComponent;
import com.dralatix.conference.htmlpageview.QMHTMLPageViewComponent;
import com.dralatix.conference.infobooths.QMInfoBoothsComponent;
import com.dralatix.conference.interactivemaps.QMInteractiveMapsComponent;
import com.dralatix.conference.leadgeneration.QMLeadGenerationComponent;
import com.dralatix.conference.likeminded.QMLikeMindedComponent;
import com.dralatix.conference.liveinsights.QMLiveInsightsComponent;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.logon.QMLogonComponent_MembersInjector;
import com.dralatix.conference.logon.service.BiometricLogonService;
import com.dralatix.conference.logoutmanagement.QMLogoutManagementComponent;
import com.dralatix.conference.messaging.QMMessagingComponent;
import com.dralatix.conference.mydocuments.QMMyDocumentsComponent;
import com.dralatix.conference.myexhibitors.QMMyExhibitorsComponent;
import com.dralatix.conference.mynotes.QMMyNotesComponent;
import com.dralatix.conference.myschedule.QMMyScheduleComponent;
import com.dralatix.conference.optin.QMOptInComponent;
import com.dralatix.conference.pdfannotation.QPPDFAnnotationComponent;
import com.dralatix.conference.pushmessaging.QMPushMessagingComponent;
import com.dralatix.conference.quickmeetings.QMQuickMeetingsComponent;
import com.dralatix.conference.search.QMSearchComponent;
import com.dralatix.conference.search.adapter.UniversalSearchExpandableWidgetListAdapter;
import com.dralatix.conference.search.view.UniversalSearchFragment;
import com.dralatix.conference.sessioncheckin.QMSessionCheckInComponent;
import com.dralatix.conference.sessionqa.QMSessionQAComponent;
import com.dralatix.conference.settings.QMSettingsComponent;
import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.speakers.QMSpeakersComponent;
import com.dralatix.conference.speakouts.QMSpeakoutsComponent;
import com.dralatix.conference.sponsors.QMSponsorsComponent;
import com.dralatix.conference.sso.QMSingleSignOnComponent;
import com.dralatix.conference.start.AppStartupFlowActivity;
import com.dralatix.conference.start.MainDrawerActivity;
import com.dralatix.conference.surveys.QMSurveysComponent;
import com.dralatix.conference.tellafriend.QMTellAFriendComponent;
import com.dralatix.conference.tracks.QMTracksComponent;
import com.dralatix.conference.twitter.QMTwitterComponent;
import com.dralatix.conference.venues.QMVenuesComponent;
import com.dralatix.conference.videos.QMVideosComponent;
import com.dralatix.conference.webview.QMWebViewComponent;
import com.dralatix.conference.welcomevideo.QMWelcomeVideoComponent;
import com.dralatix.conference.whatsonnow.QMWhatsOnNowComponent;
import com.dralatix.core.conference.navigation.QMComponentNavigationActivity;
import com.dralatix.core.conference.navigation.QMComponentNavigationActivity_MembersInjector;
import com.dralatix.core.conference.navigation.QMComponentNavigator;
import com.dralatix.core.conference.navigation.QMComponentNavigatorImpl;
import com.dralatix.core.conference.update.DataUpdateStatusReporter;
import com.dralatix.core.conference.update.QMDataUpdateManager;
import com.dralatix.core.conference.update.QMDataUpdateManagerImpl;
import com.dralatix.core.conference.update.service.DatabaseEncryptionNetworkHelper;
import com.dralatix.core.dagger.modules.AnalyticsModule;
import com.dralatix.core.dagger.modules.AnalyticsModule_ProvidesAnalyticsHelperFactory;
import com.dralatix.core.dagger.modules.AndroidModule;
import com.dralatix.core.dagger.modules.AndroidModule_ProvidesContextFactory;
import com.dralatix.core.dagger.modules.BiometricLogonServiceModule;
import com.dralatix.core.dagger.modules.BiometricLogonServiceModule_ProvideBiometricLogonServiceFactory;
import com.dralatix.core.dagger.modules.CommonActionsModule;
import com.dralatix.core.dagger.modules.CommonActionsModule_ProvidesCommonActionsFactory;
import com.dralatix.core.dagger.modules.ComponentModule;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMAboutTheAppComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMActivityFeedComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMAnnouncementsComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMArticlesComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMAttendeesComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMAuthorsComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMBannerAdsComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMBeaconMessageComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMBeaconsComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMCityGuideComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMCommunityComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMContactExchangeComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMDisclaimerComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMDocumentsComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMEventsComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMExhibitorFilesComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMExhibitorsComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMFacebookComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMGalleryComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMGamificationComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMHTMLPageViewComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMInfoBoothsComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMInteractiveMapsComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMLeadGenerationComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMLikeMindedAttendeesComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMLikeMindedComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMLiveInsightsComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMLogonComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMLogoutManagementComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMMessagingComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMMyDocumentsComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMMyExhibitorsComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMMyNotesComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMMyScheduleComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMOptInComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMPushMessagingComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMQuickMeetingsComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMSearchComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMSessionCheckInComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMSessionQAComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMSettingsComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMSingleSignOnComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMSocialComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMSpeakersComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMSpeakoutsComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMSponsorsComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMSurveysComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMTellAFriendComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMTracksComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMTwitterComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMVenuesComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMVideosComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMWebViewComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMWelcomeVideoComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQMWhatsOnNowComponentFactory;
import com.dralatix.core.dagger.modules.ComponentModule_ProvidesQPPDFAnnotationComponentFactory;
import com.dralatix.core.dagger.modules.ComponentNavigatorModule;
import com.dralatix.core.dagger.modules.ComponentNavigatorModule_ProvideComponentNavigatorFactory;
import com.dralatix.core.dagger.modules.DataUpdaterModule;
import com.dralatix.core.dagger.modules.DataUpdaterModule_ProvidesDataUpdateManagerFactory;
import com.dralatix.core.dagger.modules.DataUpdaterModule_ProvidesReporterFactory;
import com.dralatix.core.dagger.modules.DatabaseModule;
import com.dralatix.core.dagger.modules.DatabaseModule_ProvidesDBManagerFactory;
import com.dralatix.core.dagger.modules.DatabaseModule_ProvidesDatabaseFileManagerFactory;
import com.dralatix.core.dagger.modules.DatabaseModule_ProvidesEncryptionHelperFactory;
import com.dralatix.core.dagger.modules.DatabaseModule_ProvidesSwapDatabaseIndicatorFactory;
import com.dralatix.core.dagger.modules.FileModule;
import com.dralatix.core.dagger.modules.FileModule_ProvidesFileManagerFactory;
import com.dralatix.core.dagger.modules.FileModule_ProvidesWebserviceDBCacheManagerFactory;
import com.dralatix.core.dagger.modules.MultiEventModule;
import com.dralatix.core.dagger.modules.MultiEventModule_ProvidesDeepMultiEventManagerFactory;
import com.dralatix.core.dagger.modules.MultiEventModule_ProvidesMultiEventManagerFactory;
import com.dralatix.core.dagger.modules.NetworkModule;
import com.dralatix.core.dagger.modules.NetworkModule_ProvideClientInterfaceFactory;
import com.dralatix.core.dagger.modules.NetworkModule_ProvideLogLevelFactory;
import com.dralatix.core.dagger.modules.NetworkModule_ProvidesACLTokenFactory;
import com.dralatix.core.dagger.modules.NetworkModule_ProvidesCacheNetworkHelperFactory;
import com.dralatix.core.dagger.modules.NetworkModule_ProvidesKinesisAnalyticsNetworkHelperFactory;
import com.dralatix.core.dagger.modules.NetworkModule_ProvidesNetworkManagerFactory;
import com.dralatix.core.dagger.modules.NetworkModule_ProvidesNetworkTrustedDomainManagerFactory;
import com.dralatix.core.dagger.modules.NotifierModule;
import com.dralatix.core.dagger.modules.NotifierModule_ProvideNotifierFactory;
import com.dralatix.core.dagger.modules.QuickEventModule;
import com.dralatix.core.dagger.modules.QuickEventModule_ProvidesQuickEventFactory;
import com.dralatix.core.dagger.modules.SharedPreferenceModule;
import com.dralatix.core.dagger.modules.SharedPreferenceModule_ProvideQMSharedPreferenceManagerFactory;
import com.dralatix.core.dagger.modules.SharedPreferenceModule_ProvideSharedPreferencemanagerFactory;
import com.dralatix.core.dagger.modules.UpgradeModule;
import com.dralatix.core.dagger.modules.UpgradeModule_ProvidesAppUpgradeAccessorFactory;
import com.dralatix.core.dagger.modules.UpgradeModule_ProvidesAppUpgradeFactory;
import com.dralatix.core.dagger.modules.UserModule;
import com.dralatix.core.dagger.modules.UserModule_ProvidesUserManagerFactory;
import com.dralatix.core.dagger.modules.WebserviceModule;
import com.dralatix.core.dagger.modules.WebserviceModule_ProvidesWebserviceCacheFactory;
import com.dralatix.core.dagger.subcomponents.QuickEventComponent;
import com.dralatix.core.dagger.submodules.QuickEventSubModule;
import com.dralatix.core.database.QMDatabaseEncryptionHelper;
import com.dralatix.core.database.QMDatabaseFileManager;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseManagerImpl;
import com.dralatix.core.database.QMDatabaseManagerImpl_MembersInjector;
import com.dralatix.core.database.QMSwapDatabaseIndicator;
import com.dralatix.core.database.QMSwapDatabaseIndicatorCore;
import com.dralatix.core.networking.NetworkManagerCachingRetrofit;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.NetworkManagerRetrofit;
import com.dralatix.core.networking.NetworkTrustedDomainManager;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.core.tools.notification.Notifier;
import com.dralatix.core.upgrade.AppUpgrade;
import com.dralatix.core.upgrade.AppUpgradeImpl;
import com.dralatix.core.upgrade.AppUpgradeInfo;
import com.dralatix.core.upgrade.AppUpgradeVersionManager;
import com.dralatix.push.QMFirebaseMessagingService;
import com.dralatix.push.QMFirebaseMessagingService_MembersInjector;
import com.dralatix.qmactivity.QMActionBarFragmentActivity;
import com.dralatix.qmactivity.QMCommonActions;
import com.dralatix.qmactivity.QMWebFragment;
import com.dralatix.qmactivity.QMWebFragment_MembersInjector;
import com.dralatix.qmactivity.QMWebViewClient;
import com.dralatix.qmactivity.QMWebViewClient_MembersInjector;
import com.dralatix.quickstart.configuration.CacheNetworkHelper;
import com.dralatix.quickstart.configuration.QMGlobalsXMLParser;
import com.dralatix.quickstart.configuration.QMGlobalsXMLParser_MembersInjector;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEventBase;
import com.dralatix.quickstart.configuration.QMQuickEventBase_MembersInjector;
import com.dralatix.quickstart.service.ContainerQuickEventDownloaderHelper;
import com.dralatix.quickstart.service.ContainerQuickEventDownloaderHelper_MembersInjector;
import com.dralatix.snap.ContainerMainFragmentActivity;
import com.dralatix.snap.ContainerMainFragmentActivity_MembersInjector;
import com.dralatix.snap.QuickEventFileManager;
import com.dralatix.snap.SingleEventFragmentActivity;
import com.dralatix.snap.SingleEventFragmentActivity_MembersInjector;
import com.dralatix.utility.QMSharedPreferenceDeepManager;
import com.dralatix.utility.QMSharedPreferenceManager;
import com.dralatix.webservice.WebserviceCacheDBManager;
import com.dralatix.webservice.WebserviceCacheDBManagerImpl;
import com.dralatix.webservice.WebserviceCacheManagerInterface;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit.client.Client;

/**
 * Concrete QMApplicationComponent whose constructor is private, so instances come only from
 * builder().build(). Its state is ten module fields plus two provider fields, and all but the
 * database provider are read again on every request.
 */
public final class DaggerQMApplicationComponent implements QMApplicationComponent {
  /**
   * Exists so the database factory can request the Context lazily; every other consumer reads the
   * context directly through the AndroidModule proxy call instead.
   */
  private Provider<Context> providesContextProvider;
  /**
   * Holds the DoubleCheck-wrapped database factory. The first get() creates the manager and later
   * calls, from any thread, return that same object. The inner subcomponent reads this same field,
   * so per-event code and application code see one database manager.
   */
  private Provider<QMDatabaseManager> providesDBManagerProvider;

  /**
   * Builder.build has already checked or defaulted all ten modules before calling this, so none of
   * these final fields can be null once the constructor finishes.
   */
  private DaggerQMApplicationComponent(Builder builder) {
    this.multiEventModule = builder.multiEventModule;
    this.androidModule = builder.androidModule;
    this.commonActionsModule = builder.commonActionsModule;
    this.sharedPreferenceModule = builder.sharedPreferenceModule;
    this.databaseModule = builder.databaseModule;
    this.fileModule = builder.fileModule;
    this.componentNavigatorModule = builder.componentNavigatorModule;
    this.notifierModule = builder.notifierModule;
    this.upgradeModule = builder.upgradeModule;
    this.biometricLogonServiceModule = builder.biometricLogonServiceModule;
    // Must run before any getter is used, because providesDBManagerProvider stays null until this
    // call. initialize reads the builder rather than the fields just copied, but both refer to the
    // same module objects, so the result is the same.
    initialize(builder);
  }

  /**
   * Returns an empty builder; multiEventModule and androidModule must be supplied before build(),
   * and every other module may be left out.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Produces the deep shared-preference manager from SharedPreferenceModule and the application
   * context. Its only caller is getAppUpgrade, so each upgrade object asks the module for a new
   * one.
   */
  private QMSharedPreferenceDeepManager getQMSharedPreferenceDeepManager() {
    return SharedPreferenceModule_ProvideQMSharedPreferenceManagerFactory.proxyProvideQMSharedPreferenceManager(sharedPreferenceModule, AndroidModule_ProvidesContextFactory.proxyProvidesContext(androidModule));
  }

  /**
   * A new version manager on each call, built from the application context alone and passed only
   * into AppUpgradeImpl.
   */
  private AppUpgradeVersionManager getAppUpgradeVersionManager() {
    return new AppUpgradeVersionManager(AndroidModule_ProvidesContextFactory.proxyProvidesContext(androidModule));
  }

  /**
   * Context-only core file manager whose sole consumer is getQMDatabaseFileManager, so each
   * database file manager receives its own core object.
   */
  private QMFileManagerCore getQMFileManagerCore() {
    return new QMFileManagerCore(AndroidModule_ProvidesContextFactory.proxyProvidesContext(androidModule));
  }

  /**
   * Chains context and a fresh core file manager through DatabaseModule. Both the encryption
   * helper and injectQMDatabaseManagerImpl call this, and each call starts the chain over.
   */
  private QMDatabaseFileManager getQMDatabaseFileManager() {
    return DatabaseModule_ProvidesDatabaseFileManagerFactory.proxyProvidesDatabaseFileManager(databaseModule, AndroidModule_ProvidesContextFactory.proxyProvidesContext(androidModule), getQMFileManagerCore());
  }

  /**
   * Each call rebuilds the whole chain: a core file manager, then a database file manager, then
   * this helper. Callers include QuickEventFileManager, database manager injection and the
   * subcomponent's data update manager, and none of them share a helper through the component.
   */
  private QMDatabaseEncryptionHelper getQMDatabaseEncryptionHelper() {
    return DatabaseModule_ProvidesEncryptionHelperFactory.proxyProvidesEncryptionHelper(databaseModule, AndroidModule_ProvidesContextFactory.proxyProvidesContext(androidModule), getQMDatabaseFileManager());
  }

  /**
   * The general file manager comes from FileModule and is separate from the core file manager used
   * for database files. The globals parser, the webservice cache, QuickEventFileManager and the
   * subcomponent's getFileManager all take it from here.
   */
  private QMFileManager getQMFileManager() {
    return FileModule_ProvidesFileManagerFactory.proxyProvidesFileManager(fileModule, AndroidModule_ProvidesContextFactory.proxyProvidesContext(androidModule));
  }

  /**
   * Constructor arguments in order are context, encryption helper, multi-event manager, shared
   * database manager and file manager. Calling providesDBManagerProvider.get() here creates the
   * database manager if nothing has yet, so the first getAppUpgrade call can be what builds the
   * database layer.
   */
  private QuickEventFileManager getQuickEventFileManager() {
    return new QuickEventFileManager(AndroidModule_ProvidesContextFactory.proxyProvidesContext(androidModule), getQMDatabaseEncryptionHelper(), MultiEventModule_ProvidesMultiEventManagerFactory.proxyProvidesMultiEventManager(multiEventModule), providesDBManagerProvider.get(), getQMFileManager());
  }

  /**
   * Concrete cache database manager built from the context and the FileModule file manager;
   * FileModule wraps it in the next method.
   */
  private WebserviceCacheDBManagerImpl getWebserviceCacheDBManagerImpl() {
    return new WebserviceCacheDBManagerImpl(AndroidModule_ProvidesContextFactory.proxyProvidesContext(androidModule), getQMFileManager());
  }

  /**
   * FileModule receives the concrete implementation and returns the WebserviceCacheDBManager type.
   * Both the parent's upgrade graph and the subcomponent's getWebCacheManager go through here,
   * each with its own fresh implementation.
   */
  private WebserviceCacheDBManager getWebserviceCacheDBManager() {
    return FileModule_ProvidesWebserviceDBCacheManagerFactory.proxyProvidesWebserviceDBCacheManager(fileModule, getWebserviceCacheDBManagerImpl());
  }

  /**
   * The navigator implementation needs only the multi-event manager; ComponentNavigatorModule
   * decides in getComponentNavigator how it is exposed.
   */
  private QMComponentNavigatorImpl getQMComponentNavigatorImpl() {
    return new QMComponentNavigatorImpl(MultiEventModule_ProvidesMultiEventManagerFactory.proxyProvidesMultiEventManager(multiEventModule));
  }

  /**
   * Starts from a brand-new AppUpgradeImpl returned by getAppUpgrade and lets UpgradeModule expose
   * it as AppUpgrade. Because each call constructs a new implementation,
   * ApplicationInitialLoadActivity and ContainerMainFragmentActivity receive different upgrade
   * objects unless UpgradeModule itself returns a shared one.
   */
  private AppUpgrade getAppUpgradeFromModule() {
    return UpgradeModule_ProvidesAppUpgradeFactory.proxyProvidesAppUpgrade(upgradeModule, getAppUpgrade());
  }

  /**
   * Same path as getAppUpgradeFromModule, but UpgradeModule exposes the result as AppUpgradeInfo;
   * only ContainerMainFragmentActivity injection uses it.
   */
  private AppUpgradeInfo getAppUpgradeInfo() {
    return UpgradeModule_ProvidesAppUpgradeAccessorFactory.proxyProvidesAppUpgradeAccessor(upgradeModule, getAppUpgrade());
  }

  /**
   * Context-only swap indicator core, wrapped by DatabaseModule in the next method.
   */
  private QMSwapDatabaseIndicatorCore getQMSwapDatabaseIndicatorCore() {
    return new QMSwapDatabaseIndicatorCore(AndroidModule_ProvidesContextFactory.proxyProvidesContext(androidModule));
  }

  /**
   * Consumed by database manager injection and by the subcomponent's data update manager; each
   * caller gets the result of a separate module call.
   */
  private QMSwapDatabaseIndicator getQMSwapDatabaseIndicator() {
    return DatabaseModule_ProvidesSwapDatabaseIndicatorFactory.proxyProvidesSwapDatabaseIndicator(databaseModule, getQMSwapDatabaseIndicatorCore());
  }

  /**
   * Depends only on the multi-event manager and is handed to QMLogonComponent through
   * injectQMLogonComponent.
   */
  private BiometricLogonService getBiometricLogonService() {
    return BiometricLogonServiceModule_ProvideBiometricLogonServiceFactory.proxyProvideBiometricLogonService(biometricLogonServiceModule, MultiEventModule_ProvidesMultiEventManagerFactory.proxyProvidesMultiEventManager(multiEventModule));
  }

  private void initialize(final Builder builder) {
    // Has to be assigned before the next statement, because the database factory stores this
    // provider reference when it is created; swapping the two lines would pass null into that
    // factory.
    this.providesContextProvider = AndroidModule_ProvidesContextFactory.create(builder.androidModule);

    // DoubleCheck ensures DatabaseModule's provides method runs at most once for this component,
    // and the Context is only requested at that first get().
    this.providesDBManagerProvider = DoubleCheck.provider(DatabaseModule_ProvidesDBManagerFactory.create(builder.databaseModule, providesContextProvider));
  }

  @Override
  public QuickEventComponent.Builder getQuickEventBuilder() {
    // Each call returns a fresh builder. Because it is a non-static inner class, the subcomponents
    // it builds read this component's modules and its database provider. Two builds give two
    // subcomponents with their own event modules but the same database manager.
    return new QuickEventComponentBuilder();
  }

  /**
   * Required module; it supplies the multi-event manager to most getters and injectors in both
   * this component and the subcomponent.
   */
  private final MultiEventModule multiEventModule;

  /**
   * Required module; every dependency that takes a Context gets it from here, directly or through
   * providesContextProvider.
   */
  private final AndroidModule androidModule;

  /**
   * This and the remaining module fields were either set on the Builder or replaced with a
   * default-constructed module in Builder.build.
   */
  private final CommonActionsModule commonActionsModule;

  private final SharedPreferenceModule sharedPreferenceModule;

  private final DatabaseModule databaseModule;

  private final FileModule fileModule;

  private final ComponentNavigatorModule componentNavigatorModule;

  private final NotifierModule notifierModule;

  private final UpgradeModule upgradeModule;

  private final BiometricLogonServiceModule biometricLogonServiceModule;

  @Override
  public QMMultiEventManager getMultiEventManager() {
    // Asks MultiEventModule on every call; the component keeps no copy, so callers share an
    // instance only if the module returns one.
    return MultiEventModule_ProvidesMultiEventManagerFactory.proxyProvidesMultiEventManager(multiEventModule);
  }

  @Override
  public Context getApplicationContext() {
    // Reads the context straight from AndroidModule rather than through providesContextProvider;
    // both resolve against the same module object.
    return AndroidModule_ProvidesContextFactory.proxyProvidesContext(androidModule);
  }

  @Override
  public QMCommonActions getCommonActions() {
    // CommonActionsModule's provides method takes no other dependency, so this getter never
    // touches the rest of the graph.
    return CommonActionsModule_ProvidesCommonActionsFactory.proxyProvidesCommonActions(commonActionsModule);
  }

  @Override
  public QMDatabaseManager getDBManager() {
    // Always returns the memoized instance. Whichever call first reaches the provider, here or
    // inside another getter, creates it.
    return providesDBManagerProvider.get();
  }

  @Override
  public AppUpgradeImpl getAppUpgrade() {
    // Rebuilds the full upgrade graph on every call: a preference manager, a version manager, a
    // QuickEventFileManager with its own encryption helper, and a webservice cache manager. Only
    // the database manager is shared. It takes the deep multi-event manager variant, unlike most
    // other consumers, which use the plain one.
    return new AppUpgradeImpl(AndroidModule_ProvidesContextFactory.proxyProvidesContext(androidModule), MultiEventModule_ProvidesDeepMultiEventManagerFactory.proxyProvidesDeepMultiEventManager(multiEventModule), providesDBManagerProvider.get(), getQMSharedPreferenceDeepManager(), getAppUpgradeVersionManager(), getQuickEventFileManager(), getWebserviceCacheDBManager());
  }

  @Override
  public QMComponentNavigator getComponentNavigator() {
    // Each call builds a new navigator implementation for ComponentNavigatorModule to wrap.
    // Navigation activities, web view clients and web fragments each receive their own result.
    return ComponentNavigatorModule_ProvideComponentNavigatorFactory.proxyProvideComponentNavigator(componentNavigatorModule, getQMComponentNavigatorImpl());
  }

  @Override
  public QMSharedPreferenceManager getSPManager() {
    // The plain preference manager is distinct from the deep one used by the upgrade graph; the
    // subcomponent's ACL token reads through this getter.
    return SharedPreferenceModule_ProvideSharedPreferencemanagerFactory.proxyProvideSharedPreferencemanager(sharedPreferenceModule, AndroidModule_ProvidesContextFactory.proxyProvidesContext(androidModule));
  }

  @Override
  public Notifier getNotifier() {
    // Notifier from NotifierModule and the application context; Firebase service injection and the
    // subcomponent's getNotifier both resolve through this method.
    return NotifierModule_ProvideNotifierFactory.proxyProvideNotifier(notifierModule, AndroidModule_ProvidesContextFactory.proxyProvidesContext(androidModule));
  }

  @Override
  public void injectGlobalsXML(QMGlobalsXMLParser target) {
    // Public inject methods forward to private helpers that return the same instance for chaining;
    // here the returned value is simply dropped.
    injectQMGlobalsXMLParser(target);
  }

  @Override
  public void injectAppInit(ApplicationInitialLoadActivity target) {
    // Sets the upgrade object, the multi-event manager and the shared database manager on the
    // initial load activity.
    injectApplicationInitialLoadActivity(target);
  }

  @Override
  public void injectSingleEventFragmentActivity(SingleEventFragmentActivity target) {
    // Sets the multi-event manager and the shared database manager on the single-event activity.
    injectSingleEventFragmentActivityMembers(target);
  }

  @Override
  public void injectContainerMainFragmentActivity(ContainerMainFragmentActivity target) {
    // Sets the multi-event manager, an upgrade-info object and the shared database manager on the
    // container activity.
    injectContainerMainFragmentActivityMembers(target);
  }

  @Override
  public void injectFlow(AppStartupFlowActivity target) {
  }

  @Override
  public void injectContainerQuickEventDownloadService(
      ContainerQuickEventDownloaderHelper target) {
    // Sets the multi-event manager and the shared database manager on the downloader helper.
    injectContainerQuickEventDownloaderHelper(target);
  }

  @Override
  public void inject(QMDatabaseManagerImpl database) {
    // Fills the encryption helper, multi-event manager, database file manager and swap indicator
    // of an existing database manager implementation. It does not go through
    // providesDBManagerProvider, so it never creates or replaces the memoized manager.
    injectQMDatabaseManagerImpl(database);
  }

  @Override
  public void inject(QMUserManagerCore user) {
  }

  @Override
  public void inject(QMFirebaseMessagingService firebaseService) {
    // Sets the notifier and the multi-event manager on the messaging service.
    injectQMFirebaseMessagingService(firebaseService);
  }

  @Override
  public void inject(QMComponentNavigationActivity navigator) {
    // The activity receives a navigator built for this call alone.
    injectQMComponentNavigationActivity(navigator);
  }

  @Override
  public void inject(QMWebViewClient webViewClient) {
    // Web view clients get their own navigator, built the same way as in the activity injection.
    injectQMWebViewClient(webViewClient);
  }

  @Override
  public void inject(QMLogonComponent logonComponent) {
    // Gives the logon component its biometric service; feature getters in the subcomponent that
    // return a logon component do not call this themselves.
    injectQMLogonComponent(logonComponent);
  }

  @CanIgnoreReturnValue
  private QMGlobalsXMLParser injectQMGlobalsXMLParser(QMGlobalsXMLParser instance) {
    // Each MembersInjector call assigns one value onto the target; the file manager is assigned
    // before the multi-event manager.
    QMGlobalsXMLParser_MembersInjector.injectQmFileManager(instance, getQMFileManager());
    QMGlobalsXMLParser_MembersInjector.injectMeManager(instance, MultiEventModule_ProvidesMultiEventManagerFactory.proxyProvidesMultiEventManager(multiEventModule));
    return instance;
  }

  @CanIgnoreReturnValue
  private ApplicationInitialLoadActivity injectApplicationInitialLoadActivity(ApplicationInitialLoadActivity instance) {
    // getAppUpgradeFromModule runs first and already calls providesDBManagerProvider.get() inside
    // its graph, so by the time injectDbManager runs the manager exists and the same instance is
    // assigned.
    ApplicationInitialLoadActivity_MembersInjector.injectMAppUpgrade(instance, getAppUpgradeFromModule());
    ApplicationInitialLoadActivity_MembersInjector.injectMultiEventManager(instance, MultiEventModule_ProvidesMultiEventManagerFactory.proxyProvidesMultiEventManager(multiEventModule));
    ApplicationInitialLoadActivity_MembersInjector.injectDbManager(instance, providesDBManagerProvider.get());
    return instance;
  }

  @CanIgnoreReturnValue
  private SingleEventFragmentActivity injectSingleEventFragmentActivityMembers(SingleEventFragmentActivity instance) {
    // The multi-event manager comes from the module on each call; the database manager is the
    // memoized one.
    SingleEventFragmentActivity_MembersInjector.injectMultiEventManager(instance, MultiEventModule_ProvidesMultiEventManagerFactory.proxyProvidesMultiEventManager(multiEventModule));
    SingleEventFragmentActivity_MembersInjector.injectDbManager(instance, providesDBManagerProvider.get());
    return instance;
  }

  @CanIgnoreReturnValue
  private ContainerMainFragmentActivity injectContainerMainFragmentActivityMembers(ContainerMainFragmentActivity instance) {
    ContainerMainFragmentActivity_MembersInjector.injectMultiEventManager(instance, MultiEventModule_ProvidesMultiEventManagerFactory.proxyProvidesMultiEventManager(multiEventModule));
    // getAppUpgradeInfo builds a whole AppUpgradeImpl graph, including a QuickEventFileManager and
    // an encryption helper, just to supply this one field.
    ContainerMainFragmentActivity_MembersInjector.injectMAppUpgradeInfo(instance, getAppUpgradeInfo());
    ContainerMainFragmentActivity_MembersInjector.injectDbManager(instance, providesDBManagerProvider.get());
    return instance;
  }

  @CanIgnoreReturnValue
  private ContainerQuickEventDownloaderHelper injectContainerQuickEventDownloaderHelper(ContainerQuickEventDownloaderHelper instance) {
    // The same two dependencies as the single-event activity, assigned in the same order.
    ContainerQuickEventDownloaderHelper_MembersInjector.injectMultiEventManager(instance, MultiEventModule_ProvidesMultiEventManagerFactory.proxyProvidesMultiEventManager(multiEventModule));
    ContainerQuickEventDownloaderHelper_MembersInjector.injectDatabaseManager(instance, providesDBManagerProvider.get());
    return instance;
  }

  @CanIgnoreReturnValue
  private QMDatabaseManagerImpl injectQMDatabaseManagerImpl(QMDatabaseManagerImpl instance) {
    // getQMDatabaseEncryptionHelper builds its own database file manager, and the injection below
    // requests another. For example, one call makes two database file managers and two core file
    // managers, so the helper and the implementation hold separate objects unless DatabaseModule
    // reuses them.
    QMDatabaseManagerImpl_MembersInjector.injectEncryptionHelper(instance, getQMDatabaseEncryptionHelper());
    QMDatabaseManagerImpl_MembersInjector.injectMultiEventManager(instance, MultiEventModule_ProvidesMultiEventManagerFactory.proxyProvidesMultiEventManager(multiEventModule));
    QMDatabaseManagerImpl_MembersInjector.injectMDatabaseFileManager(instance, getQMDatabaseFileManager());
    QMDatabaseManagerImpl_MembersInjector.injectQpSwapDatabaseIndicator(instance, getQMSwapDatabaseIndicator());
    return instance;
  }

  @CanIgnoreReturnValue
  private QMFirebaseMessagingService injectQMFirebaseMessagingService(QMFirebaseMessagingService instance) {
    // Uses the public getNotifier, so the service receives the same kind of notifier the
    // subcomponent exposes.
    QMFirebaseMessagingService_MembersInjector.injectMNotifier(instance, getNotifier());
    QMFirebaseMessagingService_MembersInjector.injectMultiEventManager(instance, MultiEventModule_ProvidesMultiEventManagerFactory.proxyProvidesMultiEventManager(multiEventModule));
    return instance;
  }

  @CanIgnoreReturnValue
  private QMComponentNavigationActivity injectQMComponentNavigationActivity(QMComponentNavigationActivity instance) {
    // The activity's only injected dependency is a navigator built for this call.
    QMComponentNavigationActivity_MembersInjector.injectComponentNavigator(instance, getComponentNavigator());
    return instance;
  }

  @CanIgnoreReturnValue
  private QMWebViewClient injectQMWebViewClient(QMWebViewClient instance) {
    // Web view clients receive only a navigator.
    QMWebViewClient_MembersInjector.injectComponentNavigator(instance, getComponentNavigator());
    return instance;
  }

  @CanIgnoreReturnValue
  private QMLogonComponent injectQMLogonComponent(QMLogonComponent instance) {
    // The service is built from the multi-event manager alone, at the moment of injection.
    QMLogonComponent_MembersInjector.injectBiometricLogonService(instance, getBiometricLogonService());
    return instance;
  }

  /**
   * Event-scoped subcomponent holding seven modules of its own. As an inner class it reaches the
   * parent's androidModule, multiEventModule and providesDBManagerProvider through the enclosing
   * instance, so it cannot outlive its parent's graph.
   */
  private final class QuickEventComponentImpl implements QuickEventComponent {
    private QuickEventComponentImpl(QuickEventComponentBuilder builder) {
      // All seven modules are non-null here, because QuickEventComponentBuilder.build either
      // checked or defaulted each one before calling this constructor.
      this.quickEventModule = builder.quickEventModule;
      this.analyticsModule = builder.analyticsModule;
      this.userModule = builder.userModule;
      this.networkModule = builder.networkModule;
      this.webserviceModule = builder.webserviceModule;
      this.componentModule = builder.componentModule;
      this.dataUpdaterModule = builder.dataUpdaterModule;
    }

    private final QuickEventModule quickEventModule;

    private final AnalyticsModule analyticsModule;

    private final UserModule userModule;

    private final NetworkModule networkModule;

    private final WebserviceModule webserviceModule;

    private final ComponentModule componentModule;

    private final DataUpdaterModule dataUpdaterModule;

    /**
     * Asks NetworkModule for a Retrofit client on each call, passing the parent's application
     * context.
     */
    private Client getClient() {
      return NetworkModule_ProvideClientInterfaceFactory.proxyProvideClientInterface(networkModule, AndroidModule_ProvidesContextFactory.proxyProvidesContext(androidModule));
    }

    private NetworkManagerRetrofit getNetworkManagerRetrofit() {
      // Builds a Retrofit manager from a client, the trusted domain manager, the log level and the
      // quick event. The caching manager, the web cache manager and the cache network helper each
      // call this separately, so each of them gets its own manager and client.
      return new NetworkManagerRetrofit(getClient(), NetworkModule_ProvidesNetworkTrustedDomainManagerFactory.proxyProvidesNetworkTrustedDomainManager(networkModule), NetworkModule_ProvideLogLevelFactory.proxyProvideLogLevel(networkModule), QuickEventModule_ProvidesQuickEventFactory.proxyProvidesQuickEvent(quickEventModule));
    }

    private NetworkManagerCachingRetrofit getNetworkManagerCachingRetrofit() {
      // Wraps one Retrofit manager together with a web cache manager, and getWebCacheManager
      // builds a second Retrofit manager of its own. One call therefore constructs two
      // NetworkManagerRetrofit objects and requests two clients.
      return new NetworkManagerCachingRetrofit(AndroidModule_ProvidesContextFactory.proxyProvidesContext(androidModule), getNetworkManagerRetrofit(), getWebCacheManager());
    }

    private QMACLToken getQMACLToken() {
      // The qualified call selects the parent's getSPManager, so the token is derived from the
      // application-level preference manager.
      return NetworkModule_ProvidesACLTokenFactory.proxyProvidesACLToken(networkModule, DaggerQMApplicationComponent.this.getSPManager());
    }

    private KinesisAnalyticsNetworkHelper getKinesisAnalyticsNetworkHelper() {
      // The Kinesis helper receives its own token from getQMACLToken; injectQMQuickEventBase asks
      // for another token separately, so the two are distinct objects unless NetworkModule returns
      // a shared one.
      return NetworkModule_ProvidesKinesisAnalyticsNetworkHelperFactory.proxyProvidesKinesisAnalyticsNetworkHelper(networkModule, AndroidModule_ProvidesContextFactory.proxyProvidesContext(androidModule), QuickEventModule_ProvidesQuickEventFactory.proxyProvidesQuickEvent(quickEventModule), getQMACLToken());
    }

    private DataUpdateStatusReporter getDataUpdateStatusReporter() {
      // The status reporter depends only on the quick event supplied by QuickEventModule.
      return DataUpdaterModule_ProvidesReporterFactory.proxyProvidesReporter(dataUpdaterModule, QuickEventModule_ProvidesQuickEventFactory.proxyProvidesQuickEvent(quickEventModule));
    }

    private DatabaseEncryptionNetworkHelper getDatabaseEncryptionNetworkHelper() {
      // Goes through the public getNetworkManager, so each encryption network helper brings a full
      // caching network graph with two Retrofit managers.
      return new DatabaseEncryptionNetworkHelper(QuickEventModule_ProvidesQuickEventFactory.proxyProvidesQuickEvent(quickEventModule), AndroidModule_ProvidesContextFactory.proxyProvidesContext(androidModule), getNetworkManager());
    }

    private QMDataUpdateManagerImpl getQMDataUpdateManagerImpl() {
      // Eight arguments: context, swap indicator, encryption helper, shared database manager, file
      // manager, quick event, reporter and encryption network helper. Every one except the
      // database manager is rebuilt for each call.
      return new QMDataUpdateManagerImpl(AndroidModule_ProvidesContextFactory.proxyProvidesContext(androidModule), getQMSwapDatabaseIndicator(), getQMDatabaseEncryptionHelper(), providesDBManagerProvider.get(), getQMFileManager(), QuickEventModule_ProvidesQuickEventFactory.proxyProvidesQuickEvent(quickEventModule), getDataUpdateStatusReporter(), getDatabaseEncryptionNetworkHelper());
    }

    private QMDataUpdateManager getQMDataUpdateManager() {
      // DataUpdaterModule receives the concrete implementation and returns the QMDataUpdateManager
      // type that QMQuickEventBase injection needs.
      return DataUpdaterModule_ProvidesDataUpdateManagerFactory.proxyProvidesDataUpdateManager(dataUpdaterModule, getQMDataUpdateManagerImpl());
    }

    @Override
  public QMAnalyticsHelper getAnalyticsHelper() {
    // The analytics helper gets a cache network helper, and with it another Retrofit manager, each
    // time this getter runs.
    return AnalyticsModule_ProvidesAnalyticsHelperFactory.proxyProvidesAnalyticsHelper(analyticsModule, AndroidModule_ProvidesContextFactory.proxyProvidesContext(androidModule), QuickEventModule_ProvidesQuickEventFactory.proxyProvidesQuickEvent(quickEventModule), getCacheNetworkHelper());
  }

    @Override
  public QMUserManager getUserManager() {
    // The user manager is built from the context and the quick event, with no network or database
    // dependency at this level.
    return UserModule_ProvidesUserManagerFactory.proxyProvidesUserManager(userModule, AndroidModule_ProvidesContextFactory.proxyProvidesContext(androidModule), QuickEventModule_ProvidesQuickEventFactory.proxyProvidesQuickEvent(quickEventModule));
  }

    @Override
  public QMMultiEventManager getMultiEventManager() {
    // The subcomponent has no MultiEventModule of its own and reads the parent's field, so both
    // components hand out the same module's result.
    return MultiEventModule_ProvidesMultiEventManagerFactory.proxyProvidesMultiEventManager(multiEventModule);
  }

    @Override
  public NetworkManagerInterface getNetworkManager() {
    // For example, one call builds a caching manager (one Retrofit manager) plus a web cache
    // manager (a second Retrofit manager), and NetworkModule then wraps the caching manager as the
    // interface.
    return NetworkModule_ProvidesNetworkManagerFactory.proxyProvidesNetworkManager(networkModule, getNetworkManagerCachingRetrofit());
  }

    @Override
  public Notifier getNotifier() {
    // Delegates to the parent so both components obtain notifiers the same way.
    return DaggerQMApplicationComponent.this.getNotifier();
  }

    @Override
  public QMDatabaseManager getDBManager() {
    // Returns the parent's memoized database manager, the same object the application component
    // hands out.
    return providesDBManagerProvider.get();
  }

    @Override
  public QMFileManager getFileManager() {
    // Delegates to the parent's FileModule path; the subcomponent has no file module of its own.
    return DaggerQMApplicationComponent.this.getQMFileManager();
  }

    @Override
  public QMComponentNavigator getComponentNavigator() {
    // Delegates to the parent, so each call builds a fresh navigator implementation there.
    return DaggerQMApplicationComponent.this.getComponentNavigator();
  }

    @Override
  public QMDatabaseEncryptionHelper getDatabaseEncryptionHelper() {
    // Delegates to the parent, which rebuilds the core, file-manager and helper chain on each
    // call.
    return DaggerQMApplicationComponent.this.getQMDatabaseEncryptionHelper();
  }

    @Override
  public WebserviceCacheManagerInterface getWebCacheManager() {
    // Combines the parent's webservice cache database manager with a Retrofit manager built here;
    // webserviceModule is always a default instance, since the builder offers no setter for it.
    return WebserviceModule_ProvidesWebserviceCacheFactory.proxyProvidesWebserviceCache(webserviceModule, AndroidModule_ProvidesContextFactory.proxyProvidesContext(androidModule), DaggerQMApplicationComponent.this.getWebserviceCacheDBManager(), getNetworkManagerRetrofit());
  }

    @Override
  public NetworkTrustedDomainManager getTrustedDomainManager() {
    // Asks NetworkModule directly; the Retrofit managers built above request the trusted domain
    // manager through the same module method.
    return NetworkModule_ProvidesNetworkTrustedDomainManagerFactory.proxyProvidesNetworkTrustedDomainManager(networkModule);
  }

    @Override
  public CacheNetworkHelper getCacheNetworkHelper() {
    // The cache network helper carries its own Retrofit manager, built for this call.
    return NetworkModule_ProvidesCacheNetworkHelperFactory.proxyProvidesCacheNetworkHelper(networkModule, AndroidModule_ProvidesContextFactory.proxyProvidesContext(androidModule), getNetworkManagerRetrofit());
  }

    @Override
  public QMAboutTheAppComponent getAboutTheAppComponent() {
    // Every feature getter from here down follows one pattern: ComponentModule receives the quick
    // event from QuickEventModule and returns the feature component. The subcomponent caches none
    // of them, so whether repeated calls share an object depends only on ComponentModule.
    return ComponentModule_ProvidesQMAboutTheAppComponentFactory.proxyProvidesQMAboutTheAppComponent(componentModule, QuickEventModule_ProvidesQuickEventFactory.proxyProvidesQuickEvent(quickEventModule));
  }

    @Override
  public QMActivityFeedComponent getActivityFeedComponent() {
    return ComponentModule_ProvidesQMActivityFeedComponentFactory.proxyProvidesQMActivityFeedComponent(componentModule, QuickEventModule_ProvidesQuickEventFactory.proxyProvidesQuickEvent(quickEventModule));
  }

    @Override
  public QMAnnouncementsComponent getAnnouncementsComponent() {
    return ComponentModule_ProvidesQMAnnouncementsComponentFactory.proxyProvidesQMAnnouncementsComponent(componentModule, QuickEventModule_ProvidesQuickEventFactory.proxyProvidesQuickEvent(quickEventModule));
  }

    @Override
  public QMArticlesComponent getArticlesComponent() {
    return ComponentModule_ProvidesQMArticlesComponentFactory.proxyProvidesQMArticlesComponent(componentModule, QuickEventModule_ProvidesQuickEventFactory.proxyProvidesQuickEvent(quickEventModule));
  }

    @Override
  public QMAttendeesComponent getAttendeesComponent() {
    return ComponentModule_ProvidesQMAttendeesComponentFactory.proxyProvidesQMAttendeesComponent(componentModule, QuickEventModule_ProvidesQuickEventFactory.proxyProvidesQuickEvent(quickEventModule));
  }

    @Override
  public QMAuthorsComponent getAuthorsComponent() {
    return ComponentModule_ProvidesQMAuthorsComponentFactory.proxyProvidesQMAuthorsComponent(componentModule, QuickEventModule_ProvidesQuickEventFactory.proxyProvidesQuickEvent(quickEventModule));
  }

    @Override
  public QMBannerAdsComponent getBannerAdsComponent() {
    return ComponentModule_ProvidesQMBannerAdsComponentFactory.proxyProvidesQMBannerAdsComponent(componentModule, QuickEventModule_ProvidesQuickEventFactory.proxyProvidesQuickEvent(quickEventModule));
  }

    @Override
  public QMBeaconsComponent getBeaconsComponent() {
    return ComponentModule_ProvidesQMBeaconsComponentFactory.proxyProvidesQMBeaconsComponent(componentModule, QuickEventModule_ProvidesQuickEventFactory.proxyProvidesQuickEvent(quickEventModule));
  }

    @Override
  public QMCityGuideComponent getCityGuideComponent() {
    return ComponentModule_ProvidesQMCityGuideComponentFactory.proxyProvidesQMCityGuideComponent(componentModule, QuickEventModule_ProvidesQuickEventFactory.proxyProvidesQuickEvent(quickEventModule));
  }

    @Override
  public QMCommunityComponent getCommunityComponent() {
    return ComponentModule_ProvidesQMCommunityComponentFactory.proxyProvidesQMCommunityComponent(componentModule, QuickEventModule_ProvidesQuickEventFactory.proxyProvidesQuickEvent(quickEventModule));
  }

    @Override
  public QMContactExchangeComponent getContactExchangeComponent() {
    return ComponentModule_ProvidesQMContactExchangeComponentFactory.proxyProvidesQMContactExchangeComponent(componentModule, QuickEventModule_ProvidesQuickEventFactory.proxyProvidesQuickEvent(quickEventModule));
  }

    @Override
  public QMDisclaimerComponent getDisclaimerComponent() {
    return ComponentModule_ProvidesQMDisclaimerComponentFactory.proxyProvidesQMDisclaimerComponent(componentModule, QuickEventModule_ProvidesQuickEventFactory.proxyProvidesQuickEvent(quickEventModule));
  }

    @Override
  public QMDocumentsComponent getDocumentsComponent() {
    return ComponentModule_ProvidesQMDocumentsComponentFactory.proxyProvidesQMDocumentsComponent(componentModule, QuickEventModule_ProvidesQuickEventFactory.proxyProvidesQuickEvent(quickEventModule));
  }

    @Override
  public QMEventsComponent getEventsComponent() {
    return ComponentModule_ProvidesQMEventsComponentFactory.proxyProvidesQMEventsComponent(componentModule, QuickEventModule_ProvidesQuickEventFactory.proxyProvidesQuickEvent(quickEventModule));
  }

    @Override
  public QMExhibitorFilesComponent getExhibitorFilesComponent() {
    return ComponentModule_ProvidesQMExhibitorFilesComponentFactory.proxyProvidesQMExhibitorFilesComponent(componentModule, QuickEventModule_ProvidesQuickEventFactory.proxyProvidesQuickEvent(quickEventModule));
  }

    @Override
  public QMExhibitorsComponent getExhibitorsComponent() {
    return ComponentModule_ProvidesQMExhibitorsComponentFactory.proxyProvidesQMExhibitorsComponent(componentModule, QuickEventModule_ProvidesQuickEventFactory.proxyProvidesQuickEvent(quickEventModule));
  }

    @Override
  public QMFacebookComponent getFacebookComponent() {
    return ComponentModule_ProvidesQMFacebookComponentFactory.proxyProvidesQMFacebookComponent(componentModule, QuickEventModule_ProvidesQuickEventFactory.proxyProvidesQuickEvent(quickEventModule));
  }

    @Override
  public QMGalleryComponent getGalleryComponent() {
    return ComponentModule_ProvidesQMGalleryComponentFactory.proxyProvidesQMGalleryComponent(componentModule, QuickEventModule_ProvidesQuickEventFactory.proxyProvidesQuickEvent(quickEventModule));
  }

    @Override
  public QMGamificationComponent getGamificationComponent() {
    return ComponentModule_ProvidesQMGamificationComponentFactory.proxyProvidesQMGamificationComponent(componentModule, QuickEventModule_ProvidesQuickEventFactory.proxyProvidesQuickEvent(quickEventModule));
  }

    @Override
  public QMHTMLPageViewComponent getHTMLPageViewComponent() {
    return ComponentModule_ProvidesQMHTMLPageViewComponentFactory.proxyProvidesQMHTMLPageViewComponent(componentModule, QuickEventModule_ProvidesQuickEventFactory.proxyProvidesQuickEvent(quickEventModule));
  }

    @Override
  public QMInfoBoothsComponent getInfoBoothsComponent() {
    return ComponentModule_ProvidesQMInfoBoothsComponentFactory.proxyProvidesQMInfoBoothsComponent(componentModule, QuickEventModule_ProvidesQuickEventFactory.proxyProvidesQuickEvent(quickEventModule));
  }

    @Override
  public QMInteractiveMapsComponent getInteractiveMapsComponent() {
    return ComponentModule_ProvidesQMInteractiveMapsComponentFactory.proxyProvidesQMInteractiveMapsComponent(componentModule, QuickEventModule_ProvidesQuickEventFactory.proxyProvidesQuickEvent(quickEventModule));
  }

    @Override
  public QMLeadGenerationComponent getLeadGenerationComponent() {
    return ComponentModule_ProvidesQMLeadGenerationComponentFactory.proxyProvidesQMLeadGenerationComponent(componentModule, QuickEventModule_ProvidesQuickEventFactory.proxyProvidesQuickEvent(quickEventModule));
  }

    @Override
  public QMLikeMindedAttendeesComponent getLikeMindedAttendeesComponent() {
    return ComponentModule_ProvidesQMLikeMindedAttendeesComponentFactory.proxyProvidesQMLikeMindedAttendeesComponent(componentModule, QuickEventModule_ProvidesQuickEventFactory.proxyProvidesQuickEvent(quickEventModule));
  }

    @Override
  public QMLikeMindedComponent getLikeMindedComponent() {
    return ComponentModule_ProvidesQMLikeMindedComponentFactory.proxyProvidesQMLikeMindedComponent(componentModule, QuickEventModule_ProvidesQuickEventFactory.proxyProvidesQuickEvent(quickEventModule));
  }

    @Override
  public QMLiveInsightsComponent getLiveInsightsComponent() {
    return ComponentModule_ProvidesQMLiveInsightsComponentFactory.proxyProvidesQMLiveInsightsComponent(componentModule, QuickEventModule_ProvidesQuickEventFactory.proxyProvidesQuickEvent(quickEventModule));
  }

    @Override
  public QMLogonComponent getLogonComponent() {
    // The logon component comes straight from ComponentModule; its biometric service is set only
    // when the caller also passes it to the parent's inject(QMLogonComponent).
    return ComponentModule_ProvidesQMLogonComponentFactory.proxyProvidesQMLogonComponent(componentModule, QuickEventModule_ProvidesQuickEventFactory.proxyProvidesQuickEvent(quickEventModule));
  }

    @Override
  public QMLogoutManagementComponent getLogoutManagementComponent() {
    return ComponentModule_ProvidesQMLogoutManagementComponentFactory.proxyProvidesQMLogoutManagementComponent(componentModule, QuickEventModule_ProvidesQuickEventFactory.proxyProvidesQuickEvent(quickEventModule));
  }

    @Override
  public QMMessagingComponent getMessagingComponent() {
    return ComponentModule_ProvidesQMMessagingComponentFactory.proxyProvidesQMMessagingComponent(componentModule, QuickEventModule_ProvidesQuickEventFactory.proxyProvidesQuickEvent(quickEventModule));
  }

    @Override
  public QMMyDocumentsComponent getMyDocumentsComponent() {
    return ComponentModule_ProvidesQMMyDocumentsComponentFactory.proxyProvidesQMMyDocumentsComponent(componentModule, QuickEventModule_ProvidesQuickEventFactory.proxyProvidesQuickEvent(quickEventModule));
  }

    @Override
  public QMMyExhibitorsComponent getMyExhibitorsComponent() {
    return ComponentModule_ProvidesQMMyExhibitorsComponentFactory.proxyProvidesQMMyExhibitorsComponent(componentModule, QuickEventModule_ProvidesQuickEventFactory.proxyProvidesQuickEvent(quickEventModule));
  }

    @Override
  public QMMyNotesComponent getMyNotesComponent() {
    return ComponentModule_ProvidesQMMyNotesComponentFactory.proxyProvidesQMMyNotesComponent(componentModule, QuickEventModule_ProvidesQuickEventFactory.proxyProvidesQuickEvent(quickEventModule));
  }

    @Override
  public QMMyScheduleComponent getMyScheduleComponent() {
    return ComponentModule_ProvidesQMMyScheduleComponentFactory.proxyProvidesQMMyScheduleComponent(componentModule, QuickEventModule_ProvidesQuickEventFactory.proxyProvidesQuickEvent(quickEventModule));
  }

    @Override
  public QMOptInComponent getOptInComponent() {
    return ComponentModule_ProvidesQMOptInComponentFactory.proxyProvidesQMOptInComponent(componentModule, QuickEventModule_ProvidesQuickEventFactory.proxyProvidesQuickEvent(quickEventModule));
  }

    @Override
  public QPPDFAnnotationComponent providesQPPDFAnnotationComponent() {
    // Unlike its neighbours this interface method is named providesQPPDFAnnotationComponent, yet
    // it resolves through the same ComponentModule pattern.
    return ComponentModule_ProvidesQPPDFAnnotationComponentFactory.proxyProvidesQPPDFAnnotationComponent(componentModule, QuickEventModule_ProvidesQuickEventFactory.proxyProvidesQuickEvent(quickEventModule));
  }

    @Override
  public QMPushMessagingComponent getPushMessagingComponent() {
    return ComponentModule_ProvidesQMPushMessagingComponentFactory.proxyProvidesQMPushMessagingComponent(componentModule, QuickEventModule_ProvidesQuickEventFactory.proxyProvidesQuickEvent(quickEventModule));
  }

    @Override
  public QMQuickMeetingsComponent getQuickMeetingsComponent() {
    return ComponentModule_ProvidesQMQuickMeetingsComponentFactory.proxyProvidesQMQuickMeetingsComponent(componentModule, QuickEventModule_ProvidesQuickEventFactory.proxyProvidesQuickEvent(quickEventModule));
  }

    @Override
  public QMSearchComponent getSearchComponent() {
    return ComponentModule_ProvidesQMSearchComponentFactory.proxyProvidesQMSearchComponent(componentModule, QuickEventModule_ProvidesQuickEventFactory.proxyProvidesQuickEvent(quickEventModule));
  }

    @Override
  public QMSessionCheckInComponent getSessionCheckInComponent() {
    return ComponentModule_ProvidesQMSessionCheckInComponentFactory.proxyProvidesQMSessionCheckInComponent(componentModule, QuickEventModule_ProvidesQuickEventFactory.proxyProvidesQuickEvent(quickEventModule));
  }

    @Override
  public QMSessionQAComponent getSessionQAComponent() {
    return ComponentModule_ProvidesQMSessionQAComponentFactory.proxyProvidesQMSessionQAComponent(componentModule, QuickEventModule_ProvidesQuickEventFactory.proxyProvidesQuickEvent(quickEventModule));
  }

    @Override
  public QMSettingsComponent getSettingsComponent() {
    return ComponentModule_ProvidesQMSettingsComponentFactory.proxyProvidesQMSettingsComponent(componentModule, QuickEventModule_ProvidesQuickEventFactory.proxyProvidesQuickEvent(quickEventModule));
  }

    @Override
  public QMSocialComponent getSocialComponent() {
    return ComponentModule_ProvidesQMSocialComponentFactory.proxyProvidesQMSocialComponent(componentModule, QuickEventModule_ProvidesQuickEventFactory.proxyProvidesQuickEvent(quickEventModule));
  }

    @Override
  public QMSpeakersComponent getSpeakersComponent() {
    return ComponentModule_ProvidesQMSpeakersComponentFactory.proxyProvidesQMSpeakersComponent(componentModule, QuickEventModule_ProvidesQuickEventFactory.proxyProvidesQuickEvent(quickEventModule));
  }

    @Override
  public QMSpeakoutsComponent getSpeakoutsComponent() {
    return ComponentModule_ProvidesQMSpeakoutsComponentFactory.proxyProvidesQMSpeakoutsComponent(componentModule, QuickEventModule_ProvidesQuickEventFactory.proxyProvidesQuickEvent(quickEventModule));
  }

    @Override
  public QMSponsorsComponent getSponsorsComponent() {
    return ComponentModule_ProvidesQMSponsorsComponentFactory.proxyProvidesQMSponsorsComponent(componentModule, QuickEventModule_ProvidesQuickEventFactory.proxyProvidesQuickEvent(quickEventModule));
  }

    @Override
  public QMSingleSignOnComponent getSingleSignOnComponent() {
    return ComponentModule_ProvidesQMSingleSignOnComponentFactory.proxyProvidesQMSingleSignOnComponent(componentModule, QuickEventModule_ProvidesQuickEventFactory.proxyProvidesQuickEvent(quickEventModule));
  }

    @Override
  public QMSurveysComponent getSurveysComponent() {
    return ComponentModule_ProvidesQMSurveysComponentFactory.proxyProvidesQMSurveysComponent(componentModule, QuickEventModule_ProvidesQuickEventFactory.proxyProvidesQuickEvent(quickEventModule));
  }

    @Override
  public QMTellAFriendComponent getTellAFriendComponent() {
    return ComponentModule_ProvidesQMTellAFriendComponentFactory.proxyProvidesQMTellAFriendComponent(componentModule, QuickEventModule_ProvidesQuickEventFactory.proxyProvidesQuickEvent(quickEventModule));
  }

    @Override
  public QMTracksComponent getTracksComponent() {
    return ComponentModule_ProvidesQMTracksComponentFactory.proxyProvidesQMTracksComponent(componentModule, QuickEventModule_ProvidesQuickEventFactory.proxyProvidesQuickEvent(quickEventModule));
  }

    @Override
  public QMTwitterComponent getTwitterComponent() {
    return ComponentModule_ProvidesQMTwitterComponentFactory.proxyProvidesQMTwitterComponent(componentModule, QuickEventModule_ProvidesQuickEventFactory.proxyProvidesQuickEvent(quickEventModule));
  }

    @Override
  public QMVenuesComponent getVenuesComponent() {
    return ComponentModule_ProvidesQMVenuesComponentFactory.proxyProvidesQMVenuesComponent(componentModule, QuickEventModule_ProvidesQuickEventFactory.proxyProvidesQuickEvent(quickEventModule));
  }

    @Override
  public QMVideosComponent getVideosComponent() {
    return ComponentModule_ProvidesQMVideosComponentFactory.proxyProvidesQMVideosComponent(componentModule, QuickEventModule_ProvidesQuickEventFactory.proxyProvidesQuickEvent(quickEventModule));
  }

    @Override
  public QMWebViewComponent getWebViewComponent() {
    return ComponentModule_ProvidesQMWebViewComponentFactory.proxyProvidesQMWebViewComponent(componentModule, QuickEventModule_ProvidesQuickEventFactory.proxyProvidesQuickEvent(quickEventModule));
  }

    @Override
  public QMWelcomeVideoComponent getWelcomeVideoComponent() {
    return ComponentModule_ProvidesQMWelcomeVideoComponentFactory.proxyProvidesQMWelcomeVideoComponent(componentModule, QuickEventModule_ProvidesQuickEventFactory.proxyProvidesQuickEvent(quickEventModule));
  }

    @Override
  public QMWhatsOnNowComponent getWhatsOnNowComponent() {
    return ComponentModule_ProvidesQMWhatsOnNowComponentFactory.proxyProvidesQMWhatsOnNowComponent(componentModule, QuickEventModule_ProvidesQuickEventFactory.proxyProvidesQuickEvent(quickEventModule));
  }

    @Override
  public QMBeaconMessageComponent getBeaconMessageComponent() {
    // Last of the feature getters; like the rest it takes only componentModule and the quick
    // event.
    return ComponentModule_ProvidesQMBeaconMessageComponentFactory.proxyProvidesQMBeaconMessageComponent(componentModule, QuickEventModule_ProvidesQuickEventFactory.proxyProvidesQuickEvent(quickEventModule));
  }

    @Override
  public void injectQuickEvent(QMQuickEventBase target) {
    // Forwards to the private helper and drops the returned instance.
    injectQMQuickEventBase(target);
  }

    @Override
  public void inject(QMWebFragment target) {
    // Forwards to the private helper, which sets only the navigator.
    injectQMWebFragment(target);
  }

    @Override
  public void inject(UniversalSearchExpandableWidgetListAdapter target) {
  }

    @Override
  public void inject(UniversalSearchFragment target) {
  }

    @Override
  public void inject(QMActionBarFragmentActivity target) {
  }

    @Override
  public void injectQuickEvent(MainDrawerActivity target) {
  }

    @Override
  public void inject(QMUserManagerCore user) {
  }

    @CanIgnoreReturnValue
    private QMQuickEventBase injectQMQuickEventBase(QMQuickEventBase instance) {
      // Fields are assigned in order: database manager, cache network helper, Kinesis helper,
      // token, network manager, data update manager. As a worked count, the cache helper builds
      // one Retrofit manager, the network manager builds two, and the data update manager's
      // encryption helper builds two more, so five NetworkManagerRetrofit objects are created per
      // injection.
      QMQuickEventBase_MembersInjector.injectMDatabaseManager(instance, providesDBManagerProvider.get());
      QMQuickEventBase_MembersInjector.injectCacheNetworkHelper(instance, getCacheNetworkHelper());
      QMQuickEventBase_MembersInjector.injectMKinesisAnalyticsNetworkHelper(instance, getKinesisAnalyticsNetworkHelper());
      QMQuickEventBase_MembersInjector.injectMACLToken(instance, getQMACLToken());
      QMQuickEventBase_MembersInjector.injectNetworkManager(instance, getNetworkManager());
      QMQuickEventBase_MembersInjector.injectMDataUpdateManager(instance, getQMDataUpdateManager());
      return instance;
    }

    @CanIgnoreReturnValue
    private QMWebFragment injectQMWebFragment(QMWebFragment instance) {
      // The web fragment's navigator comes from the parent graph, which builds a new
      // implementation for this injection.
      QMWebFragment_MembersInjector.injectMComponentNavigator(instance, DaggerQMApplicationComponent.this.getComponentNavigator());
      return instance;
    }
  }

  /**
   * Collects the event-scoped modules for one subcomponent. It has setters for six of its seven
   * modules; webserviceModule has none, so build always supplies a default.
   */
  private final class QuickEventComponentBuilder implements QuickEventComponent.Builder {
    private AnalyticsModule analyticsModule;

    private ComponentModule componentModule;

    private DataUpdaterModule dataUpdaterModule;

    private NetworkModule networkModule;

    private QuickEventModule quickEventModule;

    private UserModule userModule;

    private WebserviceModule webserviceModule;

    @Override
    public QuickEventComponentBuilder quickEventModule(QuickEventModule quickEventModule) {
      // checkNotNull throws NullPointerException for a null argument. Calling a setter twice keeps
      // only the last module, and each setter returns this for chaining.
      this.quickEventModule = Preconditions.checkNotNull(quickEventModule);
      return this;
    }

    @Override
    public QuickEventComponentBuilder componentModule(ComponentModule componentModule) {
      this.componentModule = Preconditions.checkNotNull(componentModule);
      return this;
    }

    @Override
    public QuickEventComponentBuilder updaterModule(DataUpdaterModule dataUpdaterModule) {
      // The interface method is named updaterModule but fills the dataUpdaterModule field.
      this.dataUpdaterModule = Preconditions.checkNotNull(dataUpdaterModule);
      return this;
    }

    @Override
    public QuickEventComponentBuilder userModule(UserModule userModule) {
      this.userModule = Preconditions.checkNotNull(userModule);
      return this;
    }

    @Override
    public QuickEventComponentBuilder network(NetworkModule networkModule) {
      // The interface method is named network and fills the networkModule field; build requires
      // it.
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }

    @Override
    public QuickEventComponentBuilder analyticsModule(AnalyticsModule analyticsModule) {
      this.analyticsModule = Preconditions.checkNotNull(analyticsModule);
      return this;
    }

    @Override
    public QuickEventComponent build() {
      // Defaults are written back into this builder's fields, so a second build on the same
      // builder reuses the same default module objects.
      if (analyticsModule == null) {
        this.analyticsModule = new AnalyticsModule();
      }
      // checkBuilderRequirement throws IllegalStateException when the module was never set. The
      // checks run in order, so a builder missing both quickEventModule and networkModule reports
      // quickEventModule first.
      Preconditions.checkBuilderRequirement(quickEventModule, QuickEventModule.class);
      Preconditions.checkBuilderRequirement(networkModule, NetworkModule.class);
      if (userModule == null) {
        this.userModule = new UserModule();
      }
      // Always true on the first build, because no setter assigns webserviceModule.
      if (webserviceModule == null) {
        this.webserviceModule = new WebserviceModule();
      }
      Preconditions.checkBuilderRequirement(componentModule, ComponentModule.class);
      if (dataUpdaterModule == null) {
        this.dataUpdaterModule = new DataUpdaterModule();
      }
      // Returns a new subcomponent that shares the parent's database provider but owns the modules
      // collected here.
      return new QuickEventComponentImpl(this);
    }
  }

  /**
   * Collects application-level modules before build(). Only multiEventModule and androidModule are
   * mandatory; build replaces each other null with a new default module.
   */
  public static final class Builder {
    private MultiEventModule multiEventModule;

    private AndroidModule androidModule;

    private CommonActionsModule commonActionsModule;

    private SharedPreferenceModule sharedPreferenceModule;

    private DatabaseModule databaseModule;

    private FileModule fileModule;

    private ComponentNavigatorModule componentNavigatorModule;

    private NotifierModule notifierModule;

    private UpgradeModule upgradeModule;

    private BiometricLogonServiceModule biometricLogonServiceModule;

    /**
     * Private, so callers must go through DaggerQMApplicationComponent.builder().
     */
    private Builder() {
    }

    public Builder multiEventModule(MultiEventModule multiEventModule) {
      // Null arguments fail immediately with NullPointerException rather than at build time, and a
      // later call replaces an earlier module.
      this.multiEventModule = Preconditions.checkNotNull(multiEventModule);
      return this;
    }

    public Builder notifierModule(NotifierModule notifierModule) {
      this.notifierModule = Preconditions.checkNotNull(notifierModule);
      return this;
    }

    public Builder upgradeModule(UpgradeModule upgradeModule) {
      this.upgradeModule = Preconditions.checkNotNull(upgradeModule);
      return this;
    }

    public Builder commonActionsModule(CommonActionsModule commonActionsModule) {
      this.commonActionsModule = Preconditions.checkNotNull(commonActionsModule);
      return this;
    }

    public Builder componentNavigatorModule(ComponentNavigatorModule componentNavigatorModule) {
      this.componentNavigatorModule = Preconditions.checkNotNull(componentNavigatorModule);
      return this;
    }

    public Builder biometricLogonServiceModule(BiometricLogonServiceModule biometricLogonServiceModule) {
      this.biometricLogonServiceModule = Preconditions.checkNotNull(biometricLogonServiceModule);
      return this;
    }

    public Builder fileModule(FileModule fileModule) {
      this.fileModule = Preconditions.checkNotNull(fileModule);
      return this;
    }

    public Builder databaseModule(DatabaseModule databaseModule) {
      this.databaseModule = Preconditions.checkNotNull(databaseModule);
      return this;
    }

    public Builder sharedPreferenceModule(SharedPreferenceModule sharedPreferenceModule) {
      this.sharedPreferenceModule = Preconditions.checkNotNull(sharedPreferenceModule);
      return this;
    }

    public Builder androidModule(AndroidModule androidModule) {
      this.androidModule = Preconditions.checkNotNull(androidModule);
      return this;
    }

    @Deprecated
    public Builder quickEventSubModule(QuickEventSubModule quickEventSubModule) {
      Preconditions.checkNotNull(quickEventSubModule);
      return this;
    }

    public QMApplicationComponent build() {
      // The two required modules are checked before any default is created. For example, a builder
      // with androidModule set but multiEventModule missing throws IllegalStateException on the
      // first check and assigns no defaults.
      Preconditions.checkBuilderRequirement(multiEventModule, MultiEventModule.class);
      Preconditions.checkBuilderRequirement(androidModule, AndroidModule.class);
      // Each default is stored back into the builder, so building twice from one builder shares
      // these module objects between both components.
      if (commonActionsModule == null) {
        this.commonActionsModule = new CommonActionsModule();
      }
      if (databaseModule == null) {
        this.databaseModule = new DatabaseModule();
      }
      if (sharedPreferenceModule == null) {
        this.sharedPreferenceModule = new SharedPreferenceModule();
      }
      if (fileModule == null) {
        this.fileModule = new FileModule();
      }
      if (componentNavigatorModule == null) {
        this.componentNavigatorModule = new ComponentNavigatorModule();
      }
      if (notifierModule == null) {
        this.notifierModule = new NotifierModule();
      }
      if (upgradeModule == null) {
        this.upgradeModule = new UpgradeModule();
      }
      if (biometricLogonServiceModule == null) {
        this.biometricLogonServiceModule = new BiometricLogonServiceModule();
      }
      // Each build creates a component with its own DoubleCheck provider, so two components from
      // one builder share module objects but hold different database managers.
      return new DaggerQMApplicationComponent(this);
    }
  }
}
