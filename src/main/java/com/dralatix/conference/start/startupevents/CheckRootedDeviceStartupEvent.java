/*
 * Starts the rooted-device warning screen when the build's preventJailbrokenRootedDevice boolean
 * resource is true; otherwise it moves on to the forced upgrade check. The decision reads and logs
 * only that resource, and no code here inspects the device itself. After the warning screen
 * returns, the registered RxBus consumer also continues to the forced upgrade check, ignoring
 * isSuccess.
 */
package com.dralatix.conference.start.startupevents;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dralatix.conference.start.AppStartupEvents;
import com.dralatix.conference.start.RootedDeviceActivity;
import com.dralatix.conference13.R;
import com.dralatix.core.tools.bus.RxBus;
import com.dralatix.quickstart.configuration.QMMultiEventManager;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

public class CheckRootedDeviceStartupEvent<E> extends QMStartupEventBase<E> {

    public static final int ID = 125;

    public CheckRootedDeviceStartupEvent(Context context, QMMultiEventManager multiEventManager, StartupRunner startupRunner) {
        super(context, multiEventManager, startupRunner);
    }

    @Override
    public QMStartupEvent getWaitForResultCallback(boolean isSuccess, Bundle extras) {
        RxBus.getInstance().register(CheckRootedDeviceStartupEvent.class, new Consumer<CheckRootedDeviceStartupEvent>() {
            @Override
            public void accept(@NonNull CheckRootedDeviceStartupEvent appContainerStartupEvent) throws Exception {
                getStartupRunner().call(AppStartupEvents.ForceUpgradeCheck);
            }
        });
        return this;
    }

    @Override
    public boolean shouldStart() {
        // Read from resources, so the result is fixed by the app's resource values rather than by
        // the device state.
        boolean rootDetection = getContext().getResources().getBoolean
           (R.bool.preventJailbrokenRootedDevice);
        Log.i(CheckRootedDeviceStartupEvent.class.getName(), "PREVENT ROOT ACCESS: " + rootDetection);
        return rootDetection;
    }

    @Override
    public void accept(E string) throws Exception {

        if(shouldStart()) {
            Bundle bundle = new Bundle();
            bundle.putString("snapEventAppId", getMultiEventManager().getContainerAppId());
            Intent showRootWarning = new Intent(getContext(), RootedDeviceActivity.class);
            showRootWarning.putExtras(bundle);
            // The warning screen receives the container app ID under snapEventAppId, and request
            // code 125 identifies this step.
            getStartupRunner().startActivityForResult(showRootWarning, ID);
        } else {
            getStartupRunner().call(AppStartupEvents.ForceUpgradeCheck);
        }
    }
}
