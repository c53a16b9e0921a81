/*
 * Base activity that connects each screen to the application's shared services and manages one
 * content fragment container, the action bar and back navigation. `onCreate` requests window
 * features before the base call and takes the app component, common actions and multi-event
 * manager from the application. Common actions then set up the activity and resolve the quick
 * event and component from the intent extras. Content fragments replace one another in
 * `R.id.content` on the UI thread. Back presses go through `requestReturnToPreviousState` and
 * `popFragment`, while `onBackStackChanged` compares the back-stack count with
 * `mFragmentBackStackStatus` to detect pops and refresh the title and menu. Subclasses adjust
 * behaviour through the `should...` hooks.
 */
package com.dralatix.qmactivity;

import android.content.BroadcastReceiver;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.drabevan.sdkui.R;
import com.dralatix.application.QMApplication;
import com.dralatix.core.QMContext;
import com.dralatix.core.dagger.components.QMApplicationComponent;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMLayout;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.receiver.ScreenReceiver;
import com.dralatix.utility.DrawableUtility;
import com.dralatix.utility.FragmentUtility;

public abstract class QMBaseActivity extends AppCompatActivity implements QMFragmentManager, QMInterface, FragmentManager.OnBackStackChangedListener {

	protected QMApplicationComponent appComponent;
	protected QMCommonActions qmCommonActions;
	protected QMMultiEventManager qmMultiEventManager;
	
	private BroadcastReceiver mScreenReceiver;
	protected QMContext qmContext;
	protected Localer localer;
	/**
	 * Back-stack entry count last recorded by `onBackStackChanged` or `popFragment`; a new count
	 * below it means an entry was popped.
	 */
	protected int mFragmentBackStackStatus;
	/**
	 * Menu captured in `onCreateOptionsMenu`; it stays unset when no component was resolved.
	 */
	protected Menu mActionMenu;
	
	protected QMComponent qmComponent = null;
	protected QMQuickEvent qmQuickEvent = null;
	protected QMStyleSheet styleSheet = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Window features must be requested before the window content exists, which is why this
		// comes ahead of `super.onCreate`.
		supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		if(shouldRequestActionBarDeterminateProgressBar()){
			supportRequestWindowFeature(Window.FEATURE_PROGRESS);
		}
		
		super.onCreate(savedInstanceState);
		// Each service is fetched only when still null, so a subclass that assigns one before
		// calling `super.onCreate` keeps its own.
		if(appComponent==null){
			appComponent = (getQMApplication().getAppComponent());
		}
		if(qmCommonActions==null){
			qmCommonActions = (appComponent.getCommonActions());
		}
		if(qmMultiEventManager==null){
			qmMultiEventManager = appComponent.getMultiEventManager();
		}
		Resources res = getResources();
		// Devices whose `isTablet` resource is false are held in portrait, following the sensor.
		if (!res.getBoolean(R.bool.isTablet)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		mScreenReceiver = new ScreenReceiver();
		Bundle intentExtras = getIntent().getExtras();
		// Saved state wins over intent extras when the activity is being restored, but only for
		// `initActivity`; the quick event and component below always come from the intent extras.
		Bundle preferredBundle = savedInstanceState == null ? intentExtras : savedInstanceState;

		qmCommonActions.initActivity(preferredBundle, QMBaseActivity.this, mScreenReceiver, qmMultiEventManager);

		qmQuickEvent = qmCommonActions.initQMQuickEvent(this, intentExtras, qmMultiEventManager);
		qmComponent = qmCommonActions.initQMComponent(intentExtras, qmMultiEventManager);

		// localer and qmContext stay null when no event resolves; later menu title localisation
		// is then skipped.
		if (qmQuickEvent != null) {
			localer = qmQuickEvent.getLocaler();
			qmContext = qmQuickEvent.getQMContext();
		}

		// When no quick event resolved, `getStyleSheet` returns a freshly initialised default
		// sheet.
		styleSheet = getStyleSheet();

		if (getIntent().getBooleanExtra("activityFragmentAnimation", false)) {
			overridePendingTransition(com.dralatix.conference13.R.anim.enter_from_right, com.dralatix.conference13.R.anim.exit_to_left);
		}
		// Registered here and removed in `onDestroy`.
		getSupportFragmentManager().addOnBackStackChangedListener(this);
	}


	@Override
	protected void onStart() {
		super.onStart();
		// On API 15 and lower the indeterminate spinner is explicitly hidden at start.
		if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){
			setLoadingProgressBarVisible(false);
		}
	}

	/**
	 * Captures the arguments of a content swap so the swap can run later as a `Runnable` on the UI
	 * thread.
	 */
	private class FragmentReplacer implements Runnable {
		FragmentManager manager;
		QMFragment fragment;
		boolean allowStateLoss;
		String tag;

		public FragmentReplacer(
				FragmentManager manager,
				QMFragment fragment,
				boolean allowStateLoss,
				String tag
		) {
			this.manager = manager;
			this.fragment = fragment;
			this.allowStateLoss = allowStateLoss;
			this.tag = tag;
		}

		@Override
		public void run() {
			// Notify the current fragment that it's about to be replaced
			final QMFragment oldFragment = getCurrentFragmentContent(QMFragment.class);
			if(oldFragment != null){
				// Runs before the transaction, while the old fragment is still attached.
				oldFragment.onBeforeReplaced();
			}

			FragmentTransaction ft = manager.beginTransaction();
			// The replace is not added to the back stack, so `popFragment` cannot go back to the
			// replaced fragment.
			ft.replace(R.id.content, fragment, tag);

			if (!allowStateLoss) {
				// `commitNow` runs the transaction synchronously and throws if the activity state
				// is already saved; the other branch accepts losing that state instead.
				ft.commitNow();
			} else {
				ft.commitNowAllowingStateLoss();
			}
		}
	}

	/*
	 * Replaces the content fragment on the UI thread, committing the transaction immediately.
	 */
	public void setFragmentContent(QMFragment fragment, boolean allowStateLoss, String stamp) {
		// `runOnUiThread` runs at once when called on the UI thread and otherwise posts the work.
		runOnUiThread(
				new FragmentReplacer(
						getSupportFragmentManager(),
						fragment,
						allowStateLoss,
						stamp
				)
		);
	}

	/*
	 * Set content with this function if you want to replace the current fragment with a new one.
	 */
	public void setFragmentContent(QMFragment fragment) {
		// Each overload without a tag gets a fresh one from `FragmentUtility.generateTag()`, and
		// each one without the flag commits without allowing state loss.
		setFragmentContent(fragment, false, FragmentUtility.generateTag());
	}
	
	/*
	 * Set content with this function if you want to replace the current fragment with a new one.
	 * Provide the tag that you wish to add the fragment with
	 */
	public void setFragmentContent(QMFragment fragment, String stamp){
		setFragmentContent(fragment, false, stamp);
	}
	
	public void setFragmentContent(QMFragment fragment, boolean allowStateLoss){
		setFragmentContent(fragment, allowStateLoss, FragmentUtility.generateTag());
	}
	
	protected <F extends QMFragment> F getCurrentFragmentForContainer(int containerId, Class<F> clazz){
		// An empty container gives null, which casts to null; a fragment of another type makes
		// `cast` throw, which also yields null.
		Fragment currentFragment = getSupportFragmentManager().findFragmentById(containerId);
		try{
			return clazz.cast(currentFragment);
		} catch(Exception e){
			return null;
		}
	}
	public <F extends QMFragment> F getCurrentFragmentContent(Class<F> clazz){
		return getCurrentFragmentForContainer(R.id.content, clazz);
	}
	
	@Override
	public void setLoadingProgressBarVisible(final boolean visible){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ActionBar supportActionBar = getSupportActionBar();
				// Activities without a support action bar ignore the call.
				if(supportActionBar==null){
					return;
				}
				setSupportProgressBarIndeterminateVisibility(visible);
				// Rebuilds the menu so it reflects the new progress state.
				supportInvalidateOptionsMenu();
			}
		});
	}

	protected void launchSearchView() {
		qmCommonActions.launchSearchView(this, qmQuickEvent);
	}
	
	@SuppressWarnings("resource")
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No menu is shown unless a component was resolved; otherwise `shouldShowActionBar`
		// decides.
		if(qmComponent == null){
			return false;
		}
		mActionMenu = menu;
		return shouldShowActionBar();
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean superVal = super.onPrepareOptionsMenu(menu);
		// Titles are localised each time the menu is prepared, after the base class has had its
		// turn.
		updateOptionsMenuTitle(menu);
		return superVal;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				requestReturnToPreviousState();
				return true;
			case com.dralatix.conference13.R.id.search:
				launchSearchView();
				return true;
			// An item with id 0 only logs a warning and then falls through to the default
			// handling.
			case 0:
				QL.with(qmContext,this).w("Menu item has id 0");
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// Common actions release the screen receiver before the base class tears the activity
		// down.
		qmCommonActions.onDestroy(this, mScreenReceiver, null);
		getSupportFragmentManager().removeOnBackStackChangedListener(this);
		super.onDestroy();
	}

	/** sets the title of the activity. if the title is blank the
	 * component title is used
	 * @param title title of the activity
	 * @param qmComponent component to display in the title bar if no title is supplied
	 */
	protected final void setTitle(String title, QMComponent qmComponent){
		// For example, an empty title with a component titled "Agenda" shows "Agenda"; with no
		// component, an empty title clears the bar through `setActivityTitle`.
		if(TextUtils.isEmpty(title) && qmComponent != null){
			title = qmComponent.getTitle();
		}

		setActivityTitle(title);
	}

	protected final void setSubTitle(String subTitle){
		ActionBar actionBar = getSupportActionBar();
		if(actionBar != null && actionBar.isShowing()){
			actionBar.setSubtitle(subTitle);
		}
	}

	/** sets the title of the activity from the intent extras, or from the
	 * component; if neither is available the title is cleared
	 * @param component component to display in the title bar 
	 */
	protected final void setTitle(QMComponent component){
		// Precedence is the `activity_title` extra, then the component title, otherwise a cleared
		// title; the subtitle extra is applied independently.
		Bundle bundle = getIntent().getExtras();

		if(bundle!=null && bundle.containsKey("activity_title")){
			setActivityTitle(bundle.getString("activity_title"));
		} else if(component != null){
			setActivityTitle(component.getTitle());
		} else {
			resetActivityActionBarTitle();
		}

		if(bundle!=null && bundle.containsKey("activity_sub_title")){
			setActivitySubTitle(bundle.getString("activity_sub_title"));
		}
	}
	
	protected  void setBackground(){
		try {
			// Either background path can throw, for example when no quick event resolved; the
			// exception is swallowed and logged only when a quick event exists.
			if(getIntent().getBooleanExtra("activityBackgroundMain", false)){
				Drawable drawable = DrawableUtility.getDrawable(this, getStyleSheet().getMainBackground(), com.dralatix.conference13.R.drawable.bg_views_default, getQMQuickEvent().getQMContext());
				qmCommonActions.setBackground(this, drawable);
			} else {
				QMLayout layout = getQMQuickEvent().getLayout();
				String componentName = qmComponent == null ? "Home" : qmComponent.getName();
				qmCommonActions.setBackground(this, componentName, layout, qmQuickEvent);
			}
		} catch (Exception e) {
			if (qmQuickEvent != null) {
				QL.with(qmQuickEvent.getQMContext(), this).d("Failed to load background from resource due to exception: " + e.getMessage());
			}
		}
	}
	
	@SuppressWarnings("unused")
	protected void setBackground(int background){
		try {
			qmCommonActions.setBackground(this, background, getStyleSheet());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	protected void setBackground(Drawable backgroundDrawable){
		try {
			qmCommonActions.setBackground(this, backgroundDrawable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected void setBackgroundColor(int color){
		try {
			qmCommonActions.setBackgroundColor(this, color);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * pass in a {@link DialogFragment} to show with an animation to fade it in
	 * @param dialog
	 * @param tag
	 */
	@Override
	public void launchDialog(DialogFragment dialog, String tag) {
		
		FragmentManager fm = getSupportFragmentManager();
		
		// When the manager is missing, the log call reads `qmQuickEvent` without a null check.
		if(fm == null){
			QL.with(qmQuickEvent.getQMContext(),this).d("FragmentManager is null. Is the activity a QMSherlockFragmentActivity");
			return;
		}
		
		FragmentTransaction ft = fm.beginTransaction();
		ft.setCustomAnimations(com.dralatix.conference13.R.anim.fade_in, com.dralatix.conference13.R.anim.fade_out);
		// A dialog already shown under the same tag is removed in the same transaction, so at most
		// one stays visible.
		Fragment prevDialog = fm.findFragmentByTag(tag);
		
		if(prevDialog!=null){
			ft.remove(prevDialog);
		}
		
		// Putting the dialog on the back stack lets back dismiss it, and it raises the entry count
		// that `onBackStackChanged` tracks.
		ft.addToBackStack(null);
		// `DialogFragment.show` adds the dialog to the transaction and commits it.
		dialog.show(ft, tag);
	}
	
	protected void attachAppIdToBundle(Bundle intentExtras, QMQuickEvent qmQuickEvent){
		// Both the Bundle and the event must be present; otherwise nothing is written.
		if(intentExtras != null && qmQuickEvent!=null){
			intentExtras.putString("snapEventAppId", (qmQuickEvent.getAppId()));
		}
	}
	
	public void resetActionBarCustomView(){
		ActionBar actionBar = getSupportActionBar();
		// These action-bar helpers do nothing when there is no action bar or when it is hidden.
		if (actionBar != null && actionBar.isShowing()) {
			actionBar.setCustomView(null);
			actionBar.setDisplayShowCustomEnabled(false);
		}
	}
	
	public void showActionBarCustomView(boolean show){
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null && actionBar.isShowing()) {
			actionBar.setDisplayShowCustomEnabled(show);
		}
	}
	@Override
	public void setActivityCustomView(View view){
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null && actionBar.isShowing()) {
			actionBar.setCustomView(view);
			actionBar.setDisplayShowCustomEnabled(true);
		}
	}
	@Override
	public void resetActivityActionBarTitle() {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar!=null && actionBar.isShowing()) {
			actionBar.setTitle("");
		}
	}
	@Override
	public void hideActionBar() {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar!=null && actionBar.isShowing()) {
			actionBar.hide();
		}
	}
	@Override
	public void showActionBar() {
		ActionBar actionBar = getSupportActionBar();
		// Only shows the bar when it is currently hidden.
		if (actionBar!=null && !actionBar.isShowing()) {
			actionBar.show();
		}
	}
	@Override
	public void updateActivityTitle() {
		// Title precedence is the `activity_title` argument of the content fragment, then that
		// fragment's component title, then the app short name; a subtitle argument is applied on
		// its own and is never cleared here.
		QMFragment currentFragment = getCurrentFragmentContent(QMFragment.class);
		if (currentFragment != null) {
			Bundle args = currentFragment.getArguments();
			if (args != null && args.containsKey("activity_sub_title")) {
				setActivitySubTitle(args.getString("activity_sub_title"));
			}
			if (args != null && args.containsKey("activity_title")) {
				// Ensure any activity title from arguments takes precedence.
				setActivityTitle(args.getString("activity_title"));
				return;
			} else {
				QMComponent qmComponent = currentFragment.getQMComponent();
				if (qmComponent != null) {
					// Use component name from the fragment if it is present.
					setActivityTitle(qmComponent.getTitle());
					return;
				}
			}
		}

		// Fall back to the app short name.
		QMQuickEvent quickEvent = getQMQuickEvent();
		setActivityTitle(quickEvent == null ? null : quickEvent.getAppShortName());
	}
	@Override
	public void setActivityTitle(String title) {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar!=null && actionBar.isShowing()) {
			// Empty or null titles clear the bar instead of leaving the previous title.
			if(TextUtils.isEmpty(title)){
				resetActivityActionBarTitle();
			} else {
				actionBar.setTitle(title);
			}
		}
	}

	@Override
	public void setActivitySubTitle(String title) {
		setSubTitle(title);
	}

	@Override
	public void toggleActionBar() {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar==null) {
			return;
		}
		if(actionBar.isShowing()){
			actionBar.hide();
		} else {
			actionBar.show();
		}
	}
	
	@Override
	public QMComponent getQMComponent() {
		return qmComponent;
	}
	
	@Override
	public QMQuickEvent getQMQuickEvent() {
		return qmQuickEvent;
	}
	
	public QMComponent getQMComponentByKey(String key){
		if(qmQuickEvent != null){
			return qmQuickEvent.getQMComponentsByKey().get(key);
		}
		
		return null;
	}
	
	@Override
	public QMApplication getQMApplication(){
		return (QMApplication) getApplication();
	}

	/**
	 * if at the root then {@link QMBaseActivity#finish()} is called.<br>
	 * if at {@link QMFragment} level then fragment back is invoked. see {@link QMFragment#onBackPress()}
	 */
	public void requestReturnToPreviousState() {
		// When no fragment was popped, the activity finishes and plays the reverse of the entry
		// animation if that animation was requested.
		if (!popFragment()) {
			finish();
			if (getIntent().getBooleanExtra("activityFragmentAnimation", false)) {
				overridePendingTransition(com.dralatix.conference13.R.anim.enter_from_left, com.dralatix.conference13.R.anim.exit_to_right);
			}
		}
	}

	@Override
	public void runOnActivityUiThread(Runnable runOnUiThreadRunnable) {
		runOnUiThread(runOnUiThreadRunnable);
	}

	@Override
	public void invalidateActivityOptionsMenu() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				QMBaseActivity.this.supportInvalidateOptionsMenu();
			}
		});
	}

	protected void updateOptionsMenuTitle(Menu menu){
		// Each current title is used as a lookup key in the `localer`; nothing happens without
		// one.
		if(localer == null){
			return;
		}
		for(int i=0;i<menu.size();i++){
			MenuItem item = menu.getItem(i);
			String title = item.getTitle().toString();
			item.setTitle(localer.getString(title));
		}
	}
	
	public QMStyleSheet getStyleSheet() {
		
		// A new default sheet is built and initialised on each call while no quick event exists.
		if (qmQuickEvent == null) {
			QMStyleSheet styleSheet = new QMStyleSheet();
			styleSheet.init();
			return styleSheet;
		}
		
		return qmQuickEvent.getStyleSheet();
	}
	public QMMultiEventManager getMultiEventManager(){
		return qmMultiEventManager;
	}

	public QMDatabaseManager getDatabaseManager() {
		// Depends on `appComponent`, which `onCreate` fills.
		return appComponent.getDBManager();
	}

	protected boolean popFragment() {
		FragmentManager fm = getSupportFragmentManager();
		int count = fm.getBackStackEntryCount();
		// Back is handled here only when the stack has entries and a previous count has been
		// recorded.
		if (count > 0 && mFragmentBackStackStatus > 0) {
			// Let the current fragment consume the back press first
			if (getCurrentFragmentContent(QMFragment.class).onBackPress()) {
				return true;
			}
			// The count is stored before the pop because `popBackStackImmediate` calls
			// `onBackStackChanged` synchronously. For example, with a count of 2 the status is set
			// to 2, the pop leaves 1, and 1 < 2 triggers `onBackRestore`.
			mFragmentBackStackStatus = count;
			fm.popBackStackImmediate();
			return true;
		}
		return false;
	}

	//
	// OnBackStackChangedListener
	//
	public void onBackStackChanged() {
		final FragmentManager fragmentManager = getSupportFragmentManager();
		final int entryCount = fragmentManager.getBackStackEntryCount();
		updateActivityTitle();
		// Only a drop in the count counts as a pop; pushes, such as `launchDialog` taking the
		// count from 0 to 1, just record the new count.
		if(entryCount < mFragmentBackStackStatus){
			final QMFragment currentFragment = getCurrentFragmentContent(QMFragment.class);
			if(currentFragment != null){
				currentFragment.onBackRestore();
			}
			// The restored fragment may need different menu items, so the menu is rebuilt.
			invalidateActivityOptionsMenu();
		}
		mFragmentBackStackStatus = entryCount;
	}

	@Override
	public boolean isActivityDrawerOpen() {
		// Default for activities without a drawer.
		return false;
	}

	/**
	 * When a subclass returns true, `onCreate` also requests the determinate progress window
	 * feature.
	 */
	protected boolean shouldRequestActionBarDeterminateProgressBar() {
		return false;
	}

	protected boolean shouldShowActionBar() {
		return true;
	}
}
