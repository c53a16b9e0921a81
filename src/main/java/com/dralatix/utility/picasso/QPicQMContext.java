/*
 * Loads images for one event: with gives a QPic bound to a Context, and cancelRequest stops an
 * ImageView's pending load.
 */
package com.dralatix.utility.picasso;

import android.content.Context;
import android.widget.ImageView;

/**
 * Image loading bound to one event: gives the QPic for a Context and cancels an ImageView's load.
 */
public interface QPicQMContext {

    QPic with(Context ctx);

    void cancelRequest(ImageView imageView);
}
