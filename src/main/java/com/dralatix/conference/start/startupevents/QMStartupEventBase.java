/*
 * Holds the context, event manager and runner that every startup step uses, and implements
 * Consumer so each step runs through accept. When built with an Activity it looks up the
 * splash-screen button, which setCurrentQuickEventBackground later uses to show the current
 * event's splash image. getWaitForResultCallback returns null here; steps that wait for a launched
 * screen override it.
 */
package com.dralatix.conference.start.startupevents;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageButton;

import com.dralatix.conference13.R;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import io.reactivex.functions.Consumer;

@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class QMStartupEventBase<E> implements QMStartupEvent, Consumer<E>  {
	
	private Context context;
	private QMMultiEventManager multiEventManager;
    private StartupRunner startupRunner;
	private Activity activity;
    private ImageButton splashScreenButton;

    public QMStartupEventBase(final Context context, QMMultiEventManager multiEventManager, StartupRunner startupRunner) {
		this.context = context;
		this.multiEventManager = multiEventManager;
		this.startupRunner = startupRunner;
		// Only an Activity has a view hierarchy to search; with any other context both activity
		// and button stay null and the background update does nothing.
		if (context instanceof Activity) {
			this.activity = (Activity) context;
			this.splashScreenButton = (ImageButton) activity.findViewById(R.id.splashscreenButton);
		}
 	}

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public QMMultiEventManager getMultiEventManager() {
        return multiEventManager;
    }

    public void setMultiEventManager(QMMultiEventManager multiEventManager) {
        this.multiEventManager = multiEventManager;
    }

    public StartupRunner getStartupRunner() {
        return startupRunner;
    }

    public void setStartupRunner(StartupRunner startupRunner) {
        this.startupRunner = startupRunner;
    }

    @Override
	public void setCurrentQuickEventBackground() {
		if(activity == null || splashScreenButton == null) return;
		// The image change is posted to the UI thread because views may only be touched there, so
		// the method can be called from the startup thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				QMQuickEvent currentEvent = multiEventManager.getCurrentQuickEvent();
				// With no current event, or no splash drawable, the button keeps whatever image it
				// already shows.
				if(currentEvent == null)
					return;
				Drawable newBackground = currentEvent.getSplash();
				if(newBackground != null) {
					splashScreenButton.setImageDrawable(newBackground);
				}
			}
		});
	}

    @Override
    public QMStartupEvent getWaitForResultCallback(boolean isSuccess, Bundle data) {
        return null;
    }
}
