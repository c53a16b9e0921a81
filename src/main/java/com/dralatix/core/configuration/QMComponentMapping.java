/*
 * Resolves component identifiers to the classes that implement them in three ways. The first is a
 * fixed table keyed by each component's key. The second builds a class name from a display name
 * and loads it by reflection. The third turns a data table name into an already-built component of
 * a QMQuickEvent. Both tables are static and are filled once when the class is initialized, so
 * every instance shares them. QMComponentRegistryFactory tries getClassFromKey first and falls
 * back to getClassFromName.
 */
package com.dralatix.core.configuration;

import com.dralatix.conference.abouttheapp.QMAboutTheAppComponent;
import com.dralatix.conference.activityfeed.QMActivityFeedComponent;
import com.dralatix.conference.announcements.QMAnnouncementsComponent;
import com.dralatix.conference.articles.QMArticlesComponent;
import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.likeminded.QMLikeMindedAttendeesComponent;
import com.dralatix.conference.authors.QMAuthorsComponent;
import com.dralatix.conference.bannerads.QMBannerAdsComponent;
import com.dralatix.conference.beacons.QMBeaconMessageComponent;
import com.dralatix.conference.cityguide.QMCityGuideComponent;
import com.dralatix.conference.community.QMCommunityComponent;
import com.dralatix.conference.contactexchange.QMContactExchangeComponent;
import com.dralatix.conference.disclaimer.QMDisclaimerComponent;
import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.exhibitors.category.QMCategorizedExhibitorsComponent;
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
import com.dralatix.conference.photos.QMPhotosComponent;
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
import com.dralatix.utility.TextUtility;

import java.util.HashMap;
import java.util.Map;

public class QMComponentMapping {

    /**
     * Key-to-class table built with double-brace initialization: an anonymous HashMap subclass
     * whose initializer runs every put when the class loads, so each listed component's
     * getComponentKey is called at that moment. Values are raw Class objects, and callers cast
     * them. Because this is a HashMap, if two components returned the same key, the later put
     * would replace the earlier class.
     */
    private static Map<String, Class> componentMapping = new HashMap<String, Class>() {{

        put(QMAboutTheAppComponent.getComponentKey(), QMAboutTheAppComponent.class);
        put(QMActivityFeedComponent.getComponentKey(), QMActivityFeedComponent.class);
        put(QMAnnouncementsComponent.getComponentKey(), QMAnnouncementsComponent.class);
        put(QMArticlesComponent.getComponentKey(), QMArticlesComponent.class);
        // The attendees key maps to QMLikeMindedAttendeesComponent, not QMAttendeesComponent, so a
        // key lookup for attendees yields the like-minded variant; QMComponentRegistryFactory
        // registers the same substitution by name.
        put(QMAttendeesComponent.getComponentKey(), QMLikeMindedAttendeesComponent.class);
        put(QMAuthorsComponent.getComponentKey(), QMAuthorsComponent.class);
        put(QMBannerAdsComponent.getComponentKey(), QMBannerAdsComponent.class);
        put(QMBeaconMessageComponent.getComponentKey(), QMBeaconMessageComponent.class);
        put(QMCityGuideComponent.getComponentKey(), QMCityGuideComponent.class);
        put(QMCommunityComponent.getComponentKey(), QMCommunityComponent.class);
        put(QMContactExchangeComponent.getComponentKey(), QMContactExchangeComponent.class);
        put(QMDisclaimerComponent.getComponentKey(), QMDisclaimerComponent.class);
        put(QMDocumentsComponent.getComponentKey(), QMDocumentsComponent.class);
        put(QMEventsComponent.getComponentKey(), QMEventsComponent.class);
        // Likewise the exhibitors key resolves to QMCategorizedExhibitorsComponent, matching the
        // name override in QMComponentRegistryFactory.
        put(QMExhibitorsComponent.getComponentKey(), QMCategorizedExhibitorsComponent.class);
        put(QMFacebookComponent.getComponentKey(), QMFacebookComponent.class);
        put(QMSocialComponent.getComponentKey(), QMSocialComponent.class);
        put(QMGalleryComponent.getComponentKey(), QMGalleryComponent.class);
        put(QMGamificationComponent.getComponentKey(), QMGamificationComponent.class);
        put(QMHTMLPageViewComponent.getComponentKey(), QMHTMLPageViewComponent.class);
        put(QMInfoBoothsComponent.getComponentKey(), QMInfoBoothsComponent.class);
        put(QMInteractiveMapsComponent.getComponentKey(), QMInteractiveMapsComponent.class);
        put(QMLeadGenerationComponent.getComponentKey(), QMLeadGenerationComponent.class);
        put(QMLikeMindedComponent.getComponentKey(), QMLikeMindedComponent.class);
        put(QMLiveInsightsComponent.getComponentKey(), QMLiveInsightsComponent.class);
        put(QMLogonComponent.getComponentKey(), QMLogonComponent.class);
        put(QMLogoutManagementComponent.getComponentKey(), QMLogoutManagementComponent.class);
        put(QMMessagingComponent.getComponentKey(), QMMessagingComponent.class);
        put(QMMyDocumentsComponent.getComponentKey(), QMMyDocumentsComponent.class);
        put(QMMyExhibitorsComponent.getComponentKey(), QMMyExhibitorsComponent.class);
        put(QMMyNotesComponent.getComponentKey(), QMMyNotesComponent.class);
        put(QMMyScheduleComponent.getComponentKey(), QMMyScheduleComponent.class);
        put(QMOptInComponent.getComponentKey(), QMOptInComponent.class);
        put(QMPushMessagingComponent.getComponentKey(), QMPushMessagingComponent.class);
        put(QMQuickMeetingsComponent.getComponentKey(), QMQuickMeetingsComponent.class);
        put(QMSearchComponent.getComponentKey(), QMSearchComponent.class);
        put(QMSessionCheckInComponent.getComponentKey(), QMSessionCheckInComponent.class);
        put(QMSessionQAComponent.getComponentKey(), QMSessionQAComponent.class);
        put(QMSettingsComponent.getComponentKey(), QMSettingsComponent.class);
        put(QMSpeakersComponent.getComponentKey(), QMSpeakersComponent.class);
        put(QMSpeakoutsComponent.getComponentKey(), QMSpeakoutsComponent.class);
        put(QMSponsorsComponent.getComponentKey(), QMSponsorsComponent.class);
        put(QMSingleSignOnComponent.getComponentKey(), QMSingleSignOnComponent.class);
        put(QMSurveysComponent.getComponentKey(), QMSurveysComponent.class);
        put(QMTellAFriendComponent.getComponentKey(), QMTellAFriendComponent.class);
        put(QMTracksComponent.getComponentKey(), QMTracksComponent.class);
        put(QMTwitterComponent.getComponentKey(), QMTwitterComponent.class);
        put(QMVenuesComponent.getComponentKey(), QMVenuesComponent.class);
        put(QMVideosComponent.getComponentKey(), QMVideosComponent.class);
        put(QMWebViewComponent.getComponentKey(), QMWebViewComponent.class);
        put(QMWelcomeVideoComponent.getComponentKey(), QMWelcomeVideoComponent.class);
        put(QMWhatsOnNowComponent.getComponentKey(), QMWhatsOnNowComponent.class);
        put(QMPhotosComponent.getComponentKey(), QMPhotosComponent.class);
    }};

    /**
     * Returns null when the key is not in the table; QMComponentRegistryFactory takes that null as
     * the signal to try its name-based lookups.
     */
    public Class getClassFromKey(String componentKey){
        return componentMapping.get(componentKey);
    }

    /**
     * Builds a class name from a display name and loads it by reflection. For example, "Session
     * Q-A" becomes com.dralatix.conference.sessionqa.QMSessionQAComponent. The package part is
     * lower-cased and the class part keeps its case, so the name's capitals must match the class.
     * Throws ClassNotFoundException when no such class exists, and throws NullPointerException for
     * a null name.
     */
    public Class getClassFromName(String componentName) throws ClassNotFoundException {
        // Any name whose TextUtility.toLower form begins with weblink is swapped for the web view
        // component's name, so all such entries resolve to QMWebViewComponent rather than a class
        // of their own.
        if (TextUtility.toLower(componentName).startsWith("weblink")) {
            componentName = QMWebViewComponent.getComponentName();
        }
        // Spaces and hyphens are the only characters removed; any other punctuation stays in both
        // the package and class parts, and Class.forName then throws ClassNotFoundException.
        componentName = componentName.replace(" ", "");
        componentName = componentName.replace("-", "");
        // The package segment is the whole stripped name, so a component found this way must sit
        // in a package under com.dralatix.conference named after its class stem, as tracks does
        // for QMTracksComponent; classes such as QMLikeMindedAttendeesComponent in
        // attendees.likeminded are reachable only through the tables.
        String packageName = "com.dralatix.conference." + TextUtility.toLower(componentName);
        String componentClassName = packageName + ".QM" + componentName + "Component";
        // Class.forName(String) loads with this class's loader and initializes the class, so the
        // found component's static initializers run here on its first lookup.
        return Class.forName(componentClassName);
    }

    /**
     * Two-step lookup: tableToComponentMap first turns the table key into a component key, and
     * that key then selects a built component from the event's key map. A table key missing from
     * tableToComponentMap passes null to the second lookup.
     */
    public QMComponent getComponentFromEntity(QMQuickEvent quickEvent, String tableKey) {
        return quickEvent.getQMComponentsByKey().get(tableToComponentMap.get(tableKey));
    }

    /**
     * Maps data table names to component keys. Although it is declared after the method that reads
     * it, it is static and is filled during class initialization, before any instance can call
     * that method.
     */
    private static HashMap<String, String> tableToComponentMap = new HashMap<String, String>(){{
        put("Documents", QMDocumentsComponent.getComponentKey());
        put("Events", QMEventsComponent.getComponentKey());
        put("InfoBooths", QMInfoBoothsComponent.getComponentKey());
        put("Videos", QMVideosComponent.getComponentKey());
        // The beacon entry maps the beacon key to itself, so a caller can pass that component key
        // directly as the table key.
        put(QMBeaconMessageComponent.getComponentKey(), QMBeaconMessageComponent.getComponentKey());
    }};
}
