/*
 * Links deep-link URIs and screens both ways: goTo and open start from a Context, while
 * createDeepLinkUri builds the URI.
 */
package com.dralatix.core.conference.navigation;

import android.content.Context;
import android.net.Uri;

import com.dralatix.conference.deeplinking.QMDeepLinking;

/**
 * Opens app screens from deep link URIs and builds such URIs for components and their details.
 */
public interface QMComponentNavigator {

    void goTo(Context context, Uri uri);

    void open(Context context, Uri uri);

    Uri createDeepLinkUri(QMDeepLinking qmDeepLinking, String detailSegment);
}
