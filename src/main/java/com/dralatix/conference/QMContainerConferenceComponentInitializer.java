/*
 * Registers conference-specific components on top of the shared container initializer. Here the
 * only custom container component is banner ads, named through QMBannerAdsComponent.
 */
package com.dralatix.conference;

import com.dralatix.conference.bannerads.QMBannerAdsComponent;
import com.dralatix.core.configuration.QMComponentFactory;
import com.dralatix.core.configuration.QMContainerComponentInitializerCore;

import java.util.ArrayList;

public class QMContainerConferenceComponentInitializer extends QMContainerComponentInitializerCore {

    /**
     * The same factory passed to super, kept in a protected field for subclasses.
     */
    protected QMComponentFactory mComponentRegistry;

    public QMContainerConferenceComponentInitializer(QMComponentFactory componentFactory) {
        super(componentFactory);
        mComponentRegistry = componentFactory;
    }

    @Override
    protected ArrayList<String> createListOfCustomContainerComponentNames() {
        ArrayList<String> containerComponents = new ArrayList<String>();
        containerComponents.add(QMBannerAdsComponent.getComponentName());
        return containerComponents;
    }
}
