package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

/**
 * Basic implementation of a TextBlockWidget.  
 * <p>
 * Auto applies a Normal TextSize, {@link Gravity} to the start, and the `sheet` specified subtitle color
 */
public class QMTextBlockWidget extends QMSmartTextBlockWidget {


	/**
	 * Keeps its own context, so bindView reads padding from the context passed to this
	 * constructor.
	 */
	protected Context mContext;

	/**
	 * Convenience constructor that applies the default text style.
	 */
	public QMTextBlockWidget(Context context,
							 QMContext qmContext,
							 QMStyleSheet style,
							 String text,
							 QPicQMContext picClient) {
		// The defaults are normal text size, start alignment and the subtitle colour; a custom
		// QMWidgetStyle replaces all three.
		this(context,
				qmContext,
				style,
				text,
				picClient,
				new QMWidgetStyle()
						// Apply default styles to QMTextBlockWidget
						// These should be overridden by a different QMWidgetStyle if custom styling is needed.
						.setTextSize(context.getResources().getInteger(R.integer.normal_text_size))
						.setTextAlignment(Gravity.START)
                        .setTextColor(style.getSubtitleColor())
		);
	}

	public QMTextBlockWidget(Context context,
							 QMContext qmContext,
							 QMStyleSheet style,
							 String text,
							 QPicQMContext picClient,
							 QMWidgetStyle widgetStyle) {
		super(context, qmContext, style, picClient);
		QMPresentationWidgetDataMapper dataMapper = new QMPresentationWidgetDataMapper<String>(style);
		dataMapper.setTextView1Data(text);
		dataMapper.setTextView1Style(widgetStyle);
		setDataMapper(dataMapper);
		// The context is set after super(), so anything the base constructor triggers cannot use
		// it yet.
		mContext = context;
	}

	@Override
	public void bindView(View view) {
		super.bindView(view);

		// Default padding should apply to TextBlockWidget.
		int textBlockPadding = mContext.getResources().getInteger(R.integer.textblockwidget_padding);
		// Padding is applied on every bind and replaces any padding set by the layout or by
		// styling.
		textView1.setPadding(textBlockPadding, textBlockPadding, textBlockPadding, textBlockPadding);
		textView1.setContentDescription(dataMapper.getTextView1ContentDescription());
	}

	@Override
	public void styleView() {
		super.styleView();

		QMWidgetStyle textView1Style = null;
		if (dataMapper != null)
			textView1Style = dataMapper.getTextView1Style();
		// Only narrow widgets swap in the style's layout params; others keep the layout's own
		// params.
		if(textView1Style!= null && textView1Style.isNarrowWidget)
			widgetLayout.setLayoutParams(textView1Style.layoutParams);
		TextUtility.setTextBackgroundColor(widgetBackground,mStyleSheet.getBackgroundColor());
		TextUtility.setTextBackgroundColor(widgetLayout,mStyleSheet.getBackgroundColor());
	}
}
