/*
 * Shows who liked one target object, with the same load flow as the comments list but without a
 * footer or bus subscription. On creation, when online, it tags the component with "whoLikedList",
 * shows the spinner and posts a status init event. A pull posts the event again and reloads, and
 * the spinner is cleared after each load.
 */
package com.dralatix.conference.social.view;

import android.os.Bundle;

import com.dralatix.conference.social.event.QMSocialStatusInitEvent;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.utility.ActivityUtility;

import java.util.ArrayList;

public class QMSocialLikesListFragment extends QMSocialListFragment {
    
    public static QMSocialLikesListFragment newInstance(Bundle bundle){
        QMSocialLikesListFragment qmSocialLikesFragment = new QMSocialLikesListFragment();
            if(bundle != null){
                qmSocialLikesFragment.setArguments(bundle);
            }
        return qmSocialLikesFragment;
    }
    
    

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);        
        
        mSocialComponent.setCurrentFragmentTag("whoLikedList", mTargetComponent, mTargetObjectId);
        if (ActivityUtility.isOnlineForAction(mContext)) {
            onActivitySwipeRefreshing();
            QMEventBus .getInstance().post(
                    new QMSocialStatusInitEvent(mTargetComponent, mTargetObjectId,
                            true));
        }
    }
    
    @Override
    public void onRefresh() {         
        // Offline, a pull only stops the spinner the swipe started.
        if (ActivityUtility.isOnlineForAction(mContext)) {
            QMEventBus.getInstance()
                    .post(new QMSocialStatusInitEvent(
                            mTargetComponent, mTargetObjectId, true));
            refresh();
        } else {
            onActivitySwipeReset();
        }
    }
    
    @Override
    protected void onLoaderFinish(ArrayList msgs) {
        super.onLoaderFinish(msgs);
        // Clears the spinner started in initData or by a pull.
        onActivitySwipeReset();
    }
}
