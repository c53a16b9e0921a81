/*
 * Shows a gallery as a standard row with its title, a cleaned-up description and the gallery's
 * small image, falling back to a placeholder the caller passes in. setDataMapper builds the mapper
 * from the attached gallery, and styleView then colors the title and subtitle from the style
 * sheet, bold and italic respectively.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.dralatix.conference.gallery.model.QMGallery;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMGalleryWidget extends QMStandardRowWidget<QMGallery> {
	/**
	 * Placeholder shown while the small image loads or when it cannot be loaded.
	 */
	private Drawable mImagePlaceholder;
	public QMGalleryWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext qpicContext, QMGallery qmObject, Drawable imagePlaceholder) {
		super(context, qmContext, styleSheet, qpicContext, qmObject);
		mStyleSheet = styleSheet;
		mImagePlaceholder = imagePlaceholder;
	}

	@Override
	public void setDataMapper() {
		QMPresentationWidgetDataMapper<QMGallery> qmDataMapper = new QMPresentationWidgetDataMapper<>(mStyleSheet);
		if(mQMObject != null){
			qmDataMapper.setTextView1Data(mQMObject.getTitle());

            // A description that reads "null" in any letter case after trimming, such as " NULL ",
            // is shown as empty; other descriptions are shown trimmed, and null or empty ones pass
            // through unchanged.
            String description = mQMObject.getDescription();
            if(!TextUtils.isEmpty(description)){
                description = description.trim();
                if(TextUtility.toLower(description).equals("null")){
                    description = "";
                }
            }

			qmDataMapper.setTextView2Data(description);
			qmDataMapper.setImageView1(mQMObject.getSmallImageUrl() , mImagePlaceholder, "", null);
		}
		super.setDataMapper(qmDataMapper);
	}

	/**
	 * Applied after the base styling so these title and subtitle colors and typefaces override it.
	 */
	@Override
	public void styleView() {
		super.styleView();
		TextUtility.setTextColor(textView1, mStyleSheet.getTitleColor());
		TextUtility.setTextTypeFace(textView1, Typeface.BOLD);

		TextUtility.setTextColor(textView2, mStyleSheet.getSubtitleColor());
		TextUtility.setTextTypeFace(textView2, Typeface.ITALIC);
	}
}
