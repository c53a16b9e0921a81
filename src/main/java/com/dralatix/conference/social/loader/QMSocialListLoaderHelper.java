/*
 * Reports how many social status entries the provider's social component holds for the target
 * component. It returns 0 when there is no provider or no entry map, and the loader uses this size
 * to decide whether to reuse its kept result.
 */
package com.dralatix.conference.social.loader;

import com.dralatix.conference.social.model.QMSocialStatusObject;
import com.dralatix.core.loader.helper.BaseLoaderHelper;

import java.util.Map;

public class QMSocialListLoaderHelper implements BaseLoaderHelper {

    private QMSocialListLoaderProvider mProvider;

    public QMSocialListLoaderHelper(QMSocialListLoaderProvider provider) {
        mProvider = provider;
    }

    public void updateAdapterData(Map<String, QMSocialStatusObject> data) {

    }

    public void resetAdapterData() {

    }

    @Override
    public int getSize() {
        int size = 0;
        if (mProvider != null &&
                mProvider.getSocialComponent().getSocialStatusForComponent(mProvider.getTargetComponentName()) != null) {
            size = mProvider.getSocialComponent().getSocialStatusForComponent(mProvider.getTargetComponentName()).size();
        }
        return size;
    }
}
