/*
 * Concrete quick event built on QMQuickEventBase. It holds a component factory set after
 * construction, loads the background and splash images from the app's artifacts storage using file
 * names from the layout, and starts the base class's cache worker when a network connected event
 * arrives.
 */
package com.dralatix.quickstart.configuration;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.dralatix.conference.networkstatus.OnNetworkConnectedEvent;
import com.dralatix.core.configuration.QMComponentFactory;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.squareup.otto.Subscribe;

public class QMQuickEventCoreImpl extends QMQuickEventBase {

	/**
	 * Null until setQPComponentFactory is called, so getQMComponentFactory returns null before
	 * then.
	 */
	protected QMComponentFactory QPComponentFactory;

	public QMQuickEventCoreImpl(Context context) {
		super(context);
	}

	public void setQPComponentFactory(QMComponentFactory qpComponentFactory) {
		this.QPComponentFactory = qpComponentFactory;
	}

	@Override
	public QMComponentFactory getQMComponentFactory() {
		return QPComponentFactory;
	}

	@Override
	public Drawable getDefaultBackground() {
		Drawable backgroundImageDrawable;

		QMFileManagerCore qmFileManagerCore = new QMFileManagerCore(context);
		String backgroundPortraitResource = getLayout().getBackground();

		// Drawable.createFromPath returns null when the file is missing or cannot be decoded, so
		// callers must handle a null background.
		backgroundImageDrawable = Drawable.createFromPath(qmFileManagerCore
				.getFile(getQMContext(), QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Artifacts,
						backgroundPortraitResource).getAbsolutePath());

		return backgroundImageDrawable;
	}

	@Override
	public Drawable getSplash() {
		Drawable backgroundImageDrawable;

		QMFileManagerCore ourFileManager = new QMFileManagerCore(context);
		String backgroundPortraitResource = getLayout().getSplashPortrait();
		backgroundImageDrawable = Drawable.createFromPath(ourFileManager
				.getFile(getQMContext(), QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Artifacts,
						backgroundPortraitResource).getAbsolutePath());

		return backgroundImageDrawable;
	}

	@Subscribe
	@Override
	public void onNetworkConnectedEvent(OnNetworkConnectedEvent onNetworkConnectedEvent) {
		// Runs on each network connected event this instance receives through its subscription.
		mCacheWorker.start();
	}
}
