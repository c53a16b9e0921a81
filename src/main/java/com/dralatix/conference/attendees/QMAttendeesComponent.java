/*
 * Supplies the attendee feature: the attendee list and its detail screens, search, export of an
 * attendee to the device contacts, messaging entry points, privacy settings and links to social
 * profiles. The component is its own list provider. It builds list rows, adapters and click
 * intents from the cursor that the attendee DAO returns. onPostSetup creates the DAO, the network
 * helper, the detail-view helper and the field-name lookup map, so most methods here need it to
 * have run first. Contact export and messaging combine per-attendee allow flags, the field
 * visibility configured for the component and the state of the contact-exchange and
 * lead-generation components.
 */
package com.dralatix.conference.attendees;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.conference.attendees.adapter.AttendeesWidgetCursorAdapter;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.dao.AttendeeDAOImpl;
import com.dralatix.conference.attendees.model.AttendeeDetailsAttribute;
import com.dralatix.conference.attendees.model.AttendeeDetailsAttributeTitle;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.attendees.service.AttendeesNetworkHelper;
import com.dralatix.conference.attendees.service.AttendeesNetworkHelperImpl;
import com.dralatix.conference.attendees.view.details.AttendeeDetailViewFragmentHelper;
import com.dralatix.conference.attendees.view.privacysettings.PrivacySettingsFragmentActivity;
import com.dralatix.conference.attendees.view.search.AttendeeSearchActivity;
import com.dralatix.conference.contactexchange.QMContactExchangeComponent;
import com.dralatix.conference.leadgeneration.QMLeadGenerationComponent;
import com.dralatix.conference.messaging.QMMessagingComponent;
import com.dralatix.conference.mynotes.QMMyNotesComponent;
import com.dralatix.conference.search.SearchComponent;
import com.dralatix.conference13.R;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.loader.helper.CursorListLoaderHelperImpl2;
import com.dralatix.core.loader.helper.ListAdapterLoaderHelper;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmactivity.WidgetDetailsFragment;
import com.dralatix.qmactivity.WidgetDetailsFragmentActivity;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMAttendeeWidget;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListFragment;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.configuration.event.QMListItem;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.RuntimePermissionUtility;
import com.dralatix.utility.TextUtility;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The class is also registered as a SearchComponent, so universal search uses the same DAO for
 * queries, results and row widgets.
 */
public class QMAttendeesComponent extends QMComponentBase implements SearchComponent, QMStandardListProvider<QMCursorBaseAdapter2, Cursor> {

    private static final String COMPONENT_KEY = "attendees";
    private static final String COMPONENT_NAME = "Attendees";
    private static final String ATTENDEES_COMPONENT_TYPE = "Attendee";
    public static final String FIELD_PROMPT_PRIVACY = "promptPrivacy";
    public static final String ATTENDEE_PLACE_HOLDER_FILENAME = "image_attendee_default.png";
    protected AttendeeDAO mAttendeeDAO;
    /**
     * Maps each configured list item's name to the item, so the isVisible and isEditable flags can
     * be looked up by field name. It stays null until onPostSetup fills it.
     */
    private Map<String, QMListItem> attendeeComponentListItemsMap;
    protected AttendeeViewHelper attendeeViewHelper;
    private AttendeesNetworkHelper mNetworkHelper;
    private AttendeeDetailViewFragmentHelper mDetailViewHelper;

    public QMAttendeesComponent(Context context, QMQuickEvent quickEvent) {
        super(context, quickEvent);
    }

    @Override
    public void setup(Context context) {
        // The view helper gets a reference back to this component. It is created in setup, before
        // onPostSetup builds the DAO and other helpers.
        attendeeViewHelper = new AttendeeViewHelperImpl(this);
    }

    @Override
    public String getListTitle(Context context) {
        return null;
    }

    @Override
    public void tearDown() {

    }

    /**
     * Adds the additional fields, then builds the name-to-item lookup, so those fields are also
     * put into attendeeComponentListItemsMap in this method.
     */
    @Override
    public void onPostSetup(Context context) {
        super.onPostSetup(context);
        QMQuickEvent quickEvent = getQMQuickEvent();
        // Runs before the map is filled, so the synthetic "additionalField1".."additionalField5"
        // items reach isFieldVisible/isFieldEditable through this map.
        addAdditionalFields();
        //This is used to get display properties.
        attendeeComponentListItemsMap = new HashMap<>();
        for(QMListItem listItem : getComponentGeneralListItems()){
            attendeeComponentListItemsMap.put(listItem.getName(), listItem);
        }

        // The network manager comes from the quick event component, so this must run after the
        // base class's post-setup has attached the component.
        NetworkManagerInterface networkManager = getQuickEventComponent().getNetworkManager();

        mNetworkHelper = new AttendeesNetworkHelperImpl(quickEvent, this, networkManager);

        // Any method that reads attendees (detail objects, listing data, search, lead-generation
        // checks) uses this DAO. It can be swapped later through setAttendeeDAO.
        mAttendeeDAO = new AttendeeDAOImpl(quickEvent.getQMContext(), quickEvent.getQMEventLocaleManager(),
                getDatabaseManager(), quickEvent.getQMUserManager());

        // The detail helper is given the application context, not the passed context, because it
        // is kept in a field for as long as the component lives.
        mDetailViewHelper = new AttendeeDetailViewFragmentHelper(context.getApplicationContext(), quickEvent, this);
    }

    @Override
    public QMDetailViewFragmentHelper getDetailFragmentInterface() {
        return mDetailViewHelper;
    }

    @Override
    public QMStandardListProvider getListFragmentInterface(){
        return this;
    }

    @Override
    public boolean providesOptionsMenu() {
        return true;
    }

    @Override
    public QMObject getDetailObject(String objectId) {
        // Loads the attendee by id through the DAO, which exists only after onPostSetup.
        return mAttendeeDAO.init(objectId);
    }

    @Override
    protected Set<String> getDependentComponentKeys() {
        // Declares messaging and notes as components this one depends on, because the detail and
        // messaging paths call into them.
        Set<String> hashSet = new HashSet<>();
        hashSet.add(QMMessagingComponent.getComponentKey());
        hashSet.add(QMMyNotesComponent.getComponentKey());
        return hashSet;
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    public static String getComponentName(){
        return COMPONENT_NAME;
    }

    @Override
    public String getAnalyticComponentType() {
        return ATTENDEES_COMPONENT_TYPE;
    }

    @Override
    public Boolean isAllowedToDisplayObject(QMObject object) {
        // Attendees are shown only when their publish flag is set. Any other object type is always
        // allowed.
        if (object instanceof QMAttendee) {
            return ((QMAttendee) object).getPublish();
        } else {
            return true;
        }
    }

    @Override
    public void refresh() {

    }

    @Override
    public void refresh(QMCallback callback) {

    }

    @Override
    public Intent getDetailIntent(Context context, QMObject objectId){
        Intent intent = new Intent(context, WidgetDetailsFragmentActivity.class);
        Bundle bundle = prepareBundle(context, objectId);
        // The details title is localized here and written into the bundle after prepareBundle, so
        // it overrides any title prepareBundle set.
        bundle.putString("activity_title", getLocaler().getString(L.LABEL_DETAILS));
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject objectId ){
        QMFragment fragment = new WidgetDetailsFragment();
        Bundle bundle = prepareBundle(context, objectId);
        bundle.putString("activity_title", getLocaler().getString(L.LABEL_DETAILS));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        Intent intent = new Intent(context, QMStandardListFragmentActivity.class);
        Bundle bundle = prepareBundle(context);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    public QMFragment getMainFragment(Bundle bundle) {
        bundle = prepareBundle(bundle);
        QMFragment fragment = new QMStandardListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        Intent intent = new Intent(context, AttendeeSearchActivity.class);
        // The search screen gets the component's default bundle, with no context-specific values.
        intent.putExtras(prepareBundle());
        return intent;
    }

    @Override
    public boolean getRegisterForContextMenu() {
        return false;
    }

    public void getAddAttendeeToContact(Context context, final QMAttendee qmAttendee, final QMCallback<Intent> callback) {
        // The permission check is asynchronous, so the contact intent reaches the caller only
        // through the callback and never as a return value.
        RuntimePermissionUtility.requestIfNeeded(context, getLocaler(), Manifest.permission.WRITE_CONTACTS, new QMCallback<Boolean>() {
            @Override
            public void done(Boolean requirementSatisfied, Exception e) {
                if (requirementSatisfied) {
                    String phone = qmAttendee.getPhone();
                    String email = qmAttendee.getEmail();
                    String companyTitle = qmAttendee.getTitle();
                    String qmCompany = qmAttendee.getCompany();
                    Intent contactsIntent = new Intent(Intent.ACTION_INSERT);
                    contactsIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                    // The name is always included. Each other field is added only when it is
                    // non-empty and passes its own visibility rule.
                    contactsIntent.putExtra(ContactsContract.Intents.Insert.NAME, qmAttendee.getFullName());
                    // An existing contact exchange or generated lead overrides every privacy and
                    // visibility check below. For example, an attendee with a phone number and
                    // allowPhone false still has the phone exported if a contact exchange took
                    // place.
                    boolean existingLead = hasExchangedContactWithOrGeneratedLead(qmAttendee.getAttendeeId());
                    // Without a lead, phone and email need both the attendee's own allow flag and
                    // the component's field visibility. Title and company, further down, need only
                    // visibility.
                    if (!TextUtils.isEmpty(phone) && (existingLead || (qmAttendee.getAllowPhone() && isFieldVisible(AttendeeDetailsAttributeTitle.phone.name())))) {
                        contactsIntent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
                    }
                    if (!TextUtils.isEmpty(email) && (existingLead || (qmAttendee.getAllowEmail() && isFieldVisible(AttendeeDetailsAttributeTitle.email.name())))) {
                        contactsIntent.putExtra(ContactsContract.Intents.Insert.EMAIL, email);
                    }
                    if (!TextUtils.isEmpty(companyTitle) && (existingLead || isFieldVisible(AttendeeDetailsAttributeTitle.title.name()))) {
                        contactsIntent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, companyTitle);
                    }
                    if (!TextUtils.isEmpty(qmCompany) && (existingLead || isFieldVisible(AttendeeDetailsAttributeTitle.company.name()))) {
                        contactsIntent.putExtra(ContactsContract.Intents.Insert.COMPANY, qmCompany);
                    }
                    // The intent is handed back rather than started, so the caller decides how to
                    // launch the contacts insert screen.
                    callback.done(contactsIntent, null);
                } else {
                    // Nothing we can do at this time, user denied permission
                    callback.done(null, null);
                }
            }
        });
    }

    public void setMessageAttendeeButtonOnClickListener(Context context, View view, final QMAttendee qmAttendee) {
        QMMessagingComponent messagingComponent = getQMQuickEvent().getQuickEventComponent().getMessagingComponent();

        // The click wiring goes to the view helper together with the messaging component, so the
        // helper can open the composer.
        attendeeViewHelper.setMessageButtonOnClickListener(context, messagingComponent, view, qmAttendee);
    }

    public boolean isMessagingButtonEnabledForAttendee(QMAttendee qmAttendee) {
        QMMessagingComponent messagingComponent = getQMQuickEvent().getQuickEventComponent().getMessagingComponent();
        // When messaging is not configured the button is disabled for everyone. Otherwise the
        // attendee must be non-null and must allow messages.
        if (messagingComponent.isConfigured()) {

            return qmAttendee != null && qmAttendee.getAllowMessage();
        } else {
            return false;
        }
    }

    public Intent getInAppMessageComposerIntent(Context context, QMAttendee qmAttendee) {
        QMMessagingComponent messagingComponent = getQMQuickEvent().getQuickEventComponent().getMessagingComponent();
        if (messagingComponent.isConfigured()) {
            // Returns null when messaging is not configured, and callers must handle that. The
            // fragment variant below works the same way.
            return messagingComponent.getMessageComposeIntentForRecipient(context, qmAttendee);
        } else {
            return null;
        }
    }

    public Fragment getInAppMessageComposerFragment(Context context, QMAttendee qmAttendee) {
        QMMessagingComponent messagingComponent = getQMQuickEvent().getQuickEventComponent().getMessagingComponent();
        if (messagingComponent.isConfigured()) {
            return messagingComponent.getMessageComposeFragmentForRecipient(context, qmAttendee);
        } else {
            return null;
        }
    }

    public AttendeeDAO getQPAttendeeDAO() {
        return mAttendeeDAO;
    }

    public void setAttendeeDAO(AttendeeDAO attendeeDAO) {
        this.mAttendeeDAO = attendeeDAO;
    }

    public AttendeeViewHelper getAttendeeViewHelper() {
        return attendeeViewHelper;
    }

    public void setAttendeeViewHelper(AttendeeViewHelper attendeeViewHelper) {
        this.attendeeViewHelper = attendeeViewHelper;
    }

    public String getPhotoUploadURL() {
        // The upload address is read from the component's "uploadUrl" configuration field.
        return getField("uploadUrl");
    }

    public boolean isFieldVisible(String fieldName) {
        // A name that is not in the map, including any field that was never configured, counts as
        // not visible. Otherwise the item's isVisible string is passed through
        // TextUtility.parseString.
        QMListItem item = attendeeComponentListItemsMap.get(fieldName);
        if (item != null) {
            return TextUtility.parseString(item.getField(AttendeeDetailsAttribute.isVisible.name()));
        } else {
            return false;
        }
    }

    public boolean isFieldEditable(String fieldName) {
        // Same lookup as isFieldVisible, but it reads the isEditable attribute. An unknown name
        // returns false.
        QMListItem item = attendeeComponentListItemsMap.get(fieldName);
        if (item != null) {
            return TextUtility.parseString(item.getField(AttendeeDetailsAttribute.isEditable.name()));
        } else {
            return false;
        }
    }

    public BitmapDrawable getAttendeePlaceholderImage(Context context, int xWidth) {
        // The width arrives in dp and is converted to pixels before the circle is cropped.
        xWidth = (int) ActivityUtility.convertDipToPx(context, xWidth);
        // The cache is keyed by file name only, so once a placeholder is cached it is returned
        // whatever width is requested.
        BitmapDrawable image = BitmapDrawableUtility.getDrawableFromCacheDirector(context, ATTENDEE_PLACE_HOLDER_FILENAME);
        if (image == null) {
            Bitmap bmpImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.image_attendee_default);
            Bitmap circleImage = BitmapDrawableUtility.getCircleBitmap(bmpImage, xWidth);
            // The decoded resource is recycled once the circular copy exists. Only circleImage is
            // exported and wrapped after this point.
            bmpImage.recycle();
            // Writing the circle to the cache directory lets later calls skip decoding and
            // cropping.
            BitmapDrawableUtility.exportBitmapToCacheDirectory(context, getQMQuickEvent().getQMContext(), circleImage, ATTENDEE_PLACE_HOLDER_FILENAME);
            image = new BitmapDrawable(context.getResources(), circleImage);
        }
        return image;
    }

    public boolean hasExchangedContactWithOrGeneratedLead(String contactedAttendeeId) {
        QMQuickEvent quickEvent = getQMQuickEvent();
        QMContactExchangeComponent contactExchangeComponent = getQMQuickEvent().getQuickEventComponent().getContactExchangeComponent();
        QMLeadGenerationComponent leadGenerationComponent = getQMQuickEvent().getQuickEventComponent().getLeadGenerationComponent();
        // The check is made from the signed-in user's side, using that user's own attendee id as
        // the second party.
        String myAttendeeId = quickEvent.getQMUserManager().getUserAttendeeId();
        boolean existingLead = false;
        // Each component is asked only when it is configured, so an unconfigured one contributes
        // false. The non-short-circuit OR means both are queried when both are configured.
        if (contactExchangeComponent.isConfigured()) {
            existingLead = existingLead | contactExchangeComponent.hasExchangedContact(contactedAttendeeId, myAttendeeId);
        }
        if (leadGenerationComponent.isConfigured()) {
            existingLead = existingLead | leadGenerationComponent.hasGeneratedLead(contactedAttendeeId, myAttendeeId);
        }
        return existingLead;
    }

    public boolean checkAllowedLeadGeneration(String attendeeId) {
        boolean allowedForLeadGenerationC2 = false;
        // A null or empty id returns false without touching the database.
        if (!TextUtility.isEmpty(attendeeId)) {
            QMAttendee qmAttendee = mAttendeeDAO.init(attendeeId);
            allowedForLeadGenerationC2 = qmAttendee.getAllowLeadGeneration();
            // The loaded attendee is invalidated straight after its flag is read, because only the
            // boolean is needed.
            qmAttendee.invalidate();
        }
        return allowedForLeadGenerationC2;
    }

    private void addAdditionalFields() {
        // The loop runs for i = 1 to 5 and creates items named "additionalField1" to
        // "additionalField5". Each is visible by default and never editable, which gives
        // isFieldVisible and isFieldEditable an answer for those names.
        for (int i = 1; i < 6; i++) {
            QMListItem item = new QMListItem();
            item.setTitle("Additional Field " + Integer.toString(i));
            item.setName("additionalField" + Integer.toString(i));
            item.addField(AttendeeDetailsAttribute.isVisible.name(), "true");
            item.addField(AttendeeDetailsAttribute.isEditable.name(), "false");
            // The items are added to the component's general list items, which is what onPostSetup
            // iterates to build the lookup map.
            this.addToComponentGeneralListItem(item);
        }
    }

    /*
        Show the privacy settings screen for this component if the prompt configuration (promptPrivacy) is enabled,
        the event uses global login and the user has not yet submitted privacy settings.
        Return:
            true    the privacy settings view is shown
            false   the privacy settings view is not shown
     */
    public boolean showPrivacySettings(final Context context, final QMCallback<Boolean> callback) {
        // A missing promptPrivacy field counts as false, because equalsIgnoreCase returns false
        // for null. The value is matched without regard to case, so "TRUE" also enables the
        // prompt.
        boolean promptPrivacy = "true".equalsIgnoreCase(getField(FIELD_PROMPT_PRIVACY));
        // All three conditions must hold. Once the user has submitted privacy settings, or the
        // event does not use global login, this returns false and nothing is launched.
        if (promptPrivacy && getQMQuickEvent().isGlobalLogin() && !getQMQuickEvent().getQMUserManager().getUserHasSubmittedPrivacySettings()) {
            Bundle extras = new Bundle();
            extras.putString("component_id", getComponentId());
            extras.putString("activity_title", getLocaler().getString(L.LABEL_PRIVACY_SETTINGS));
            extras.putString("snapEventAppId", getQMQuickEvent().getAppId());
            if (callback != null) {
                // The Handler is bound to the looper of the calling thread, so the callback runs
                // there. Any result code reports true, so the callback tells only that the screen
                // returned.
                ResultReceiver receiver = new ResultReceiver(new Handler()) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        callback.done(true, null);
                    }
                };
                // The receiver travels in the extras, which getPrivacySettingsFragment later
                // copies into the fragment's arguments. That is how the privacy screen can reach
                // it.
                extras.putParcelable("activityIsCalledForReturn", receiver);
            }
            Intent intent = new Intent(context, PrivacySettingsFragmentActivity.class);
            intent.putExtras(extras);
            // Returns true as soon as the activity is started, before the user has done anything.
            // A caller that needs the outcome must use the callback.
            context.startActivity(intent);
            return true;
        } else {
            return false;
        }
    }

    public WidgetDetailsFragment getPrivacySettingsFragment(Context context){
        WidgetDetailsFragment widgetDetailsFragment = new WidgetDetailsFragment();
        // The fragment reuses the launching activity's extras, such as component_id,
        // activity_title and the receiver set by showPrivacySettings. A null context, a context
        // that is not an Activity or an intent without extras gives a fragment with no arguments.
        if (context != null && context instanceof Activity) {
            Intent originalIntent = ((Activity) context).getIntent();
            if (originalIntent != null) {
                Bundle extras = originalIntent.getExtras();
                if (extras != null) {
                    widgetDetailsFragment.setArguments(extras);
                }
            }
        }
        return widgetDetailsFragment;
    }

    public void getPrivacySettings(QMCallback<Boolean> callback) {
        // Fetching is delegated to the network helper, which reports through the callback.
        mNetworkHelper.getPrivacySettings(callback);
    }

    @Override
    public void getOnCreateContextMenu(Context context, ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo, Cursor cursor) {

    }

    @Override
    public boolean getOnContextItemSelected(Context context, MenuItem item, Cursor cursor) {
        return false;
    }

    @Override
    public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater, Cursor cursor){
        // Inflates the shared standard list menu, which contains the search item tested below.
        inflater.inflate(R.menu.list_standard_menu, menu);
    }

    @Override
    public boolean getOnOptionsItemSelected(Context context, MenuItem item, Cursor cursor) {
        // Reports only the search item as handled, so the caller goes on to act on it. Every other
        // item falls through as unhandled.
        return item.getItemId() == R.id.search;
    }

    @Override
    public int getPlaceholderResourceId() {
        return R.drawable.bg_attendees;
    }

    @Override
    public String getPlaceholderImageName() {
        return "bg_attendees";
    }

    @Override
    public ListAdapterLoaderHelper<QMCursorBaseAdapter2, Cursor> getLoaderHelper() {
        // A new loader helper is created on each call, so no loader state is shared between list
        // fragments.
        return new CursorListLoaderHelperImpl2();
    }

    @Override
    public Cursor getListData(Context context) {
        // The list is backed straight by the DAO's listing cursor.
        return mAttendeeDAO.getListingData();
    }

    @Override
    public QMCursorBaseAdapter2 getListAdapter(Context context, Cursor cursor) {
        QMQuickEvent quickEvent = getQMQuickEvent();
        QMStyleSheet styleSheet = quickEvent.getStyleSheet();
        // The adapter gets the DAO so rows can turn cursor positions into attendee data.
        return new AttendeesWidgetCursorAdapter(context, cursor, quickEvent, styleSheet, mAttendeeDAO);
    }

    @Override
    public Intent getOnListItemClickedIntent(Context context, int position, long id, Cursor cursor) {
       // No object is passed, so the detail screen finds the attendee through the row id stored
       // under "ID" as a long.
       Intent detailIntent = getDetailIntent(context,null);
       detailIntent.putExtra("ID", id);
       return detailIntent;
    }

    @Override
    public Fragment getOnListItemClickedFragment(Context context, int position, long id, Cursor cursor) {
        Fragment detailFragment = getDetailFragment(context,null);
        Bundle args = new Bundle();
        args.putLong("ID", id);
        // Arguments set by getDetailFragment are kept, and "ID" is merged into them. A new bundle
        // is used only when the fragment has no arguments yet.
        if (detailFragment.getArguments() == null) {
            detailFragment.setArguments(args);
        } else {
            detailFragment.getArguments().putAll(args);
        }
        return detailFragment;
    }

    @Override
    public String getListHeaderMessage(Context context) {
        String componentTitle = getTitle();
        // The component title is put into the localized text shown when the attendee list is
        // empty.
        return getLocaler().getString(L.LABEL_EMPTY_ATTENDEES_TITLE, componentTitle);
    }


    // SOCIAL
    String getSocialBaseUrl(AttendeeDetailsAttributeTitle socialPlatform) {
        // Each social platform has its own base-URL configuration field. Any other attribute title
        // returns null, and getUserInputSocialLink turns that into an IllegalStateException.
        switch (socialPlatform) {
            case linkedInUrl:
                return getField("linkedInBaseUrl");
            case facebookUrl:
                return getField("facebookBaseUrl");
            case twitterUrl:
                return getField("twitterBaseUrl");
            case instagramUrl:
                return getField("instagramBaseUrl");
            // Add handling for any new "Social" configuration values here.
            default:
                return null;
        }
    }

    public String getUserInputSocialLink(AttendeeDetailsAttributeTitle socialPlatform, String userSubmittedUrl) {
        // Empty or null input returns an empty string before the base URL is checked, so an
        // unconfigured platform only fails when the user actually entered something.
        if (TextUtils.isEmpty(userSubmittedUrl)) { return ""; }
        URI socialBaseUrl;
        try {
            // This will throw an exception if it's not set or it's not set to a valid format.
            String serverBaseUrl = getSocialBaseUrl(socialPlatform);
            socialBaseUrl = new URI(serverBaseUrl);
        } catch (URISyntaxException | NullPointerException e) {
            // A null base URL (NullPointerException from the URI constructor) and a malformed one
            // both end up as IllegalStateException, so callers see one exception type.
            throw new IllegalStateException("no base url defined for " + socialPlatform.name());
        }
        
        final String SOCIAL_OPTIONAL = "";
        
        // strip @ signs, + signs and whitespace from the user input
        userSubmittedUrl = userSubmittedUrl.replaceAll("[@\\s+]", SOCIAL_OPTIONAL);

        if (userSubmittedUrl.toLowerCase().startsWith("www.")) {
            // prefix with https
            userSubmittedUrl = "https://" + userSubmittedUrl;
        } else if (!userSubmittedUrl.toLowerCase().startsWith("http")) {
            // resolve the input against the platform's base url
             return socialBaseUrl.resolve(userSubmittedUrl).toString();
        }
        // in all other cases we just return this.  its a uri of some sort.
        return userSubmittedUrl;
    }

    public QMFragment getSelectAttendeesFragment(Bundle args) {
        Bundle bundle = prepareBundle(args);
        // The list provider and the fragment each get a reference to the other before the fragment
        // is returned. The provider can then act on its fragment, and the fragment uses the
        // provider for its data.
        QMSelectAttendeesListProvider listProvider = new QMSelectAttendeesListProvider(this);
        QMRecyclerViewStandardListFragment selectAttendeesStandardListFragment;
        selectAttendeesStandardListFragment = new QMRecyclerViewStandardListFragment();
        listProvider.setFragment(selectAttendeesStandardListFragment);
        selectAttendeesStandardListFragment.setQMStandardListProvider(listProvider);
        selectAttendeesStandardListFragment.setArguments(bundle);
        return selectAttendeesStandardListFragment;
    }

    @Override
    public Cursor getSearchQuery(String filter) {
        // Search filtering goes through the DAO's universal filter query, which returns a cursor
        // of matching attendees.
        return getQPAttendeeDAO().getUniversalAttendeesFilter(filter);
    }

    @Override
    public boolean isSearchAvailable() {
        // Search is offered only when the component is publicly available.
        return isPubliclyAvailable();
    }

    @Override
    public QMBaseDAO<? extends QMObject> getSearchDao() {
        return getQPAttendeeDAO();
    }

    @Override
    public QMWidget getSearchWidget(Context context, Cursor cursor, int position) {
        // Each search row loads the attendee at the given cursor position through the DAO and
        // wraps it in the standard attendee widget with the event's style sheet.
        return new QMAttendeeWidget(context, getQMQuickEvent().getQMContext(), getQMQuickEvent(), getQMQuickEvent().getStyleSheet(), getQMQuickEvent().getQPicContext(), getQPAttendeeDAO().init(cursor,position));
    }

}
