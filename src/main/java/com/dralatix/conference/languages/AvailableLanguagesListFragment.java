/*
 * Shows a list of languages and switches the app to the one tapped, working in one of two modes
 * depending on whether mLocales has been loaded. Until the network callback stores mLocales, rows
 * are the keys of the quick event's locale map (mLangs). After that, the list is rebuilt from
 * QMLocale objects. A tap that passes the online check first notifies the hosting context, which
 * onAttach requires to implement the listener interfaces. It then runs an AsyncTask that makes
 * sure the "ConferenceDB" database exists for the chosen app id and locale before a data update is
 * triggered. initUI must look up the header views before bindContents writes to them.
 */
package com.dralatix.conference.languages;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralatix.adapter.QMArrayViewHolderAdapter2;
import com.dralatix.conference.languages.data.QMLocale;
import com.dralatix.conference13.R;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.pattern.observer.ObservableSubject;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.QMClassicListFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;
import java.util.Iterator;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class AvailableLanguagesListFragment extends QMClassicListFragment {

    public static final String FRAGMENT_IDENTIFIER = "language";
    public static final String TAG = AvailableLanguagesListFragment.class.getName();

    /**
     * List View and Header
     */
    private View mListViewHeaderView;

    /**
     * Header Strings
     */
    private TextView mListViewHeaderTV;

    /**
     * Background
     */
    private LinearLayout mBackgroundLinearLayout;

    /**
     * Adapters
     */
    protected LangAdapter<String> mContainerLanguageAdapter;
    protected LangAdapter<QMLocale> mSnapEventLanguageAdapter;

    /**
     * Keys of the quick event's locale map, filled lazily by bindListViewContents whenever it is
     * null or empty; in key mode a row position indexes this list.
     */
    protected ArrayList<String> mLangs;
    /**
     * Null until the locale callback stores the network-loaded list; whether it is null decides
     * which adapter is bound and which click branch runs.
     */
    protected ArrayList<QMLocale> mLocales;

    /**
     * When true, LangAdapter marks rows from itemChecked instead of comparing them with the
     * currently selected locale.
     */
    private boolean isSelected;

    protected boolean isContainer;

    private boolean[] itemChecked = new boolean[50];

    private ObservableSubject mObserverable;

    protected OnLocaleSelectedListener mOnSelected;
    private OnContainerLangNameSelectedListener mOnContainerLangSelected;

    /**
     * Implemented by the host context: onLocaleSelected fires on each accepted tap before the
     * database task starts, and onLocaleListLoaded fires after each successful locale load.
     */
    public interface OnLocaleSelectedListener {
        public void onLocaleSelected(String clientId, QMLocale newLocale);

        public void onLocaleListLoaded(String clientId, ArrayList<QMLocale> locales);
    }

    public interface OnContainerLangNameSelectedListener {
        public void onContainerLangNameSelected(String langName);
    }

    /**
     * Stores the event id under "snapEventAppId" but sets no "activityArgument", so a fragment
     * built here is never in container mode.
     */
    public static AvailableLanguagesListFragment newInstance(String eventId) {
        AvailableLanguagesListFragment fragment = new AvailableLanguagesListFragment();
        Bundle args = new Bundle();
        args.putString("snapEventAppId", eventId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            isContainer = false;
            if (getArguments() != null) {
                isContainer = (getArguments().containsKey("activityArgument")
                        && getArguments().getString("activityArgument").equals("container"));
            }
            if (isContainer) {
                mOnContainerLangSelected = (OnContainerLangNameSelectedListener) context;
            }
            mOnSelected = (OnLocaleSelectedListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnLocaleSelectedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Held for LanguageSwitchEnsureBaseDatabaseAvailability, which checks and opens the
        // database off the main thread.
        qmDatabaseManager = getAppComponent().getDBManager();
    }

    /**
     * Order matters: setupFragment finds the header and background views that bindContents and the
     * later list binding write to, and getLanguages starts the load last.
     */
    protected void initUI(Bundle savedInstanceState) {
        super.initUI(savedInstanceState);
        setActivityTitle(localer.getContainerString(L.LABEL_LANGUAGE, getString(R.string.LABEL_LANGUAGE)));
        setupFragment(mView);
        styleViews();
        bindContents();
        getLanguages();
    }

    protected AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View v,
                                    int position, long id) {
                if (mLocales == null) {
                    if(!ActivityUtility.isOnlineForAction(mContext)){
                        return;
                    }
                    localeSelectedForContainer(position);
                    mContainerLanguageAdapter.notifyDataSetChanged();
                } else {
                    if (isLanguageChangeNeeded(position)) {
                        if(!ActivityUtility.isOnlineForAction(mContext)){
                            return;
                        }
                        localeSelectedForQuickEvent(position);
                        mSnapEventLanguageAdapter.notifyDataSetChanged();
                    }
                }
            }
        };
    }

    @Override
    protected void setupFragment(View _v) {
        super.setupFragment(_v);
        mBackgroundLinearLayout = (LinearLayout) _v.findViewById(R.id.layout);
        mListViewHeaderView = _v.findViewById(R.id.listViewTextHeader);
        mListViewHeaderTV = (TextView) mListViewHeaderView.findViewById(R.id.rowTextTop);

        mListViewHeaderView.setBackgroundColor(styleSheet.getBackgroundColor());

        TextUtility.setTextStyle(mListViewHeaderTV, styleSheet.getDefaultTextSize() + 1,
                styleSheet.getTitleColor(), Gravity.NO_GRAVITY);
    }

    public void refresh() {
        bindListViewContents();
    }

    /**
     * Key mode reuses one adapter by clearing and refilling it, while locale mode builds a fresh
     * adapter on each call. The header row is hidden whenever the bound adapter is empty.
     */
    protected void bindListViewContents() {
        mListView.setEnabled(true);
        BaseAdapter adapter;
        if (mLocales == null) {
            if (mLangs == null || mLangs.isEmpty()) {
                mLangs = new ArrayList<>();
                // Row order follows the iteration order of the locale map's key set.
                Iterator it = getQMQuickEvent().getLocales().keySet().iterator();
                while (it.hasNext()) {
                    String key = (String) it.next();
                    mLangs.add(key);
                }
            }
            if (mContainerLanguageAdapter == null) {
                mContainerLanguageAdapter = new LangAdapter<String>(mContext, qmQuickEvent, mLangs);
            } else {
                // Refilling the existing adapter keeps the same instance that the click handler
                // calls notifyDataSetChanged on.
                mContainerLanguageAdapter.clear();
                for (int i = 0; i < mLangs.size(); i++) {
                    mContainerLanguageAdapter.add(mLangs.get(i));
                }
                mContainerLanguageAdapter.notifyDataSetChanged();
            }
            adapter = mContainerLanguageAdapter;
        } else {
            mSnapEventLanguageAdapter = new LangAdapter<QMLocale>(mContext, qmQuickEvent, mLocales);
            adapter = mSnapEventLanguageAdapter;
        }

        // Re-attached on each bind so the listener matches the current mode.
        mListView.setOnItemClickListener(getOnItemClickListener());

        // setListAdapter is only called while the fragment is attached; the empty-list message
        // comes from the localizer.
        if (isAdded()) {
            setListAdapter(adapter, localer.getString(L.ALERT_NO_LANGUAGES_MESSAGE));
        }

        if (adapter.isEmpty()) {
            TextUtility.setViewVisibility(mListViewHeaderView, View.GONE);
        } else {
            TextUtility.setViewVisibility(mListViewHeaderView, View.VISIBLE);
        }

        int bgColor = styleSheet.getBackgroundColor();
        // A background colour of 0 counts as unset, and both views fall back to white.
        if (bgColor != 0) {
            mBackgroundLinearLayout.setBackgroundColor(bgColor);
            mListView.setBackgroundColor(bgColor);
        } else {
            mBackgroundLinearLayout.setBackgroundColor(Color.WHITE);
            mListView.setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * Does nothing when offline. Otherwise it shows the spinner and requests locales
     * asynchronously. The header visibility is updated right away from the current mAdapter,
     * before the callback has returned.
     */
    public void getLanguages() {
        if (ActivityUtility.isOnlineForAction(mContext)) {
            setLoadingProgressBarVisible(true);
            this.getQMQuickEvent().getLocaleNetworkHelper().getAvailableLocales(getCallback());
            updateHeaderVisibility();
        }
    }

    /**
     * Shows the header only when mAdapter exists and has rows.
     */
    protected void updateHeaderVisibility(){
        if(mAdapter!=null && !mAdapter.isEmpty()){
            TextUtility.setViewVisibility(mListViewHeaderView, View.VISIBLE);
        }else{
            TextUtility.setViewVisibility(mListViewHeaderView, View.GONE);
        }
    }

    /**
     * Callback that stores the loaded languages and refreshes the list.
     */
    protected QMCallback<Boolean> getCallback() {
        // On success, the loaded locales are stored, the listener is told, and the list is
        // refreshed into locale mode. On failure, only the spinner is hidden and the list
        // refreshed, so mLocales keeps its previous value, and a first failed load leaves the list
        // in key mode.
        return new QMCallback<Boolean>() {
            @Override
            public void done(Boolean result, Exception e) {
                if (e == null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Assigned before notifying and refreshing, so both the listener and
                            // bindListViewContents see the new list.
                            mLocales = getQMQuickEvent().getLocaleNetworkHelper().getLoadedLocales();
                            notifyOnLocaleListLoaded(getQMQuickEvent().getAppId(), mLocales);
                            runOnUiThread(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            refresh();
                                        }
                                    }
                            );
                            setLoadingProgressBarVisible(false);
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setLoadingProgressBarVisible(false);
                            runOnUiThread(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            refresh();
                                        }
                                    }
                            );
                        }

                    });
                }

            }
        };
    }

    /**
     * Uses the container's localized label, falling back to the bundled string resource.
     */
    protected void bindContents() {
        TextUtility.setTextGravity(mListViewHeaderTV, Gravity.CENTER_HORIZONTAL);
        TextUtility.setText(mListViewHeaderTV,
                localer.getContainerString(L.LABEL_SELECT_LANGUAGE, getString(R.string.LABEL_SELECT_LANGUAGE)));
    }

    /**
     * Compares the locale code of the tapped row with the event's selected locale; returns true
     * when they differ. Requires mLocales to be non-null.
     */
    protected boolean isLanguageChangeNeeded(int position){
        String currentLocale = getQMQuickEvent().getQMEventLocaleManager().getSelectedLocale();
        if (!mLocales.get(position).getLocale().equals(currentLocale)) {
            return true;
        }
        return false;
    }

    /**
     * The listener is notified and the candidate locale set before the background task starts. The
     * database context pairs the event's app id with the tapped locale code.
     */
    protected void localeSelectedForQuickEvent(int position){
        QMLocale locale = mLocales.get(position);
        notifyLocaleSelected(qmQuickEvent.getAppId(), position);
        qmQuickEvent.getQMEventLocaleManager().setCandidateLocale(locale.getLocale());
        QMDBContext dbContext = new QMDBContext(qmQuickEvent.getAppId(), locale.getLocale());
        new LanguageSwitchEnsureBaseDatabaseAvailability(dbContext)
                .execute();
    }

    /**
     * Maps the tapped display key to a locale code through the container quick event's locale map.
     * Unlike the quick-event path, this sets no candidate locale.
     */
    protected void localeSelectedForContainer(int position){
        String locale = getMultiEventManager().getContainerQuickEvent().getLocales().get(mLangs.get(position));
        notifyLangNameSelected(position);
        QMDBContext dbContext = new QMDBContext(qmQuickEvent.getAppId(), locale);
        new LanguageSwitchEnsureBaseDatabaseAvailability(dbContext)
                .execute();
    }

    /**
     * doInBackground opens the database only when it does not exist yet, keeping that disk work
     * off the main thread. onPostExecute then triggers the update on the main thread.
     */
    class LanguageSwitchEnsureBaseDatabaseAvailability extends AsyncTask<Void, Void, Void> {

        private QMDBContext dbContext;

        LanguageSwitchEnsureBaseDatabaseAvailability(QMDBContext dbContext) {
            this.dbContext = dbContext;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (!qmDatabaseManager.doesDatabaseExist(dbContext, "ConferenceDB")) {
                qmDatabaseManager.getQMDatabase(dbContext, "ConferenceDB");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Sign-in is required when event or container login is enabled and no user is logged
            // in; for example, event login on with the user logged out gives true.
            Boolean signInRequired = (qmQuickEvent.isEventLogin() || qmQuickEvent.isContainerLogin()) && !qmQuickEvent.getQMUserManager().getUserLoggedIn();
            qmQuickEvent.getDataUpdateManager().triggerUpdate(dbContext.getLocale(), signInRequired);
        }
    }

    /**
     * Passes the QMLocale at the tapped position, so it only works once mLocales is loaded.
     */
    protected void notifyLocaleSelected(String clientId, int position) {
        if (mOnSelected != null)
            mOnSelected.onLocaleSelected(clientId, mLocales.get(position));
    }

    protected void notifyOnLocaleListLoaded(String clientId, ArrayList<QMLocale> fullViewCallBackLocale) {
        if (mOnSelected != null) {
            mOnSelected.onLocaleListLoaded(clientId, fullViewCallBackLocale);
        }
    }

    /**
     * Sends the locale code (the map value for the mLangs key), not the display key itself.
     */
    private void notifyLangNameSelected(final int position) {
        if (mOnContainerLangSelected != null) {
            mOnContainerLangSelected.onContainerLangNameSelected(getQMQuickEvent().getLocales().get((mLangs.get(position))));
        }
    }

    /**
     * T is either a String map key or a QMLocale; each row's label is the element's toString.
     */
    public class LangAdapter<T> extends QMArrayViewHolderAdapter2<T>
            implements StickyListHeadersAdapter {

        private ArrayList<T> locales;

        public LangAdapter(Context context, QMQuickEvent qmQuickEvent, ArrayList<T> objects) {
            super(context, qmQuickEvent, objects);
            this.locales = objects;
        }

        @Override
        protected ViewHolder createRowViewHolder(View view) {
            ViewHolder holder = new ViewHolder();
            holder.putViewFromParent(view, R.id.rowTextCenter);
            holder.putViewFromParent(view, R.id.rowImageRight);
            return holder;
        }

        @Override
        protected void bindContents(ViewHolder holder, int position) {
            TextView label = (TextView) holder.get(R.id.rowTextCenter);
            ImageView icon = (ImageView) holder.get(R.id.rowImageRight);
            icon.setVisibility(View.GONE);

            Drawable drawable = AvailableLanguagesListFragment.this.getResources().getDrawable(R.drawable.icon_tick);
            // Tints the tick with the stylesheet title colour before it is shown.
            BitmapDrawableUtility.styleDrawable(drawable, styleSheet.getTitleColor());

            if (isSelected) {
                if (itemChecked[position]) {
                    icon.setVisibility(View.VISIBLE);
                    icon.setImageDrawable(drawable);
                }
            } else {
                String currentLocale = AvailableLanguagesListFragment.this.getQMQuickEvent().getQMEventLocaleManager().getSelectedLocale();
                if (mLangs != null && isContainer &&
                        AvailableLanguagesListFragment.this.getQMQuickEvent().getLocales().get((mLangs.get(position))).equals(currentLocale)) {
                    icon.setVisibility(View.VISIBLE);
                    icon.setImageDrawable(drawable);
                } else if (mLocales != null && mLocales.get(position).getLocale().equals(currentLocale) && !isContainer) {
                    icon.setVisibility(View.VISIBLE);
                    icon.setImageDrawable(drawable);
                }
            }
            TextUtility.setText(label, locales.get(position).toString());
        }

        @Override
        protected void styleContents(ViewHolder holder) {
            TextView label = (TextView) holder.get(R.id.rowTextCenter);
            TextUtility.setTextStyle(label,
                    styleSheet.getDefaultTextSize() + 4, styleSheet.getTitleColor(),
                    Gravity.NO_GRAVITY);
        }

        @Override
        protected int getLayoutByViewType(int viewType) {
            return AvailableLanguagesListFragment.this.getRowLayout();
        }

        @Override
        public long getHeaderId(int position) {
            return 0;
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            return null;
        }
    }

    /**
     * Inflates the refresh menu only when the item is not already there, which avoids a duplicate
     * item when the menu is built again. The item is hidden while loading is in progress.
     */
    public void onCreateOptionsMenu(Menu menu, android.view.MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (menu == null || menu.findItem(R.id.refresh) == null) {
            inflater.inflate(R.menu.menu_refresh, menu);
        }
        MenuItem item = menu.findItem(R.id.refresh);
        item.setVisible(getMenuItemIsVisible(item.getItemId()));
    }

    /**
     * Refresh repeats the online check and the network load through getLanguages.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.refresh:
                getLanguages();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected boolean getMenuItemIsVisible(int itemId){
        boolean visible;
        switch (itemId) {
            case R.id.refresh:
                visible = !isLoadingProgressBarVisible();
                break;
            default:
                visible = super.getMenuItemIsVisible(itemId);
        }
        return visible;
    }

    /**
     * Invalidating the menu and hiding the spinner lets the refresh item show again the next time
     * the menu is built.
     */
    public void onStop() {
        super.onStop();
        invalidateOptionsMenu();
        setLoadingProgressBarVisible(false);
    }

    protected int getFragmentLayout() {
        return R.layout.list_view_with_text_header;
    }

    protected int getRowLayout() {
        return R.layout.list_generic_row;
    }

    @Override
    protected boolean providesOptionsMenu() {
        return true;
    }

    @Override
    protected void styleViews() {
    }
}
