/*
 * Renders a row widget with up to five stacked text lines, a badge text on the right and three
 * image slots (left image, right menu image, top-right corner indicator), all filled from values
 * that dataMapper supplies. createWidgetViewHolder looks up each child view by id. setupView reads
 * that holder back from the root view's tag and stores the views in fields. styleView and bindView
 * then work on those fields, so they depend on setupView having run first. styleView applies
 * per-row styles or stylesheet defaults, and bindView sets text, accessibility descriptions and
 * Picasso image requests, hiding any image slot that has no source.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMPresentationWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPic;
import com.dralatix.utility.picasso.QPicQMContext;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

/**
 * Presentation widget whose layout holds the multi-row text block, its background containers and
 * the optional right action view.
 */
public class QMSmartTextBlockWidget extends QMPresentationWidget {

    /**
     * Right-side action view; showRightView hides it during binding, and showSectionContent shows
     * or hides it together with widgetLayout.
     */
    protected View mRightActionView;

    protected ViewGroup widgetBackground;
    protected ViewGroup widgetLayout;
    protected ViewGroup textViewsLayout;

    protected View mHighlightBar;

    protected boolean mShouldTintLeftImage;
    protected boolean mShouldShowHighlightBar;
    /**
     * Colour painted onto mHighlightBar in styleView; it starts as the stylesheet's header bar
     * colour and can be replaced through setHighlightBarColor.
     */
    protected int mHighlightBarColor;

    public QMSmartTextBlockWidget(Context context, QMContext evc, QMStyleSheet styleSheet, QPicQMContext qPicContext) {
        super(context, evc, styleSheet, qPicContext);
        mHighlightBarColor = styleSheet.getHeaderBarColor();
    }

    /**
     * No-argument constructor that sets nothing, so mHighlightBarColor keeps the int default 0
     * unless setHighlightBarColor is called.
     */
    protected QMSmartTextBlockWidget() {

    }

    @Override
    protected int getLayout() {
        return R.layout.qm_multitext_label;
    }

    @Override
    public ViewHolder createWidgetViewHolder() {
        ViewHolder holder = new ViewHolder();
        // Each view is stored under its own id, and setupView reads it back by the same id, so any
        // view added here also needs a matching read there.
        holder.putViewFromParent(getView(), R.id.widgetBackground);
        holder.putViewFromParent(getView(), R.id.multiTextLayout);
        holder.putViewFromParent(getView(), R.id.textViewsLayout);
        holder.putViewFromParent(getView(), R.id.multiTextRow1);
        holder.putViewFromParent(getView(), R.id.multiTextRow2);
        holder.putViewFromParent(getView(), R.id.multiTextRow3);
        holder.putViewFromParent(getView(), R.id.multiTextRow4);
        holder.putViewFromParent(getView(), R.id.multiTextRow5);
        holder.putViewFromParent(getView(), R.id.rightBadge);
        holder.putViewFromParent(getView(), R.id.leftImage);
        holder.putViewFromParent(getView(), R.id.rightOverflowMenu);
        holder.putViewFromParent(getView(), R.id.topRightImage);
        holder.putViewFromParent(getView(), R.id.rowRightAction);
        return holder;
    }

    @Override
    public void setupView(View view) {
        super.setupView(view);

        // The holder comes from the root view's tag rather than from createWidgetViewHolder
        // directly, so the tag must already hold it when this runs.
        ViewHolder vh = (ViewHolder) getView().getTag();

        if (vh != null) {
            widgetBackground = (ViewGroup) vh.get(R.id.widgetBackground);
            widgetLayout = (ViewGroup) vh.get(R.id.multiTextLayout);
            textViewsLayout = (ViewGroup) vh.get(R.id.textViewsLayout);
            textView1 = (TextView) vh.get(R.id.multiTextRow1);
            textView2 = (TextView) vh.get(R.id.multiTextRow2);
            textView3 = (TextView) vh.get(R.id.multiTextRow3);
            textView4 = (TextView) vh.get(R.id.multiTextRow4);
            textView5 = (TextView) vh.get(R.id.multiTextRow5);
            rightTextView = (TextView) vh.get(R.id.rightBadge);
            imageView1 = (ImageView) vh.get(R.id.leftImage);
            rightMenuView = (ImageView) vh.get(R.id.rightOverflowMenu);
            rightTopCornerIndicator = (ImageView) vh.get(R.id.topRightImage);
            mRightActionView = vh.get(R.id.rowRightAction);
        } else {
            // On a missing holder only an error is logged; the view fields keep their previous
            // values, which may be null.
            QL.with(qmContext, this).e("ViewHolder should not be null at this point. Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
        }

    }

    @Override
    public void styleView() {

        // Each text row uses the mapper's style when one is present and otherwise falls back to
        // defaults: start gravity, title colour and normal size for row 1, and subtitle colour and
        // subtitle size for rows 2 to 5.
        if (dataMapper.getTextView1Style() != null) {
            setTextStyle(textView1, dataMapper.getTextView1Style());
        } else {
              /* set to default styling */
            TextUtility.setTextGravity(textView1, Gravity.START);
            TextUtility.setTextColor(textView1, mStyleSheet.getTitleColor());
            TextUtility.setTextSize(textView1, mContext.getResources().getInteger(R.integer.normal_text_size));
        }

        if (dataMapper.getTextView2Style() != null) {
            setTextStyle(textView2, dataMapper.getTextView2Style());
        } else {
              /* set to default styling */
            TextUtility.setTextGravity(textView2, Gravity.START);
            TextUtility.setTextColor(textView2, mStyleSheet.getSubtitleColor());
            TextUtility.setTextSize(textView2, mContext.getResources().getInteger(R.integer.subtitle_text_size));
        }

        if (dataMapper.getTextView3Style() != null) {
            setTextStyle(textView3, dataMapper.getTextView3Style());
        } else {
              /* set to default styling */
            TextUtility.setTextGravity(textView3, Gravity.START);
            TextUtility.setTextColor(textView3, mStyleSheet.getSubtitleColor());
            TextUtility.setTextSize(textView3, mContext.getResources().getInteger(R.integer.subtitle_text_size));
        }

        if (dataMapper.getTextView4Style() != null) {
            setTextStyle(textView4, dataMapper.getTextView4Style());
        } else {
              /* set to default styling */
            TextUtility.setTextGravity(textView4, Gravity.START);
            TextUtility.setTextColor(textView4, mStyleSheet.getSubtitleColor());
            TextUtility.setTextSize(textView4, mContext.getResources().getInteger(R.integer.subtitle_text_size));
        }

        if (dataMapper.getTextView5Style() != null) {
            setTextStyle(textView5, dataMapper.getTextView5Style());
        } else {
              /* set to default styling */
            TextUtility.setTextGravity(textView5, Gravity.START);
            TextUtility.setTextColor(textView5, mStyleSheet.getSubtitleColor());
            TextUtility.setTextSize(textView5, mContext.getResources().getInteger(R.integer.subtitle_text_size));
        }

        // The badge falls back to start gravity, subtitle colour and the small text size, which is
        // smaller than the row defaults.
        if (dataMapper.getBadgeTextStyle() != null) {
            setTextStyle(rightTextView, dataMapper.getBadgeTextStyle());
        } else {
              /* set to default styling */
            TextUtility.setTextGravity(rightTextView, Gravity.START);
            TextUtility.setTextColor(rightTextView, mStyleSheet.getSubtitleColor());
            TextUtility.setTextSize(rightTextView, mContext.getResources().getInteger(R.integer.small_text_size));
        }

        // These views are null-checked here because the layout lookups in setupView may leave them
        // null.
        if (rightMenuView != null) {
            BitmapDrawableUtility.styleImageView(rightMenuView, mStyleSheet.getBodyTextColor());
        }

        if (widgetLayout != null) {
            widgetLayout.setBackgroundColor(mStyleSheet.getBackgroundColor());
        }

        if (widgetBackground != null) {
            widgetBackground.setBackgroundColor(mStyleSheet.getBackgroundColor());
        }

        // mHighlightBar is not assigned anywhere in this class, so the colour is applied only when
        // the view has been set elsewhere.
        if (mHighlightBar != null) {
            mHighlightBar.setBackgroundColor(mHighlightBarColor);
        }

    }

    @Override
    public void bindView(View view) {
        /* Set all the text views text */
        setTextData(textView1, dataMapper.getTextView1CharSequence());
        setTextData(textView2, dataMapper.getTextView2CharSequence());
        setTextData(textView3, dataMapper.getTextView3CharSequence());
        setTextData(textView4, dataMapper.getTextView4CharSequence());
        setTextData(textView5, dataMapper.getTextView5CharSequence());
        setTextData(rightTextView, dataMapper.getBadgeTextData());

        setContentDescriptors();

        // Without a QPic context no images are loaded, and the else branch hides all three image
        // slots.
        if (mQPicContext != null) {
            QPic qpic = mQPicContext.with(mContext);

            RequestCreator imageView1Creator = null;
            Transformation imageView1Transformation = dataMapper.getImageView1Transformation();

            // Source precedence is URI, then string, then a drawable resource id, where 0 means
            // none. If both a URI and a string are set, only the URI is loaded.
            if (dataMapper.getImageView1ResourceStringUri() != null) {
                imageView1Creator = qpic.load(dataMapper.getImageView1ResourceStringUri());
            } else if (dataMapper.getImageView1ResourceString() != null) {
                imageView1Creator = qpic.load(dataMapper.getImageView1ResourceString());
            } else if (dataMapper.getImageView1ResourceStringDrawable() != 0) {
                imageView1Creator = qpic.load(dataMapper.getImageView1ResourceStringDrawable());
            }

            // A placeholder Drawable object wins over a placeholder resource id; an id of 0 means
            // no placeholder is used.
            if (imageView1Creator != null && dataMapper.getImageView1PlaceholderDrawable() != null) {
                imageView1Creator = imageView1Creator.placeholder(dataMapper.getImageView1PlaceholderDrawable());
            } else if (imageView1Creator != null && dataMapper.getImageView1Placeholder() != 0) {
                imageView1Creator = imageView1Creator.placeholder(dataMapper.getImageView1Placeholder());
            }

            // The transformation is added last, after the source and placeholder have been chosen.
            if (imageView1Creator != null && imageView1Transformation != null) {
                imageView1Creator = imageView1Creator.transform(imageView1Transformation);
            }

            // The slot is made visible only when a source was found; otherwise it is set to GONE
            // so an empty image takes no room.
            if (imageView1Creator != null) {
                TextUtility.setViewVisibility(imageView1, View.VISIBLE);
                imageView1Creator.into(imageView1);
            } else {
                TextUtility.setViewVisibility(imageView1, View.GONE);
            }

            // The second image slot follows the same source, placeholder and transformation rules,
            // but its target is rightMenuView.
            RequestCreator imageView2Creator = null;
            Transformation imageView2Transformation = dataMapper.getImageView2Transformation();

            if (dataMapper.getImageView2ResourceStringUri() != null) {
                imageView2Creator = qpic.load(dataMapper.getImageView2ResourceStringUri());
            } else if (dataMapper.getImageView2ResourceString() != null) {
                imageView2Creator = qpic.load(dataMapper.getImageView2ResourceString());
            } else if (dataMapper.getImageView2ResourceStringDrawable() != 0) {
                imageView2Creator = qpic.load(dataMapper.getImageView2ResourceStringDrawable());
            }

            if (imageView2Creator != null && dataMapper.getImageView2PlaceholderDrawable() != null) {
                imageView2Creator = imageView2Creator.placeholder(dataMapper.getImageView2PlaceholderDrawable());
            } else if (imageView2Creator != null && dataMapper.getImageView2Placeholder() != 0) {
                imageView2Creator = imageView2Creator.placeholder(dataMapper.getImageView2Placeholder());
            }

            if (imageView2Creator != null && imageView2Transformation != null) {
                imageView2Creator = imageView2Creator.transform(imageView2Transformation);
            }

            if (imageView2Creator != null) {
                TextUtility.setViewVisibility(rightMenuView, View.VISIBLE);
                imageView2Creator.into(rightMenuView);
            } else {
                TextUtility.setViewVisibility(rightMenuView, View.GONE);
            }

            // The third image slot follows the same rules again, with rightTopCornerIndicator as
            // its target.
            RequestCreator imageView3Creator = null;
            Transformation imageView3Transformation = dataMapper.getImageView3Transformation();

            if (dataMapper.getImageView3ResourceStringUri() != null) {
                imageView3Creator = qpic.load(dataMapper.getImageView3ResourceStringUri());
            } else if (dataMapper.getImageView3ResourceString() != null) {
                imageView3Creator = qpic.load(dataMapper.getImageView3ResourceString());
            } else if (dataMapper.getImageView3ResourceStringDrawable() != 0) {
                imageView3Creator = qpic.load(dataMapper.getImageView3ResourceStringDrawable());
            }

            if (imageView3Creator != null && dataMapper.getImageView3PlaceholderDrawable() != null) {
                imageView3Creator = imageView3Creator.placeholder(dataMapper.getImageView3PlaceholderDrawable());
            } else if (imageView3Creator != null && dataMapper.getImageView3Placeholder() != 0) {
                imageView3Creator = imageView3Creator.placeholder(dataMapper.getImageView3Placeholder());
            }

            if (imageView3Creator != null && imageView3Transformation != null) {
                imageView3Creator = imageView3Creator.transform(imageView3Transformation);
            }

            if (imageView3Creator != null) {
                TextUtility.setViewVisibility(rightTopCornerIndicator, View.VISIBLE);
                imageView3Creator.into(rightTopCornerIndicator);
            } else {
                TextUtility.setViewVisibility(rightTopCornerIndicator, View.GONE);
            }
        } else {
            TextUtility.setViewVisibility(imageView1, View.GONE);
            TextUtility.setViewVisibility(rightMenuView, View.GONE);
            TextUtility.setViewVisibility(rightTopCornerIndicator, View.GONE);
        }

        // Runs as the final step of binding; in this class it hides the right action view, so an
        // override of showRightView decides that view's visibility after everything else has been
        // bound.
        showRightView();
    }

    /**
     * A description is applied only when the mapper's value is non-empty, so a null or empty value
     * leaves the view's existing description in place. The views are used without null checks, so
     * setupView must have filled them.
     */
    protected void setContentDescriptors() {
        if (!TextUtils.isEmpty(dataMapper.getTextView1ContentDescription())) {
            textView1.setContentDescription(dataMapper.getTextView1ContentDescription());
        }

        if (!TextUtils.isEmpty(dataMapper.getTextView2ContentDescription())) {
            textView2.setContentDescription(dataMapper.getTextView2ContentDescription());
        }

        if (!TextUtils.isEmpty(dataMapper.getTextView3ContentDescription())) {
            textView3.setContentDescription(dataMapper.getTextView3ContentDescription());
        }

        if (!TextUtils.isEmpty(dataMapper.getTextView4ContentDescription())) {
            textView4.setContentDescription(dataMapper.getTextView4ContentDescription());
        }

        if (!TextUtils.isEmpty(dataMapper.getTextView5ContentDescription())) {
            textView5.setContentDescription(dataMapper.getTextView5ContentDescription());
        }

        if (!TextUtils.isEmpty(dataMapper.getBadgeContentDescription())) {
            rightTextView.setContentDescription(dataMapper.getBadgeContentDescription());
        }

        if (!TextUtils.isEmpty(dataMapper.getImageView1ContentDescription())) {
            imageView1.setContentDescription(dataMapper.getImageView1ContentDescription());
        }

        if (!TextUtils.isEmpty(dataMapper.getImageView2ContentDescription())) {
            rightMenuView.setContentDescription(dataMapper.getImageView2ContentDescription());
        }

        if (!TextUtils.isEmpty(dataMapper.getImageView3ContentDescription())) {
            rightTopCornerIndicator.setContentDescription(dataMapper.getImageView3ContentDescription());
        }
    }

    /**
     * Always sets mRightActionView to GONE in this class.
     */
    public void showRightView() {
        TextUtility.setViewVisibility(mRightActionView, View.GONE);
    }

    /**
     * Sets the flag telling whether the left image of the widget should be tinted.
     *
     * @param shouldTint Whether the left image should be tinted.
     */
    public void setShouldTintLeftImage(boolean shouldTint) {
        // Only stores the flag; the shown methods never read it.
        mShouldTintLeftImage = shouldTint;
    }

    public void setShouldShowHighlightBar(boolean shouldShowHighlightBar) {
        mShouldShowHighlightBar = shouldShowHighlightBar;
    }

    public void setHighlightBarColor(int highlightBarColor) {
        // The new colour takes effect on the next styleView call, and only if mHighlightBar is
        // set.
        mHighlightBarColor = highlightBarColor;
    }

    @Override
    protected void showSectionContent(boolean toggle) {

        // With toggle true both the layout and the right action view become VISIBLE; with false
        // both become GONE, even though the two lines are written in opposite order.
        TextUtility.setViewVisibility(widgetLayout, toggle ? View.VISIBLE : View.GONE);
        TextUtility.setViewVisibility(mRightActionView, !toggle ? View.GONE : View.VISIBLE);

    }

}
