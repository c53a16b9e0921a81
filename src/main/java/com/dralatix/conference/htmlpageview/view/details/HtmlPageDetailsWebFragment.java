/*
 * Web fragment that shows the HTML of the first active HtmlPageView row. newInstance stores the
 * given bundle as the fragment's arguments. After the base setup, setupWebView casts its component
 * to QMHTMLPageViewComponent, loads the row through that component's DAO and passes the html
 * column to the web view options.
 */
package com.dralatix.conference.htmlpageview.view.details;

import android.os.Bundle;

import com.dralatix.conference.htmlpageview.QMHTMLPageViewComponent;
import com.dralatix.conference.htmlpageview.model.QMHTMLPageView;
import com.dralatix.qmactivity.QMWebFragment;

public class HtmlPageDetailsWebFragment extends QMWebFragment {

    public static HtmlPageDetailsWebFragment newInstance(Bundle fragmentBundleArguments) {
        HtmlPageDetailsWebFragment htmlPageDetailsFragment = new HtmlPageDetailsWebFragment();
        htmlPageDetailsFragment.setArguments(fragmentBundleArguments);
        return htmlPageDetailsFragment;
    }

    @Override
    protected void setupWebView() {
        super.setupWebView();

        QMHTMLPageViewComponent QMHTMLPageViewComponent = (QMHTMLPageViewComponent) qmComponent;
        QMHTMLPageView object = null;
        try {
            object = QMHTMLPageViewComponent.getHtmlPageViewDao().getFirstObject();

            getWebViewOptions().content(object.getHtml());

        } finally {
            if (object != null) {
                object.invalidate();
            }
        }
    }
}
