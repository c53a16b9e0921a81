/*
 * Takes the QuickEvent component from the given source once at construction and hands out that
 * same reference afterwards.
 */
package com.dralatix.quickstart.configuration;

import com.dralatix.core.dagger.subcomponents.QuickEventComponent;

public class QuickEventComponentAccessor {

    private final QuickEventComponent component;

    public QuickEventComponentAccessor(QMQuickEventBase sourceActivity) {
        component = sourceActivity.getQuickEventComponent();
    }

    public QuickEventComponent getQuickEventComponent() {
        return component;
    }
}
