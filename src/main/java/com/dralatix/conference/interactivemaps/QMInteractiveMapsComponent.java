/*
 * Connects the interactive maps feature to the event app. After setup it creates the map and
 * landmark DAOs and the list provider, and it builds the intents and fragments that open the map
 * list, a map's details, landmark search and landmark links. onPostSetup must run before any
 * navigation or lookup method, because mapDAO and interactiveMapsListFragment stay null until
 * then. The events and exhibitors components, when present, each register a landmark DAO in
 * landmarkMap under their component name so landmarks can be linked to their objects. Screens pass
 * map records as the "map_record_ID" long extra, with "component_id" and "snapEventAppId"
 * identifying the component and the app.
 */
package com.dralatix.conference.interactivemaps;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.interactivemaps.dao.LandmarkDAO;
import com.dralatix.conference.interactivemaps.dao.LandmarkDAOImpl;
import com.dralatix.conference.interactivemaps.dao.LandmarkEventDAO;
import com.dralatix.conference.interactivemaps.dao.LandmarkExhibitorDAO;
import com.dralatix.conference.interactivemaps.dao.LandmarkObjectBaseDAO;
import com.dralatix.conference.interactivemaps.dao.MapDAO;
import com.dralatix.conference.interactivemaps.dao.MapDAOImpl;
import com.dralatix.conference.interactivemaps.model.QMLandmark;
import com.dralatix.conference.interactivemaps.model.QMMap;
import com.dralatix.conference.interactivemaps.view.ObjectsLinkedToLandmarkFragmentActivity;
import com.dralatix.conference.interactivemaps.view.details.InteractiveMapDetailsFragmentActivity;
import com.dralatix.conference.interactivemaps.view.details.InteractiveMapDetailsSingleFragment;
import com.dralatix.conference.interactivemaps.view.search.LandmarkSearchActivity;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class QMInteractiveMapsComponent extends QMComponentBase {


    private static final String COMPONENT_KEY = "interactive-maps";

    private static final String COMPONENT_NAME = "Interactive Maps";

    /**
     * Maps a component name to the DAO that links landmarks to that component's objects; entries
     * are added in onPostSetup only for components that exist.
     */
    private Map<String, LandmarkObjectBaseDAO> landmarkMap = new HashMap<String, LandmarkObjectBaseDAO>();

    protected MapDAO mapDAO;
    private LandmarkDAO landmarkDAO;
    QMMultiEventManager multiEventManager;
    /**
     * Created in onPostSetup; getMainFragment calls it to count maps, so it must not run before
     * that.
     */
    protected InteractiveMapsListFragmentImpl interactiveMapsListFragment;

    public QMInteractiveMapsComponent(Context context, QMQuickEvent quickEvent) {
        super(context, quickEvent);
    }

    /////////////////////////////////////////////
    // INHERITED COMPONENT LIFE CYCLE LOGIC    //
    /////////////////////////////////////////////

    @Override
    public void setup(Context context) {

    }

    @Override
    public void onPostSetup(Context context) {
        // The base post-setup runs before the other components are looked up.
        super.onPostSetup(context);
        multiEventManager = getQuickEventComponent().getMultiEventManager();

        QMQuickEvent quickEvent = getQMQuickEvent();

        // Add All Object that are to be linked up
        QMEventsComponent eventsComponent = (QMEventsComponent) quickEvent.getQMComponentsByKey().get(QMEventsComponent.getComponentKey());
        // Without an events component, landmarkMap simply gets no events entry; the exhibitors
        // case below works the same way.
        if (eventsComponent != null) {
            LandmarkEventDAO landmarkEventDAO = new LandmarkEventDAO(quickEvent, getDatabaseManager(), eventsComponent.getEventDAO());
            addToLandmarkMap(QMEventsComponent.getComponentName(), landmarkEventDAO);
        }

        QMExhibitorsComponent exhibitorsComponent = (QMExhibitorsComponent) quickEvent.getQMComponentsByKey().get(QMExhibitorsComponent.getComponentKey());

        if (exhibitorsComponent != null) {
            LandmarkExhibitorDAO landmarkExbibitorDAO = new LandmarkExhibitorDAO(quickEvent, exhibitorsComponent.getExhibitorDAO(), getDatabaseManager());
            addToLandmarkMap(QMExhibitorsComponent.getComponentName(), landmarkExbibitorDAO);
        }

        // Initialize the LandmarkDAO and MapDAO
        landmarkDAO = new LandmarkDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
        // Both DAOs share the event's context, locale manager and database manager.
        mapDAO = new MapDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());

        // The list provider receives this exact mapDAO instance, so a later setMapDAO does not
        // change the provider.
        interactiveMapsListFragment = new InteractiveMapsListFragmentImpl(this, getLocaler(), mapDAO);
    }

    @Override
    public void refresh() {

    }

    @Override
    public void refresh(QMCallback refreshHandler) {

    }
    
    @Override
    public void tearDown() {

    }

    @Override
    protected Set<String> getDependentComponentKeys() {
        // Declares exhibitors and events as dependencies, the same two components that onPostSetup
        // links to landmarks.
        Set<String> keySet = new HashSet<String>();
        keySet.add(QMExhibitorsComponent.getComponentKey());
        keySet.add(QMEventsComponent.getComponentKey());
        return keySet;
    }

    //////////////////////////////////////////////
    // INHERITED NAVIGATION INTENT/FRAGMENT     //
    //////////////////////////////////////////////
    // Detail Intents
    @Override
    public Intent getDetailIntent(Context context, QMObject obj) {
        // The object argument is ignored here; callers such as launchMapWithLandmark and the list
        // provider add the map or landmark id extras themselves.
        Intent detailIntent = new Intent(context, InteractiveMapDetailsFragmentActivity.class);
        detailIntent.putExtra("component_id", getComponentId());
        detailIntent.putExtra("activity_title", getLocaler().getString(L.LABEL_DETAILS));
        detailIntent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return detailIntent;
    }
    
    // Detail Fragments
    @Override
    public QMFragment getDetailFragment(final Context context, QMObject obj) {
        // Add all the extras
        Bundle bundle = prepareBundle(context, obj);
        
        // With a null object the bundle gets no map id.
        if (obj != null) {
            bundle.putLong("map_record_ID", obj.getId());
        }
        bundle.putString("activity_title", getLocaler().getString(L.LABEL_DETAILS));
        InteractiveMapDetailsSingleFragment fragment = InteractiveMapDetailsSingleFragment.newInstance(bundle);
        
        return fragment;
    }

    public QMFragment getDetailFragment(final Context context, QMObject obj, Bundle args) {
        // Writes the component and app ids into the caller's Bundle, so the passed Bundle itself
        // is changed.
        args.putString("component_id", getComponentId());
        args.putString("snapEventAppId", getQMQuickEvent().getAppId());
        InteractiveMapDetailsSingleFragment fragment = InteractiveMapDetailsSingleFragment.newInstance(args);
        return fragment;    }

    
    // List Intents
    @Override
    public Intent getMainViewIntent(final Context context) {
        Intent listIntent = new Intent(context, QMStandardListFragmentActivity.class);
        listIntent.putExtra("component_id", getComponentId());
        listIntent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return listIntent;
    }

    // List Fragments
    @Override
    public QMFragment getMainFragment(Bundle args) {
        Bundle bundle = prepareBundle(args);
        bundle.putString("component_id", getComponentId());
        bundle.putString("snapEventAppId", getQMQuickEvent().getAppId());
        QMFragment fragment;
        // With exactly one map the list is skipped and that map's detail fragment is returned
        // directly; a count of 0, or 2 or more, shows the standard list instead.
        boolean hasSingleMap = interactiveMapsListFragment.getNumberOfAvailableMaps() == 1;
        if (hasSingleMap) {
            Cursor listingCursor = mapDAO.getListingData();
            // Builds the single map from the listing cursor, copies its id into the bundle and
            // invalidates it right away.
            QMMap map = mapDAO.init(listingCursor);
            bundle.putLong("map_record_ID", map.getId());
            map.invalidate();
            // A null context and object are acceptable because this overload uses only the Bundle.
            fragment = getDetailFragment(null, null, bundle);
        } else {
            fragment = new QMStandardListFragment<>();
            // The list fragment reports analytics under the "details:primary" key.
            bundle.putString("analytics_key_override", "details:primary");
        }
        // Arguments are set in both branches, so the list fragment, which is created without
        // arguments, also receives the bundle.
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        Intent intent = new Intent(context, LandmarkSearchActivity.class);  
        intent.putExtras(prepareBundle(context));
        // The search screen opens without a transition animation.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return intent;
    }
    
    ///////////////////////////////////////////
    // COMPONENT CUSTOM INTENT/FRAGMENTS     //
    ///////////////////////////////////////////
    
    // Landmark View
    public Intent getLandmarksLinkViewIntent(Context context) {
        Bundle bundle = prepareBundle(context);
        // The title comes from the event's localizer, unlike getDetailIntent, which uses the
        // component's getLocaler.
        bundle.putString("activity_title", getQMQuickEvent().getLocaler().getString(L.LABEL_MAP_LANDMARKS));
        Intent intent = new Intent(context, ObjectsLinkedToLandmarkFragmentActivity.class);
        intent.putExtras(bundle);
        
        return intent;
    }

    /////////////////////////////////////////
    // COMPONENT SPECIFIC LOGIC            //
    /////////////////////////////////////////

    /*
     * Registers the DAO used to link landmarks to objects of the given component
     */
    protected void addToLandmarkMap(String landmarkKey, LandmarkObjectBaseDAO landmarkDAO) {
        landmarkMap.put(landmarkKey, landmarkDAO);
    }

    public Map<String, LandmarkObjectBaseDAO> getLandmarkMap() {
        return landmarkMap;
    }

    public Intent launchMapWithLandmark(Context context, QMLandmark landmark) {
        // Opens the map that the landmark itself belongs to.
        return launchMapWithLandmark(context, landmark, landmark.getMapId());
    }

    /*
     * Used to launch maps DetailActivity with an expected landmark in mind
     * @param QMLandmark landmark: landmark to show on launched map
     * @param String mapId: Id of the map to launch
     */
    public Intent launchMapWithLandmark(Context context, QMLandmark landmark, String mapId) {
        // Returns null for a null landmark, so callers must check the result.
        if (landmark == null) {
            return null;
        }
        
        Intent intent = getDetailIntent(context, landmark);
        // The app id is added again under "snapAppId", alongside the "snapEventAppId" that
        // getDetailIntent already set.
        intent.putExtra("snapAppId", getQMQuickEvent().getAppId());
        intent.putExtra("landmark_record_ID", landmark.getId());
        intent.putExtra("activity_title", getQMQuickEvent().getLocaler().getString(L.LABEL_DETAILS));
        
        // If no map matches mapId, the intent still carries the landmark id but no map id.
        QMMap map = mapDAO.init(mapId);
        if (map != null){
            intent.putExtra("map_record_ID", map.getId());
            // Only seating maps get the is_seating_map flag; for other map types the extra is
            // absent.
            if(map.getType() == QMMap.MapType.SEATING_MAP) {
                intent.putExtra("is_seating_map", true);
            }
            // The map is invalidated once its id and type have been read.
            map.invalidate();
        }
        return intent;
    }

    ///////////////////////////////////////////
    // DAO GETTERS                           //
    ///////////////////////////////////////////

    public MapDAO getMapDAO() {
        return mapDAO;
    }

    public LandmarkDAO getLandmarkDAO() {
        return landmarkDAO;
    }

    ///////////////////////////////////////////
    // DAO SETTERS                           //
    ///////////////////////////////////////////

    protected void setMapDAO(MapDAO mapDAO) {
        // Lets subclasses replace the DAO; interactiveMapsListFragment keeps the instance it was
        // built with.
        this.mapDAO = mapDAO;
    }

    protected void setLandmarkDAO(LandmarkDAO landmarkDAO) {
        this.landmarkDAO = landmarkDAO;
    }

    ///////////////////////////////////////////
    // STATIC METHODS                        //
    ///////////////////////////////////////////

    public static String getComponentName() {
        return COMPONENT_NAME;
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    @Override
    public String getPlaceholderImageName() {
        return "bg_interactive_map";
    }

    @Override
    public QMStandardListProvider getListFragmentInterface() {
        // Null until onPostSetup has run.
        return interactiveMapsListFragment;
    }

    @Override
    public QMObject getDetailObject(String key) {
        // This component's detail objects are maps, looked up by string key through the map DAO.
        return mapDAO.init(key);
    }
}
