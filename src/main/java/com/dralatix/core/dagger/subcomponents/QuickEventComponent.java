/*
 * Defines the per-app Dagger subcomponent whose graph is formed from the seven listed modules plus
 * any bindings inherited from its parent component. A caller gets a Builder, passes in the module
 * instances it has, and calls build(). It then reads services and feature components through the
 * no-argument getters, or fills existing objects through the inject methods. Each getter returns
 * whatever its binding produces, so whether two calls give the same object depends on that
 * binding's scope in the modules, not on this interface. Adding a getter or an inject method needs
 * a binding for every type involved, or the graph fails to compile.
 */
package com.dralatix.core.dagger.subcomponents;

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
import com.dralatix.core.conference.navigation.QMComponentNavigator;
import com.dralatix.core.dagger.modules.AnalyticsModule;
import com.dralatix.core.dagger.modules.ComponentModule;
import com.dralatix.core.dagger.modules.DataUpdaterModule;
import com.dralatix.core.dagger.modules.NetworkModule;
import com.dralatix.core.dagger.modules.QuickEventModule;
import com.dralatix.core.dagger.modules.UserModule;
import com.dralatix.core.dagger.modules.WebserviceModule;
import com.dralatix.core.database.QMDatabaseEncryptionHelper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.NetworkTrustedDomainManager;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.notification.Notifier;
import com.dralatix.qmactivity.QMActionBarFragmentActivity;
import com.dralatix.qmactivity.QMWebFragment;
import com.dralatix.quickstart.configuration.CacheNetworkHelper;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEventBase;
import com.dralatix.webservice.WebserviceCacheManagerInterface;

import dagger.Subcomponent;

/**
 * Graph of one app (container or event): its network stack, helpers and feature components. Built
 * by each QMQuickEventBase from the application graph (QMApplicationComponent.getQuickEventBuilder).
 */
@Subcomponent(modules = {
        QuickEventModule.class,
        AnalyticsModule.class,
        UserModule.class,
        NetworkModule.class,
        WebserviceModule.class,
        ComponentModule.class,
        DataUpdaterModule.class,
})
public interface QuickEventComponent {

    // Dagger implements each getter by returning its binding for exactly the declared type, so
    // these must stay types that a module binds. Asking for an implementation class instead needs
    // its own binding or an @Inject constructor.
    QMAnalyticsHelper getAnalyticsHelper();
    QMUserManager getUserManager();
    // QMMultiEventManager may be bound outside these modules. If the binding is
    // MultiEventModule's, every call returns that module's single lazily built manager, the same
    // object that QMMultiEventDeepManager users get.
    QMMultiEventManager getMultiEventManager();
    NetworkManagerInterface getNetworkManager();
    // If this resolves to NotifierModule's binding, which is unscoped, each call builds a new
    // NotifierImpl.
    Notifier getNotifier();
    QMDatabaseManager getDBManager();
    QMFileManager getFileManager();
    QMComponentNavigator getComponentNavigator();
    QMDatabaseEncryptionHelper getDatabaseEncryptionHelper();
    WebserviceCacheManagerInterface getWebCacheManager();
    NetworkTrustedDomainManager getTrustedDomainManager();
    CacheNetworkHelper getCacheNetworkHelper();

    // Feature components of the app, created on first request (see ComponentModule).
    QMAboutTheAppComponent getAboutTheAppComponent();
    // For the types built by the ComponentModule_Provides…Factory classes, each request reads the
    // current QMQuickEvent, passes it to the module and throws NullPointerException if the module
    // returns null.
    QMActivityFeedComponent getActivityFeedComponent();
    QMAnnouncementsComponent getAnnouncementsComponent();
    QMArticlesComponent getArticlesComponent();
    QMAttendeesComponent getAttendeesComponent();
    QMAuthorsComponent getAuthorsComponent();
    QMBannerAdsComponent getBannerAdsComponent();
    QMBeaconsComponent getBeaconsComponent();
    QMCityGuideComponent getCityGuideComponent();
    QMCommunityComponent getCommunityComponent();
    QMContactExchangeComponent getContactExchangeComponent();
    QMDisclaimerComponent getDisclaimerComponent();
    QMDocumentsComponent getDocumentsComponent();
    QMEventsComponent getEventsComponent();
    QMExhibitorFilesComponent getExhibitorFilesComponent();
    QMExhibitorsComponent getExhibitorsComponent();
    QMFacebookComponent getFacebookComponent();
    QMGalleryComponent getGalleryComponent();
    QMGamificationComponent getGamificationComponent();
    QMHTMLPageViewComponent getHTMLPageViewComponent();
    QMInfoBoothsComponent getInfoBoothsComponent();
    QMInteractiveMapsComponent getInteractiveMapsComponent();
    QMLeadGenerationComponent getLeadGenerationComponent();
    QMLikeMindedAttendeesComponent getLikeMindedAttendeesComponent();
    QMLikeMindedComponent getLikeMindedComponent();
    QMLiveInsightsComponent getLiveInsightsComponent();
    QMLogonComponent getLogonComponent();
    QMLogoutManagementComponent getLogoutManagementComponent();
    QMMessagingComponent getMessagingComponent();
    QMMyDocumentsComponent getMyDocumentsComponent();
    QMMyExhibitorsComponent getMyExhibitorsComponent();
    QMMyNotesComponent getMyNotesComponent();
    QMMyScheduleComponent getMyScheduleComponent();
    QMOptInComponent getOptInComponent();
    // This is the only feature getter not named get…. Dagger matches provision methods by return
    // type, so the name has no effect on the binding, but renaming it changes this interface for
    // every caller.
    QPPDFAnnotationComponent providesQPPDFAnnotationComponent();
    QMPushMessagingComponent getPushMessagingComponent();
    QMQuickMeetingsComponent getQuickMeetingsComponent();
    QMSearchComponent getSearchComponent();
    QMSessionCheckInComponent getSessionCheckInComponent();
    QMSessionQAComponent getSessionQAComponent();
    QMSettingsComponent getSettingsComponent();
    QMSocialComponent getSocialComponent();
    QMSpeakersComponent getSpeakersComponent();
    QMSpeakoutsComponent getSpeakoutsComponent();
    QMSponsorsComponent getSponsorsComponent();
    QMSingleSignOnComponent getSingleSignOnComponent();
    QMSurveysComponent getSurveysComponent();
    QMTellAFriendComponent getTellAFriendComponent();
    QMTracksComponent getTracksComponent();
    QMTwitterComponent getTwitterComponent();
    QMVenuesComponent getVenuesComponent();
    QMVideosComponent getVideosComponent();
    QMWebViewComponent getWebViewComponent();
    QMWelcomeVideoComponent getWelcomeVideoComponent();
    QMWhatsOnNowComponent getWhatsOnNowComponent();
    QMBeaconMessageComponent getBeaconMessageComponent();

    /*
     "Injectors"
     */
    void injectQuickEvent(QMQuickEventBase target);
    // These members-injection methods fill the @Inject fields and methods of an object created
    // elsewhere, based on the parameter's declared type. A subclass passed in only gets the
    // members visible on that type and its supertypes.
    void inject(QMWebFragment target);
    void inject(UniversalSearchExpandableWidgetListAdapter target);
    void inject(UniversalSearchFragment target);
    void inject(QMActionBarFragmentActivity target);
    // Shares its name with the QMQuickEventBase method above. Java picks the overload from the
    // argument's compile-time type, so a MainDrawerActivity reference always lands here.
    void injectQuickEvent(MainDrawerActivity target);
    // Calling an inject method again on the same object re-runs injection, so members from
    // unscoped bindings are replaced with new objects.
    void inject(QMUserManagerCore user);

    // Dagger generates the implementation. build() fails with IllegalStateException if a module
    // that Dagger cannot create itself, such as one without a visible no-argument constructor, was
    // never passed to its setter. WebserviceModule has no setter here, so Dagger must always
    // create it itself.
    @Subcomponent.Builder
    interface Builder {
        Builder quickEventModule(QuickEventModule quickEventModule);

        Builder componentModule(ComponentModule componentModule);

        /**
         * The setter names do not follow the module types: updaterModule takes a DataUpdaterModule
         * and network takes a NetworkModule.
         */
        Builder updaterModule(DataUpdaterModule dataUpdaterModule);

        Builder userModule(UserModule userModule);

        Builder network(NetworkModule networkModule);

        Builder analyticsModule(AnalyticsModule analyticsModule);

        /**
         * Modules left unset but creatable are instantiated here with their no-argument
         * constructors; if a setter is called twice, the last value wins.
         */
        QuickEventComponent build();
    }
}
