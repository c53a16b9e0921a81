/*
 * Shows a large image with up to three lines of text and a clickable action area whose background
 * color is fixed at construction. createWidgetViewHolder caches the image, two text views and the
 * action view, and setupView copies them into fields inherited from QMPresentationWidget.
 * styleView applies sizes and colors taken from resources. bindView pulls the text, the
 * accessibility descriptions, the image source and the click listener from dataMapper, so
 * setDataMapper must be called before binding.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetWithListenersDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMLargeImageWidget extends QMPresentationWidget {
	/**
	 * Clickable area; it gets the background color in styleView and, for mappers that carry
	 * listeners, the image click listener in bindView.
	 */
	protected View actionView;
	/**
	 * ARGB color int; the shorter constructor uses white.
	 */
	protected int mBackgroundColor;
	
	public QMLargeImageWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext picContext) {
		this(context, qmContext, styleSheet, picContext, Color.WHITE);
	}
	
	public QMLargeImageWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext picContext, int backgroundColor) {
		super(context, qmContext, styleSheet, picContext);
		mBackgroundColor = backgroundColor;
	}

	@Override
	protected int getLayout() {
		return R.layout.qm_large_image;
	}
	
	@Override
	public ViewHolder createWidgetViewHolder() {
		ViewHolder viewHolderMap= new ViewHolder();
		viewHolderMap.putViewFromParent(this.getView(), R.id.imageView);
		viewHolderMap.putViewFromParent(this.getView(), R.id.textView1);
		viewHolderMap.putViewFromParent(this.getView(), R.id.textView2);
		viewHolderMap.putViewFromParent(this.getView(), R.id.actionView);
		return viewHolderMap;
	}
	
	@Override
	public void setupView(View view) {
		super.setupView(view);
		
		ViewHolder viewHolder = (ViewHolder) this.getView().getTag();
		if (viewHolder != null) {
			// Fills the inherited fields that styleView and bindView work on.
			imageView1 = (ImageView) viewHolder.get(R.id.imageView);
			textView1 = (TextView) viewHolder.get(R.id.textView1);
			textView2 = (TextView) viewHolder.get(R.id.textView2);
			actionView = viewHolder.get(R.id.actionView);
		} else {
			QL.with(qmContext,this).e("ViewHolder should not be null at this point. Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
		}
	}
	
	@Override
	public void styleView() {
		super.styleView();
		// Sizes come from integer resources and all lines share the opaque text color with a
		// normal typeface: the first line uses the large size, the others the subtitle size.
		TextUtility.setTextStyle(textView1, mContext.getResources().getInteger(R.integer.large_text_size), mContext.getResources().getColor(R.color.text_opaque), Typeface.NORMAL);
		TextUtility.setTextStyle(textView2, mContext.getResources().getInteger(R.integer.subtitle_text_size), mContext.getResources().getColor(R.color.text_opaque), Typeface.NORMAL);
		TextUtility.setTextStyle(textView3, mContext.getResources().getInteger(R.integer.subtitle_text_size), mContext.getResources().getColor(R.color.text_opaque), Typeface.NORMAL);
		TextUtility.setTextGravity(textView1, Gravity.CENTER_HORIZONTAL);
		actionView.setBackgroundColor(mBackgroundColor);
	
	}

	@Override
	public void bindView(View v) {
		setTextData(textView1, dataMapper.getTextView1CharSequence());
		setTextData(textView2, dataMapper.getTextView2CharSequence());
		setTextData(textView3, dataMapper.getTextView3CharSequence());

        setContentDescriptors();
		
		// The image source is picked in priority order: URI string, then resource string, then
		// drawable id, and the first one present wins. For example, with a null URI and a non-null
		// resource string, the string is loaded even if a drawable id is also set. All three paths
		// use the same placeholder.
		if(dataMapper.getImageView1ResourceStringUri() != null) {
			TextUtility.setViewVisibility(imageView1, View.VISIBLE);
			mQPicContext
				.with(mContext)
				.load(dataMapper.getImageView1ResourceStringUri())
				.placeholder(dataMapper.getImageView1PlaceholderDrawable())
				.into(imageView1);
			
		} else if(dataMapper.getImageView1ResourceString() != null) {
			TextUtility.setViewVisibility(imageView1, View.VISIBLE);
			mQPicContext
				.with(mContext)
				.load(dataMapper.getImageView1ResourceString())
				.placeholder(dataMapper.getImageView1PlaceholderDrawable())
				.into(imageView1);
			
		}else if(dataMapper.getImageView1ResourceStringDrawable() != 0) {
			TextUtility.setViewVisibility(imageView1, View.VISIBLE);
			mQPicContext
				.with(mContext)
				.load(dataMapper.getImageView1ResourceStringDrawable())
				.placeholder(dataMapper.getImageView1PlaceholderDrawable())
				.into(imageView1);
			
		}else{
			// With no source, the image is hidden as GONE so it takes no layout space.
			TextUtility.setViewVisibility(imageView1, View.GONE);
		}
		
		// Only this mapper type carries listeners; with any other mapper the action view keeps
		// whatever listener it already had.
		if (dataMapper instanceof QMPresentationWidgetWithListenersDataMapper) {
			actionView.setOnClickListener(((QMPresentationWidgetWithListenersDataMapper)dataMapper).getImageView1ClickListener());
		}
	}

	/**
	 * Creates content descriptor for widget (mainly used by TalkBack). If no data given from dataMapper,
	 * field will be omitted.
	 */
    private void setContentDescriptors() {

        // An empty description leaves the view's existing description in place rather than
        // clearing it, which matters when the widget is rebound with new data.
        if(!TextUtils.isEmpty(dataMapper.getTextView1ContentDescription())) {
            textView1.setContentDescription(dataMapper.getTextView1ContentDescription());
        }
        if(!TextUtils.isEmpty(dataMapper.getTextView2ContentDescription())) {
            textView2.setContentDescription(dataMapper.getTextView2ContentDescription());
        }
        if(!TextUtils.isEmpty(dataMapper.getTextView3ContentDescription())) {
            textView3.setContentDescription(dataMapper.getTextView3ContentDescription());
        }
        if(!TextUtils.isEmpty(dataMapper.getImageView1ContentDescription())) {
            imageView1.setContentDescription(dataMapper.getImageView1ContentDescription());
        }
    }
}
