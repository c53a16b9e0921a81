/*
 * Supplies the analytics helper by building a QMAnalyticsHelperImpl from the context, the current
 * quick event and a CacheNetworkHelper taken from the graph.
 */
package com.dralatix.core.dagger.modules;

import android.content.Context;

import com.dralatix.conference.analytics.v1.QMAnalyticsHelper;
import com.dralatix.conference.analytics.v1.QMAnalyticsHelperImpl;
import com.dralatix.quickstart.configuration.CacheNetworkHelper;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.Module;
import dagger.Provides;

@Module
public class AnalyticsModule {


    /**
     * Unscoped, so every injection point gets a new helper; whichever graph installs this module
     * must bind all three parameter types.
     */
    @Provides
    QMAnalyticsHelper providesAnalyticsHelper(Context context,
                                              QMQuickEvent currentEvent,
                                              CacheNetworkHelper cacheNetworkHelper) {
        return new QMAnalyticsHelperImpl(context, currentEvent, cacheNetworkHelper);
    }
}
