/*
 * Supplies a BiometricLogonService bound to whichever event context the multi-event manager
 * reports when the service is built.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.logon.service.BiometricLogonService;
import com.dralatix.core.QMContext;
import com.dralatix.quickstart.configuration.QMMultiEventManager;

import dagger.Module;
import dagger.Provides;

@Module
public class BiometricLogonServiceModule {
    /**
     * Unscoped, so the context choice is made again for each injection rather than once per app.
     */
    @Provides
    BiometricLogonService provideBiometricLogonService(QMMultiEventManager multiEventManager){
        // Fallback order is current event, then container event, then a new QMContext from the
        // container app id; e.g. with no current event but a container event loaded, the container
        // event's context is used.
        if (multiEventManager.getCurrentQuickEvent() == null){
            if (multiEventManager.getContainerQuickEvent() == null){
                return new BiometricLogonService(new QMContext(multiEventManager.getContainerAppId()));
            }
            return new BiometricLogonService(multiEventManager.getContainerQuickEvent().getQMContext());
        }
        return new BiometricLogonService(multiEventManager.getCurrentQuickEvent().getQMContext());
    }
}
