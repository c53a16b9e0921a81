/*
 * A loader gets everything it needs from its provider, so one loader type can serve any component
 * that shows likes and comments.
 */
package com.dralatix.conference.social.loader;

import com.dralatix.conference.social.QMSocialComponent;

/**
 * Supplies a social list loader with the social component, the name of the component whose like
 * and comment status is loaded, and the helper that sizes the loaded map.
 */
public interface QMSocialListLoaderProvider {

    QMSocialComponent getSocialComponent();

    QMSocialListLoaderHelper getSocialListLoaderHelper();

    String getTargetComponentName();

    /**
     * Lets the loader skip social loading when the feature is off for this target.
     */
    boolean isSocialEnabled();
}
