/*
 * Keeps every loaded quick event in memory by app id and holds one container event. The ids that
 * must survive a restart go to shared preferences: the current event id and the container app id
 * and UUID. Loading parses the container XML first, then, for a different non-empty id, that
 * event's XML. This manager is handed to the parsers. The instance registers on the event bus when
 * built, so an exit-and-cleared event clears the current event id. reset tears down every held
 * event and the container and empties the map.
 */
package com.dralatix.quickstart.configuration;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dralatix.conference.QMContainerConferenceComponentInitializer;
import com.dralatix.core.QMContext;
import com.dralatix.core.conference.update.events.OnXMLUpdateParseCompleted;
import com.dralatix.core.configuration.QMContainerComponentRegistryFactory;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.event.OnQuickEventExitAndClearedEvent;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceManager;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class QMMultiEventManagerImpl implements QMMultiEventDeepManager {

	private final Context context;
	private QMSharedPreferenceManager qpSharedPrefUtil;
	/**
	 * In-memory only, while the current id is persisted. After a restart isInSnapEvent can be true
	 * while getCurrentQuickEvent still returns null, until the event is loaded again.
	 */
	protected Map<String, QMQuickEvent> snapEventsMapById;
	protected QMContainerQuickEvent containerQuickEvent;

	public QMMultiEventManagerImpl(Context context) {
		this.context = context;
		snapEventsMapById = new HashMap<String, QMQuickEvent>();
		qpSharedPrefUtil = new QMSPManagerImpl(context);

		// Registration is what lets onQuickEventExitAndReset receive events from the bus.
		QMEventBus.getInstance().register(this);
	}

	@Override
	public boolean isInSnapEvent() {
		// Checks only that an id is stored, not that its event is loaded in the map.
		return !TextUtility.isEmpty(getCurrentQuickEventId());
	}

	@Override
	public void resetCurrentSnapEvent() {
		qpSharedPrefUtil.removeKey("snapEventAppId");

	}

	@Override
	public String getCurrentQuickEventId() {
		return qpSharedPrefUtil.getStringSharedPreferences(
				"snapEventAppId", "");
	}

	@Override
	public QMQuickEvent getCurrentQuickEvent() {
		return snapEventsMapById.get(getCurrentQuickEventId());
	}

	@Override
	public void setCurrentQuickEventId(String snapAppId) {
		qpSharedPrefUtil.putStringSharedPreferences("snapEventAppId",
				snapAppId);
	}

	@Override
	public QMQuickEvent getQuickEvent(String snapAppId) {
		return snapEventsMapById.get(snapAppId);
	}

	@Override
	public void setQuickEvent(QMQuickEvent snapEvent)
			throws IllegalArgumentException {
		// A null event or an empty app id throws. A valid event replaces any entry with the same
		// id, and the previous one is torn down first so its resources are released before it is
		// dropped.
		if (snapEvent != null && !TextUtils.isEmpty(snapEvent.getAppId())) {
			QMQuickEvent prev = getQuickEvent(snapEvent.getAppId());
			if (prev != null) {
				prev.tearDown();
			}
			snapEventsMapById.put(snapEvent.getAppId(), snapEvent);
		} else {
			throw new IllegalArgumentException(
					"QuickEvent was not initialized properly");
		}

	}

	@Override
	public void removeQuickEvent(String snapAppId) {
		snapEventsMapById.remove(snapAppId);
	}

	@Override
	public boolean isQuickEventLoaded(String snapAppId) {
		// An empty id or "Default" stands for the container. It resolves to the stored container
		// id only while a container object is held; for example, "Default" with no container gives
		// "" and so false.
		if (TextUtils.isEmpty(snapAppId) || snapAppId.equals("Default")) {
			if (getContainerQuickEvent() != null) {
				snapAppId = getContainerAppId();
			} else {
				snapAppId = "";
			}
		}

		if (TextUtils.isEmpty(snapAppId)) {
			return false;
		}

		QMQuickEvent qpQuickEvent = getQuickEvent(snapAppId);
		return qpQuickEvent != null;
	}

	@Override
	public QMContainerQuickEvent getContainerQuickEvent() {
		return containerQuickEvent;
	}

	@Override
	public void setContainerQuickEvent(QMContainerQuickEvent containerQuickEvent) {
		// The field is assigned before the ids are persisted. A null argument fails on getAppId,
		// so callers must pass a loaded container.
		this.containerQuickEvent = containerQuickEvent;
		qpSharedPrefUtil.putStringSharedPreferences("containerAppId",
				containerQuickEvent.getAppId());
		qpSharedPrefUtil.putStringSharedPreferences("containerAppUUID",
				containerQuickEvent.getAppUuid());
	}

	@Override
	public String getContainerAppId() {
		return qpSharedPrefUtil.getStringSharedPreferences("containerAppId",
				"");
	}

	@Override
	public void setContainerAppId(String containerAppId) {
		qpSharedPrefUtil.putStringSharedPreferences("containerAppId",
				containerAppId);
	}

	@Override
	public String getContainerAppUUID() {
		return qpSharedPrefUtil.getStringSharedPreferences("containerAppUUID",
				"");
	}

	@Override
	public QMLocaleManager getQMLocaleManager(String appId) {
		// Uses the event's own manager when the event is loaded and provides one. Otherwise it
		// builds a new QMLocaleManagerCore for appId, which reads the same preference keys and so
		// sees the same stored choices.
		QMLocaleManager qpEventLocaleManager = null;
		QMQuickEvent qpQuickEvent = getQuickEvent(appId);
		if (qpQuickEvent != null) {
			qpEventLocaleManager = qpQuickEvent.getQMEventLocaleManager();
		}

		if (qpEventLocaleManager == null) {
			QMContext context = new QMContext(appId);
			qpEventLocaleManager = new QMLocaleManagerCore(this.context,
					context);
		}
		return qpEventLocaleManager;

	}

	@Override
	public boolean loadQuickEvents(Context context, String snapAppId) {
		QMContainerQuickEvent QPContainer = loadContainerQuickEvent(context);
		boolean success = QPContainer != null;

		// If the requested id is empty or equals the container's id, only the container result
		// counts. Otherwise the event parse result replaces it, so a container success with an
		// event failure returns false.
		if (QPContainer != null && !QPContainer.getAppId().equals(snapAppId)
				&& !TextUtils.isEmpty(snapAppId)) {
			QMQuickEvent QPQuickEvent = loadQuickEvent(context,
					new QMContext(snapAppId));
			success = QPQuickEvent != null;
		}

		return success;

	}

	@Override
	public QMContainerQuickEvent loadContainerQuickEvent(Context context) {
		QMContainerQuickEvent containerQuickEvent = null;
		// The container context is built with no app id.
		QMContext containerQPContext = new QMContext();
		QMGlobalsXMLParser xmlParser = initXMLParser(context, containerQPContext);
		try {
			QMContainerConferenceComponentInitializer initializer = new QMContainerConferenceComponentInitializer(
					new QMContainerComponentRegistryFactory());
			containerQuickEvent = xmlParser.parseContainerQuickEvent(context,
					this, initializer);
		} catch (Exception e1) {
			Log.e(QL.LOG_KEY.XML.name(), "Error in parsing the container xml", e1);
		}

		// On a parse failure the previously held container, or null, is kept and returned, rather
		// than being cleared.
		if (containerQuickEvent != null) {
			setContainerQuickEvent(containerQuickEvent);
		}
		return getContainerQuickEvent();

	}

	@Override
	public QMQuickEvent loadQuickEvent(Context context, QMContext QPContext) {
		QMQuickEvent QPSnap = null;
		// Returns null at once for an empty id, without building a parser.
		if (TextUtils.isEmpty(QPContext.getAppId())) {
			return QPSnap;
		}
		QMGlobalsXMLParser xmlParser = initXMLParser(context, QPContext);
		try {
			QPSnap = xmlParser.parseConferenceQuickEvent(context, this,
					QPContext.getAppId());
		} catch (Exception e) {
			Log.e(QL.LOG_KEY.XML.name(), "Error in parsing the conference xml", e);
		}
		return QPSnap;

	}

	/**
	 * Every parse path in this class gets its parser from here, so overriding this one method
	 * changes the parser for all of them.
	 */
	QMGlobalsXMLParser initXMLParser(Context context, QMContext QPContext) {
		return new QMGlobalsXMLParser(context, QPContext);
	}

	/**
	 * Re-parses only the services section of the application XML.
	 */
	@Override
	public void reparseXMLServices(Context context, QMContext QPContext) {
		QMGlobalsXMLParser xmlParser = initXMLParser(context, QPContext);
		// The branch depends on whether a current event id is stored. With one, the event's
		// services are parsed; without one, the container's.
		boolean isSingleEvent = isInSnapEvent();
		if (isSingleEvent) {
			File xmlApplicationFile = xmlParser.getXMLFile(QPContext,
					"application.xml");
			QMHomeScreenContainerParser containerFactory = new QMHomeScreenContainerParser(
					context);
			QMQuickEventCoreXMLParser eventParser = new QMQuickEventCoreXMLParser(
					context, containerFactory);
			try {
				eventParser.parseQMServices(eventParser
						.getDocument(xmlApplicationFile.getAbsolutePath()));
			} catch (Exception e1) {
				Log.e(QL.LOG_KEY.XML.name(), "Unable to parse Services tag in quickEvent XML", e1);
			}

		} else {
			try {
				File xmlApplicationFile = xmlParser.getXMLFile(QPContext,
						"application.xml");
				QMContainerCoreXMLParser containerParser = new QMContainerCoreXMLParser(
						context, getContainerQuickEvent());
				containerParser.parseServices(containerParser
						.getDocument(xmlApplicationFile.getAbsolutePath()));
			} catch (Exception e1) {
				Log.e(QL.LOG_KEY.XML.name(), "Unable to parse Services tag in container XML", e1);
			}
		}
		// Posted even when parsing failed above, because exceptions are only logged, so listeners
		// always get a completion signal.
		QMEventBus.getInstance().post(new OnXMLUpdateParseCompleted());
	}

	@Subscribe
	public void onQuickEventExitAndReset(OnQuickEventExitAndClearedEvent event) {
		resetCurrentSnapEvent();
	}

	@Override
	public void reset() {
		// Clears the current event id and containerAppId; containerAppUUID stays stored.
		resetCurrentSnapEvent();
		qpSharedPrefUtil.removeKey("containerAppId");
		// Each event is torn down before the map is cleared, so none is dropped while still set
		// up.
		for (QMQuickEvent snapEvent : snapEventsMapById.values()) {
			snapEvent.tearDown();
		}
		snapEventsMapById.clear();
		// Skipped if no container is held.
		if (containerQuickEvent != null) {
			containerQuickEvent.tearDown();
		}
		containerQuickEvent = null;
	}

}
