/*
 * Builds the container components of a QMQuickEvent through a QMComponentFactory. Each component
 * it creates is registered in the event's list, id map and name map. The list of names always
 * starts with the base container component, and subclasses can extend it through
 * createListOfCustomContainerComponentNames. After creation, onPostSetup runs on every component
 * in the event's list.
 */
package com.dralatix.core.configuration;

import android.content.Context;
import android.os.Looper;

import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;

public class QMContainerComponentInitializerCore implements QMContainerComponentInitializer {

    protected QMComponentFactory mComponentRegistry;

    public QMContainerComponentInitializerCore(QMComponentFactory fact) {
        mComponentRegistry = fact;
    }

    /**
     * Final, so subclasses can add names only through the hook. A null from the hook means no
     * extra names, and the base container always comes first.
     */
    protected final ArrayList<String> createListOfContainerComponentNames(){
        ArrayList<String> conatinerComponents = new ArrayList<String>();
        conatinerComponents.add(QMContainerComponent.getComponentName());
        ArrayList<String> customContainerComps = createListOfCustomContainerComponentNames();
        if(customContainerComps!=null){
            conatinerComponents.addAll(customContainerComps);
        }
        return conatinerComponents;
    }

    @Override
    public void initializeComponents(Context context, QMQuickEvent quickEvent) {
        // Setup Container components
        ArrayList<String> conatinerComponents = createListOfContainerComponentNames();
        for (int i = 0; i < conatinerComponents.size(); i++) {
            String name = conatinerComponents.get(i);
            // Created without a key, so the factory resolves the class by name alone; a null
            // result just skips this name.
            QMComponentBase component = (QMComponentBase) mComponentRegistry.createQMComponent(context, quickEvent, name);
            if (component != null) {
                // Set here so that the name map below is keyed by this exact name, whatever the
                // factory did.
                component.setName(name);
                quickEvent.getQMComponents().add(component);
                quickEvent.getQMComponentsById().put(component.getComponentId(), component);
                quickEvent.getQMComponentsByName().put(component.getName(), component);
            }
        }
        // This pass covers the event's whole component list, not just the containers added above,
        // and it runs only after all containers exist.
        for (QMComponent component : quickEvent.getQMComponents()) {
            component.onPostSetup(context);
        }
    }

    /**
     * True only on the main thread: the main looper is compared with the current thread's looper,
     * and myLooper is null on a thread without one, which gives false.
     */
    protected boolean shouldExecutePostSetup() {
        boolean runOnPostSetup = false;
        if(Looper.getMainLooper() == Looper.myLooper()){
            runOnPostSetup = true;
        }
        return runOnPostSetup;
    }

    /**
     * Hook for subclasses; returning null or an empty list adds no container names.
     */
    protected ArrayList<String> createListOfCustomContainerComponentNames() {
        return null;
    }

}
