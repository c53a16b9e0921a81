/*
 * Holds startup on the mandatory update screen when shared preferences mark the app as archived
 * for the installed version, or when they request a forced upgrade. shouldStart both reads and
 * clears those preference keys, so it has side effects and a repeated call can answer differently.
 * accept calls it only once. After the update screen returns, the RxBus consumer registered in
 * getWaitForResultCallback continues to the container online check, which is also the next step
 * when no update is needed.
 */
package com.dralatix.conference.start.startupevents;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.dralatix.conference.MandatoryUpdateActivity;
import com.dralatix.conference.start.AppStartupEvents;
import com.dralatix.core.tools.bus.RxBus;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceManager;

import io.reactivex.functions.Consumer;

public class ArchivedCheckEvent<E> extends QMStartupEventBase<E> {

    public static final int ID = 103;
    QMSharedPreferenceManager mSPManager;

    public ArchivedCheckEvent(Context context, QMMultiEventManager multiEventManager, StartupRunner startupRunner) {
        super(context, multiEventManager, startupRunner);
        mSPManager = new QMSPManagerImpl(context);
    }

    @Override
    public boolean shouldStart() {
        // Archived case: the screen is required until the installed versionCode exceeds the stored
        // archived version. For example, stored 12 with installed 12 blocks, while installed 13
        // clears the keys and continues. A missing stored version defaults to -1.
        if (mSPManager.getBooleanSharedPreferences("archivedApp", false)) {
            int archivedVerInt = mSPManager.getIntSharedPreferences(
                    "archivedVersion"
                    , -1);
            PackageInfo pInfo = null;
            try {
                pInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (pInfo.versionCode > archivedVerInt) {
                // Once the install is newer, all four update keys are removed, so later launches
                // pass this check too.
                mSPManager.removeKey("archivedVersion");
                mSPManager.removeKey("archivedApp");
                mSPManager.removeKey("archivedAppUpdateUrl");
                mSPManager.removeKey("forcedUpgrade");
                return false;
            } else {
                return true;
            }
        } else if (mSPManager.getBooleanSharedPreferences("forcedUpgrade", false)) {
            //remove all update related info
            mSPManager.removeKey("archivedAppUpdateUrl");
            // The forced upgrade flag is removed before returning true, so the screen appears once
            // per flag set.
            mSPManager.removeKey("forcedUpgrade");
            return true;
        }
        return false;
    }

    @Override
    public QMStartupEvent getWaitForResultCallback(final boolean isSuccess, Bundle extras) {
        RxBus.getInstance().register(ArchivedCheckEvent.class, new Consumer<ArchivedCheckEvent>() {
            @Override
            public void accept(ArchivedCheckEvent appContainerStartupEvent) throws Exception {
                // isSuccess is ignored: whatever the update screen returns, startup moves on to
                // the online check.
                getStartupRunner().call(AppStartupEvents.ContainerCheckOnline);
            }
        });
        return this;
    }

    @Override
    public void accept(E string) throws Exception {
        if (shouldStart()) {
            Intent intent = new Intent(getContext(), MandatoryUpdateActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("snapEventAppId", getMultiEventManager().getContainerAppId());
            intent.putExtras(bundle);
            // CLEAR_TOP with NEW_TASK starts the update screen in a task and closes activities
            // above any existing instance of it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            getStartupRunner().startActivityForResult(intent, ArchivedCheckEvent.ID);
        } else {
            getStartupRunner().call(AppStartupEvents.ContainerCheckOnline);
        }
    }
}
