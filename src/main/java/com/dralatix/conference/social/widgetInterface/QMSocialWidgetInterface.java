/*
 * A widget reads the component name and status from its host, then calls updateView so the host
 * redraws after a like or comment changes.
 */
package com.dralatix.conference.social.widgetInterface;

import com.dralatix.conference.social.model.QMSocialStatusObject;

/**
 * The screen behind a like/comment widget: it names the component whose item is shown, gives the
 * item's social status and redraws itself after a change.
 */
public interface QMSocialWidgetInterface {

    String getTargetComponentName();

    QMSocialStatusObject getSocialStatusObject();

    void updateView();
}
