/*
 * Implemented per component so that one navigator can resolve any link in the same way. It asks
 * for the key, resolves the object and checks whether it may be shown, then takes the main or
 * detail intent.
 */
package com.dralatix.conference.deeplinking;

import android.content.Context;
import android.content.Intent;

import com.dralatix.core.database.QMObject;

/**
 * A component that qmlink://component/&lt;key&gt;[/&lt;object id&gt;] links can open
 * (QMComponentNavigatorImpl).
 */
public interface QMDeepLinking {

    /** The key in the link's first path segment. */
    String getDeepLinkComponentKey();

    /** The name the main screen is told to open the component by. */
    String getComponentDeepLinkingName();

    /** The object a link's second path segment names, or null. */
    QMObject getQMObject(String objectId);

    /**
     * Returns a boxed Boolean, so by the language's rules a caller can receive null as well as
     * true or false.
     */
    Boolean isAllowedToDisplayObject(QMObject qmObject);

    boolean isLoginRequired();

    /**
     * The main intent opens the component itself. The detail intent opens the given object.
     */
    Intent getMainComponentIntent(Context context);

    Intent getDetailComponentIntent(Context context, QMObject qmObject);
}
