/*
 * Holds the string keys that other code uses to store and look up values, grouped by the feature
 * named in each section comment. The class has no logic: each constant is just a string, and code
 * that writes a value and code that reads it must use the same constant. The string, not the
 * constant's name, is what identifies an entry, and several strings differ from their names.
 * Fields marked final hold compile-time constants, while the rest are plain public static fields
 * that any code can reassign.
 */
package com.dralatix.common;

/**
 * Every member is static, so callers reach the keys through the class name and an instance holds
 * nothing.
 */
public class QMBundleKeys {

    /**
     * A static final String set from a literal is inlined into every class that uses it at compile
     * time, so changing one of these values takes effect only in classes that are recompiled.
     */
    public static final String MASTER_APP_NOT_AVAILABLE = "appDeletedFromQP";
    public static final String ACTIVITY_CALLED_FOR_RETURN ="activityIsCalledForReturn";
    /**
     * The stored string reads databaseInfoShowName; code that looks this entry up by a literal
     * must use that exact text.
     */
    public static final String DATABASE_INFO_SHORTNAME ="databaseInfoShowName";
    public static final String IS_SEATING_MAP = "is_seating_map";
    public static final String EXHIBITOR_BOOTH ="exhibitor_booth";
    public static final String LANDMARK_RECORD_ID ="landmark_record_ID";
    public static final String MAP_RECORD_ID ="map_record_ID";
    public static final String DETAIL_KEY = "detail_key";
    public static final String MESSAGE = "message";
    public static final String ERROR_MESSAGE = "errorMessage";
    public static final String ROW_POSITION = "rowPosition";
    public static final String SETTING_KEY = "settingsKey";
    public static final String USER_EXISTS = "userExists";
    public static final String QUICK_EVENT_ID = "quickEventID";
    public static final String COMPONENT_URL = "component_url";
    /**
     * The stored string is activeRecordObjectID, which differs from the RECORD_ID string on the
     * next line.
     */
    public static final String OBJECT_ID = "activeRecordObjectID";
    /**
     * A two-letter, case-sensitive key: "id" would be a different entry. It must still differ from
     * every other key written to the same place.
     */
    public static final String RECORD_ID = "ID";
    public static final String SNAP_EVENT_LOCALE = "snapEventLocale";
    public static final String SNAP_APP_ID = "snapAppId";
    public static final String SNAP_EVENT_APP_ID = "snapEventAppId";
    public static final String CAMERA_IMAGE_URI = "cameraImageUri";
    public static final String LIST_ITEM_INDEX = "list_item_index";
    /**
     * Package-style strings such as this one are ordinary keys: they are compared by their full
     * text, just like the plain camelCase keys.
     */
    public static final String LAUNCH_SETTING = "com.dralatix.applicationstart.launchSetting";
    public static final String OLD_P4SSW0RD = "oldp4ssw0rd";
    /**
     * Same string as TWITTER_LOGIN_P4SSW0RD further down, so in any map keyed by these strings the
     * two constants read and write one entry.
     */
    public static final String P4SSW0RD = "p4ssw0rd";
    public static final String P4SSW0RD_REQUEST_TYPE = "p4ssw0rdRequestType";
    public static final String P4SSW0RD_RESET_FORCED = "p4ssw0rdResetForced";
    public static final String P4SSW0RD_RESET_CANCELABLE = "p4ssw0rdResetCancelable";
    public static final String IS_CACHING = "isCaching";
    public static final String SNAP_EVENT_TITLE = "snapEventTitle";
    public static final String APP_FORCE_UPGRADE = "appForceUpgrade";
    public static final String ACTIVITY_TITLE_NAME = "activity_title";
    public static final String ACTIVITY_SUB_TITLE_NAME = "activity_sub_title";
    public static final String ACTIVITY_BACKGROUND_RES_ID = "activity_backgroundResourceId";
    public static final String ACTIVITY_BACKGROUND_COLOR= "activity_backgroundColor";;
    public static final String COMPONENT_NAME = "component_name";
    public static final String COMPONENT_NAME_ANALYTICS_OVERRIDE = "component_name_analytics_override";
    public static final String FILTER_VALUE = "searchFilterValue";
    public static final String CATEGORY = "category";
    public static final String SPEAKOUT_TOPIC_ID = "speakOutTopicId";
    public static final String CONTAINER_SETTING_LANGUAGE = "containerSettingLanguage";
    public static final String TWITTER_HASHCODE = "twitterHashCode";
    public static final String MYSCHEDULE_SHOW_MEETING_INVITES_AND_NOTIFICATIONS = "myScheduleShowMeetingInvitesAndNotifications";
    public static final String MYSCHEDULE_SHOW_SCHEDULE_AND_MEETINGS = "myScheduleShowScheduleAndMeetings";
    public static final String SHOW_ADD_TO_SCHEDULE = "showAddToSchedule";
    /**
     * Keys are case-sensitive, and this one starts with a capital letter; syncMySchedule would be
     * a separate entry.
     */
    public static final String SYNC_MY_SCHEDULE = "SyncMySchedule";
    public static final String MYSCHEDULE_LISTING_TYPE = "myScheduleListingType";
    public static final String CONTAINER_LANGUAGE_SELECT_CANNOT_SKIP = "containerLanguageSelectCannotSkip";
    public static final String CONTAINER_DISCLAIMER = "containerDisclaimer";
    /**
     * The string is containerDisclaimerLanguage, which is distinct from CONTAINER_SETTING_LANGUAGE
     * and CONTAINER_DISCLAIMER, so the three never overwrite each other.
     */
    public static final String EVENT_SETTING_LANGUAGE = "containerDisclaimerLanguage";
    public static final String LOGIN_TYPE = "appLoginType";
    public static final String LOGIN_USERNAME = "loginUsername";
    public static final String LOGIN_CALLBACK = "loginCallback";
    public static final String LOGIN_COMPONENT_ID_TO_LOGIN_FOR = "loginComponentIdToLoginFor";
    public static final String GENERIC_LIST_LIST_ITEM_POSITION_TO_RELAUNCH = "genericListListItemPositionToRelaunch";
    public static final String ACTIVITY_LIST_LAST_POSITION = "activityListLastKnownPosition";
    public static final String ACTIVITY_LIST_LAST_POSITION_OFFSET = "activityListLastKnownPositionPixelOffset";
    public static final String ACTIVITY_LIST_LAST_ORIENTATION = "activityListLastOrientation";
    /**
     * The string uses a package-style form even though the other splash and snap keys here are
     * plain words.
     */
    public static final String SHOW_SNAP_APP_SPLASH = "com.dralatix.conference.splashactivity.snapapp";
    public static final String GAME_SUBMIT_TYPE = "gameSubmitType";
    public static final String GAME_MY_RANK = "gameMyRank";
    public static final String GAME_MY_SCORE = "gameMyScore";
    public static final String COMPONENT_ID = "component_id";
    public static final String FRAGMENT_NAME_TAG = "fragmentTag";
    public static final String FRAGMENT_NAME = "fragmentName";
    public static final String FRAGMENT_IS_HIDDEN = "fragmentIsHidden";
    /**
     * The value is just a key string; storing or reading it calls no method of the same name.
     */
    public static final String DISPLAY_HOME = "setDisplayShowHomeEnabled";
    public static final String SNAP_EVENT_DOWNLOAD_URL= "snapDownloadUrl";
    public static final String SNAP_EVENT_DOWNLOAD_PATH= "snapDownloadPath";
    public static final String MESSAGE_COMPOSE_RESET_AFTER_SEND = "messageComposeResetAfterSend";
    /**
     * The stored string is myNotesObjectType, not a form of the constant's name.
     */
    public static final String MY_NOTES_ENUM_FROM_TYPE_NAME = "myNotesObjectType";
    public static final String MY_NOTES_EVENT_ID = "myNotesEventId";
    public static final String MY_NOTES_IS_NEW_NOTE = "myNoteIsNewNote";
    public static final String MY_NOTES_COMMNENT_NOTE = "com.dralatix.conference.mynotesadding.notes";

    public static final String TWITTER_TWEET = "tweetObj";

    /**
     * Distinct from TWITTER_TWEET above (tweetObj), so a tweet and its message text can be stored
     * side by side.
     */
    public static final String TWITTER_TWEET_MESSAGE = "tweet_msg";
    // PDF Viewer
    public static String DOCUMENT_VIEWER_DOC_URL = "pdfURL";

    /**
     * DOCUMENT_VIEWER_DOC_URL just above is not final, so, unlike this constant, it is read at run
     * time and any code can change it.
     */
    public static final String SNAP_APP_DOWNLOAD_PROGRESS = "SnapAppDownloadProgress";

    //Lumi
    public static final String LUMI_EVENT_DETAIL_INFO= "lumiEventDetailInfo";

    //Overwritten analytics ID
    public static final String ANALYTICS_KEY_OVERRIDE= "analytics_key_override";


    //Message Item
    public static final String MESSAGE_REPLY = "reply";
    /**
     * These message keys are short, common words such as subject, body, to and cc, so they must
     * not be reused for other values stored alongside a message.
     */
    public static final String MESSAGE_SUBJECT = "subject";
    public static final String MESSAGE_BODY = "body";
    public static final String MESSAGE_FOLDER = "folder";
    public static final String MESSAGE_TO = "to";
    public static final String MESSAGE_BCC = "bcc";
    public static final String MESSAGE_CC = "cc";
    public static final String MESSAGE_FROM_ATTENDEE_ID = "fromAttendeeId";
    /**
     * Pairs with MESSAGE_FROM_ATTENDEE_ID; the two strings differ only in their first word, and
     * both can be present at once.
     */
    public static final String MESSAGE_TO_ATTENDEE_ID = "toAttendeeId";

    //Like minded people
    public static final String LIKEMINDED_SEARCH_CRITERIA = "likeMindedSearchCriteria";


    //Components activity background colours
    public static final String COMPONENT_BACKGROUND = "componentBackground";
    public static final String COMPONENT_ARGUMENT = "componentArgument";
    /**
     * Separate from COMPONENT_ARGUMENT, so component and activity arguments can be stored in the
     * same place.
     */
    public static final String ACTIVITY_ARGUMENT = "activityArgument";

    //Fragment Filter
    public static final String FRAGMENT_IGNORE_BACKGROUND_IMAGE = "fragmentIgnoreBackground";
    public static final String FRAGMENT_IGNORE_ACTIVITY_TITLE = "fragmentIgnoreActivityTitle";

    //Fragment animation
    public static final String ACTIVITY_FRAGMENT_ANIMATION = "activityFragmentAnimation";

    //Activity background main
    public static final String ACTIVITY_BACKGROUND_MAIN = "activityBackgroundMain";

    //SPEAKOUT
    public static final String SPEAKOUT_SEARCH_QUERY = "speakOutSearchQuery";

    //Twitter Login
    public static String TWITTER_LOGIN_USER_NAME = "username";
    /**
     * Same string as P4SSW0RD, and not final, so reassigning this field changes only the key used
     * through this field, while P4SSW0RD stays inlined wherever it is used.
     */
    public static String TWITTER_LOGIN_P4SSW0RD = "p4ssw0rd";
    public static String TWITTER_LOGIN_IS_LOGIN = "login";
    public static String TWITTER_LOGIN_COMPOSE_TWEET_AFTER_LOGIN = "composeAfterLogin";
    public static String TWITTER_REQUEST_RETURN_TO_PREVIOUS = "isReturnToPreviousState";
    public static String TWITTER_HASH_TAG = "hashtag";
    public static String TWITTER_TWEET_TAG = "tweettag";
    /**
     * post, hashtag and tweettag are short, generic strings; any other key with the same text
     * would share their entry.
     */
    public static String TWITTER_POST_TEXT = "post";
    public static String TWITTER_SCREEN_NAME = "screenName";

    //Bus response completion status
    public static String BUS_RESPONSE_COMPLETION_STATUS = "busResponseCompletionStatus";

    //MyProfile photo upload
    public static String ATTENDEE_MY_PROFILE_PHOTO_TO_UPLOAD_PATH = "attendeeMyProfilePhotoToUploadPath";
    /**
     * Sits next to the upload path key, so a path and its uploaded flag can be stored together.
     */
    public static String ATTENDEE_MY_PROFILE_PHOTO_TO_UPLOAD_HAS_BEEN_UPLOADED = "attendeeMyProfilePhotoToUploadHasBeenUploaded";

    //Webservice Bundle
    public static String WEBSERVICE_REQUEST_BUNDLE_APP_ID = "wsRequestBundleAppId";
    public static String WEBSERVICE_REQUEST_BUNDLE_ATTENDEE_ID = "wsRequestBundleAttendeeId";
    public static String WEBSERVICE_REQUEST_BUNDLE_METHOD_ID = "wsRequestBundleMethodId";
    public static String WEBSERVICE_REQUEST_BUNDLE_PARAMS = "wsRequestBundleParams";
    public static String WEBSERVICE_REQUEST_BUNDLE_CACHED_PARAMS = "wsRequestBundleCachedParams";
    public static String WEBSERVICE_REQUEST_BUNDLE_METHOD = "wsRequestBundleMethod";
    public static String WEBSERVICE_REQUEST_BUNDLE_URL = "wsRequestBundleUrl";
    /**
     * The stored string is wsRequestBundleStatus, without the word Retry.
     */
    public static String WEBSERVICE_REQUEST_BUNDLE_RETRY_STATUS = "wsRequestBundleStatus";


    //Container Startup
    public static final String MAIN_EVENT_IS_MAIN_BACKGROUND_SET_FOR_MAIN_DEFAULT = "mainEventIsBackgroundSetForMainDefault";
    public static final String MAIN_EVENT_CURRENT_COMPONENT_SHOWING_NAME = "mainEventCurrentComponentShowingName";
    /**
     * Uses the same stem as the current component key with Previous in its place, so both names
     * can be held at once.
     */
    public static final String MAIN_EVENT_PREVIOUS_COMPONENT_SHOWING_NAME = "mainEventPreviousComponentShowingName";

    //SSO
    public static String SSO_QM_NAME = "qmNameId";
    public static String SSO_QM_TOKEN = "qmToken";
    public static String SSO_LOGON_PARSE_COOKIE = "parseSSOCookie";
    /**
     * Like the other SSO keys it is not final, so its value is read at run time rather than copied
     * into callers.
     */
    public static String SSO_RESULT_RECEIVER = "ssoResultReceiver";

    //Message search
    public static String SEARCH_MESSAGE_FOLDER = "searchMessageFolder";
    public static String SEARCH_INDEX = "searchIndex";

    //Opt in
    public static String OPTIN_WEBSERVICE_REQUEST_RESULT = "optWebserviceRequestResult";
    /**
     * The OPTIN_WEBSERVICE_REQUEST_RESULT string just above begins with opt, not optIn as these
     * three do.
     */
    public static String OPTIN_GET_DATA_FROM_DATABASE = "optInGetDataFromDatabase";
    public static String OPTIN_GET_DATA_FROM_WEBSERVICE = "optInGetDataFromWebservice";
    public static String OPTIN_FIRST_TIME_LOAD  = "optInFirstTimeLoad";

    //Survey
    public static String SURVEY_QUESTION_ID = "com.dralatix.surveydetailsview.surveyQuestionId";
    /**
     * The survey keys mix package-style strings with plain ones, and SURVEY_OPEN_QUESTION_COMMENT
     * uses a different package-style prefix from the rest.
     */
    public static String SURVEY_QUESTION_IS_OPEN_ENDED = "com.dralatix.surveydetailsview.openEndedQuestion";
    public static String SURVEY_QUESTION_POSITION = "com.dralatix.surveydetailsview.questionPosition";
    public static String SURVEY_ANSWER_CHOICES = "com.dralatix.surveydetailsview.choices";
    public static String SURVEY_OPEN_QUESTION_COMMENT = "com.dralatix.conference.surveyopenendedquestionview.surveyComment";
    /**
     * The stored string ends in allMultiple.
     */
    public static String SURVEY_ALLOW_MULTIPLE =  "com.dralatix.surveydetailsview.allMultiple";
    public static String SURVEY_SESSION_ID = "com.dralatix.surveydetailsview.surveySessionId";
    /**
     * From here on the survey keys are plain camelCase strings without a package-style prefix.
     */
    public static String SURVEY_TITLE = "surveyTitle";
    public static String SURVEY_TEMPLATE_ID = "surveyTemplateId";
    public static String SURVEY_EVENT_LINK_ID = "surveyEventLinkId";
    public static String SURVEY_RESULTS_SENT = "surveyResultsSent";

    //Qm WebView
    public static String QM_WEBVIEW_OPTIONS  = "qmWebViewOptions";

    //Social
    public static final String CLICKED_HASHTAG  = "clickedHashtag";
    public static String CONTAINER_LANGUAGE_SELECTION_STARTUP_EVENT  = "containerLanguageSelectionStartupEvent";
    /**
     * Not final, unlike CLICKED_HASHTAG above it in the same section.
     */
    public static String APPLICATION_START_EVENT_CHOSEN  = "applicationStartEventChosen";


    //Container - Main Screen
    public static String MAIN_SCREEN_RETURN_HOME_IND  = "returnToHomeScreenFromHeaderLogoButton";
    public static String MAIN_SCREEN_PAGE_POSITION  = "mainScreenPosition";
    /**
     * The three main-screen keys are distinct strings, so a return flag, page position and drawer
     * type can all be stored together.
     */
    public static String MAIN_SCREEN_DRAWER_POSITION_TYPE  = "mainScreenDrawerPositionType";

    //Components
    public static final String COMPONENT_INDEX = "component_index";

    //Startup and list settings
    public static String STARTUP_SEQUENCE_STEP_NAME = "startupSequenceStep";
    /**
     * Not final, like the other startup keys, so its value is read from this field at run time.
     */
    public static String FRAGMENT_LIST_ROW_LIMIT_COUNT= "fragmentListRowLimitCount";
    public static String SILENT_EVENT_LOGON= "silentEventLogon";

    //Meetme
    public static String MEETING_RESPONSE = "attendeeSearchType";
    /**
     * Same string as MEETING_RESPONSE on the line above, so the two constants name one entry and
     * writing either one replaces the other.
     */
    public static String MEETING_SEARCH_ATTENDEE_TYPE = "attendeeSearchType";
    public static String MEETING_ENABLE_QUICK_MEETING = "EnableQuickMeeting";

    //Video Player
    public static final String VIDEOS_CURRENT_POSITION = "videoCurrentPosition";
    public static final String VIDEOS_ALLOW_ROTATION = "videoAllowRotation";
    /**
     * The stored string is videoAllowDevicePlayer; the key is the same whatever the constant's
     * name says.
     */
    public static final String VIDEOS_DISALLOW_DEVICE_PLAYER = "videoAllowDevicePlayer";
    /**
     * Final and non-final keys sit side by side here; only the final ones are inlined into the
     * classes that use them.
     */
    public static String VIDEOS_SHOW_CONTROLS = "videoShowControlsInd";
    public static String VIDEOS_URI = "videoURI";

    //Fragment
    public static String FRAGMENT_SHOW_SECTION_HEADER = "fragmentShowSectionHeader";
    /**
     * Like FRAGMENT_SHOW_SECTION_HEADER above it, this key is not final.
     */
    public static String FRAGMENT_RESUME_TASK = "fragmentResumeTask";

    //Image
    public static String PHOTO_IMAGE_BYTES = "imageBytes";
    public static String PHOTO_IMAGE_PATH = "imagePath";
    /**
     * Distinct from the image bytes and path keys, so all three can be stored together.
     */
    public static String PHOTO_CAMERA = "imageCamera";

    //Photo Activity
    public static String PHOTO_RECORD_ID = "photoRecordID";

    //Photo Contribute
    public static String PHOTO_ROTATION = "photoRotation";
    /**
     * Paired with PHOTO_ROTATION, so a rotation and a URL can be stored together.
     */
    public static String PHOTO_CONTRIBUTE_URL = "photoContributeUrl";

    //Photo Comments
    public static String PHOTO_COMMENTS = "photoComments";

    //Bitmap Task
    public static String PHOTO_BYTE_ARRAY = "photoBytes";

    //Dialog Constants
    public static String DIALOG_ID = "dialogId";
    public static String DIALOG_TITLE = "dialogTitle";
    public static String DIALOG_MESSAGE = "dialogMessage";
    public static String DIALOG_POSITIVE_BUTTON = "dialogPositiveButton";
    public static String DIALOG_NEGATIVE_BUTTON = "dialogNegativeButton";
    /**
     * These dialog keys all start with dialog, which keeps them apart from the table and event
     * keys.
     */
    public static String DIALOG_IS_CANCELABLE = "dialogIsCancelable";

    public static String DIALOG_DATETIME_WIDGETID = "dialogDateTimeWidgetId";
    public static String DIALOG_DATE_MONTH = "dialogDateMonth";
    public static String DIALOG_DATE_DAY = "dialogDateDay";
    public static String DIALOG_DATE_YEAR = "dialogDateYear";
    public static String DIALOG_TIME_HOUR = "dialogTimeHour";
    /**
     * Date and time are stored as separate fields, one key for each of month, day, year, hour and
     * minute.
     */
    public static String DIALOG_TIME_MIN = "dialogTimeMin";

    public static String DIALOG_EDIT_CONTENT_HINT = "dialogEditContentHint";
    public static String DIALOG_EDIT_CONTENT_TEXT = "dialogEditContentText";
    public static String DIALOG_EDIT_CONTENT_FIELD_ID = "dialogEditContentFieldId";
    public static String DIALOG_EDIT_CONTENT_CHARACTER_LIMIT = "dialogEditContentCharacterLimit";
    /**
     * A character limit and a line limit have separate keys, so either or both can be set.
     */
    public static String DIALOG_EDIT_CONTENT_MAX_LINE_LIMIT = "dialogEditContentMaxLineLimit";

    //DB Update
    public static String DB_UPDATE_COMPLETE_MESSSGE = "dbUpdateCompleteMessage";
    public static String DB_UPDATE_COMPLETE_TITLE = "dbUpdateCompleteTitle";
    /**
     * The stored string is dbUpdateCompleteDownloadDBPathAppId, which shares its stem with
     * DB_UPDATE_DB_DOWNLOAD_PATH but is a separate key.
     */
    public static String DB_UPDATE_DB_DOWNLOAD_APP_ID = "dbUpdateCompleteDownloadDBPathAppId";
    public static String DB_UPDATE_DB_DOWNLOAD_PATH = "dbUpdateCompleteDownloadDBPath";
    public static String DB_UPDATE_REQUEST_CANCEL ="dbUpdateRequestCancel";
    public static String SOCIAL_COMMENT_ID = "socialCommentId";
    /**
     * The social comment keys sit under the DB Update heading but have their own social prefix.
     */
    public static String SOCIAL_COMMENT_CONTENT = "socialCommentContent";

    //Singular Constants
    public static String EVENT_TRACKS_TRACK_ID = "track";
    public static String TABLE_ID = "tableId";
    public static String TABLE_FIELD_ID = "tableFieldId";
    public static String TABLE_FIELD = "tableField";
    public static String TABLE_TITLE = "tableTitle";
    public static String TABLE_NAME = "tableName";
    /**
     * Table keys share the table prefix, which keeps them apart from tableId-like strings used
     * elsewhere.
     */
    public static String TABLE_POSITION = "tablePosition";
	public static String EVENT_TOTAL_TAB_NUMBER = "eventTotalNumberOfTabs";
    public static String EVENT_TAB_TITLE = "eventTabTitle";
    /**
     * Plain eventId; it is distinct from quickEventID and myNotesEventId, so those values never
     * overwrite it.
     */
    public static String EVENT_ID = "eventId";
    /**
     * Not final, like the rest of this group, so its value is read from this field at run time.
     */
    public static String EVENT_TAB_INDEX = "eventTabIndex";
}
