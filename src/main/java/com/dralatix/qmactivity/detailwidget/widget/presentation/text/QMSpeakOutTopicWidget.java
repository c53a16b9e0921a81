/*
 * Shows a speakout topic as a standard row. The title and description go through a data mapper,
 * while the count TextView is driven by a data binding that is given the style sheet, this widget
 * and the topic's live speakout status. createView inflates that binding into
 * mSpeakoutTopicBinding and bindView later fills it, so createView must run first. bindView looks
 * up the status by the topic's id, and the binding calls back into getCountInString to turn the
 * status's count into a localized singular or plural label.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.conference.speakouts.QMSpeakoutsComponent;
import com.dralatix.conference.speakouts.model.QMSpeakOutTopic;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewWidgetHolder;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMSpeakOutTopicWidget extends QMStandardRowWidget<QMSpeakOutTopic> {

    /**
     * Set only by the newer constructor; bindView and getCountInString both read these fields, so
     * widgets used there need that constructor.
     */
    private QMSpeakoutsComponent speakoutsComponent;
    private Localer localer;

    /**
     * @deprecated
     * Use the constructor that takes a QMSpeakoutsComponent and a Localer.
     */
    @Deprecated
    public QMSpeakOutTopicWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext imageBuilder, QMSpeakOutTopic object) {
        super(context, qmContext, styleSheet, imageBuilder, object);
    }

    public QMSpeakOutTopicWidget(Context context, QMContext qmContext, QMSpeakoutsComponent speakoutsComponent, Localer localer, QMStyleSheet styleSheet, QPicQMContext imageBuilder) {
        super(context, qmContext, styleSheet, imageBuilder);
        this.speakoutsComponent = speakoutsComponent;
        this.localer = localer;
    }

    @Override
    public View createView(ViewGroup viewGroup, LayoutInflater layoutInflater) {
        // The binding is inflated without being attached to viewGroup and is kept for bindView to
        // fill later.
        mSpeakoutTopicBinding = QMSpeakOutTopicBinding.inflate(layoutInflater, viewGroup, false);
        createView(mSpeakoutTopicBinding);
        return mView;
    }

    @Override
    public void setDataMapper() {

        QMPresentationWidgetDataMapper<QMSpeakOutTopic> dataMapper = new QMPresentationWidgetDataMapper<QMSpeakOutTopic>(mStyleSheet);
        // With no topic object an empty mapper is still installed, so the row shows no title or
        // description.
        if (mQMObject != null) {
            //Set Title
            dataMapper.setTextView1Data(mQMObject.getTitle());
            dataMapper.setTextView1Style(new QMWidgetStyle()
                    .setTextSize(mContext.getResources().getInteger(R.integer.normal_text_size))
                    .setTextColor(mStyleSheet.getTitleColor())
                    .setTextTypeface(Typeface.BOLD)
            );
            //Set the description/subtitle
            dataMapper.setTextView2Style(new QMWidgetStyle()
                    .setTextSize(mContext.getResources().getInteger(R.integer.subtitle_text_size))
                    .setTextColor(mStyleSheet.getSubtitleColor())
                    .setTextTypeface(Typeface.ITALIC)
            );
            // Trimming comes before the comparison, so a description such as "  NULL " matches the
            // literal "null" check and is shown as empty.
            String description = mQMObject.getDescription().trim();
            dataMapper.setTextView2Data(description.equalsIgnoreCase("null") ? "" : description);
        }

        this.setDataMapper(dataMapper);
    }

    @Override
    public void bindView(View view, QMRecyclerViewWidgetHolder qmRecyclerViewWidgetHolder) {
        // The base class binds the mapped title and description first, and the count binding is
        // layered on top.
        super.bindView(view, qmRecyclerViewWidgetHolder);
        if (mQMObject != null) {
            //set StyleSheet for view binding
            mSpeakoutTopicBinding.setStyleSheet(mStyleSheet);
            //set a reference to QMSpeakOutTopicWidget used to format the post count
            mSpeakoutTopicBinding.setSpeakOutTopicWidget(this);
            //set the current speakout status, which supplies the post count
            mSpeakoutTopicBinding.setSpeakOutStatus(speakoutsComponent.getSpeakoutStatus(mQMObject.getSpeakoutTopicId()));
            mSpeakoutTopicBinding.notifyChange();
        }
    }

    protected QMSpeakOutTopicBinding mSpeakoutTopicBinding;


    /**
     * Format the post count label
     * @param count int
     * @return String formatted count
     */
    public String getCountInString(int count){
        // Only a count of exactly 1 uses the singular key; for example, 1 uses LABEL_COUNT_POST,
        // while 0 or 5 use LABEL_COUNT_POSTS.
        L countStringKey = count == 1 ? L.LABEL_COUNT_POST : L.LABEL_COUNT_POSTS;
        // The singular or plural choice uses the raw count, while the scaled string from
        // TextUtility fills the localized label.
        return localer.getString(countStringKey, TextUtility.getScaledCountInString(count));
    }

    @Override
    protected int getLayout() {
        return R.layout.qm_speakout_topic_row_widget;
    }
}
