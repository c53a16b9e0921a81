/*
 * Lazily creates one QPic and reuses it, pointing it at whichever context the latest with() call
 * passes, together with the stored domain manager and event.
 */
package com.dralatix.utility.picasso;

import android.content.Context;
import android.widget.ImageView;

import com.dralatix.core.networking.NetworkTrustedDomainManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;

public class QPicQMContextImpl implements QPicQMContext {

    QPic mQPic;
    NetworkTrustedDomainManager mNetworkTrustedDomainManager;
    QMQuickEvent mQmQuickEvent;

    public QPicQMContextImpl(QMQuickEvent quickEvent, NetworkTrustedDomainManager networkTrustedDomainManager) {
        mNetworkTrustedDomainManager = networkTrustedDomainManager;
        mQmQuickEvent = quickEvent;
    }

    @Override
    public QPic with(Context ctx) {
        // Only the first call creates the QPic, so its Picasso instance is built once.
        if( mQPic == null ) {
            mQPic = new QPic();
        }
        return mQPic.with(ctx, mNetworkTrustedDomainManager, mQmQuickEvent);
    }

    @Override
    public void cancelRequest(ImageView imageView) {
        // Before the first with() there is nothing to cancel, so the call does nothing.
        if( mQPic != null ) {
            mQPic.cancelRequest(imageView);
        }
    }
}
