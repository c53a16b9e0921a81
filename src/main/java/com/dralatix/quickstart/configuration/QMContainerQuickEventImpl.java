/*
 * Holds the container-level state that QMContainerCoreXMLParser fills in and adds
 * container-specific behaviour on top of QMQuickEventBase. It keeps the component factory, the QR
 * code flag and a lazily built notification provider, and creates its stylesheet and shared
 * preferences on first request. onPostSetup registers the instance on the QMEventBus and tearDown
 * unregisters it, so onContainerEventDeletedEvent is delivered only between those two calls and
 * they need to be paired.
 */
package com.dralatix.quickstart.configuration;

import android.content.Context;

import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.networkstatus.OnNetworkConnectedEvent;
import com.dralatix.conference.start.event.OnContainerEventDeletedEvent;
import com.dralatix.core.conference.container.QMContainerNotificationProvider;
import com.dralatix.core.configuration.QMComponentFactory;
import com.dralatix.core.data.dao.ContainerSettingsDAOImpl;
import com.dralatix.core.data.dao.QMEventSharedPreferences;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.squareup.otto.Subscribe;

public class QMContainerQuickEventImpl extends QMQuickEventBase implements QMContainerQuickEvent {

    protected QMComponentFactory QPComponentFactory;
    private boolean isContainerQRCodeEnabled = false;
    private QMContainerNotificationProvider qmContainerNotificationProvider;

    public QMContainerQuickEventImpl(Context context){
        super(context);
    }

    @Override
    public void onPostSetup() {
        super.onPostSetup();
        QMEventBus.getInstance().register(QMContainerQuickEventImpl.this);
    }

    /**
     * @param qmComponentFactory the QPComponentFactory to set
     */
    public void setQPComponentFactory(QMComponentFactory qmComponentFactory) {
        this.QPComponentFactory = qmComponentFactory;
    }

    @Override
    public void tearDown(){
        super.tearDown();
        QMEventBus.getInstance().unregister(QMContainerQuickEventImpl.this);
    }

    @Override
    public QMComponentFactory getQMComponentFactory() {
        return QPComponentFactory;
    }

    @Override
    public QMStyleSheet getStyleSheet() {
        if (styleSheet == null) {
            styleSheet = new QMStyleSheet();
            styleSheet.init();
        }
        return styleSheet;
    }

    @Override
    public boolean isContainerEnabled() {
        // True only when the parsed application type equals the name of SNAPAPP_TYPE.multi
        // exactly; any other or missing type returns false.
        return SNAPAPP_TYPE.multi.name().equals(getAppType());
    }

    @Override
    public void onNetworkConnectedEvent(OnNetworkConnectedEvent networkConnectedEvent) {

    }

    @Subscribe
    public void onContainerEventDeletedEvent(OnContainerEventDeletedEvent event){
        QL.with(getQMContext(), this).d("Container app has been deleted.");
        // Stops the data update scheduler once the event bus reports that the container event was
        // deleted.
        getDataUpdateScheduler().stopScheduler();
    }

    @Override
    protected void setupQuickEventLaunchListener() {
        // The launch listener from the base class is set up only for container apps; for any other
        // type this does nothing.
        if(isContainerEnabled()) {
            super.setupQuickEventLaunchListener();
        }
    }

    @Override
    public QMEventSharedPreferences getEventSharedPreferences(){
        if(qmEventSharedPreferences == null){
            // Built on first use from the locale manager and database manager, so those need to be
            // available the first time this is called.
            qmEventSharedPreferences = new ContainerSettingsDAOImpl(getQMContext(), getQMEventLocaleManager(), getDatabaseManager());
        }
        return qmEventSharedPreferences;
    }

    @Override
    public boolean isContainerLoginEnable() {
        QMLogonComponent logonComponent = (QMLogonComponent) getQMComponentsByKey().get(QMLogonComponent.getComponentKey());
        // Container login is on only when a logon component is registered under its key and its
        // logon type is ContainerLevel; with no such component the result is false.
        return (logonComponent != null) && logonComponent.getLogonType().equals(QMLogonComponent.LOGON_TYPE.ContainerLevel);
    }

    @Override
    public boolean isContainerQRCodeEnabled() {
        return isContainerQRCodeEnabled;
    }

    @Override
    public void setContainerQRCodeEnabled(boolean isContainerQRCodeEnabled) {
        this.isContainerQRCodeEnabled = isContainerQRCodeEnabled;
    }

    @Override
    public void setContainerAppId(String appId) {
        // Writes the same appKey field that the parser fills from the application element's appKey
        // attribute, so a later parse overwrites this value.
        appKey = appId;
    }


    @Override
    public int getLogLevel(){
        return 1;
    }

    @Override
    public QMContainerNotificationProvider getNotificationProvider() {
        if(qmContainerNotificationProvider == null) {
            // Created on first request from getEventSharedPreferences, which in turn creates the
            // shared preferences if they do not exist yet.
            qmContainerNotificationProvider = new QMContainerNotificationProvider(getEventSharedPreferences());
        }
        return qmContainerNotificationProvider;
    }
}
