/*
 * Holds the current project's settings list and republishes it as settings data events. The
 * constructor registers the settings message type names with the shared converter so that incoming
 * messages decode into the classes handled here. A full list and an update both replace the stored
 * list, a cache hydrate republishes it, and resetState clears it.
 */
package com.drabevan.reactor.api.managers;

import com.drabevan.reactor.api.data.events.project.ProjectSettingsDataEvent;
import com.drabevan.reactor.api.data.internalmessages.InternalHydrate;
import com.drabevan.reactor.api.data.objects.project.ProjectSettingsList;
import com.drabevan.reactor.api.data.servicemessages.DeviceProjectSetting;
import com.drabevan.reactor.api.data.servicemessages.DeviceProjectSettingsList;
import com.drabevan.reactor.api.data.servicemessages.DeviceProjectSettingsUpdated;
import com.drabevan.reactor.core.CoreModule;
import com.drabevan.reactor.core.data.failures.Failure;
import com.drabevan.reactor.core.data.internalmessages.InternalMessage;
import com.drabevan.reactor.core.data.servicemessages.ServiceMessage;
import com.drabevan.reactor.core.data.servicemessages.ServiceMessageConverter;
import com.drabevan.reactor.core.data.servicemessages.StatusFailureMessage;
import com.drabevan.reactor.core.module.ReactorContentManager;

public class ProjectSettingsManager extends ReactorContentManager {
    //*****  Constructor  *****

    public ProjectSettingsManager(final CoreModule coreModule) {
        super(coreModule);

        // Keys are the service's fully qualified type names. They are added to the converter's
        // static mappings so that incoming messages of these types decode as the classes checked
        // in handleServiceMessage.
        ServiceMessageConverter.mappings.put("com.drabevan.deviceservice.api.DeviceProjectSettingsUpdated", DeviceProjectSettingsUpdated.class);
        ServiceMessageConverter.mappings.put("com.drabevan.deviceservice.api.DeviceProjectSettingsList", DeviceProjectSettingsList.class);
        ServiceMessageConverter.mappings.put("com.drabevan.deviceservice.api.DeviceProjectSetting", DeviceProjectSetting.class);
    }

    //*****  Messages  *****

    @Override
    public void handleServiceMessage(ServiceMessage message) {
        if (message instanceof DeviceProjectSettingsList) {
            // Each message replaces the whole stored list rather than merging into it.
            settings = ((DeviceProjectSettingsList) message).toProjectSettingsList();
            raiseEvent(new ProjectSettingsDataEvent(settings));
        } else if (message instanceof DeviceProjectSettingsUpdated) {
            // An update wraps its list in a settings field, which is converted the same way as a
            // full list.
            settings = ((DeviceProjectSettingsUpdated) message).settings.toProjectSettingsList();
            raiseEvent(new ProjectSettingsDataEvent(settings));
        }
    }

    @Override
    public void handleInternalMessage(InternalMessage message) {
        if (message instanceof InternalHydrate) {
            if (((InternalHydrate)message).hydrateFromCache()) {
                // Republishes whatever is stored, which is null if no list has arrived or after
                // resetState.
                raiseEvent(new ProjectSettingsDataEvent(settings));
            }
        }
    }

    //*****  Interface  *****

    @Override
    public void resetState() {
        settings = null;
    }

    /**
     * No settings-specific failure mapping; null is always returned.
     */
    @Override
    public Failure resolveFailure(StatusFailureMessage failure) { return null; }

    //*****  State  *****

    ProjectSettingsList settings = null;
}
