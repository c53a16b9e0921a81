/*
 * Base for a fragment that shows one interactive map image with landmark regions and opens the
 * records linked to a tapped landmark. loadMapImage hides the map and shows progress; when the
 * image arrives, onMapImageLoaded resets the view, clears the selection, calls the subclass's
 * loadMapRegions and pins any preselected landmark. A tap on a region goes to launchDetail, which
 * counts the objects near that landmark: several open the linked-objects list, one opens that
 * record's detail screen. mSelectedElements is the backing list of DetailListAdapter and is
 * changed in place by the selection code. The search menu item returns a landmark id through
 * onActivityResult, which then selects that landmark.
 */
package com.dralatix.conference.interactivemaps.view.details;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.dralatix.conference.interactivemaps.QMInteractiveMapsComponent;
import com.dralatix.conference.interactivemaps.dao.LandmarkDAO;
import com.dralatix.conference.interactivemaps.dao.MapDAO;
import com.dralatix.conference.interactivemaps.model.QMLandmark;
import com.dralatix.conference13.R;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.map.Layer;
import com.dralatix.core.view.map.MapElement;
import com.dralatix.core.view.map.MapElementOptions;
import com.dralatix.core.view.map.QMapModel;
import com.dralatix.core.view.map.QMapView;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;
import com.squareup.picasso.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class InteractiveMapDetailsBaseFragment extends QMFragment {

	/**
	 * Built on the first call to getOnRegionsSelectedListener and returned again on later calls.
	 */
	protected Layer.OnElementsSelectedListener mRegionsSelectedListener;
	/**
	 * Ties the search started from the menu to its result in onActivityResult.
	 */
	private final static int REQUEST_LANDMARK_SEARCH = 66;

	protected QMapView mMapView;
	protected Spinner mMapSpinner;
	protected View mEmptyDetailsView;
	protected ProgressBar mLoadingProgressBarIndeterminate;
	protected ProgressBar mLoadingProgressBarDeterminate;
	protected View mMapGroup;
	protected View mLoadingProgressLayout;
	protected ListView mDetailSection;
	protected TextView mStatusDescription;
	protected QMInteractiveMapsComponent qpInteractiveMapsComponent;
	protected QMLandmark mPreSelectedLandmark;
	/**
	 * Maps a landmark object id to its loaded region; loadRegions clears and refills it for each
	 * map.
	 */
	protected HashMap<String, MapElement> mMapOfLandmarkRegions;
	/**
	 * Kept as one list object for the fragment's life because DetailListAdapter wraps it;
	 * selection code only clears and refills it.
	 */
	protected List<MapElement> mSelectedElements = new ArrayList<MapElement>();
	protected DetailListAdapter mDetailListAdapter;
	/**
	 * Set to false for seating maps; then neither tap listener is installed, so taps cannot move
	 * the pin or open details.
	 */
	private boolean allowChangePinSelection = true;
	protected MapDAO mapDAO;
	protected LandmarkDAO landmarkDAO;
	
	@Override
	public void onResume() {
		super.onResume();
		// Invalidating makes onCreateOptionsMenu run again, so each item's visibility is
		// recomputed on every resume.
		invalidateOptionsMenu();
	}

	@Override
	protected boolean providesOptionsMenu() {
		return true;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		// The DAOs come from the event's interactive maps component, while qmComponent still
		// supplies the icon, title and search intent.
		qpInteractiveMapsComponent = getQMQuickEvent()
				.getQuickEventComponent().getInteractiveMapsComponent();
		mMapOfLandmarkRegions = new HashMap<String, MapElement>();
		mapDAO = qpInteractiveMapsComponent.getMapDAO();
		landmarkDAO = qpInteractiveMapsComponent.getLandmarkDAO();
	}

	@Override
	protected void initUI(Bundle savedInstanceState) {
		super.initUI(savedInstanceState);

		// setupFragment assigns mMapView, which the state restore below needs.
		setupFragment(mView);
		bindContents();

		if (savedInstanceState != null) {
			mMapView.restoreInstanceState(savedInstanceState);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with restoreInstanceState in initUI so the map view state survives recreation.
		mMapView.saveInstanceState(outState);
	}

	@Override
	protected void styleViews() {
		TextUtility.setTextStyleSecondary(mStatusDescription, styleSheet);
	}

	@Override
	protected void setupFragment(View v) {
		mMapView = (QMapView) v.findViewById(R.id.map);
		mDetailSection = (ListView) v.findViewById(R.id.mapLandmarkListView);
		mMapSpinner = (Spinner) v.findViewById(R.id.map_seletionSpinner);
		// Uses mView instead of v; from initUI both are the same view.
		mEmptyDetailsView = mView.findViewById(R.id.emptyDetailsView);
		mMapGroup = v.findViewById(R.id.map_group);
		mLoadingProgressLayout = v.findViewById(R.id.progressBarLayout);
		mLoadingProgressBarIndeterminate = (ProgressBar) v
				.findViewById(R.id.progressBarIndeterminate);
		mLoadingProgressBarDeterminate = (ProgressBar) v
				.findViewById(R.id.progressBarDeterminate);
		mStatusDescription = (TextView) v.findViewById(R.id.empty);
		
		Bundle bundle = getArguments();
		// Without the flag, pin selection stays allowed.
		if (bundle != null && bundle.containsKey("is_seating_map")) {
			allowChangePinSelection = !bundle.getBoolean("is_seating_map");
		}
	}

	protected abstract void loadMapRegions();

	protected void bindEmptyDetailView() {
		mMapGroup.setVisibility(View.GONE);
		TextUtility.setViewVisibility(mLoadingProgressLayout, View.GONE);

		// The layout may lack the empty-details view; then only the map and progress are hidden. A
		// null icon makes the image view INVISIBLE, so it still keeps its space.
		if (mEmptyDetailsView != null) {
			mEmptyDetailsView.setBackgroundColor(qmQuickEvent.getStyleSheet().getBackgroundColor());
			ImageView componentIcon = (ImageView) mEmptyDetailsView.findViewById(R.id.background_icon_imageView);
			TextView title = (TextView) mEmptyDetailsView.findViewById(R.id.title_textView);
			TextView subtitle = (TextView) mEmptyDetailsView.findViewById(R.id.subtitle_textView);
			Drawable icon = qmComponent.getIcon(mContext);
			if (icon != null) {
				componentIcon.setImageDrawable(icon);
				TextUtility.setViewVisibility(componentIcon, View.VISIBLE);
			} else {
				TextUtility.setViewVisibility(componentIcon, View.INVISIBLE);
			}
			TextUtility.setTextStylePrimary(title, styleSheet);
			TextUtility.setTextStylePrimary(subtitle, styleSheet);
			TextUtility.setText(title, qmComponent.getTitle());
			TextUtility.setText(subtitle,qmComponent.getQMQuickEvent().getLocaler().getString(L.LABEL_NO_DETAILS_AVAILABLE));
			TextUtility.setViewVisibility(mEmptyDetailsView, View.VISIBLE);
		}
	}

	protected void setupMapView() {
		mMapView.showRegionBound(false);
		// Seating maps skip both listeners, so a tap neither launches details nor clears the
		// selection.
		if(allowChangePinSelection) {
			mMapView.setTapMissedListener(getOnTapMissedListener());
			mMapView.setOnRegionsSelectedListener(getOnRegionsSelectedListener());
		}
	}

	protected void setupDetailSectionList() {
		mDetailListAdapter = new DetailListAdapter(mContext,
				R.layout.detail_section_row, mSelectedElements);
		mDetailSection.setAdapter(mDetailListAdapter);
		
		mDetailSection.setOnItemClickListener(getDetailSectionListOnItemClickListener());
	}
	
	protected AdapterView.OnItemClickListener getDetailSectionListOnItemClickListener() {
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				MapElement mapElementSelected = (MapElement) adapterView.getItemAtPosition(position);
				launchDetail(mapElementSelected);
			}
		};
	}

	protected long configureBundle() {
		// Without arguments, -1 is returned and passed to init; with arguments, a missing key
		// reads as 0 from getLong.
		long mapID = -1;
		long landmarkIDPreSelected = -1;
		Bundle bundle = getArguments();
		if (bundle != null) {
			mapID = bundle.getLong("map_record_ID");
			landmarkIDPreSelected = getArguments().getLong("landmark_record_ID");
		}
		// A landmark that does not exist is invalidated and dropped, so mPreSelectedLandmark is
		// either an existing record or null.
		mPreSelectedLandmark = landmarkDAO.init(landmarkIDPreSelected);
		if (!mPreSelectedLandmark.exists()) {
			mPreSelectedLandmark.invalidate();
			mPreSelectedLandmark = null;
		}
		return mapID;
	}

	protected void loadMapImage(QMapModel currentSelectedMap) {
		// The map stays hidden and the progress shown until the image callback runs.
		TextUtility.setViewVisibility(mMapGroup, View.GONE);
		TextUtility.setViewVisibility(mLoadingProgressLayout, View.VISIBLE);
		qmQuickEvent
			.getQPicContext()
			.with(mContext)
			.loadOriginal(currentSelectedMap.getUrl())
			.into(mMapView, getMapLoadedCallback());
	}
	
	private Callback getMapLoadedCallback(){
		return new Callback() {
			
			@Override
			public void onSuccess() {
				onMapImageLoaded();
			}
			
			@Override
			public void onError(Exception e) {
				QL.with(qmContext, this).e("Failed to load the map.");
				// Only the status text and progress are hidden here; the map group stays hidden
				// from loadMapImage.
				ActivityUtility.isOnlineForAction(mContext);
				TextUtility.setViewVisibility(mStatusDescription, View.GONE);
				TextUtility.setViewVisibility(mLoadingProgressLayout, View.GONE);
			}
		};
	}
	
	protected void onMapImageLoaded() {
		
		// The image can finish after the fragment is detached, and touching its views then would
		// fail.
		if (!isAdded()) {
			return;
		}

		// Resetting first drops regions and pins left from a previously shown map.
		mMapView.reset();

		mDetailSection.setVisibility(View.GONE);
		mSelectedElements.clear();
		mDetailListAdapter.clear();

		mMapGroup.setVisibility(View.VISIBLE);
		TextUtility.setViewVisibility(mMapGroup, View.VISIBLE);
		TextUtility.setViewVisibility(mStatusDescription, View.GONE);
		TextUtility.setViewVisibility(mLoadingProgressLayout, View.GONE);

		// Regions must be loaded before the preselected landmark is pinned, since selectElement
		// finds it through mMapView.search.
		loadMapRegions();

		if (mPreSelectedLandmark != null) {
			selectElement(mPreSelectedLandmark.getObjectId());
		}
	}

	protected void loadRegions(QMapModel map) {
		Cursor c = landmarkDAO.getListingData(map.getMapId());
		mMapOfLandmarkRegions.clear();
		// Runs once per cursor row and advances the cursor after each one; an empty cursor leaves
		// the map with no regions.
		for (int i = 0; i < c.getCount(); i++) {
			QMLandmark landmark = landmarkDAO.init(c, i);
			long x = landmark.getX();
			long y = landmark.getY();
			MapElementOptions options = new MapElementOptions();
			options.key(landmark.getObjectId());
			options.title(landmark.getName());
			options.description("");
			options.position(x, y);
			MapElement region = mMapView.loadRegion(options);
			mMapOfLandmarkRegions.put(landmark.getObjectId(), region);
			c.moveToNext();
		}
		c.close();
	}

	protected void selectElement(String selectedLandmark) {
		// A null or empty key, or a key with no loaded region, selects nothing.
		if (!TextUtils.isEmpty(selectedLandmark)) {
			MapElement toBeSelectedmarker = mMapView.search(selectedLandmark);
			if(toBeSelectedmarker != null){
				selectElement(toBeSelectedmarker);
			}
		}
	}

	protected void selectElement(MapElement element) {
		// Wraps one element so single and multiple selections share selectElements.
		List<MapElement> selectedElements = new ArrayList<MapElement>();
		selectedElements.add(element);
		selectElements(selectedElements, element);
	}

	/**
	 * The detail list is set to INVISIBLE, not shown; only the red pin at the marker element
	 * appears. Earlier markers are cleared first so one pin remains.
	 */
	protected void selectElements(List<MapElement> selectedElements,
			MapElement marker) {
		mMapView.clearMarkers();

		mDetailSection.setVisibility(View.INVISIBLE);
		mSelectedElements.clear();
		mSelectedElements.addAll(selectedElements);
		mDetailListAdapter.notifyDataSetChanged();
		
		MapElementOptions mapElementOptions = marker.getOptions();
		// Only one pin is dropped, at the marker's own coordinates, even when several elements are
		// selected.
		mMapView.dropMarker(mapElementOptions.getX(), mapElementOptions.getY(), R.drawable.pin_red);
	}

	@SuppressWarnings("unchecked")
	protected boolean launchDetail(MapElement element) {
		
		String elementKey = element.getOptions().getKey();
		Cursor cursor = null;
		try {
			// The count of nearby objects decides the action: for example, 3 rows open the
			// linked-objects list with this landmark's key, 1 row opens that record directly, and
			// 0 rows return false.
			cursor = qpInteractiveMapsComponent.getLandmarkDAO().getNearbyObjectsToLandmark(elementKey, qpInteractiveMapsComponent.getLandmarkMap());
			int count = cursor.getCount();
			if (count > 1) {
				Intent launchIntent = qpInteractiveMapsComponent.getLandmarksLinkViewIntent(mContext);
				launchIntent.putExtra("activeRecordObjectID", elementKey);
				startActivity(launchIntent);
				return true;
			} else if (count == 1) {
				cursor.moveToFirst();
				Pair<String, Long> result = qpInteractiveMapsComponent.getLandmarkDAO()
						.getComponentNameAndObjectIdFrom(qpInteractiveMapsComponent.getLandmarkMap(), cursor);
				// The pair holds a component name and an object id; a name with no matching
				// component gives null, which launchDetailView ignores.
				QMComponent component = qmQuickEvent.getQMComponentsByName().get(result.first);
				launchDetailView(component, result.second);
				return true;
			}
		} finally {
			// Closes the cursor on every path, including both early returns.
			if(cursor != null){
				cursor.close();
			}
		}
		return false;
	}

	protected void launchDetailView(QMComponent component, long objectRecordId) {
		// Negative ids and null components are ignored, so nothing is launched.
		if (component != null && objectRecordId >= 0) {
			Bundle bundle = new Bundle();
			bundle.putLong("ID", objectRecordId);
			attachAppIdToBundle(bundle);
			try {
				// A failure while building or starting the detail intent is logged instead of
				// thrown.
				Intent launchIntent = component.getDetailIntent(mContext, null);
				launchIntent.putExtras(bundle);
				startActivity(launchIntent);
			} catch (Exception e) {
				QL.with(qmContext, this).e(
						"Error going to " + component.getTitle()
								+ " details from interactive map.", e);
			}
		}
	}

	protected QMapView.onTapMissedListener getOnTapMissedListener() {
		return new QMapView.onTapMissedListener() {
			@Override
			public void onMissed() {
				// Hides the list and empties the selection but leaves the current pin on the map.
				mDetailSection.setVisibility(View.GONE);
				mSelectedElements.clear();
			}
		};
	}

	private Layer.OnElementsSelectedListener getOnRegionsSelectedListener() {
		if (mRegionsSelectedListener != null) {
			return mRegionsSelectedListener;
		}
		mRegionsSelectedListener = new Layer.OnElementsSelectedListener() {
			@Override
			public void onElementsSelected(List<MapElement> selected,
					MapElement marker) {
				// The pin moves only when launchDetail handled the tap, so a landmark with no
				// linked objects keeps the previous selection.
				if (launchDetail(marker)) {
					selectElements(selected, marker);
				}
			}
		};
		return mRegionsSelectedListener;
	}

	protected String getFileName(String packageName) {
		// For example, the AppName string, then "_", then the decimal hash of the package name;
		// hashCode may be negative, which gives a leading minus sign.
		String packageNameHash = String.valueOf(packageName.hashCode());
		return getString(R.string.AppName) + "_" + packageNameHash;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled search leaves the selection unchanged.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case REQUEST_LANDMARK_SEARCH:
			Bundle extras = data.getExtras();
			if (extras == null) {
				return;
			}

			long landmarkIDpreSelected = extras.getLong("ID");
			// The landmark is loaded only to read its object id and is invalidated right after.
			QMLandmark preselectedLandmark = landmarkDAO.init(landmarkIDpreSelected);
			String preselected = preselectedLandmark.getObjectId();
			preselectedLandmark.invalidate();
			selectElement(preselected);
			break;
		default:
			break;
		}
	}

	@Override
	protected int getFragmentLayout() {
		return R.layout.map_fragment;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.list_standard_menu_without_searchview, menu);
		// hide all menu items that we are not suppose to show
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			item.setVisible(getMenuItemIsVisible(item.getItemId()));
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.search:
			//Search Launch Intent
			Intent searchIntent = qmComponent.getSearchIntent(mContext);
	
			Bundle bundle = new Bundle();
			bundle.putBoolean("activityIsCalledForReturn", true);
			// configureBundle also reloads mPreSelectedLandmark from the arguments; only the map
			// id goes to the search.
			long mapID = configureBundle();
			bundle.putLong("map_record_ID", mapID);
			searchIntent.putExtras(bundle);
			// The chosen landmark comes back in onActivityResult under this request code.
			startActivityForResult(searchIntent, REQUEST_LANDMARK_SEARCH);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void registerBusStops() {
		super.registerBusStops();
		// Paired with unregisterBusStops, so the bus holds this fragment only while it is
		// registered.
		QMEventBus.getInstance().register(this);
	}
	
	@Override
	protected void unregisterBusStops() {
		super.unregisterBusStops();
		QMEventBus.getInstance().unregister(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mPreSelectedLandmark != null) {
			mPreSelectedLandmark.invalidate();
		}
		// Stops any image load still pending for the map view.
		qmQuickEvent
			.getQPicContext()
			.with(mContext)
			.cancelRequest(mMapView);
	}
	
	/**
	 * Caches the two text views of a row so recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		private TextView elementTitleView;
		private TextView elementDetailView;
	}

	protected class DetailListAdapter extends ArrayAdapter<MapElement> {

		int mRowLayout;
		Context mContext;

		protected DetailListAdapter(Context context, int rowLayout,
				List<MapElement> list) {
			super(context, rowLayout, list);
			mRowLayout = rowLayout;
			mContext = context;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// New rows are inflated and their views stored in the tag; recycled rows read them
			// back from it.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						mRowLayout, parent, false);
				holder = new ViewHolder();
				holder.elementTitleView = (TextView) convertView
						.findViewById(R.id.mapElement_title);
				holder.elementDetailView = (TextView) convertView
						.findViewById(R.id.mapElement_detail);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			MapElement el = getItem(position);
			MapElementOptions options = el.getOptions();
			// Elements without options show blank text instead of keeping a recycled row's old
			// values.
			if (options != null) {
				holder.elementTitleView.setText(options.getTitle());
				holder.elementDetailView.setText(options.getDescription());
			}
			else {
				holder.elementTitleView.setText("");
				holder.elementDetailView.setText("");
			}
			return convertView;
		}
	}

	@Override
	public boolean shouldReportFragmentIsActiveAnalytics() {
		return true;
	}
}
