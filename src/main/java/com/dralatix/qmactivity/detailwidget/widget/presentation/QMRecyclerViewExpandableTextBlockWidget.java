/*
 * Shows plain or HTML text clipped to a fixed number of lines, with a button that toggles between
 * the clipped and full text. The constructor stores the text and a default body style in a data
 * mapper. setupView caches the container, background, text row and button, and wires the button to
 * the superclass's show-more listener. styleView colours the background and the button. bindView
 * applies the style and text, then picks the hidden, expanded or collapsed state from the line
 * limit and isShowMore. In the collapsed state a one-shot layout listener hides the button when
 * the text is shorter than the limit.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMRecyclerViewExpandableTextBlockWidget extends QMPresentationWidget {
    private ViewGroup mContainer;
    private Button mShowMoreTextView;
    private ViewGroup mTextViewBackground;

    /**
     * Line cap while collapsed, returned as is by getMaxNumberOfLinesToShow; a value of 0 makes
     * bindView hide both the text and the button.
     */
    private int mMaxNumLines = 5;

    /**
     * Selects how bindView fills the text row: the mapper's char sequence as is, or the raw string
     * rendered as HTML.
     */
    private boolean mIsHTML = false;

    /**
     * Supplies the show more and show less button labels.
     */
    private Localer mLocaler;

    public QMRecyclerViewExpandableTextBlockWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, String textViewData, QPicQMContext qPicContext, Localer localer) {
        // Delegates with isHTML false, so the text is set as plain characters.
        this(context, qmContext, styleSheet, textViewData, false, qPicContext, localer);
    }
    public QMRecyclerViewExpandableTextBlockWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, String textViewData, boolean isHTML, QPicQMContext qPicContext, Localer localer) {
        super(context, qmContext, styleSheet, qPicContext);
        QMPresentationWidgetDataMapper dataMapper = new QMPresentationWidgetDataMapper<String>(styleSheet);
        dataMapper.setTextView1Data(textViewData);
        // The default style uses the normal text size resource, start alignment and the style
        // sheet's body colour; it is set before setDataMapper, so the installed mapper already
        // carries it.
        dataMapper.setTextView1Style(
                new QMWidgetStyle()
                        .setTextSize(mContext.getResources().getInteger(R.integer.normal_text_size))
                        .setTextAlignment(Gravity.START)
                        .setTextColor(styleSheet.getBodyTextColor()));
        setDataMapper(dataMapper);

        mIsHTML = isHTML;
        mLocaler = localer;
    }

    @Override
    public ViewHolder createWidgetViewHolder() {
        ViewHolder holder = new ViewHolder();

        // This container id comes from the Material library's resources rather than the app's, so
        // the layout must use that id.
        holder.putViewFromParent(getView(), com.google.android.material.R.id.container);
        holder.putViewFromParent(getView(), R.id.textBlockBackground);
        holder.putViewFromParent(getView(), R.id.textBlock);
        holder.putViewFromParent(getView(), R.id.textBlockExpander);

        return holder;
    }

    @Override
    public void setupView(View view) {
        super.setupView(view);

        ViewHolder layoutViewHolder = (ViewHolder) getView().getTag();
        if (layoutViewHolder != null) {

            mContainer = (ViewGroup) layoutViewHolder.get(com.google.android.material.R.id.container);
            mTextViewBackground = (ViewGroup) layoutViewHolder.get(R.id.textBlockBackground);
            textView1 = (TextView) layoutViewHolder.get(R.id.textBlock);
            mShowMoreTextView = (Button) layoutViewHolder.get(R.id.textBlockExpander);
            // The click listener comes from the superclass; bindView reads the resulting state
            // back through isShowMore.
            mShowMoreTextView.setOnClickListener(getShowMoreOnClickListener());

        } else {
            QL.with(qmContext, this).e("ViewHolder should not be null at this point. Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
        }

    }

    @Override
    public void styleView() {
        mTextViewBackground.setBackgroundColor(mStyleSheet.getBackgroundColor());
        TextUtility.setTextSize(mShowMoreTextView, mStyleSheet.getDefaultTextSize());
        // Button colours invert with the theme: on a transparent theme it is white with
        // header-colour text, otherwise header-colour with white text.
        BitmapDrawableUtility.styleButton(mShowMoreTextView, mStyleSheet.isThemeTransparent() ? Color.WHITE : mStyleSheet.getHeaderBarColor());
        TextUtility.setTextColor(mShowMoreTextView, mStyleSheet.isThemeTransparent() ? mStyleSheet.getHeaderBarColor() : Color.WHITE);
    }

    @Override
    public void bindView(View view) {
        // The style is reapplied on every bind, before the text is set.
        setTextStyle(textView1, dataMapper.getTextView1Style());

        // This raw string is used only on the HTML path; the plain path reads the mapper's char
        // sequence instead.
        String textViewData = dataMapper.getTextView1Data();

        if(!mIsHTML) {
            setTextData(textView1, dataMapper.getTextView1CharSequence());
        } else {
            TextUtility.setHtmlTextInTextView(textView1, textViewData);
        }

        final int amountToShow = getMaxNumberOfLinesToShow();

        if (amountToShow == 0) {
            TextUtility.setTextVisibility(textView1, View.GONE);
            TextUtility.setViewVisibility(mShowMoreTextView, View.GONE);
        } else if (isShowMore()) {
            // Expanded: the line cap is lifted and the button stays visible, labelled show less,
            // so the user can collapse again.
            textView1.setMaxLines(Integer.MAX_VALUE);
            TextUtility.setText(mShowMoreTextView, mLocaler.getString(L.BUTTON_SHOW_LESS));
            TextUtility.setViewVisibility(mShowMoreTextView, View.VISIBLE);
        } else {
            // Collapsed: the text is capped at the limit and the button is labelled show more; it
            // stays visible until layout shows whether the text needs it.
            textView1.setMaxLines(amountToShow);
            TextUtility.setText(mShowMoreTextView, mLocaler.getString(L.BUTTON_SHOW_MORE));
            TextUtility.setViewVisibility(mShowMoreTextView, View.VISIBLE);

            final ViewTreeObserver viewTreeObserver = textView1.getViewTreeObserver();
            if (viewTreeObserver != null) {
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself first so that it runs once per bind instead
                        // of on every later layout pass.
                        textView1.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        // With a limit of 5, text laid out in 3 lines hides the button, while 5 or
                        // more lines keeps it, so text of exactly 5 lines still offers show more.
                        if (textView1.getLineCount() >= amountToShow) {
                            TextUtility.setViewVisibility(mShowMoreTextView, View.VISIBLE);
                        } else {
                            TextUtility.setViewVisibility(mShowMoreTextView, View.GONE);
                        }
                    }
                });
            }
        }
    }

    private int getMaxNumberOfLinesToShow() {
        return mMaxNumLines;
    }

    @Override
    protected void showSectionContent(boolean visibility){
        // Shows or hides the whole container, which includes the button.
        TextUtility.setViewVisibility(mContainer, visibility ?  View.VISIBLE :  View.GONE);
    }

    @Override
    protected int getLayout() {
        // This layout must contain the four ids registered in createWidgetViewHolder.
        return R.layout.qm_expandable_text_block;
    }
}
