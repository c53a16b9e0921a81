/*
 * Builds the list of feed data sources the user can toggle, then the aggregator that reads them.
 * createListConfiguredDataSources takes the activity feed's configured component keys and keeps
 * those whose component exists, adding the logo source if asked. It overlays the user's stored
 * on/off choices by name, sorts, persists and keeps the result. populateDataSourceAggregator
 * iterates that kept list, so it must run afterwards. It creates each DataSource by reflection
 * from its ComponentType, or on later calls only refreshes the enabled flags.
 */
package com.dralatix.conference.activityfeed.dao;

import android.content.Context;

import com.dralatix.conference.activityfeed.QMActivityFeedComponent;
import com.dralatix.conference.activityfeed.model.LogoFeedItem;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.ui.widget.DataSourceUIModel;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Set;

public class ActivityFeedDataSourceHelper {

    private Context mContext;
    private QMQuickEvent mQuickEvent;
    private ArrayList<DataSourceUIModel> mDataSourceEnabledModel;
    private DataSourceAggregator mDataSourceAggregator;

    public ActivityFeedDataSourceHelper(Context mContext, QMQuickEvent mQMQuickEvent) {
        this.mContext = mContext;
        this.mQuickEvent = mQMQuickEvent;
    }

    public ArrayList<DataSourceUIModel> createListConfiguredDataSources(boolean showLogo) {

        QMActivityFeedComponent mActiveFeedComponent = mQuickEvent.getQuickEventComponent().getActivityFeedComponent();

        // With no activity feed component the method returns early, leaving the kept list and the
        // stored preferences untouched.
        if (mActiveFeedComponent == null) {
            return new ArrayList<>();
        }

        ArrayList<DataSourceUIModel> mUserDataSourceResult = DataSourceUIModel.retrieveDataSourceEnabledState(mContext,
                mQuickEvent.getQMUserManager().getMultiEventManager(), mQuickEvent.getQMUserManager().getUserAttendeeId());

        ArrayList<DataSourceUIModel> mComponentListFromAppConfig = createListConfiguredDataSourcesFromAppXml(mActiveFeedComponent.getActivityFeedComponentsKeyList(), showLogo);

        if (mUserDataSourceResult != null) {
            // Stored choices are matched by name. For example, if the configuration lists TWITTER
            // and the stored prefs hold TWITTER unselected, that entry becomes unselected.
            // Configured sources absent from the stored prefs keep their default state, and stored
            // names no longer configured are dropped.
            for (DataSourceUIModel dataSourceUIModel : mComponentListFromAppConfig) {
                for (DataSourceUIModel dataSourceUIModelLoaded : mUserDataSourceResult) {
                    if (dataSourceUIModel.getName().equals(dataSourceUIModelLoaded.getName())) {
                        dataSourceUIModel.setSelected(dataSourceUIModelLoaded.isSelected());
                        break;
                    }
                }
            }
            mDataSourceEnabledModel = mComponentListFromAppConfig;
        } else {
            // There are no stored data source prefs, so use the list from the app configuration as is.
            mDataSourceEnabledModel = mComponentListFromAppConfig;
        }
        Collections.sort(mDataSourceEnabledModel, new DataSourceUIModel.DataSourceUIModelComparator());
        // The merged, sorted list is written back, so the stored prefs follow the current
        // configuration.
        DataSourceUIModel.persistDataSourceEnabledState(mContext, mDataSourceEnabledModel,
                mQuickEvent.getQMUserManager().getMultiEventManager(), mQuickEvent.getQMUserManager().getUserAttendeeId());
        return mDataSourceEnabledModel;
    }

    private ArrayList<DataSourceUIModel> createListConfiguredDataSourcesFromAppXml(ArrayList<String> mComponentKeys, boolean showLogo) {
        ArrayList<DataSourceUIModel> mDataSourceModelList = new ArrayList<DataSourceUIModel>();

        for (String str : mComponentKeys) {
            // Keys are upper-cased with Locale.ROOT to match enum constant names; valueOf throws
            // IllegalArgumentException when no constant matches.
            DataSourceFeedItemLink.ComponentType mComponentType = DataSourceFeedItemLink.ComponentType.valueOf(str.toUpperCase(Locale.ROOT));
            // The component lookup uses the key as written, and a key with no component is
            // skipped.
            QMComponent mComponent = mQuickEvent.getQMComponentsByKey().get(str);
            if (mComponent != null) {
                mDataSourceModelList.add(new DataSourceUIModel(mComponentType.name(),
                        mComponent.getTitle(), mComponentType.getIconResourceId(), mComponentType.getDisplayInFilter()));
            }
        }

        // The logo item is built here only to ask whether a logo exists.
        LogoFeedItem mFeedItem = new LogoFeedItem<>(mContext, mQuickEvent);
        // The logo source is appended only when the caller asks to show the logo and a
        // logo actually exists.
        if (showLogo && mFeedItem.logoExists(mContext)) {
            DataSourceFeedItemLink.ComponentType componentType = DataSourceFeedItemLink.ComponentType.LOGOFEEDITEM;
            mDataSourceModelList.add(new DataSourceUIModel(componentType.name(), componentType.getDefaultTitle(),
                    componentType.getIconResourceId(), componentType.getDisplayInFilter()));
        }
        return mDataSourceModelList;
    }

    public DataSourceAggregator populateDataSourceAggregator(Set<Class> classSetToUse) {
        // The aggregator is created once and reused on later calls.
        if (mDataSourceAggregator == null)
            mDataSourceAggregator = new DataSourceAggregator();

        // Sources are constructed only while the aggregator is empty.
        if (mDataSourceAggregator.isEmpty()) {
            for (DataSourceUIModel dataSourceUIModel : mDataSourceEnabledModel) {
                DataSourceFeedItemLink.ComponentType type = DataSourceFeedItemLink.ComponentType.valueOf(dataSourceUIModel.getName());
                Constructor dataSourceConstructor = null;
                try {
                    // The type's flag chooses the constructor signature, (QMQuickEvent, Context)
                    // or (QMQuickEvent). If that constructor is missing, the trace is printed and
                    // the source is skipped.
                    if (type.getConstructorRequiresContext()) {
                        // Evaluate our constructors that ask for our current context
                        dataSourceConstructor = type.getDataSourceClass().getConstructor(QMQuickEvent.class, Context.class);
                    } else {
                        // Evaluate our constructors with it's standard argument requirements
                        dataSourceConstructor = type.getDataSourceClass().getConstructor(QMQuickEvent.class);
                    }
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }

                // For all of our data sources, determine if that data source will have items displayed
                // in feed
                if (dataSourceConstructor != null) {
                    try {
                        DataSource ds;
                        if (type.getConstructorRequiresContext()) {
                            ds = (DataSource) dataSourceConstructor.newInstance(mQuickEvent, mContext);
                        } else {
                            ds = (DataSource) dataSourceConstructor.newInstance(mQuickEvent);
                        }
                        ds.setEnabled(dataSourceUIModel.isSelected());
                        // A null or empty class set admits every source; otherwise only sources
                        // whose exact class is in the set are added.
                        if (classSetToUse == null || classSetToUse.isEmpty() || classSetToUse.contains(ds.getClass())) {
                            mDataSourceAggregator.addDataSource(ds);
                        }
                    } catch (Exception e) {
                        // Any failure while constructing or casting is printed, and only that
                        // source is left out.
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // Our DataSourceAggregator already contains items
            for (DataSourceUIModel dataSourceUIModel : mDataSourceEnabledModel) {
                // On refill calls classSetToUse is ignored. Only enabled flags are updated, and
                // types with no source in the aggregator are passed over.
                DataSourceFeedItemLink.ComponentType type = DataSourceFeedItemLink.ComponentType.valueOf(dataSourceUIModel.getName());
                DataSource dataSource = mDataSourceAggregator.getDataSourceByComponentType(type);
                if (dataSource != null) {
                    dataSource.setEnabled(dataSourceUIModel.isSelected());
                }
            }
        }
        return mDataSourceAggregator;
    }
}
