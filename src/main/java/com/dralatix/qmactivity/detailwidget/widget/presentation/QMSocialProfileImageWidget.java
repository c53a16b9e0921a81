/*
 * Extends the profile image widget with a row of four social icon views, each shown only when the
 * data mapper supplies a click listener for it. setupView reads back the view holder that
 * createWidgetViewHolder builds, so the holder must already be the view's tag when setupView runs.
 * bindView counts the icons it made visible. If any are visible, it shows the row and splits its
 * width evenly among them with layout weights. If none are visible and the name is to be shown, it
 * hides the row and shows the name group. styleView tints the name group's background, or swaps in
 * a transparent rounded drawable when the theme is transparent.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

/**
 * Profile image widget with a row of social icons; the click listeners come from
 *   dm.setImageView2ClickListener()
 *   dm.setImageView3ClickListener()
 *   dm.setImageView4ClickListener()
 *   dm.setImageView5ClickListener()
 * and an icon without a listener is hidden.
 */
public class QMSocialProfileImageWidget extends QMProfileImageWidget{
	
	/**
	 * Container for the four icons; bindView makes it visible or gone as a whole.
	 */
	LinearLayout socialViews;
	ImageView linkedIn;
	ImageView twitter;
	ImageView instagram;
	ImageView facebook;

	public QMSocialProfileImageWidget(Context context, QMContext qmContext,
			QMStyleSheet styleSheet, QPicQMContext picQMContext, boolean showName) {
		super(context, qmContext, styleSheet, picQMContext, showName);
	}
	
	@Override
	public ViewHolder createWidgetViewHolder(){
		ViewHolder viewHolder = super.createWidgetViewHolder();
		
		// The row and the four icons are added on top of the parent's holder, and setupView looks
		// them up by these same ids.
		viewHolder.putViewFromParent(getView(), R.id.socialViewsLayout);
		viewHolder.putViewFromParent(getView(), R.id.imageView2);
		viewHolder.putViewFromParent(getView(), R.id.imageView3);
		viewHolder.putViewFromParent(getView(), R.id.imageView4);
		viewHolder.putViewFromParent(getView(), R.id.imageView5);
		
		
		return viewHolder;
	}
	
	@Override
	public void setupView(View newView){
		super.setupView(newView);
		
		// Without a holder in the tag, an error is logged and the row and icon fields are not
		// assigned.
		ViewHolder viewHolder = (ViewHolder) getView().getTag();
		if(viewHolder != null){
			socialViews = (LinearLayout)viewHolder.get(R.id.socialViewsLayout);
			linkedIn = (ImageView)viewHolder.get(R.id.imageView2);
			twitter = (ImageView)viewHolder.get(R.id.imageView3);
			instagram = (ImageView)viewHolder.get(R.id.imageView4);
			facebook = (ImageView)viewHolder.get(R.id.imageView5);
		}else{
			QL.with(qmContext,this).e("ViewHolder should not be null at this point. Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
		}
	}
	
	/**
	 * sets the actionViews visibility to VISIBLE or GONE based on if the OnClickListener is null
	 * @return 1 if the view was made visible, 0 otherwise
	 */
	private int setSocialImageView(ImageView view, View.OnClickListener onClickListenner){
		// Returns 1 or 0 so the caller can sum how many icons are shown. A GONE icon takes no
		// space in the row and is skipped when weights are set.
		if(onClickListenner != null){
			view.setVisibility(View.VISIBLE);
			view.setOnClickListener(onClickListenner);
			return 1;
		}else{
			view.setVisibility(View.GONE);
			return 0;
		}
	}
	
	@Override
	public void styleView(){
		super.styleView();
		
		if(!mStyleSheet.isThemeTransparent()){
			BitmapDrawableUtility.styleDrawable(mNameViewGroup.getBackground(), mStyleSheet.getHeaderBarColor());
		}else{
			mNameViewGroup.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_rounded_edges_transparent_background));
		}
	}
	
	@Override
	public void bindView(View viewToBind){
		super.bindView(viewToBind);
		
		int totalVisibleSocialViews = 0;
		totalVisibleSocialViews += setSocialImageView(this.linkedIn, dataMapper.getImageView2ClickListener());
		totalVisibleSocialViews += setSocialImageView(this.twitter, dataMapper.getImageView3ClickListener());
		totalVisibleSocialViews += setSocialImageView(this.instagram, dataMapper.getImageView4ClickListener());
		totalVisibleSocialViews += setSocialImageView(this.facebook, dataMapper.getImageView5ClickListener());
		// If there are no visible icons and mShowName is false, neither branch runs, so the row
		// keeps whatever visibility it had before.
		if(totalVisibleSocialViews > 0){
			socialViews.setVisibility(View.VISIBLE);
			if(!mShowName){
				TextUtility.setTextVisibility(textView1, View.GONE);
			}
			setSocialViewsLayoutParams(totalVisibleSocialViews);
		}else if(mShowName){
			socialViews.setVisibility(View.GONE);
			TextUtility.setTextVisibility(mNameViewGroup, View.VISIBLE);
		}
	}
	
	private void setSocialViewsLayoutParams(int numVisViews){
		// The only caller passes a positive count, so this never divides by zero. Example: three
		// visible icons each get a weight of about 0.333; two get 0.5 each.
		float newWeight = 1.0f/(float)numVisViews;
		if(linkedIn.getVisibility() == View.VISIBLE)
			setSocialViewLayoutParams(linkedIn, newWeight);
		if(twitter.getVisibility() == View.VISIBLE)
			setSocialViewLayoutParams(twitter, newWeight);
		if(instagram.getVisibility() == View.VISIBLE)
			setSocialViewLayoutParams(instagram, newWeight);
		if(facebook.getVisibility() == View.VISIBLE)
			setSocialViewLayoutParams(facebook, newWeight);
	}
	
	private static void setSocialViewLayoutParams(View view, float weight){
		// The cast requires each icon to sit directly in a LinearLayout. The params object is
		// changed in place, then set back and a layout requested so the new weight is used.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)view.getLayoutParams();
		params.weight = weight;
		view.setLayoutParams(params);
		view.requestLayout();
	}
	
}
