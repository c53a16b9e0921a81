/*
 * Renders one speaker as a row with a name, a title and a company in three text rows, a round
 * portrait or initials badge, and optional like and comment counts. createView inflates the
 * social-status binding, lets the base adopt its root and tags that root with a view holder.
 * setupView later reads the holder back to find the social text views and binding. On bind the
 * base first calls setDataMapper, which maps the speaker's fields, and this class then replaces
 * the first row with the bold-last-name form. styleView colors the social views that setupView
 * stores in fields.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralatix.conference.social.binding.QMSpeakerSocialStatusBinding;
import com.dralatix.conference.speakers.QMSpeakersComponent;
import com.dralatix.conference.speakers.model.QMSpeaker;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.view.BindingViewHolder;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.widget.QMCircleTextDrawable;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.CropCircleTransformation;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMSpeakerWidget extends QMStandardRowWidget<QMSpeaker> {

    /**
     * Binding for the inflated layout; it is set in createView and replaced in setupView by the
     * one held in the view's tag, so setDataMapper writes social status into the binding of the
     * view being shown.
     */
    protected QMSpeakerSocialStatusBinding qmSocialStatusBinding;
    private TextView mSocialStatusLikeView;
    private TextView mSocialStatusCommentView;
    private TextView mSocialStatusHyphenText;
    /**
     * Caller's switch for the like and comment line; it takes effect only with a non-null speakers
     * component whose social feature is enabled.
     */
    private Boolean toShowSocial = false;
    private QMSpeakersComponent qmSpeakersComponent;

    public QMSpeakerWidget(Context context, QMContext qmContext, QMStyleSheet qmStyleSheet, QPicQMContext qPicQMContext, QMSpeaker qmObject,
                           QMSpeakersComponent qmSpeakersComponent, Boolean toShowSocial) {
        super(context, qmContext, qmStyleSheet, qPicQMContext, qmObject);
        this.mStyleSheet = qmStyleSheet;
        this.qmSpeakersComponent = qmSpeakersComponent;
        this.toShowSocial = toShowSocial;
    }

    @Override
    protected int getLayout() {
        return R.layout.qm_speaker_widget;
    }

    @Override
    public View createView(ViewGroup parent, LayoutInflater inflater) {
        // parent is passed only for layout parameters; attachToRoot false leaves adding the row to
        // the caller.
        qmSocialStatusBinding = QMSpeakerSocialStatusBinding.inflate(inflater, parent, false);
        // Hands the inflated root to the base, which the context fallback and
        // createWidgetViewHolder below rely on through mView and getView().
        updateView(qmSocialStatusBinding.getRoot());

        // Falls back to the inflated view's context when none was given to the constructor, so
        // later resource and drawable lookups have one.
        if(null == mContext) {
            mContext = mView.getContext();
        }
        // The holder is stored as the view's tag so setupView can recover the child views and
        // binding without searching the tree again.
        ViewHolder holder = createWidgetViewHolder();
        holder.putParent(mView);
        if(holder != null) {
            mView.setTag(holder);
        }
        return qmSocialStatusBinding.getRoot();
    }

    @Override
    public void setupView(View view) {
        super.setupView(view);
        if(mView != null && mView.getTag() != null) {
            // Reads the holder that createView left in the tag; the casts assume the tag is the
            // BindingViewHolder built in createWidgetViewHolder.
            this.mSocialStatusLikeView = (TextView) ((BindingViewHolder) mView.getTag()).get(R.id.socialStatusLikeView);
            this.mSocialStatusCommentView = (TextView) ((BindingViewHolder) mView.getTag()).get(R.id.socialStatusCommentView);
            this.mSocialStatusHyphenText = (TextView) ((BindingViewHolder) mView.getTag()).get(R.id.socialStatusHyphenText);
            this.qmSocialStatusBinding = (QMSpeakerSocialStatusBinding) ((BindingViewHolder) mView.getTag()).getLayoutBinding();
        }
    }

    @Override
    public ViewHolder createWidgetViewHolder() {
        // Wraps the current binding so setupView can get it back later through getLayoutBinding.
        BindingViewHolder holder = new BindingViewHolder(qmSocialStatusBinding);
        // Each id is looked up once under getView() and cached in the holder: the base row views
        // come first, then the three social status views this layout adds.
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
        holder.putViewFromParent(getView(), R.id.socialStatusLikeView);
        holder.putViewFromParent(getView(), R.id.socialStatusCommentView);
        holder.putViewFromParent(getView(), R.id.socialStatusHyphenText);
        return holder;
    }

    @Override
    public void setDataMapper() {
        QMPresentationWidgetDataMapper dataMapper = new QMPresentationWidgetDataMapper<QMSpeaker>(mStyleSheet);

        if (null != mQMObject) {
            dataMapper.setTextView1Data(mQMObject.getDisplayName());
            dataMapper.setTextView2Data(mQMObject.getTitle());
            dataMapper.setTextView3Data(mQMObject.getCompany());
            String smallImage = mQMObject.getSmallImageUrl();
            String mediumImage = mQMObject.getMediumImageUrl();
            String largeImage = mQMObject.getLargeImageUrl();
            // Takes the largest image URL that is not empty; with an empty large URL and a set
            // medium one, the medium one is used.
            String imageToShow = "";
            if (!TextUtils.isEmpty(largeImage)) {
                imageToShow = largeImage;
            } else if (!TextUtils.isEmpty(mediumImage)) {
                imageToShow = mediumImage;
            } else if (!TextUtils.isEmpty(smallImage)) {
                imageToShow = smallImage;
            }

            // When there is no image URL at all and the first name starts with a letter or digit,
            // a circle drawable with the initials in the row header colors stands in for the
            // portrait.
            if (TextUtils.isEmpty(imageToShow) && TextUtility.isFirstCharAlphanumeric(mQMObject.getFirstName())) {
                QMCircleTextDrawable circleTextDrawable = new QMCircleTextDrawable(mContext, getInitials(), mStyleSheet.getRowHeaderTextColor(), mStyleSheet.getRowHeaderBackgroundColor());
                // The URL here is empty, so the circle drawable is what shows; the crop
                // transformation keeps the row looking like a round portrait.
                dataMapper.setImageView1(imageToShow, circleTextDrawable, "", new CropCircleTransformation());

            } else {
                // Otherwise the chosen URL is loaded with the default attendee image as
                // placeholder and cropped to a circle.
                dataMapper.setImageView1(imageToShow, R.drawable.image_attendee_default, "", new CropCircleTransformation());
            }
        }

        //Set the thumbs up and comment status only if the social is enabled
        if(null != qmSpeakersComponent && qmSpeakersComponent.isSocialEnabled() && toShowSocial){
            // Status is looked up by the component's name and the speaker's object id, so likes
            // and comments are kept per speaker within that component.
            qmSocialStatusBinding.setSocialStatus(qmSpeakersComponent.getSocialComponent().getSocialStatusForResource(qmSpeakersComponent.getName(), mQMObject.getObjectId()));
        }

        // Stores the mapper for the base bind, which runs right after setDataMapper.
        setDataMapper(dataMapper);
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        if (null != mQMObject) {
            // Replaces the display name set from the mapper with the bold-last-name variant, so it
            // must stay after super.bindView.
            textView1.setText(mQMObject.getDisplayNameLastNameBold());
            mRightActionView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds up to two letters from the first characters of the first and last name and skips an
     * empty part: a first name starting with M and a last name starting with K give "MK", and an
     * empty last name gives just "M".
     */
    private String getInitials() {
        QMSpeaker innerModel = mQMObject;
        String initials = "";

        String firstName = innerModel.getFirstName();
        String lastName = innerModel.getLastName();

        if (!TextUtils.isEmpty(firstName)) {
            initials+=firstName.charAt(0);
        }

        if (!TextUtils.isEmpty(lastName)){
            initials+=lastName.charAt(0);
        }

        return initials;
    }



    @Override
    public void styleView() {
        super.styleView();
        // The title row is set italic after the base style pass, so this setting takes over from
        // the base's bold default for this widget.
        TextUtility.setTextTypeFace(textView2, Typeface.ITALIC);
        TextUtility.setTextColor(mSocialStatusLikeView, mStyleSheet.getSubtitleColor());
        TextUtility.setTextColor(mSocialStatusCommentView, mStyleSheet.getSubtitleColor());
        TextUtility.setTextColor(mSocialStatusHyphenText, mStyleSheet.getSubtitleColor());

    }


}
