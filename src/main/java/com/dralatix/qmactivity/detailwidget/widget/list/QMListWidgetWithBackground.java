/*
 * A list widget that, when its adapter has no rows, shows an empty-state panel with an icon, title
 * and subtitle given at construction. createWidgetViewHolder collects the list container, expander
 * button, icon, both text views and the empty-details view. setupView reads them back from the
 * holder in getView()'s tag, bindView toggles them by adapter count, and styleView colours them
 * from the style sheet. setupView must therefore run before bindView and styleView, since both
 * dereference the fields it assigns.
 */
package com.dralatix.qmactivity.detailwidget.widget.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.TextUtility;

public class QMListWidgetWithBackground<OBJECT_TYPE> extends QMBaseListWidget<OBJECT_TYPE> {

    /**
     * When null, the icon is hidden in the empty state.
     */
    private Drawable backGroundDrawable;
    /**
     * When TextUtility.isEmpty reports this or emptySubTitle as empty, the matching text view is
     * hidden in the empty state.
     */
    private String emptyTitle;
    private String emptySubTitle;

    private ImageView backgroundIcon;
    private TextView backgroundTitle;
    private TextView backgroundSubtitle;
    protected View mEmptyDetailsView;



    public QMListWidgetWithBackground(Context context, QMContext qmContext, BaseAdapter viewAdapter, QMStyleSheet styleSheet, Localer localer, Drawable backgroundDrawable, String emptyTitle, String emptySubTitle) {
        super(context, qmContext, viewAdapter, styleSheet, localer);
        this.backGroundDrawable = backgroundDrawable;
        this.emptySubTitle = emptySubTitle;
        this.emptyTitle = emptyTitle;
    }

    @Override
    protected boolean shouldShowAll(){
        // Forces show-all mode, and bindView also hides the expander button on every bind.
        return true;
    }

    @Override
    public ViewHolder createWidgetViewHolder() {
        // Builds its own holder without calling the superclass version. Each id here must exist in
        // list_view_pseudo_with_background, because setupView reads every one back.
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.putViewFromParent(getView(), R.id.pseudoListLayout);
        viewHolder.putViewFromParent(getView(), R.id.pseudoListExpander);
        viewHolder.putViewFromParent(getView(), R.id.background_icon_imageView);
        viewHolder.putViewFromParent(getView(), R.id.title_textView);
        viewHolder.putViewFromParent(getView(), R.id.subtitle_textView);
        viewHolder.putViewFromParent(getView(), R.id.emptyDetailsView);
        return viewHolder;
    }

    @Override
    public void setupView(View view) {
        super.setupView(view);
        // Reads the tag of getView(), not the view argument.
        ViewHolder viewHolder = (ViewHolder) getView().getTag();
        if (viewHolder != null){
            mPseudoListLayout = (ViewGroup) viewHolder.get(R.id.pseudoListLayout);
            mPseudoListExpanderButton = (Button) viewHolder.get(R.id.pseudoListExpander);
            // Called only after the container and expander button have been taken from the holder.
            clearListView();
            mPseudoListExpanderButton.setOnClickListener(getShowMoreOnClickListener());
            backgroundIcon = (ImageView) viewHolder.get(R.id.background_icon_imageView);
            backgroundTitle = (TextView) viewHolder.get(R.id.title_textView);
            backgroundSubtitle = (TextView) viewHolder.get(R.id.subtitle_textView);

            mEmptyDetailsView = viewHolder.get(R.id.emptyDetailsView);
        } else {
            QL.with(qmContext, this).e("ViewHolder should not be null at this point. Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
        }
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        // Set after super.bindView, so any visibility the parent gives the expander is overridden.
        mPseudoListExpanderButton.setVisibility(View.GONE);
        if (mViewAdapter.getCount() > 0){
            // When there are rows, every background element and the empty-details view are hidden.
            // With no rows, mEmptyDetailsView is shown.
            TextUtility.setViewVisibility(View.GONE,backgroundIcon,backgroundTitle,backgroundSubtitle,mEmptyDetailsView);
        }else{
            mEmptyDetailsView.setVisibility(View.VISIBLE);
            // Each empty-state element is shown only when its value is present. For example, a
            // drawable with an empty title shows the icon and hides the title.
            if (backGroundDrawable != null){
                backgroundIcon.setImageDrawable(backGroundDrawable);
                backgroundIcon.setVisibility(View.VISIBLE);
            }else{
                backgroundIcon.setVisibility(View.GONE);
            }
            if (!TextUtility.isEmpty(emptyTitle)){
                backgroundTitle.setText(emptyTitle);
                backgroundTitle.setVisibility(View.VISIBLE);
            }else{
                backgroundTitle.setVisibility(View.GONE);
            }

            if (!TextUtility.isEmpty(emptySubTitle)){
                backgroundSubtitle.setText(emptySubTitle);
                backgroundSubtitle.setVisibility(View.VISIBLE);
            }else{
                backgroundSubtitle.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void styleView() {
        super.styleView();
        // These views are styled even when rows exist and the views are hidden, so a later switch
        // to the empty state in bindView needs no restyling.
        TextUtility.setTextColor(backgroundTitle, mStyleSheet.getBodyTextColor());
        TextUtility.setTextSize(backgroundTitle, mStyleSheet.getDefaultTextSize());
        TextUtility.setTextColor(backgroundSubtitle,mStyleSheet.getBodyTextColor());
        TextUtility.setTextSize(backgroundSubtitle, mStyleSheet.getDefaultSectionHeaderTextSize());

        mEmptyDetailsView.setBackgroundColor(mStyleSheet.getBackgroundColor());
    }

    @Override
    protected int getLayout() {
        return R.layout.list_view_pseudo_with_background;
    }
}
