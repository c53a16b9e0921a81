/*
 * Web-view variant of the expandable block: clicking show-more flips the show-more flag and lays
 * the widget out again. The toggle is posted to mWebView's message queue instead of running inside
 * the click handler, so it runs after work already queued on that view. Only one constructor
 * exists, without the isShowMore option of the text variant.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation;

import android.content.Context;
import android.view.View;

import com.dralatix.core.QMContext;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMExpandableWebViewWidget extends QMRecyclerViewExpandableWebViewWidget {

    public QMExpandableWebViewWidget(Context context,
                                          QMContext qmContext,
                                          QMStyleSheet styleSheet,
                                          String title,
                                          QPicQMContext picContext,
                                          Localer localer) {
        super(context, qmContext, styleSheet, title, picContext, localer);
    }

    @Override
    protected View.OnClickListener getShowMoreOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggle and relayout on the web view's message queue.
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {

                        // The flip and refreshLayout run together in one runnable, so the layout
                        // always reflects the state just set.
                        setShowMore(!isShowMore());
                        refreshLayout();
                    }
                });
            }
        };
    }
}
