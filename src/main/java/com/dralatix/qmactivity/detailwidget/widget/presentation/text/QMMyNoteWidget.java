/*
 * Shows a saved note as a row with a header. The first text view holds the note's time, formatted
 * for the selected language, and the second holds the note text. setDataMapper gives both the same
 * style: left/start aligned, default size, body colour, at most two lines. styleView then sets
 * sizes from the timestamp and large text size resources. The row is made long-clickable before
 * the parent binds it.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;

import com.dralatix.conference.mynotes.model.QMMyNote;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMMyNoteWidget extends QMStandardRowWidget<QMMyNote> {

	/**
	 * Language passed to date formatting; it comes from the constructor argument or from the
	 * event's selected language.
	 */
	private String mLanguage;

	public QMMyNoteWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext qPicContext, String language, QMMyNote qmMyNote) {
		super(context, qmContext, styleSheet, qPicContext, qmMyNote);
		this.mStyleSheet = styleSheet;
		this.mLanguage = language;
	}

	public QMMyNoteWidget(Context context, QMQuickEvent qmQuickEvent) {
		super(context, qmQuickEvent.getQMContext(), qmQuickEvent.getStyleSheet(), qmQuickEvent.getQPicContext(), null);
		this.mLanguage = qmQuickEvent.getQMEventLocaleManager().getSelectedLanguage();
	}

    @Override
    public void bindView(final View view) {
        view.setLongClickable(true);
        super.bindView(view);
    }

	@Override
	public void setDataMapper() {
		QMPresentationWidgetDataMapper<QMMyNote> dataMapper = new QMPresentationWidgetDataMapper<QMMyNote>(mStyleSheet);
		if (mQMObject != null) {
			// One style object is shared by both text views; setMaxLines(2) caps each of them at
			// two lines.
			QMWidgetStyle myNoteTextStyle = new QMWidgetStyle()
			.setTextAlignment((Gravity.LEFT | Gravity.START))
			.setTextSize((int) mStyleSheet.getDefaultTextSize())
			.setTextColor(mStyleSheet.getBodyTextColor())
			.setMaxLines(2);
			dataMapper.setTextView1Data(getTime());
			dataMapper.setTextView1Style(myNoteTextStyle);
			dataMapper.setTextView2Data(mQMObject.getNote());
			dataMapper.setTextView2Style(myNoteTextStyle);
		}
		setDataMapper(dataMapper);
	}

	@Override
    public void styleView() {
		super.styleView();

		// These sizes are set after the parent styling, so they take precedence over the default
		// size in the mapper style for both text views.
		TextUtility.setTextSize(textView1, mContext.getResources().getInteger(R.integer.timestamp_text_size));
		TextUtility.setTextTypeFace(textView1, Typeface.NORMAL);
		TextUtility.setTextSize(textView2, mContext.getResources().getInteger(R.integer.large_text_size));
		TextUtility.setTextTypeFace(textView1, Typeface.NORMAL);

	}

	/**
	 * Formats the note's time for the stored language through DateTimeExtensions; with no note it
	 * returns an empty string rather than null.
	 */
	protected String getTime() {
		return mQMObject != null ? DateTimeExtensions.formatLocaleDateTime(mContext, mQMObject.getTime(),
				0, mLanguage) : "";
	}
	
	@Override
	protected int getLayout() {
		return R.layout.qm_row_widget_with_header;
	}
	

}
