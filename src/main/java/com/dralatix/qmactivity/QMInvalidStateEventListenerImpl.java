package com.dralatix.qmactivity;

import android.os.Bundle;
import android.text.TextUtils;

import com.dralatix.core.QMContext;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.events.QMInvalidStateEvent;
import com.squareup.otto.Subscribe;

/**
 * Shows an error dialog for invalid-state bus events that belong to this listener's context. The
 * dialog is launched through the supplied fragment manager.
 */
public class QMInvalidStateEventListenerImpl extends QMInvalidStateEventListener {
    /**
     * Request code given to the error dialog, which identifies dialogs opened by this listener.
     */
    public static final int DIALOG_INVALID_STATE_EVENT = 55;

    QMFragmentManager mQMFragmentManager;

    public QMInvalidStateEventListenerImpl(QMContext context, QMFragmentManager fragmentManager) {
        super(context);
        mQMFragmentManager = fragmentManager;
    }

    @Subscribe
    public void onInvalidStateEvent(final QMInvalidStateEvent invalidStateEvent) {
        //Skip events for other contexts and empty messages
        if (qmContext!=null&&qmContext.equals(invalidStateEvent.qmContext) && !TextUtils.isEmpty(invalidStateEvent.message)) {
            Bundle bundle = new Bundle();
            // The app id is passed so the dialog fragment resolves the same quick event.
            bundle.putString("snapEventAppId", qmContext.getAppId());
            final QMEstabrookErrorDialogFragment errorDialogFragment = QMEstabrookErrorDialogFragment.newInstance(
                    DIALOG_INVALID_STATE_EVENT,
                    bundle,
                    "(╯°□°)╯︵ ┻━┻",
                    invalidStateEvent.message);

            //Post a runnable to run on UI thread which launches the dialog.
            mQMFragmentManager.runOnActivityUiThread(new Runnable() {
                @Override
                public void run() {
                    mQMFragmentManager.launchDialog(errorDialogFragment, "InvalidState");
                }
            });
        }
    }

    /**
     * Base registration method. Base method registers the QMInvalidStateEventListenerImpl to the event bus.
     */
    @Override
    public void registerToListenForEvents() {
        // Must be paired with unregisterToListenForEvents, or the bus keeps this listener and its
        // fragment manager reachable.
        QMEventBus.getInstance().register(this);
    }

    /**
     * Base registration method. Base method unregisters the QMInvalidStateEventListenerImpl from the event bus.
     */
    @Override
    public void unregisterToListenForEvents() {
        QMEventBus.getInstance().unregister(this);
    }
}
