/*
 * Base class for configurable components: it holds a component's identity, display text, icon
 * name, string fields and list items, and reads shared services (localizer, user manager, layout,
 * style sheet, database) from the owning QMQuickEvent. The constructor gives the component a
 * hash-based placeholder id and calls setup, and the component counts as configured only once
 * setComponentId replaces that id. onPostSetup then creates and registers any dependent components
 * that are not yet known to the event. Navigation goes through prepareBundle, which merges the
 * host activity's extras with identifying keys, and showDetails, which prefers a detail fragment
 * inside a FragmentActivity and otherwise starts a detail Intent. Many interface hooks return
 * null, false or "" here unless a subclass overrides them.
 */
package com.dralatix.quickstart.configuration;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dralatix.conference.deeplinking.QMDeepLinking;
import com.dralatix.conference.social.loader.QMSocialListLoaderProvider;
import com.dralatix.conference13.R;
import com.dralatix.core.dagger.subcomponents.QuickEventComponent;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMAlertDialogFragment;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.QMRecyclerViewDetailViewFragmentHelper;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListProvider;
import com.dralatix.quickstart.configuration.event.QMListItem;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.DrawableUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class QMComponentBase implements QMComponent, QMDeepLinking {

    /**
     * Filled on the first getQuickEventComponent call from qmQuickEvent, then reused.
     */
    private QuickEventComponent quickEventComponent;
    private String componentId;
    private String title;
    private String subTitle;
    private String stringKey;
    private String icon;
    private String url;
    /**
     * Map key under which getUrl and setUrl keep the URL inside fields.
     */
    static final String URL = "url";

    private String key;
    private String platformType;
    private String name;
    private String version;
    private boolean requireLogin = false;
    private boolean isVisible = true;
    /**
     * -1 means the component is not a list item; isListItem treats 0 and above as list positions.
     */
    private int listItemIndex = -1;
    /**
     * Holds free-form string settings, including the URL, and setFields may replace the whole map,
     * so any URL stored earlier goes with the old map.
     */
    private Map<String, String> fields = new HashMap<String, String>();
    private ArrayList<QMComponentBase> componentListItems = new ArrayList<QMComponentBase>();
    private ArrayList<QMListItem> generalListItems = new ArrayList<QMListItem>();
    private QMQuickEvent qmQuickEvent;

    /**
     * setup runs inside this constructor, so it runs before any subclass constructor body or
     * subclass field initializer.
     */
    public QMComponentBase(Context context, QMQuickEvent qmQuickEvent) {
        this.qmQuickEvent = qmQuickEvent;
        // Overrides the field initializer, so a new component stays unavailable until
        // setVisible(true) is called.
        this.isVisible = false;
        // Placeholder id such as "default_12345"; isConfigured compares against it, so the
        // component reads as unconfigured until a real id is set.
        componentId = getDefaultName();
        setup(context);
    }

    public QuickEventComponent getQuickEventComponent() {
        if (quickEventComponent == null) {
            quickEventComponent = qmQuickEvent.getQuickEventComponent();
        }
        return quickEventComponent;
    }


    @Override
    public void onPostSetup(Context context) {
        setupDependentComponents(context);
    }

    /**
     * For each key from getDependentComponentKeys that is absent from the keyed registry, asks the
     * factory to build it with an empty id string. A null key set, the default here, does nothing,
     * and a null from the factory is skipped.
     */
    protected void setupDependentComponents(Context context) {
        Set<String> setupDependentComponents = getDependentComponentKeys();
        if (setupDependentComponents != null) {
            for (String componentKey : setupDependentComponents) {
                if (!qmQuickEvent.getQMComponentsByKey().containsKey(componentKey)) {
                    QMComponent component = qmQuickEvent.getQMComponentFactory().createQMComponent(context, qmQuickEvent, "", componentKey);
                    if (component != null) {
                        // The new component is registered under both its key and its own id before
                        // its onPostSetup runs, so a later lookup of that key finds it and does
                        // not build it again.
                        qmQuickEvent.getQMComponentsByKey().put(componentKey, component);
                        qmQuickEvent.getQMComponentsById().put(component.getComponentId(), component);
                        // Lets the new component set up its own dependents in turn.
                        component.onPostSetup(context);
                    }
                }
            }
        }
    }

    @Override
    public boolean isLoginRequired() {
        // True only when login is required and no user is logged in; for example, requireLogin
        // true with a logged-in user gives false.
        return !qmQuickEvent.getQMUserManager().getUserLoggedIn() && requireLogin;
    }

    @Override
    public ArrayList<QMComponentBase> getComponentListItems() {
        return componentListItems;
    }

    public void setComponentListItems(ArrayList<QMComponentBase> componentListItems) {
        this.componentListItems = componentListItems;
    }

    @Override
    public ArrayList<QMListItem> getComponentGeneralListItems() {
        return generalListItems;
    }

    public void addToComponentGeneralListItem(QMListItem item) {
        if (generalListItems == null) {
            generalListItems = new ArrayList<>();
        }
        generalListItems.add(item);
    }

    @Override
    public String getComponentId() {
        return componentId;
    }

    public void setComponentId(String componentId) {
        this.componentId = componentId;
    }

    public void setRequireLogin(boolean requireLogin) {
        this.requireLogin = requireLogin;
    }

    /**
     * An empty icon name is looked up in the layout's icon map by componentId and cached; a
     * missing entry or an exception leaves "", which is still empty, so the lookup runs again on
     * the next call.
     */
    @Override
    public String getIcon() {
        if (TextUtils.isEmpty(icon)) {
            try {
                QMIcon qmIcon = qmQuickEvent.getLayout().getComponentIcons().get(this.componentId);
                if (qmIcon != null) {
                    icon = qmIcon.getIcon();
                } else {
                    icon = "";
                }
            } catch (Exception e) {
                QL.with(qmQuickEvent.getQMContext(), this).e("Failed to get icon with id = " + this.componentId, e);
                icon = "";
            }
        } else if (icon.contains(".png")) {
            icon = icon.replace(".png", "");
        }
        return icon;
    }

    protected void setIcon(QMIcon eventIcon) {
        this.icon = eventIcon.getIcon();
    }

    @Override
    public Drawable getIcon(Context context) {
        // Resolves the name from getIcon, so the .png-stripped name is the one handed to
        // DrawableUtility.
        return DrawableUtility.getDrawable(context, getIcon(), R.drawable.icon, qmQuickEvent.getQMContext());
    }

    @Override
    public String getPlaceholderImageName() {
        return getIcon();
    }

    @Override
    public String getAnalyticsName() {
        return name;
    }

    @Override
    public String getTitle() {
        // The string key is always looked up first, but the explicit title is used only when there
        // is no string key; if both are set, the localized string wins.
        String localized = getLocaler().getString(getStringKey());
        if (getStringKey() == null && title != null) {
            localized = title;
        }
        return localized;
    }

    @Override
    public String getSubtitle() {
        return subTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getStringKey() {
        return stringKey;
    }

    public void setStringKey(String stringKey) {
        this.stringKey = stringKey;
    }

    @Override
    public String getUrl() {
        // Returns "" when fields is null, but null when the map has no "url" entry.
        return getField(URL);
    }

    public void setUrl(String url) {
        getFields().put(URL, url);
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean isVisible) {
        this.isVisible = isVisible;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public String getKey() {
        return key;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String getVersion() {
        return version;
    }

    public Map<String, String> getFields() {
        return fields;
    }

    public void setFields(Map<String, String> fields) {
        this.fields = fields;
    }

    @Override
    public QMQuickEvent getQMQuickEvent() {
        return qmQuickEvent;
    }

    public int getListItemIndex() {
        return listItemIndex;
    }

    public void setListItemIndex(int listItemIndex) {
        this.listItemIndex = listItemIndex;
    }

    public boolean isListItem() {
        return listItemIndex > -1;
    }

    @Override
    public String getField(String field) {
        // Returns "" only when the map itself is null; a key missing from an existing map gives
        // null.
        return fields != null ? fields.get(field) : "";
    }

    @Override
    public boolean isConfigured() {
        // The default name is rebuilt from hashCode on each call, and the test is true once
        // setComponentId has stored any other id.
        return !componentId.equals(getDefaultName());
    }

    @Override
    public boolean isAvailable() {
        return isConfigured() && isVisible();
    }

    @Override
    public boolean isPubliclyAvailable() {
        // Adds up to configured, visible and not blocked by login.
        return isAvailable() && !isLoginRequired();
    }

    @Override
    public boolean isAllowedAccess() {
        return true;
    }

    @Override
    public DialogFragment getNoAccessDialogFragment(Context context) {
        Localer localer = getLocaler();
        String title = getTitle();
        // The component title fills both the alert title and the alert message, and
        // DIALOG_NO_ACCESS_ALERT serves as the dialog's identifier.
        return QMAlertDialogFragment.newInstance(DIALOG_NO_ACCESS_ALERT, null,
                localer.getString(L.ALERT_NO_ACCESS_TITLE, title),
                localer.getString(L.ALERT_NO_ACCESS_MESSAGE, title),
                localer.getString(L.BUTTON_OK), null);
    }

    public static final int DIALOG_NO_ACCESS_ALERT = 18;

    private String getDefaultName() {
        return "default_" + this.hashCode();
    }

    public Localer getLocaler() {
        return qmQuickEvent.getLocaler();
    }

    @Override
    public Drawable getPlaceholderDrawable(Context context) {
        Drawable placeholderDrawable =
                DrawableUtility.getDrawable(
                        context,
                        getPlaceholderImageName(),
                        qmQuickEvent.getQMContext());
        placeholderDrawable = BitmapDrawableUtility.tintDrawable(
                placeholderDrawable,
                qmQuickEvent.getStyleSheet().getBodyTextColor());
        return placeholderDrawable;
    }

    /**
     * Passes a null context, so no activity extras are copied, only the identifying keys.
     */
    protected Bundle prepareBundle() {
        return prepareBundle(null, new Bundle());
    }

    protected Bundle prepareBundle(Bundle args) {
        return prepareBundle(null, args);
    }

    @Override
    public Bundle prepareBundle(Context context) {
        return prepareBundle(context, new Bundle());
    }

    /**
     * Every prepareBundle overload ends here, and a null args is replaced with a new Bundle.
     */
    protected Bundle prepareBundle(Context context, Bundle args) {
        if (args == null) {
            args = new Bundle();
        }
        // A context that is not a FragmentActivity gives null here, so no activity extras are
        // merged.
        FragmentActivity fragmentActivity = getFragmentActivity(context);
        if (fragmentActivity != null) {
            Bundle intentExtras = fragmentActivity.getIntent().getExtras();
            if (intentExtras != null) {
                args.putAll(intentExtras);
            }
        }
        // The identifying keys are written after the intent extras, so they overwrite any extras
        // with the same names.
        args.putString("component_id", getComponentId());
        args.putString("component_name", getName());
        args.putString("snapEventAppId", getQMQuickEvent().getAppId());
        return args;
    }

    protected Bundle prepareBundle(Context context, QMObject baseObject, Bundle args) {
        Bundle bundle = prepareBundle(context, args);
        // "ID" is added only for an object that is non-null and exists; otherwise the bundle
        // carries no ID.
        if (baseObject != null && baseObject.exists()) {
            bundle.putLong("ID", baseObject.getId());
        }
        return bundle;
    }

    protected Bundle prepareBundle(Context context, QMObject baseObject) {
        return prepareBundle(context, baseObject, new Bundle());
    }

    /**
     * Returns null for any context that is not a FragmentActivity, such as an application context,
     * which sends showDetails down the Intent path.
     */
    public FragmentActivity getFragmentActivity(Context context) {
        FragmentActivity fragmentActivity = null;
        if (context instanceof FragmentActivity) {
            fragmentActivity = (FragmentActivity) context;
        }
        return fragmentActivity;
    }

    @Override
    public void showDetails(Context context, QMObject baseObject) {
        showDetails(context, null, baseObject, false);
    }

    @Override
    public void showDetails(Context context, Bundle extras, QMObject baseObject, boolean showOverlay) {
        FragmentActivity fragmentActivity = getFragmentActivity(context);
        if (fragmentActivity != null) {
            Fragment detailFragment = getDetailFragment(context, baseObject);
            if (detailFragment != null) {
                if (extras != null) {
                    detailFragment.getArguments().putAll(extras);
                }
                // Keeps a fragmentIgnoreBackground value supplied in extras, and otherwise sets it
                // to false.
                if (!detailFragment.getArguments().containsKey("fragmentIgnoreBackground")) {
                    detailFragment.getArguments().putBoolean("fragmentIgnoreBackground", false);
                }
                // Returns straight after showing the fragment, so no Intent is also started.
                ActivityUtility.setActivityFragmentContent(fragmentActivity, detailFragment, showOverlay);
                return;
            }
        }
        Intent detailIntent = getDetailIntent(context, baseObject);
        if (extras != null) {
            detailIntent.putExtras(extras);
        }
        context.startActivity(detailIntent);
    }

    public QMDatabaseManager getDatabaseManager() {
        return qmQuickEvent.getDatabaseManager();
    }

    /**
     * QMDetailViewFragmentHelper Interface
     */
    @Override
    public QMDetailViewFragmentHelper getDetailFragmentInterface() {
        // Returns null unless a subclass overrides it, meaning no detail-view helper is offered.
        return null;
    }

    @Override
    public QMObject getDetailObject(String objectId) {
        return null;
    }

    @Override
    public QMRecyclerViewStandardListProvider getRecyclerViewFragmentInterface() {
        return null;
    }

    /**
     * Fragment Interface
     */
    @Override
    public QMStandardListProvider getListFragmentInterface() {
        return null;
    }

    @Override
    public Intent getDetailComponentIntent(Context context, QMObject baseObject) {
        // Wraps getDetailIntent, so it gives the same Intent that showDetails falls back to.
        return getDetailIntent(context, baseObject);
    }

    @Override
    public Intent getMainComponentIntent(Context context) {
        return getMainViewIntent(context);
    }

    @Override
    public QMSocialListLoaderProvider getSocialListLoaderProvider() {
        return null;
    }


    @Override
    public QMRecyclerViewDetailViewFragmentHelper getRecyclerViewDetailFragmentInterface() {
        return null;
    }

    @Override
    public Fragment getOnListItemClickedFragment(Context context, int position, long id, Cursor cursor) {
        return null;
    }

    @Override
    public Intent getOnListItemClickedIntent(Context context, int position, long id, Cursor cursor) {
        return null;
    }

    /**
     * Analytics Interface
     */
    @Override
    public String getAnalyticComponentType() {
        return "";
    }

    @Override
    public String getAnalyticsViewKey() {
        return null;
    }

    @Override
    public boolean isSocialEnabled() {
        return false;
    }

    /**
     * Returns null by default, which makes setupDependentComponents skip dependent creation;
     * subclasses return the keys to create.
     */
    protected Set<String> getDependentComponentKeys() {
        return null;
    }

    @Override
    public String getDeepLinkComponentKey() {
        // Deep links address the component by its key, and by its name in
        // getComponentDeepLinkingName.
        return getKey();
    }

    @Override
    public String getComponentDeepLinkingName() {
        return getName();
    }

    @Override
    public QMObject getQMObject(String objectId) {
        // Resolves deep-linked objects through getDetailObject, which returns null here unless
        // overridden.
        return getDetailObject(objectId);
    }

    @Override
    public Boolean isAllowedToDisplayObject(QMObject qmObject) {
        // Allows every object by default.
        return true;
    }
}
