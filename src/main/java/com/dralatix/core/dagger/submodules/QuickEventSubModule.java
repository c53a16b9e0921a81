package com.dralatix.core.dagger.submodules;

import com.dralatix.core.dagger.subcomponents.QuickEventComponent;

/**
 * Declares QuickEventComponent as a subcomponent of the application graph, so that graph can build
 * it for each app (QMApplicationComponent.getQuickEventBuilder).
 */
@dagger.Module(subcomponents = QuickEventComponent.class)
public class QuickEventSubModule {
}
