/*
 * Builds an author row that extends the standard row with a like and comment status line from a
 * data-binding layout. createView inflates the binding, registers its root and tags it with a
 * BindingViewHolder that holds the standard row views plus three social status text views.
 * setupView reads those views and the binding back from the tag. setDataMapper fills in the name,
 * title, organization and avatar, and may put the social status on the binding. bindView then
 * bolds the last name and hides the right-hand action.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralatix.conference.authors.QMAuthorsComponent;
import com.dralatix.conference.authors.model.QMAuthor;
import com.dralatix.conference.social.binding.QMAuthorSocialStatusBinding;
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

public class QMAuthorWidget extends QMStandardRowWidget<QMAuthor> {

    /**
     * Social status views taken from the view holder in setupView and colored in styleView.
     */
    private TextView mSocialStatusLikeView;
    private TextView mSocialStatusCommentView;
    private TextView mSocialStatusHyphenText;
    private QMAuthorsComponent qmAuthorsComponent;
    /**
     * Caller's request to show the social status; setDataMapper also requires the component to
     * have social features enabled.
     */
    private Boolean toShowSocial = false;
    protected QMAuthorSocialStatusBinding qmSocialStatusBinding;


    public QMAuthorWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext qPicQMContext, QMAuthor qmObject, String viewType, QMAuthorsComponent authorsComponent, Boolean toShowSocial) {
        super(context, qmContext, styleSheet, qPicQMContext, qmObject);
        mStyleSheet = styleSheet;
        this.qmAuthorsComponent = authorsComponent;
        this.toShowSocial = toShowSocial;
    }

    @Override
    public ViewHolder createWidgetViewHolder() {

        // Wraps the binding inflated in createView, so that binding has to exist before this runs;
        // setupView later reads the three social ids and the binding back from this holder.
        BindingViewHolder<QMAuthorSocialStatusBinding> viewHolder = new BindingViewHolder<QMAuthorSocialStatusBinding>(qmSocialStatusBinding);
        viewHolder.putViewFromParent(this.getView(), R.id.widgetBackground);
        viewHolder.putViewFromParent(this.getView(), R.id.multiTextLayout);
        viewHolder.putViewFromParent(this.getView(), R.id.textViewsLayout);
        viewHolder.putViewFromParent(this.getView(), R.id.multiTextRow1);
        viewHolder.putViewFromParent(this.getView(), R.id.multiTextRow2);
        viewHolder.putViewFromParent(this.getView(), R.id.multiTextRow3);
        viewHolder.putViewFromParent(this.getView(), R.id.multiTextRow4);
        viewHolder.putViewFromParent(this.getView(), R.id.multiTextRow5);
        viewHolder.putViewFromParent(this.getView(), R.id.rightBadge);
        viewHolder.putViewFromParent(this.getView(), R.id.leftImage);

        viewHolder.putViewFromParent(this.getView(), R.id.rightOverflowMenu);
        viewHolder.putViewFromParent(this.getView(), R.id.topRightImage);
        viewHolder.putViewFromParent(this.getView(), R.id.rowRightAction);

        // These ids exist only in this widget's layout, which adds the social status line.
        viewHolder.putViewFromParent(this.getView(), R.id.socialStatusLikeView);
        viewHolder.putViewFromParent(this.getView(), R.id.socialStatusCommentView);
        viewHolder.putViewFromParent(this.getView(), R.id.socialStatusHyphenText);
        return viewHolder;
    }

    @Override
    public View createView(ViewGroup parent, LayoutInflater inflater) {
        // The binding is inflated first because createWidgetViewHolder wraps it.
        qmSocialStatusBinding = QMAuthorSocialStatusBinding.inflate(inflater, parent, false);
        // Registers the binding's root as the widget's view before mView is read in the lines
        // below.
        updateView(qmSocialStatusBinding.getRoot());
        // Falls back to the view's context when none was supplied.
        if (mContext == null) mContext = mView.getContext();
        ViewHolder viewHolder = createWidgetViewHolder();
        viewHolder.putParent(mView);
        if (viewHolder != null)
            mView.setTag(viewHolder);
        return qmSocialStatusBinding.getRoot();
    }

    @Override
    public void setupView(View layout) {
        super.setupView(layout);
        // Only a tagged view supplies the social views; if there is no tag, the fields keep their
        // earlier values.
        if (mView != null && mView.getTag() != null) {
            mSocialStatusLikeView = (TextView) ((BindingViewHolder) mView.getTag()).get(R.id.socialStatusLikeView);
            mSocialStatusCommentView = (TextView) ((BindingViewHolder) mView.getTag()).get(R.id.socialStatusCommentView);
            mSocialStatusHyphenText = (TextView) ((BindingViewHolder) mView.getTag()).get(R.id.socialStatusHyphenText);
            // Re-reads the binding from the tag so that setDataMapper writes the social status
            // into the binding of the view being set up.
            qmSocialStatusBinding = (QMAuthorSocialStatusBinding) ((BindingViewHolder) mView.getTag()).getLayoutBinding();
        }
    }

    @Override
    public void setDataMapper() {
        QMPresentationWidgetDataMapper<QMAuthor> mapper = new QMPresentationWidgetDataMapper<>(mStyleSheet);
        if (mQMObject != null) {
            mapper.setTextView1Data(mQMObject.getDisplayName());
            mapper.setTextView2Data(mQMObject.getTitle());
            mapper.setTextView3Data(mQMObject.getOrganization());
            String url1 = mQMObject.getSmallImageUrl();
            String url2 = mQMObject.getMediumImageUrl();
            String url3 = mQMObject.getLargeImageUrl();

            String imageUrl = "";
            // Takes the first non-empty URL in the order large, medium, small.
            if (!TextUtils.isEmpty(url3))
                imageUrl = url3;
            else if (!TextUtils.isEmpty(url2))
                imageUrl = url2;
            else if (!TextUtils.isEmpty(url1))
                imageUrl = url1;

            // Same placeholder rule as for attendees, but the initials come from getInitials.
            if (TextUtils.isEmpty(imageUrl) && TextUtility.isFirstCharAlphanumeric(mQMObject.getFirstName())) {
                mapper.setImageView1(imageUrl
                        , new QMCircleTextDrawable(mContext
                                , getInitials()
                                , mStyleSheet.getRowHeaderTextColor()
                                , mStyleSheet.getRowHeaderBackgroundColor())
                        , ""
                        , new CropCircleTransformation());
            } else {
                mapper.setImageView1(imageUrl
                        , R.drawable.image_attendee_default
                        , ""
                        , new CropCircleTransformation());
            }
        }
        // The status is set only when the component exists, has social features on and the caller
        // asked for it; it is looked up by the component's name and the author's object id.
        if (qmAuthorsComponent != null && qmAuthorsComponent.isSocialEnabled() && toShowSocial) {
            qmSocialStatusBinding.setSocialStatus(qmAuthorsComponent.getSocialComponent().getSocialStatusForResource(qmAuthorsComponent.getName(), mQMObject.getObjectId()));
        }
        setDataMapper(mapper);

    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        if (mQMObject != null) {
            // Runs after super.bindView, so it replaces the display name that the mapper put on
            // line one with the version that bolds the last name.
            textView1.setText(mQMObject.getDisplayNameLastNameBold());
            // Author rows never show the right-hand action while an author is bound.
            mRightActionView.setVisibility(View.GONE);
        }
    }

    /**
     * Joins the first character of the first name and of the last name, skipping empty ones: "Ada"
     * and "Lovelace" give "AL", an empty first name with "Lee" gives "L", and two empty names give
     * "".
     */
    private String getInitials() {
        String firstName = mQMObject.getFirstName();
        String lastName = mQMObject.getLastName();
        String initialsImage = "";
        if (!TextUtils.isEmpty(firstName))
            initialsImage += firstName.charAt(0);
        if (!TextUtils.isEmpty(lastName))
            initialsImage += lastName.charAt(0);

        return initialsImage;
    }

    @Override
    public void styleView() {
        super.styleView();
        TextUtility.setTextTypeFace(textView2, Typeface.ITALIC);
        // The three social status views share the subtitle color.
        TextUtility.setTextColor(mSocialStatusLikeView, mStyleSheet.getSubtitleColor());
        TextUtility.setTextColor(mSocialStatusCommentView, mStyleSheet.getSubtitleColor());
        TextUtility.setTextColor(mSocialStatusHyphenText, mStyleSheet.getSubtitleColor());
    }

    @Override
    protected int getLayout() {
        // Layout that adds the social status views to the standard row.
        return R.layout.qm_author_widget;
    }
}
