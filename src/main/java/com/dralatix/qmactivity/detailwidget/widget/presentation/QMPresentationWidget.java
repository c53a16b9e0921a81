/*
 * Base class for presentation widgets. It holds the shared text and image view fields that
 * subclasses fill in setupView, the data mapper that supplies content, and the image loading
 * context. It also offers two helpers that subclasses call while styling and binding: setTextStyle
 * applies a QMWidgetStyle to a TextView, and setTextData shows text either as clickable HTML or as
 * plain text.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapperInterface;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

public abstract class QMPresentationWidget extends QMWidget {

	protected TextView textView1, textView2, textView3, textView4, textView5, rightTextView;
	protected ImageView imageView1, rightMenuView;
	protected ImageView rightTopCornerIndicator;
	protected QMPresentationWidgetDataMapperInterface dataMapper;
	protected QPicQMContext mQPicContext;
	
	/**
	 * Leaves the context, the style sheet and the picture context unset.
	 */
	protected QMPresentationWidget(){}
	
	public QMPresentationWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext picContext) {
		super(context,qmContext, styleSheet);
		mQPicContext = picContext;
	}	
	
	public void setDataMapper(QMPresentationWidgetDataMapperInterface dataMapper) {
		this.dataMapper = dataMapper;
	}

	protected void setTextStyle(TextView textView, QMWidgetStyle style) {
		if (style != null) {
			TextUtility.setTextColor(textView, style.textColor);
			TextUtility.setTextGravity(textView, style.textAlignment);
			TextUtility.setTextTypeFace(textView, style.textTypeface);
			TextUtility.setTextSize(textView, style.textSize);
			TextUtility.setLineSpacing(textView, 0, style.lineSpacingMultiplier);
			if (style.textUnderline) {
				// This sets the paint flags to underline alone, so any other paint flags on the
				// view are replaced.
				textView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
			}
			// A value of -1 means no limit, and the single-line setting is left alone. Any other
			// value makes the view multi-line, capped at that many lines and cut at the end; for
			// example, 2 shows two lines ending in an ellipsis.
			if(style.maxLines != -1){
				textView.setSingleLine(false);
				textView.setMaxLines(style.maxLines);
				textView.setEllipsize(TextUtils.TruncateAt.END);
			}
		}
	}
	
	protected void setTextData(TextView textView, CharSequence text) {
		// With (?s) the dot also matches newlines, so any text with a '<' followed later by a '>'
		// counts as HTML, even across lines. For example, "a <b>x</b>" takes the HTML path, while
		// "3 < 4" and null or empty text are set as plain text.
		if(!TextUtils.isEmpty(text) && text.toString().matches("(?s:.*<[^>]*>.*)")) {
			TextUtility.setHtmlTextInTextViewClickable(textView, text.toString());
		} else {
			TextUtility.setText(textView, text);
		}
	}
}
