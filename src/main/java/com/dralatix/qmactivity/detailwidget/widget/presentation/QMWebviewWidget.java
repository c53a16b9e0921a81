/*
 * Renders an HTML body in a WebView. The body string passed to the constructor is wrapped in the
 * widget's own data mapper as its first text field. setupView caches the WebView from the view
 * holder, and styleView sets its background to the stylesheet background. bindView converts
 * deep-link div tags to URIs, then loads the HTML with the body text and link colors and the base
 * URL. setBaseUrl must therefore be called before bindView to take effect.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.QMWebViewClient;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;

/**
 * <p/>
 * QMWebviewWidget displays an HTML block in a webview Stylize the HTML block
 * using the tags supplied in the style sheet
 * <p/>
 * dataMapper - expects a QMPresentationWidgetDataMapper with a mTextView1Data
 * string already formatted with HTML tags and encoding.
 *
 */
public class QMWebviewWidget extends QMWidget {

    protected QMPresentationWidgetDataMapper dataMapper;
    protected WebView mWebView;
    /**
     * Base URL passed to TextUtility.setTextInWebView; null unless setBaseUrl is called.
     */
    private String mBaseUrl;

    public QMWebviewWidget(Context context, QMContext qmContext,
                           QMStyleSheet stylesheet, String body) {
        super(context, qmContext, stylesheet);
        // The mapper is built here from the body string, so bindView always reads the body given
        // to the constructor.
        QMPresentationWidgetDataMapper dm = new QMPresentationWidgetDataMapper(stylesheet);
        dm.setTextView1Data(body);
        dataMapper = dm;
    }

    public void setBaseUrl(String baseUrl) {
        mBaseUrl = baseUrl;
    }

    @Override
    public ViewHolder createWidgetViewHolder() {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.putViewFromParent(getView(), R.id.textBlock);
        return viewHolder;
    }

    @Override
    protected int getLayout() {
        return R.layout.webview_widget;
    }

    @Override
    public void setupView(View newView) {
        super.setupView(newView);

        ViewHolder viewHolder = (ViewHolder) getView().getTag();
        if (viewHolder != null) {
            mWebView = (WebView) viewHolder.get(R.id.textBlock);
        } else {
            QL.with(qmContext, this)
                    .e("ViewHolder should not be null at this point. Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
        }
    }

    @Override
    public void styleView() {
        mWebView.setBackgroundColor(mStyleSheet.getBackgroundColor());
    }

    @Override
    public void bindView(View viewtoBind) {
        String data = dataMapper.getTextView1Data();
        // A new client is installed on every bind.
        mWebView.setWebViewClient(new QMWebViewClient(mContext));
        data = TextUtility.convertDeepLinkDivTagsToURIs(data);
        // The flag !data.contains("<html") is checked on the converted data. It is true for a
        // fragment with no <html tag, such as "<p>Hi</p>", and false for a full document.
        TextUtility.setTextInWebView(mWebView, mBaseUrl, data,
                mStyleSheet.toHexString(mStyleSheet.getBodyTextColor()),
                mStyleSheet.toHexString(mStyleSheet.getURLLinksColor()), !data.contains("<html"), true, (View) null);
        // The minimum font size comes from the same integer resource the text-with-icon widget
        // uses for its normal text size.
        mWebView.getSettings().setMinimumFontSize(mContext.getResources().getInteger(R.integer.normal_text_size));
        bindContentDescriptor();
    }

    @Override
    public void bindContentDescriptor() {
        mWebView.setContentDescription(getContentDescriptor());
    }

}
