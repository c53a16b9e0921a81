/*
 * Keeps the latest project customization received from the service and publishes it as a
 * ProjectCustomizationDataEvent. The initial customization message and its update message both
 * replace the stored value outright and raise the event. A hydrate-from-cache message raises it
 * again with whatever is stored, and resetState clears the stored value.
 */
package com.drabevan.reactor.api.managers;

import com.drabevan.reactor.api.data.events.project.ProjectCustomizationDataEvent;
import com.drabevan.reactor.api.data.internalmessages.InternalHydrate;
import com.drabevan.reactor.api.data.objects.project.ProjectCustomization;
import com.drabevan.reactor.api.data.servicemessages.DeviceProjectCustomization;
import com.drabevan.reactor.api.data.servicemessages.DeviceProjectCustomizationUpdated;
import com.drabevan.reactor.core.CoreModule;
import com.drabevan.reactor.core.data.failures.Failure;
import com.drabevan.reactor.core.data.internalmessages.InternalMessage;
import com.drabevan.reactor.core.data.servicemessages.ServiceMessage;
import com.drabevan.reactor.core.data.servicemessages.StatusFailureMessage;
import com.drabevan.reactor.core.module.ReactorContentManager;

public class CustomizationManager extends ReactorContentManager {

    /**
     * Most recent customization; null until a customization message arrives and again after
     * resetState, in which case a cache hydrate raises the event with null.
     */
    ProjectCustomization customization = null;

    public CustomizationManager(CoreModule module) {
        super(module);
    }

    @Override
    public void handleServiceMessage(ServiceMessage message) {
        if(message instanceof DeviceProjectCustomization){
            DeviceProjectCustomization cast = (DeviceProjectCustomization) message;
            customization = cast.toProjectCustomization();
            raiseEvent(new ProjectCustomizationDataEvent(customization));
        } else if (message instanceof DeviceProjectCustomizationUpdated){
            DeviceProjectCustomizationUpdated cast = (DeviceProjectCustomizationUpdated) message;
            customization = cast.projectCustomization.toProjectCustomization();
            raiseEvent(new ProjectCustomizationDataEvent(customization));
        }
    }

    @Override
    public void handleInternalMessage(InternalMessage message) {
        // Only hydrates flagged as from cache raise the stored value again; no request is made
        // here.
        if(message instanceof InternalHydrate && ((InternalHydrate)message).hydrateFromCache()){
            raiseEvent(new ProjectCustomizationDataEvent(customization));
        }
    }

    @Override
    public void resetState() {
        customization = null;
    }

    @Override
    public Failure resolveFailure(StatusFailureMessage msg) {
        // No status failure is mapped to a specific Failure for this manager.
        return null;
    }
}
