/*
 * Renders HTML text in a WebView whose height is capped at a fixed pixel value until the user
 * expands it with a button. The constructor stores the text in a data mapper. setupView caches the
 * views, installs a web view client and a layout-change listener, and wires the button to the
 * superclass's show-more listener. bindView rewrites deep-link div tags to URIs and loads the HTML
 * with body and link colours from the style sheet. The layout listener decides whether the button
 * is needed; once the content exceeds the cap, it detaches itself and posts refreshLayout, which
 * sets the height and the label from isShowMore.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.material.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.QMWebViewClient;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

/**
 * Widget template for displaying an expandable webview block
 */
public class QMRecyclerViewExpandableWebViewWidget extends QMPresentationWidget {

    /**
     * Protected, so subclasses can reach the web view, the button and the localer directly.
     */
    protected WebView mWebView;
    protected Button mShowMoreTextView;
    private ViewGroup mContainer;
    private ViewGroup mWebViewLayout;
    protected Localer mLocaler;

    /**
     * Height of the webview, in pixels, while collapsed.
     */
    protected int maxHeightPixels = 250;

    public QMRecyclerViewExpandableWebViewWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, String textBlockData, QPicQMContext qPicContext, Localer localer) {
        super(context, qmContext, styleSheet, qPicContext);
        QMPresentationWidgetDataMapper dataMapper = new QMPresentationWidgetDataMapper<String>(styleSheet);
        dataMapper.setTextView1Data(textBlockData);
        setDataMapper(dataMapper);
        mLocaler = localer;
    }

    @Override
    public ViewHolder createWidgetViewHolder() {
        ViewHolder holder = new ViewHolder();

        // R here is the Material library's class, so this container id is the library's; the other
        // ids are spelled out with the app's package.
        holder.putViewFromParent(getView(), R.id.container);
        holder.putViewFromParent(getView(), com.dralatix.conference13.R.id.textBlock);
        holder.putViewFromParent(getView(), com.dralatix.conference13.R.id.textBlockExpander);
        holder.putViewFromParent(getView(), com.dralatix.conference13.R.id.textBlockBackground);

        return holder;
    }

    @Override
    public void setupView(View view) {
        super.setupView(view);

        ViewHolder layoutViewHolder = (ViewHolder) getView().getTag();
        if (layoutViewHolder != null) {
            mContainer = (ViewGroup) layoutViewHolder.get(R.id.container);
            mWebViewLayout = (ViewGroup) layoutViewHolder.get(com.dralatix.conference13.R.id.textBlockBackground);
            mWebView = (WebView) layoutViewHolder.get(com.dralatix.conference13.R.id.textBlock);
            // A new client built from the context is installed on each setupView call.
            mWebView.setWebViewClient(new QMWebViewClient(mContext));
            // Added once here; the listener removes itself the first time the content grows past
            // the cap, so each setup gets at most one resize.
            mWebView.addOnLayoutChangeListener(webViewLayoutListener);
            mShowMoreTextView = (Button) layoutViewHolder.get(com.dralatix.conference13.R.id.textBlockExpander);
            mShowMoreTextView.setOnClickListener(getShowMoreOnClickListener());
        } else {
            QL.with(qmContext, this).e("ViewHolder should not be null at this point. Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
        }

    }

    @Override
    public void styleView() {
        mWebViewLayout.setBackgroundColor(mStyleSheet.getBackgroundColor());

        BitmapDrawableUtility.styleButton(mShowMoreTextView, mStyleSheet.isThemeTransparent() ? Color.WHITE : mStyleSheet.getHeaderBarColor());
        TextUtility.setTextColor(mShowMoreTextView, mStyleSheet.isThemeTransparent() ? mStyleSheet.getHeaderBarColor() : Color.WHITE);
        TextUtility.setTextSize(mShowMoreTextView, mStyleSheet.getDefaultTextSize());
    }

    @Override
    public void bindView(View view) {
        // Deep-link div tags are rewritten to URIs before the HTML is loaded.
        String description = TextUtility.convertDeepLinkDivTagsToURIs(dataMapper.getTextView1Data());
        // Body text and link colours are passed as hex strings built by the style sheet.
        TextUtility.setTextInWebView(mWebView, description, mStyleSheet.toHexString(mStyleSheet.getBodyTextColor()), mStyleSheet.toHexString(mStyleSheet.getURLLinksColor()));
        // Sets the WebView's minimum font size to the normal text size, so smaller fonts in the
        // HTML are raised to it.
        mWebView.getSettings().setMinimumFontSize(mContext.getResources().getInteger(com.dralatix.conference13.R.integer.normal_text_size));
        // The content description is refreshed on every bind, after the new text is loaded.
        bindContentDescriptor();
    }

    @Override
    public void bindContentDescriptor() {
        mWebView.setContentDescription(getContentDescriptor());
    }

    /**
     * With the cap at 250, a 180 px layout hides the button and keeps listening. A 600 px layout
     * shows the button, detaches the listener and posts refreshLayout, which then sets the height
     * to 250 px while collapsed.
     */
    private View.OnLayoutChangeListener webViewLayoutListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if(v.getHeight() > maxHeightPixels) {
                // Detached before resizing because refreshLayout changes the height; otherwise the
                // shrunk 250 px layout would reach the else branch and hide the button.
                mWebView.removeOnLayoutChangeListener(webViewLayoutListener);

                // Since the onLayoutChange is called any time the webview height changes following a refresh,
                // we need to set the layout after the redraw completes.
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout();
                    }
                });

                // Set the visibility
                TextUtility.setViewVisibility(mShowMoreTextView, View.VISIBLE);
            } else {
                TextUtility.setViewVisibility(mShowMoreTextView, View.GONE);
            }
        }
    };

    /**
     * Builds fresh LinearLayout params, which replace any params previously set on the web view,
     * with the width always matching the parent.
     */
    protected void refreshLayout() {
        // Wrap the webview content when expanded and limit it to maxHeightPixels when collapsed.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, isShowMore() ? ViewGroup.LayoutParams.WRAP_CONTENT : maxHeightPixels);

        // The label reads show less while expanded and show more while collapsed.
        TextUtility.setText(mShowMoreTextView, mLocaler.getString(isShowMore() ? L.BUTTON_SHOW_LESS : L.BUTTON_SHOW_MORE));
        mWebView.setLayoutParams(layoutParams);
    }

    @Override
    protected void showSectionContent(boolean visibility){
        // Shows or hides the whole container, including the web view and the button.
        TextUtility.setViewVisibility(mContainer, visibility ?  View.VISIBLE :  View.GONE);
    }

    @Override
    protected int getLayout() {
        // This layout must contain the container, text block, expander and background ids
        // registered in createWidgetViewHolder.
        return com.dralatix.conference13.R.layout.qm_expandable_webview_block;
    }
}
