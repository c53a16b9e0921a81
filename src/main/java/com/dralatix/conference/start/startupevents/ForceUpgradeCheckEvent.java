/*
 * Decides at startup whether the app has been flagged as archived or as needing a forced upgrade,
 * and if so opens the upgrade-check screen; otherwise it moves straight on to the archived check
 * step. The flags live in shared preferences, and shouldStart deletes them when it finds one, so
 * each set of flags leads to one launch. When the screen returns, getWaitForResultCallback
 * registers a bus listener that resumes the archived check once a ForceUpgradeCheckEvent is
 * posted.
 */
package com.dralatix.conference.start.startupevents;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.start.AppStartupEvents;
import com.dralatix.conference.start.ForceUpgradeCheckActivity;
import com.dralatix.core.tools.bus.RxBus;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceManager;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

public class ForceUpgradeCheckEvent<E> extends QMStartupEventBase<E> {
	QMSharedPreferenceManager mSPManager;
	
    /**
     * Request code passed to startActivityForResult when the upgrade screen is opened.
     */
    public static final int ID = 116;
    public ForceUpgradeCheckEvent(Context context, QMMultiEventManager multiEventManager, StartupRunner startupRunner) {
        super(context, multiEventManager, startupRunner);
        mSPManager = new QMSPManagerImpl(context);
    }

    @Override
    public QMStartupEvent getWaitForResultCallback(boolean isSuccess, Bundle data) {
        RxBus.getInstance().register(ForceUpgradeCheckEvent.class, new Consumer<ForceUpgradeCheckEvent>() {
            @Override
            public void accept(@NonNull ForceUpgradeCheckEvent forceUpgradeCheckEvent) throws Exception {
                getStartupRunner().call(AppStartupEvents.ArchivedCheck);
            }
        });
        return this;
    }

    @Override
    public boolean shouldStart() {
        // Both flags default to false when absent, so an install that never wrote them skips the
        // screen.
        boolean archive = mSPManager.getBooleanSharedPreferences("archivedApp", false);
        boolean upgrade = mSPManager.getBooleanSharedPreferences("forcedUpgrade", false);
        if(archive || upgrade){
            // Removing the keys makes this check consuming: after it returns true once, a second
            // call returns false until the flags are written again, so accept must call it only
            // once per run.
            mSPManager.removeKey("archivedVersion");
            mSPManager.removeKey("archivedApp");
            mSPManager.removeKey("archivedAppUpdateUrl");
            mSPManager.removeKey("forcedUpgrade");
            return true;
        }
        return false;
    }

    @Override
    public void accept(@NonNull E e) throws Exception {
        if(shouldStart()){
            Bundle bundle = new Bundle();
            // The screen receives the container app id, not the current quick event id.
            bundle.putString("snapEventAppId", getMultiEventManager().getContainerAppId());
            Intent intent = new Intent(getContext(), ForceUpgradeCheckActivity.class);
            intent.putExtras(bundle);
            getStartupRunner().startActivityForResult(intent, ID);
        }else{
            getStartupRunner().call(AppStartupEvents.ArchivedCheck);
        }
    }
}
