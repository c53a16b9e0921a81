/*
 * Web activity that asks its component for a content fragment, passing itself so the component can
 * read this activity's intent extras; when there are no extras, no fragment is attached and a
 * warning is logged.
 */
package com.dralatix.conference.htmlpageview.view.details;

import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMWebActivity;

public class HtmlPageDetailsActivity extends QMWebActivity {

    @Override
    protected void bindFragments() {
        QMFragment fragment = qmComponent.getDetailFragment(this, null);
        if (fragment != null) {
            setFragmentContent(fragment);
        } else {
            QL.with(qmContext,this).w( "WebView no bundle was supplied to the HtmlPage WebActivity");
        }
    }


}
