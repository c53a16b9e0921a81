/*
 * Supplies each conference feature component to Dagger injection, building it only when the given
 * QMQuickEvent has none registered under that component's key. Every @Provides method takes the
 * event and the key from its component class's static getComponentKey, then calls getComponent.
 * getComponent either returns the object already stored under that key or builds one through the
 * event's component factory, registers it by key and by id, and runs its post-setup step. The
 * registry lives in the event's two maps, so the shared instance belongs to the event object
 * rather than to this module.
 */
package com.dralatix.core.dagger.modules;

import android.content.Context;

import com.dralatix.conference.abouttheapp.QMAboutTheAppComponent;
import com.dralatix.conference.activityfeed.QMActivityFeedComponent;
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
import com.dralatix.conference.sessioncheckin.QMSessionCheckInComponent;
import com.dralatix.conference.sessionqa.QMSessionQAComponent;
import com.dralatix.conference.settings.QMSettingsComponent;
import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.speakers.QMSpeakersComponent;
import com.dralatix.conference.speakouts.QMSpeakoutsComponent;
import com.dralatix.conference.sponsors.QMSponsorsComponent;
import com.dralatix.conference.sso.QMSingleSignOnComponent;
import com.dralatix.conference.surveys.QMSurveysComponent;
import com.dralatix.conference.tellafriend.QMTellAFriendComponent;
import com.dralatix.conference.tracks.QMTracksComponent;
import com.dralatix.conference.twitter.QMTwitterComponent;
import com.dralatix.conference.venues.QMVenuesComponent;
import com.dralatix.conference.videos.QMVideosComponent;
import com.dralatix.conference.webview.QMWebViewComponent;
import com.dralatix.conference.welcomevideo.QMWelcomeVideoComponent;
import com.dralatix.conference.whatsonnow.QMWhatsOnNowComponent;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.Provides;

/**
 * None of the providers carries a scope annotation, so the injector calls a provider each time it
 * needs that type. Reuse across injections comes only from the event's key map.
 */
@dagger.Module
public class ComponentModule {

    /**
     * Passed to the component factory and to onPostSetup, and used only when a component is being
     * created, never when a cached one is returned.
     */
    private Context context;

    /**
     * The caller chooses which Context is kept, and the module holds that reference for as long as
     * the module itself is alive.
     */
    public ComponentModule(Context context) {
        this.context = context;
    }

    /**
     * Returns the component registered under componentKey in the event, creating and registering
     * it on the first request. Example: two injections of QMAttendeesComponent against the same
     * event both reach this method. The first finds nothing, builds the component, stores it and
     * runs onPostSetup. The second finds it in the key map and returns that same object, and
     * post-setup does not run a second time.
     */
    private QMComponent getComponent(QMQuickEvent quickEvent, String componentKey) {
        // The key map alone decides reuse, and a key that maps to null is handled exactly like a
        // missing key.
        QMComponent component = quickEvent.getQMComponentsByKey().get(componentKey);
        if (component == null) {
            // The factory receives the module's context, the event, an empty string and the key.
            // Which concrete class comes back is up to the factory, and the caller's cast depends
            // on it matching the key.
            component = quickEvent.getQMComponentFactory().createQMComponent(context, quickEvent, "", componentKey);
            // Storing under the key first makes every later call for this key and event take the
            // cached branch.
            quickEvent.getQMComponentsByKey().put(componentKey, component);
            // The id map is filled as well, so lookups by id find the new component; the id comes
            // from the component itself, not from the key.
            quickEvent.getQMComponentsById().put(component.getComponentId(), component);
            // Runs last, after both maps hold the component, so any lookup made during post-setup
            // already finds it instead of building a second one.
            component.onPostSetup(context);
        }
        // The same object comes back for a given key and event for as long as the key map entry is
        // unchanged.
        return component;
    }

    /**
     * If the object registered for this key is not a QMAboutTheAppComponent, the cast throws
     * ClassCastException. Because the cast happens after getComponent has stored a newly built
     * object, that object stays in both maps even when the injection fails.
     */
    @Provides
    QMAboutTheAppComponent providesQMAboutTheAppComponent(QMQuickEvent quickEvent) {
        // No null check is made here; the factory class for this method wraps the call and rejects
        // a null result.
        return (QMAboutTheAppComponent) getComponent(quickEvent, QMAboutTheAppComponent.getComponentKey());
    }

    @Provides
    QMActivityFeedComponent providesQMActivityFeedComponent(QMQuickEvent quickEvent) {
        return (QMActivityFeedComponent) getComponent(quickEvent, QMActivityFeedComponent.getComponentKey());
    }

    /**
     * Every injection of this type against the same event receives one shared object, so any state
     * kept inside it is visible to all of those holders.
     */
    @Provides
    QMAnnouncementsComponent providesQMAnnouncementsComponent(QMQuickEvent quickEvent) {
        return (QMAnnouncementsComponent) getComponent(quickEvent, QMAnnouncementsComponent.getComponentKey());
    }

    @Provides
    QMArticlesComponent providesQMArticlesComponent(QMQuickEvent quickEvent) {
        return (QMArticlesComponent) getComponent(quickEvent, QMArticlesComponent.getComponentKey());
    }

    /**
     * The quickEvent argument is itself injected, so whichever event the graph supplies decides
     * which registry is searched. A different event object yields a separate instance.
     */
    @Provides
    QMAttendeesComponent providesQMAttendeesComponent(QMQuickEvent quickEvent) {
        return (QMAttendeesComponent) getComponent(quickEvent, QMAttendeesComponent.getComponentKey());
    }

    @Provides
    QMAuthorsComponent providesQMAuthorsComponent(QMQuickEvent quickEvent) {
        return (QMAuthorsComponent) getComponent(quickEvent, QMAuthorsComponent.getComponentKey());
    }

    /**
     * Nothing here checks whether the event's configuration lists this feature; a missing entry is
     * simply created through the factory.
     */
    @Provides
    QMBannerAdsComponent providesQMBannerAdsComponent(QMQuickEvent quickEvent) {
        return (QMBannerAdsComponent) getComponent(quickEvent, QMBannerAdsComponent.getComponentKey());
    }

    @Provides
    QMBeaconsComponent providesQMBeaconsComponent(QMQuickEvent quickEvent) {
        return (QMBeaconsComponent) getComponent(quickEvent, QMBeaconsComponent.getComponentKey());
    }

    /**
     * The cost of building the component, including onPostSetup, falls on the first injection of
     * this type for an event, on whichever thread performs that injection.
     */
    @Provides
    QMCityGuideComponent providesQMCityGuideComponent(QMQuickEvent quickEvent) {
        return (QMCityGuideComponent) getComponent(quickEvent, QMCityGuideComponent.getComponentKey());
    }

    @Provides
    QMCommunityComponent providesQMCommunityComponent(QMQuickEvent quickEvent) {
        return (QMCommunityComponent) getComponent(quickEvent, QMCommunityComponent.getComponentKey());
    }

    @Provides
    QMContactExchangeComponent providesQMContactExchangeComponent(QMQuickEvent quickEvent) {
        return (QMContactExchangeComponent) getComponent(quickEvent, QMContactExchangeComponent.getComponentKey());
    }

    @Provides
    QMDisclaimerComponent providesQMDisclaimerComponent(QMQuickEvent quickEvent) {
        return (QMDisclaimerComponent) getComponent(quickEvent, QMDisclaimerComponent.getComponentKey());
    }

    /**
     * The provider methods are package-private, so only code in this package, such as the factory
     * classes below, can call them directly.
     */
    @Provides
    QMDocumentsComponent providesQMDocumentsComponent(QMQuickEvent quickEvent) {
        return (QMDocumentsComponent) getComponent(quickEvent, QMDocumentsComponent.getComponentKey());
    }

    @Provides
    QMEventsComponent providesQMEventsComponent(QMQuickEvent quickEvent) {
        return (QMEventsComponent) getComponent(quickEvent, QMEventsComponent.getComponentKey());
    }

    @Provides
    QMExhibitorFilesComponent providesQMExhibitorFilesComponent(QMQuickEvent quickEvent) {
        return (QMExhibitorFilesComponent) getComponent(quickEvent, QMExhibitorFilesComponent.getComponentKey());
    }

    @Provides
    QMExhibitorsComponent providesQMExhibitorsComponent(QMQuickEvent quickEvent) {
        return (QMExhibitorsComponent) getComponent(quickEvent, QMExhibitorsComponent.getComponentKey());
    }

    @Provides
    QMFacebookComponent providesQMFacebookComponent(QMQuickEvent quickEvent) {
        return (QMFacebookComponent) getComponent(quickEvent, QMFacebookComponent.getComponentKey());
    }

    @Provides
    QMGalleryComponent providesQMGalleryComponent(QMQuickEvent quickEvent) {
        return (QMGalleryComponent) getComponent(quickEvent, QMGalleryComponent.getComponentKey());
    }

    @Provides
    QMGamificationComponent providesQMGamificationComponent(QMQuickEvent quickEvent) {
        return (QMGamificationComponent) getComponent(quickEvent, QMGamificationComponent.getComponentKey());
    }

    @Provides
    QMHTMLPageViewComponent providesQMHTMLPageViewComponent(QMQuickEvent quickEvent) {
        return (QMHTMLPageViewComponent) getComponent(quickEvent, QMHTMLPageViewComponent.getComponentKey());
    }

    @Provides
    QMInfoBoothsComponent providesQMInfoBoothsComponent(QMQuickEvent quickEvent) {
        return (QMInfoBoothsComponent) getComponent(quickEvent, QMInfoBoothsComponent.getComponentKey());
    }

    @Provides
    QMInteractiveMapsComponent providesQMInteractiveMapsComponent(QMQuickEvent quickEvent) {
        return (QMInteractiveMapsComponent) getComponent(quickEvent, QMInteractiveMapsComponent.getComponentKey());
    }

    @Provides
    QMLeadGenerationComponent providesQMLeadGenerationComponent(QMQuickEvent quickEvent) {
        return (QMLeadGenerationComponent) getComponent(quickEvent, QMLeadGenerationComponent.getComponentKey());
    }

    /**
     * Resolved through the same event maps as every other type here, even though the class sits in
     * a different package from the rest.
     */
    @Provides
    QMLikeMindedAttendeesComponent providesQMLikeMindedAttendeesComponent(QMQuickEvent quickEvent) {
        return (QMLikeMindedAttendeesComponent) getComponent(quickEvent, QMLikeMindedAttendeesComponent.getComponentKey());
    }

    @Provides
    QMLikeMindedComponent providesQMLikeMindedComponent(QMQuickEvent quickEvent) {
        return (QMLikeMindedComponent) getComponent(quickEvent, QMLikeMindedComponent.getComponentKey());
    }

    @Provides
    QMLiveInsightsComponent providesQMLiveInsightsComponent(QMQuickEvent quickEvent) {
        return (QMLiveInsightsComponent) getComponent(quickEvent, QMLiveInsightsComponent.getComponentKey());
    }

    @Provides
    QMLogonComponent providesQMLogonComponent(QMQuickEvent quickEvent) {
        return (QMLogonComponent) getComponent(quickEvent, QMLogonComponent.getComponentKey());
    }

    @Provides
    QMLogoutManagementComponent providesQMLogoutManagementComponent(QMQuickEvent quickEvent) {
        return (QMLogoutManagementComponent) getComponent(quickEvent, QMLogoutManagementComponent.getComponentKey());
    }

    /**
     * getComponentKey is called on the class, not on an instance, so the key is known before any
     * component exists for it.
     */
    @Provides
    QMMessagingComponent providesQMMessagingComponent(QMQuickEvent quickEvent) {
        return (QMMessagingComponent) getComponent(quickEvent, QMMessagingComponent.getComponentKey());
    }

    @Provides
    QMMyDocumentsComponent providesQMMyDocumentsComponent(QMQuickEvent quickEvent) {
        return (QMMyDocumentsComponent) getComponent(quickEvent, QMMyDocumentsComponent.getComponentKey());
    }

    @Provides
    QMMyExhibitorsComponent providesQMMyExhibitorsComponent(QMQuickEvent quickEvent) {
        return (QMMyExhibitorsComponent) getComponent(quickEvent, QMMyExhibitorsComponent.getComponentKey());
    }

    @Provides
    QMMyNotesComponent providesQMMyNotesComponent(QMQuickEvent quickEvent) {
        return (QMMyNotesComponent) getComponent(quickEvent, QMMyNotesComponent.getComponentKey());
    }

    @Provides
    QMMyScheduleComponent providesQMMyScheduleComponent(QMQuickEvent quickEvent) {
        return (QMMyScheduleComponent) getComponent(quickEvent, QMMyScheduleComponent.getComponentKey());
    }

    @Provides
    QMOptInComponent providesQMOptInComponent(QMQuickEvent quickEvent) {
        return (QMOptInComponent) getComponent(quickEvent, QMOptInComponent.getComponentKey());
    }

    @Provides
    QPPDFAnnotationComponent providesQPPDFAnnotationComponent(QMQuickEvent quickEvent) {
        return (QPPDFAnnotationComponent) getComponent(quickEvent, QPPDFAnnotationComponent.getComponentKey());
    }

    @Provides
    QMPushMessagingComponent providesQMPushMessagingComponent(QMQuickEvent quickEvent) {
        return (QMPushMessagingComponent) getComponent(quickEvent, QMPushMessagingComponent.getComponentKey());
    }

    @Provides
    QMQuickMeetingsComponent providesQMQuickMeetingsComponent(QMQuickEvent quickEvent) {
        return (QMQuickMeetingsComponent) getComponent(quickEvent, QMQuickMeetingsComponent.getComponentKey());
    }

    /**
     * Concurrent first injections of one type are not coordinated here; both calls could find the
     * key map empty before either has stored its result.
     */
    @Provides
    QMSearchComponent providesQMSearchComponent(QMQuickEvent quickEvent) {
        return (QMSearchComponent) getComponent(quickEvent, QMSearchComponent.getComponentKey());
    }

    @Provides
    QMSessionCheckInComponent providesQMSessionCheckInComponent(QMQuickEvent quickEvent) {
        return (QMSessionCheckInComponent) getComponent(quickEvent, QMSessionCheckInComponent.getComponentKey());
    }

    @Provides
    QMSessionQAComponent providesQMSessionQAComponent(QMQuickEvent quickEvent) {
        return (QMSessionQAComponent) getComponent(quickEvent, QMSessionQAComponent.getComponentKey());
    }

    @Provides
    QMSettingsComponent providesQMSettingsComponent(QMQuickEvent quickEvent) {
        return (QMSettingsComponent) getComponent(quickEvent, QMSettingsComponent.getComponentKey());
    }

    @Provides
    QMSocialComponent providesQMSocialComponent(QMQuickEvent quickEvent) {
        return (QMSocialComponent) getComponent(quickEvent, QMSocialComponent.getComponentKey());
    }

    @Provides
    QMSpeakersComponent providesQMSpeakersComponent(QMQuickEvent quickEvent) {
        return (QMSpeakersComponent) getComponent(quickEvent, QMSpeakersComponent.getComponentKey());
    }

    @Provides
    QMSpeakoutsComponent providesQMSpeakoutsComponent(QMQuickEvent quickEvent) {
        return (QMSpeakoutsComponent) getComponent(quickEvent, QMSpeakoutsComponent.getComponentKey());
    }

    @Provides
    QMSponsorsComponent providesQMSponsorsComponent(QMQuickEvent quickEvent) {
        return (QMSponsorsComponent) getComponent(quickEvent, QMSponsorsComponent.getComponentKey());
    }

    /**
     * Like the others, this returns whatever the key map holds at call time, so replacing an entry
     * in the event changes what later injections receive.
     */
    @Provides
    QMSingleSignOnComponent providesQMSingleSignOnComponent(QMQuickEvent quickEvent) {
        return (QMSingleSignOnComponent) getComponent(quickEvent, QMSingleSignOnComponent.getComponentKey());
    }

    @Provides
    QMSurveysComponent providesQMSurveysComponent(QMQuickEvent quickEvent) {
        return (QMSurveysComponent) getComponent(quickEvent, QMSurveysComponent.getComponentKey());
    }

    @Provides
    QMTellAFriendComponent providesQMTellAFriendComponent(QMQuickEvent quickEvent) {
        return (QMTellAFriendComponent) getComponent(quickEvent, QMTellAFriendComponent.getComponentKey());
    }

    @Provides
    QMTracksComponent providesQMTracksComponent(QMQuickEvent quickEvent) {
        return (QMTracksComponent) getComponent(quickEvent, QMTracksComponent.getComponentKey());
    }

    @Provides
    QMTwitterComponent providesQMTwitterComponent(QMQuickEvent quickEvent) {
        return (QMTwitterComponent) getComponent(quickEvent, QMTwitterComponent.getComponentKey());
    }

    @Provides
    QMVenuesComponent providesQMVenuesComponent(QMQuickEvent quickEvent) {
        return (QMVenuesComponent) getComponent(quickEvent, QMVenuesComponent.getComponentKey());
    }

    @Provides
    QMVideosComponent providesQMVideosComponent(QMQuickEvent quickEvent) {
        return (QMVideosComponent) getComponent(quickEvent, QMVideosComponent.getComponentKey());
    }

    @Provides
    QMWebViewComponent providesQMWebViewComponent(QMQuickEvent quickEvent) {
        return (QMWebViewComponent) getComponent(quickEvent, QMWebViewComponent.getComponentKey());
    }

    @Provides
    QMWelcomeVideoComponent providesQMWelcomeVideoComponent(QMQuickEvent quickEvent) {
        return (QMWelcomeVideoComponent) getComponent(quickEvent, QMWelcomeVideoComponent.getComponentKey());
    }

    /**
     * Adding a new component type needs a class with a static getComponentKey and a factory that
     * builds that type for the key. It also needs one provider method here, since Dagger rejects
     * two providers for the same type as a duplicate binding.
     */
    @Provides
    QMWhatsOnNowComponent providesQMWhatsOnNowComponent(QMQuickEvent quickEvent) {
        return (QMWhatsOnNowComponent) getComponent(quickEvent, QMWhatsOnNowComponent.getComponentKey());
    }

    /**
     * Dagger matches providers by return type, so the fact that this one is declared last has no
     * effect on how bindings are resolved.
     */
    @Provides
    QMBeaconMessageComponent providesQMBeaconMessageComponent(QMQuickEvent quickEvent) {
        return (QMBeaconMessageComponent) getComponent(quickEvent, QMBeaconMessageComponent.getComponentKey());
    }
}
