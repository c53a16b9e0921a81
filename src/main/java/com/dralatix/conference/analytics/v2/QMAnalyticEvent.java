/*
 * Builds the maps that make up one version-2 analytics event: a base event with identity, time and
 * user fields, an event source describing the device, app and screen, an event condition, and
 * extended data. Each getter fills a map held in an instance field and returns that same map, so
 * calling a getter again on one instance overwrites values in a map already handed out. The helper
 * in this package avoids this by creating a new instance per event. convertToJSON then turns
 * nested HashMaps into nested JSONObjects.
 */
package com.dralatix.conference.analytics.v2;

import android.content.Context;
import android.os.Build;
import android.util.SparseArray;

import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.sessioncheckin.QMSessionCheckInComponent;
import com.dralatix.conference.social.service.QMSocialNetworkHelper;
import com.dralatix.conference.speakers.QMSpeakersComponent;
import com.dralatix.conference.speakouts.QMSpeakoutsComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.DateTimeExtensions;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class QMAnalyticEvent {

    /**
     * The chosen constant's name() is written as the Category value in getBaseEvent, and null
     * becomes an empty string.
     */
    public enum CategoryValue {
        Social,
        Proximity;
    }

    public enum ELEMENT_VALUES{
        DetailItem,
        ListItem,
        SaveButton,
        Scan,
        PIN,
        View
    }

    public enum ANALYTICS_CONDITION_VALUES{
        Click,
        Display,
        Start,
        Stop,
        Submit
    }

    /**
     * Written as EventVersion into every base event built by this class.
     */
    private final static String SOCIAL_EVENT_VERSION_NUMBER ="2.0";

    /**
     * These strings are used as map keys, and convertToJSON copies keys with toString, so changing
     * one changes the key in the resulting JSON.
     */
    protected final static String GUID = "GUID";
    protected final static String EVENT_VERSION = "EventVersion";
    protected final static String EVENT_DATE_TIME = "EventDateTime";
    protected final static String SEQUENCE_NUMBER = "SequenceNumber";
    protected final static String PRIORITY = "Priority";
    protected final static String SESSION_ID = "SessionID";
    protected final static String APP_VERSION = "AppVersion";
    protected final static String USER_ID = "UserID";
    protected final static String CATEGORY = "Category";
    protected final static String SEVERITY = "Severity";
    protected final static String RESOLUTION =  "Resolution";
    protected final static String COMPONENT_TYPE=  "ComponentType";
    protected final static String COMPONENT_ID = "ComponentID";
    protected final static String COMPONENT_VERSION = "ComponentVersion";
    protected final static String SOURCE_ELEMENT = "SourceElement";
    protected final static String CONDITION = "Condition";
    protected final static String NAME = "Name";
    protected final static String VALUE = "Value";
    protected final static String DATA_TYPE = "DataType";
    protected final static String VALUE_ID = "Id";
    protected final static String  NETWORK_TYPE= "NetworkType";

     /* SOCIAL COMPONENT TYPES */
     private final static String EVENT_COMPONENT_TYPE = "Session";
     private final static String SPEAKER_COMPONENT_TYPE = "Speaker";
     private final static String EXHIBITOR_COMPONENT_TYPE = "Exhibitor";
     private final static String DOCUMENT_COMPONENT_TYPE = "Document";
     private final static String GALLERY_COMPONENT_TYPE = "Photo";
     private final static String CHECKIN_COMPONENT_TYPE = "SessionCheckIn";
     private final static String SPEAKOUT_COMPONENT_TYPE = "SpeakOut";
     /**
      * Top-level keys the helper uses to group the sub-maps inside one event payload.
      */
     public final static String BASE_EVENT = "BaseEvent";
     public final static String EVENT_SOURCE = "EventSource";
     public final static String EVENT_CONDITION = "EventCondition";
     public final static String EXTENDED_DATA = "ExtendedData";
     public final static String EXTENDED_DATA_NAME_DICTIONARY = "Dictionary";
     /* ExtendedData.value */
     public final static String VALUE_TYPE = "Type";
     public final static String VALUE_ACTION = "Action";
     public final static String VALUE_CONTENT = "Content";
     public final static String EXTENDED_DATA_TYPE_STRING = "String";
     /**
      * Passed by the helper as the method name when building the JSON request body.
      */
     public final static String METHOD_NAME = "submitEvent";

    //EventSource
    protected final static String DEVICE_MODEL = "DeviceModel";
    protected final static String DEVICE_OS = "DeviceOS";
    protected final static String EVENT_LOCALE = "EventLocale";
    protected final static String DEVICE_CARRIER = "DeviceCarrier";
    protected final static String DEVICE_TYPE = "DeviceType";
    protected final static String PLATFORM = "Platform";
    protected final static String DEVICE_ID = "DeviceID";
    protected final static String USER_AGENT = "UserAgent";
    protected final static String APPLICATION= "Application";
    protected final static String QUICKEVENT = "QuickEvent";
    protected final static String NETWORK_TYPE_DETAIL = "NetworkTypeDetail";

    /**
     * DEVICE_VALUE fills both DeviceType and UserAgent in getEventSource.
     */
    private final static String PLATFORM_VALUE = "MOBILEAPP";
    private final static String DEVICE_VALUE = "Android";
    private QMQuickEvent qmQuickEvent;


     /**
      * qmQuickEvent supplies session, user, locale, device id, app name and analytics id, and it
      * is dereferenced without a null check, so a null here fails on the first getter call.
      */
     public QMAnalyticEvent(QMQuickEvent qmQuickEvent){
         this.qmQuickEvent = qmQuickEvent;
     }

    /**
     * The lookup compares only String.hashCode values, so getEventSource maps any screen name
     * whose hash equals that of a registered component name.
     */
    private SparseArray<String> componentTypeMap = new SparseArray<String>() {

        {
            put(QMGalleryComponent.getComponentName().hashCode(),GALLERY_COMPONENT_TYPE);
            put(QMEventsComponent.getComponentName().hashCode(),EVENT_COMPONENT_TYPE);
            put(QMSpeakersComponent.getComponentName().hashCode(),SPEAKER_COMPONENT_TYPE);
            put(QMExhibitorsComponent.getComponentName().hashCode(),EXHIBITOR_COMPONENT_TYPE);
            put(QMDocumentsComponent.getComponentName().hashCode(),DOCUMENT_COMPONENT_TYPE);
            put(QMSessionCheckInComponent.getComponentName().hashCode(),CHECKIN_COMPONENT_TYPE);
            put(QMSpeakoutsComponent.getComponentName().hashCode(),SPEAKOUT_COMPONENT_TYPE);
        }
    };

    /**
     * Each map is reused on every call of its getter on this instance, and only the keys that
     * getter writes are replaced.
     */
    private final HashMap<String, String> baseEventMap = new HashMap<>();
    private final HashMap<String, String> eventSource = new HashMap<>();
    private final HashMap<String, String> eventCondition = new HashMap<>();
    private final HashMap<String, Object> extendedData = new HashMap<>();
    private final HashMap<String, Object> extendedDataForComments = new HashMap<>();

    public HashMap<String, String> getBaseEvent(Context mContext,CategoryValue categoryValue) {
        // A new random GUID is generated on every call, so each built base event gets its own
        // identifier.
        baseEventMap.put(GUID, UUID.randomUUID().toString());
        baseEventMap.put(EVENT_VERSION, SOCIAL_EVENT_VERSION_NUMBER);
        // Millisecond time is divided by 1000 with truncation, so 1700000000123 ms becomes
        // 1700000000 whole seconds before formatting.
        baseEventMap.put(EVENT_DATE_TIME, DateTimeExtensions.formatTime(mContext, System.currentTimeMillis()/1000, "yyyy-MM-dd'T'HH:mm:ssZ"));
        baseEventMap.put(SEQUENCE_NUMBER, "");
        baseEventMap.put(PRIORITY, "");
        // Without a user manager, SessionID falls back to "0" while UserID below falls back to an
        // empty string.
        baseEventMap.put(SESSION_ID, qmQuickEvent.getQMUserManager() != null ? qmQuickEvent.getQMUserManager().getUserSessionToken() : "0");
        baseEventMap.put(APP_VERSION,String.valueOf(this.qmQuickEvent.getVersion()));
        baseEventMap.put(NETWORK_TYPE,"");
        baseEventMap.put(NETWORK_TYPE_DETAIL,"");
        baseEventMap.put(USER_ID, qmQuickEvent.getQMUserManager() != null ? qmQuickEvent.getQMUserManager().getUserAttendeeId() : "");
        baseEventMap.put(CATEGORY,categoryValue == null?"":categoryValue.name());
        baseEventMap.put(SEVERITY,"");
        baseEventMap.put(RESOLUTION,"");

        return baseEventMap;
    }

    public HashMap<String, String> getEventSource(String screenName, String elementName, String sourceElement) {

        // Manufacturer and model are joined with a slash, but every slash and backslash is then
        // removed, so "Maker" and "X1/B" give "MakerX1B".
        eventSource.put(DEVICE_MODEL, (android.os.Build.MANUFACTURER + "/"+ android.os.Build.MODEL).replace("\\","").replace("/",""));
        eventSource.put(DEVICE_OS, android.os.Build.VERSION.RELEASE);
        eventSource.put(EVENT_LOCALE, qmQuickEvent.getQMEventLocaleManager() != null ? qmQuickEvent.getQMEventLocaleManager().getSelectedLocale():"");
        eventSource.put(DEVICE_TYPE, DEVICE_VALUE);
        eventSource.put(PLATFORM, PLATFORM_VALUE);
        eventSource.put(DEVICE_ID, qmQuickEvent.getQMAnalyticsHelper() != null ? qmQuickEvent.getQMAnalyticsHelper().getUDID() : "");
        eventSource.put(USER_AGENT, DEVICE_VALUE);
        eventSource.put(APPLICATION,qmQuickEvent.getAppShortName());
        eventSource.put(QMAnalyticEvent.QUICKEVENT, qmQuickEvent.getAnalyticsIdWithFallback());
        //component type
        String componentName = componentTypeMap.get(screenName.hashCode());
        // Screen names with no registered hash pass through unchanged as the component type.
        eventSource.put(COMPONENT_TYPE,componentName == null?screenName:componentName);
        eventSource.put(COMPONENT_VERSION,"");
        eventSource.put(COMPONENT_ID,elementName==null?"":elementName);
        eventSource.put(SOURCE_ELEMENT,sourceElement==null?"":sourceElement);
        eventSource.put(DEVICE_CARRIER,"");

        return eventSource;
    }

    public HashMap<String, String> getEventCondition(String conditionValue) {

        // A null condition is stored as an empty string, so the key is always present.
        eventCondition.put(CONDITION, conditionValue == null?"":conditionValue);

        return eventCondition;
    }


    /**
     * Both getExtendedData overloads write into the same extendedData map, so the result of one
     * call changes after a later call on the same instance.
     */
    public HashMap<String, Object> getExtendedData(String name, String dataType, String value) {

        extendedData.put(NAME, name == null?"":name);
        extendedData.put(DATA_TYPE, dataType == null?"":dataType);
        extendedData.put(VALUE, value == null?"":value);

        return extendedData;
    }

    public HashMap<String, Object> getExtendedData(String name, String dataType, Map<String,String> valueMap) {

         // A null valueMap goes to the string overload, so Value becomes an empty string rather
         // than being left out.
         if(valueMap == null){
             return getExtendedData(name,dataType,"");
         }
        extendedData.put(NAME, name == null?"":name);
        extendedData.put(DATA_TYPE, dataType == null?"":dataType);
        // The caller's map is stored by reference, so later changes to it show up in the returned
        // data.
        extendedData.put(VALUE, valueMap);


        return extendedData;
    }

    /**
     * Value here is a newly built nested map with Id, Action and Content keys. socialAction must
     * be non-null because name() is called on it, while content is stored as given, even when
     * null.
     */
    public HashMap<String, Object> getExtendedDataForComments(String name, String dataType, String id, String content, QMSocialNetworkHelper.SocialAction socialAction) {

        extendedDataForComments.put(NAME, name == null?"":name);
        extendedDataForComments.put(DATA_TYPE, dataType == null ? "" : dataType);
        HashMap<String, String> valueMap = new HashMap<>();
        // A null id is replaced by generateId, which returns an empty string.
        valueMap.put(VALUE_ID, id == null ? generateId() : id);
        valueMap.put(VALUE_ACTION, socialAction.name());
        valueMap.put(VALUE_CONTENT, content);
        extendedDataForComments.put(VALUE, valueMap);


        return extendedDataForComments;
    }

    private String generateId() {
        return "";
    }


    /**
     * Recursively converts the map: each HashMap value becomes a nested JSONObject, and any other
     * value is put as is. For example, {BaseEvent: {GUID: g}} becomes {"BaseEvent":{"GUID":g}}.
     */
    public static JSONObject convertToJSON(HashMap<String, Map> map) throws JSONException {
        JSONObject jsonObject = new JSONObject();

        for (HashMap.Entry<String, Map> entry : map.entrySet()) {
            Object key = entry.getKey();
            Object val =  entry.getValue();
            // The raw cast is unchecked, but each inner value is tested again with instanceof
            // during recursion, so String leaves pass straight to put. A Map that is not a HashMap
            // is not converted.
            if (val instanceof HashMap) {
                jsonObject.put(key.toString(), convertToJSON((HashMap)val));
            } else {
                jsonObject.put(key.toString(), val);
            }
        }

        return jsonObject;
    }
}
