/*
 * Shows a profile picture cropped to a circle, with an optional name row next to it. The
 * constructor installs a default data mapper that both styleView and bindView read. setupView
 * copies the views registered in createWidgetViewHolder into fields. styleView uses
 * mAttendeeHeadingView without a null check, so it depends on setupView having found the holder.
 * bindView picks one image source in a fixed priority order and builds the name text from two
 * mapper rows, the second in bold.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetWithListenersDataMapperInterface;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.CropCircleTransformation;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMProfileImageWidget extends QMPresentationWidget {

    protected RelativeLayout mAttendeeHeadingView;
    protected ImageView mProfileImageView;

    protected ViewGroup mNameViewGroup;

    /**
     * When false, bindView hides the whole name group, and styleView skips the default name
     * styling and falls through to the mapper's row style.
     */
    protected boolean mShowName;

    /**
     * Source of the image and text values read at style and bind time; replacing it through
     * setDataMapper changes what the next styleView and bindView use.
     */
    protected QMPresentationWidgetWithListenersDataMapperInterface dataMapper;

    public QMProfileImageWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet,
                                QPicQMContext qPicContext, boolean showName) {
        super(context, qmContext, styleSheet, qPicContext);
        // A fresh mapper built from the style sheet means the getters in styleView and bindView
        // have an object to call even if setDataMapper is never used.
        setDataMapper(new QMPresentationWidgetDataMapper<String>(styleSheet));
        mShowName = showName;
    }

    @Override
    public ViewHolder createWidgetViewHolder() {
        ViewHolder holder = new ViewHolder();

        // Each id registered here is fetched again in setupView, so the layout must contain all
        // four.
        holder.putViewFromParent(getView(), R.id.attendeeHeadingView);
        holder.putViewFromParent(getView(), R.id.attendeePhotoIV);
        holder.putViewFromParent(getView(), R.id.textViewsLayout);
        holder.putViewFromParent(getView(), R.id.multiTextRow1);

        return holder;
    }

    @Override
    public void setupView(View view) {
        super.setupView(view);

        // The holder is read back from the root view's tag; when it is null the view fields stay
        // null and only an error is logged.
        ViewHolder layoutViewHolder = (ViewHolder) getView().getTag();
        if (layoutViewHolder != null) {
            mAttendeeHeadingView = (RelativeLayout) layoutViewHolder.get(R.id.attendeeHeadingView);
            mProfileImageView = (ImageView) layoutViewHolder.get(R.id.attendeePhotoIV);
            mNameViewGroup = (ViewGroup) layoutViewHolder.get(R.id.textViewsLayout);
            // textView1 is declared outside this class; here it becomes the single name row that
            // styleView and bindView both write to.
            textView1 = (TextView) layoutViewHolder.get(R.id.multiTextRow1);
        } else {
            QL.with(qmContext, this).e("ViewHolder should not be null at this point. Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
        }
    }

    @Override
    public void styleView() {
        // The heading area is made transparent whether or not the name is shown.
        mAttendeeHeadingView.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));

        // If the name is shown without a text style, apply the default styling.
        if(mShowName && dataMapper.getTextView1Style() == null) {
            TextUtility.setTextGravity(textView1, Gravity.CENTER);
            TextUtility.setTextSize(textView1, mContext.getResources().getInteger(R.integer.heading_text_size));
            TextUtility.setTextColor(textView1, Color.WHITE);
            // On an opaque theme the name group's existing background drawable is tinted with the
            // header bar color; on a transparent theme that drawable is replaced by a rounded
            // transparent one.
            if (!mStyleSheet.isThemeTransparent()) {
                BitmapDrawableUtility.styleDrawable(mNameViewGroup.getBackground(), mStyleSheet.getHeaderBarColor());
            } else {
                mNameViewGroup.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_rounded_edges_transparent_background));
            }
        } else {
            // Else, style from the data mapper.
            setTextStyle(textView1, dataMapper.getTextView1Style());
        }
    }

    @Override
    protected void setTextStyle(TextView tv, QMWidgetStyle styleObject) {
        // A null style leaves the text view untouched, so with showName false and no row style in
        // the mapper, the name row keeps its layout defaults.
        if(styleObject != null) {
            TextUtility.setTextColor(tv, styleObject.textColor);
            TextUtility.setTextGravity(tv, styleObject.textAlignment);
            TextUtility.setTextTypeFace(tv, styleObject.textTypeface);
            TextUtility.setTextSize(tv, styleObject.textSize);
        }
    }

    @Override
    public void bindView(View view) {
        if(mProfileImageView != null) {
            // Sources are tried in order: URI string, then plain string, then drawable id, where 0
            // means no drawable. For example, a mapper holding both a URI string and a drawable id
            // loads only the URI. Each branch uses the same placeholder and circle crop.
            if (dataMapper.getImageView1ResourceStringUri() != null) {
                TextUtility.setViewVisibility(mProfileImageView, View.VISIBLE);
                mQPicContext.with(mContext)
                        .load(dataMapper.getImageView1ResourceStringUri())
                        .placeholder(dataMapper.getImageView1Placeholder())
                        .transform(new CropCircleTransformation())
                        .into(mProfileImageView);
            } else if (dataMapper.getImageView1ResourceString() != null) {
                TextUtility.setViewVisibility(mProfileImageView, View.VISIBLE);
                mQPicContext.with(mContext)
                        .load(dataMapper.getImageView1ResourceString())
                        .placeholder(dataMapper.getImageView1Placeholder())
                        .transform(new CropCircleTransformation())
                        .into(mProfileImageView);
            } else if (dataMapper.getImageView1ResourceStringDrawable() != 0) {
                TextUtility.setViewVisibility(mProfileImageView, View.VISIBLE);
                mQPicContext.with(mContext)
                        .load(dataMapper.getImageView1ResourceStringDrawable())
                        .placeholder(dataMapper.getImageView1Placeholder())
                        .transform(new CropCircleTransformation())
                        .into(mProfileImageView);
            } else {
                // With no source at all, the image view is removed from the layout instead of
                // showing the placeholder.
                TextUtility.setViewVisibility(mProfileImageView, View.GONE);
            }
        }

        if (mShowName){
            // The first row must be non-null because its length is taken below; a null second row
            // is concatenated as the text "null".
            String textRow1 = dataMapper.getTextView1Data();

            // The second row is appended in bold after the first.
            String textRows = textRow1 + " " + dataMapper.getTextView2Data();
            SpannableString textRowSpanString = new SpannableString(textRows);
            // The bold span starts at the end of the first row, so it covers the joining space and
            // the second row: "abc" and "de" give "abc de" with bold from index 3 to 6.
            textRowSpanString.setSpan(new StyleSpan(Typeface.BOLD), textRow1.length(), textRows.length(), 0);
            TextUtility.setText(textView1, textRowSpanString);
        }
        else {
            // Hides the whole name group, not just the text row.
            TextUtility.setTextVisibility(mNameViewGroup, View.GONE);
        }
    }

    /**
     * Any mapper implementing the interface can be supplied; it takes effect on the next styleView
     * and bindView.
     */
    public void setDataMapper(QMPresentationWidgetWithListenersDataMapperInterface dataMapper) {
        this.dataMapper = dataMapper;
    }

    public QMPresentationWidgetWithListenersDataMapperInterface getDataMapper() {
        return dataMapper;
    }

    @Override
    protected int getLayout() {
        // This layout must provide the four ids registered in createWidgetViewHolder.
        return R.layout.qm_profile_image_widget;
    }
}
