/*
 * Fills three side-by-side text columns from the inherited data mapper. setupView caches the outer
 * layout and the three text views from the holder that createWidgetViewHolder builds. bindView
 * then sets each column's text and, where one is given, its content description. styleView applies
 * the mapper's style for each column when there is one. Otherwise it uses start gravity, size 14
 * and a color: the title color for the left column and the subtitle color for the other two.
 * Finally it paints the layout with the stylesheet background.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

/**
 * QMThreeColumnWidget provides a method to display three columns of text data.
 */
public class QMThreeColumnWidget extends QMPresentationWidget{

	/**
	 * Outer layout; styleView only colors it when it was found in the holder.
	 */
	protected ViewGroup mWidgetLayout;
	protected TextView mLeftTextView;
	protected TextView mCenterTextView;
	protected TextView mRightTextView;

	public QMThreeColumnWidget(Context context, QMContext qmContext,	QMStyleSheet stylesheet, QPicQMContext pqmContext) {
		super(context, qmContext, stylesheet,pqmContext);
	}

	@Override
	public ViewHolder createWidgetViewHolder(){
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.putViewFromParent(getView(), R.id.multiColumnTextLayout);
		viewHolder.putViewFromParent(getView(), R.id.leftText);
		viewHolder.putViewFromParent(getView(), R.id.centerText);
		viewHolder.putViewFromParent(getView(), R.id.rightText);
		return viewHolder;
	}
	@Override
	protected int getLayout() {
		return R.layout.qm_three_column_widget;
	}

	@Override
	public void setupView(View newView) {
		super.setupView(newView);

		ViewHolder viewHolder = (ViewHolder)getView().getTag();
		if(viewHolder!=null){
			mWidgetLayout = (ViewGroup)viewHolder.get(R.id.multiColumnTextLayout);
            mLeftTextView = (TextView)viewHolder.get(R.id.leftText);
            mCenterTextView = (TextView)viewHolder.get(R.id.centerText);
            mRightTextView = (TextView)viewHolder.get(R.id.rightText);
		}else{
			QL.with(qmContext, this).e("ViewHolder should not be null at this point."
					+ " Please verify createWidgetViewHolder() is implemented and correctly fills"
					+ " the viewHolder in this widget");
		}
	}
	
	@Override
	public void bindView(View viewtoBind) {
		setTextData(mLeftTextView, dataMapper.getTextView1CharSequence());
		setTextData(mCenterTextView, dataMapper.getTextView2CharSequence());
		setTextData(mRightTextView, dataMapper.getTextView3CharSequence());
		setContentDescriptors();
	}

	/**
	 * Sets the content descriptor for the textView1, textView2, textView3
	 */
	protected void setContentDescriptors(){
		// A null or empty description leaves the view's existing content description in place
		// rather than clearing it.
		if(!TextUtils.isEmpty(dataMapper.getTextView1ContentDescription())){
			mLeftTextView.setContentDescription(dataMapper.getTextView1ContentDescription());
		}
		if(!TextUtils.isEmpty(dataMapper.getTextView2ContentDescription())){
			mCenterTextView.setContentDescription(dataMapper.getTextView2ContentDescription());
		}
		if(!TextUtils.isEmpty(dataMapper.getTextView3ContentDescription())){
			mRightTextView.setContentDescription(dataMapper.getTextView3ContentDescription());
		}
	}

	@Override
	public void styleView() {
		// Each column is checked on its own, so a mapper can style one column and leave the others
		// on the defaults.
		if(dataMapper.getTextView1Style()==null){
			TextUtility.setTextGravity(mLeftTextView, Gravity.START);
			TextUtility.setTextColor(mLeftTextView, mStyleSheet.getTitleColor());
			TextUtility.setTextSize(mLeftTextView, 14f);
		}else{
			setTextStyle(mLeftTextView, dataMapper.getTextView1Style());
		}
		if(dataMapper.getTextView2Style()==null){
			TextUtility.setTextGravity(mCenterTextView, Gravity.START);
			TextUtility.setTextColor(mCenterTextView, mStyleSheet.getSubtitleColor());
			TextUtility.setTextSize(mCenterTextView, 14f);
		}else{
			setTextStyle(mCenterTextView, dataMapper.getTextView2Style());
		}
		if(dataMapper.getTextView3Style()==null){
			TextUtility.setTextGravity(mRightTextView, Gravity.START);
			TextUtility.setTextColor(mRightTextView, mStyleSheet.getSubtitleColor());
			TextUtility.setTextSize(mRightTextView, 14f);
		}else{
			setTextStyle(mRightTextView, dataMapper.getTextView3Style());
		}

		if(mWidgetLayout!= null){
			mWidgetLayout.setBackgroundColor(mStyleSheet.getBackgroundColor());
		}
	}
}
