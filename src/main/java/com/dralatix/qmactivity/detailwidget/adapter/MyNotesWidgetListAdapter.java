/*
 * Renders a list of notes as two-line text widgets. The top line is the note's time, formatted in
 * the event's selected language, and the second line is the note body; both use the same style. A
 * click fetches the my-notes component's detail intent and adds the note id, a flag marking the
 * note as existing, and its object type. It then starts that activity from the adapter's context.
 */
package com.dralatix.qmactivity.detailwidget.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.dralatix.conference.mynotes.QMMyNotesComponent;
import com.dralatix.conference.mynotes.model.QMMyNote;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSmartTextBlockWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTwoTextTruncatedWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.DateTimeExtensions;

import java.util.List;

public class MyNotesWidgetListAdapter extends QMWidgetListAdapter<QMMyNote> {
	public MyNotesWidgetListAdapter(QMQuickEvent qmQuickEvent, Context context, int layout, int emptyLayout, List<QMMyNote> scheduleData, QMStyleSheet qmStyleSheet) {
		super(qmQuickEvent, context, layout, emptyLayout, scheduleData, qmStyleSheet);
	}

	@Override
	public QMSmartTextBlockWidget createRowWidget(QMMyNote item) {
		QMSmartTextBlockWidget widget = new QMTwoTextTruncatedWidget(getContext(), mQMQuickEvent.getQMContext(), mStyleSheet);
		QMPresentationWidgetDataMapper dataMapper = new QMPresentationWidgetDataMapper<QMMyNote>(mStyleSheet);

		// Formats the note time with the event's selected language.
		String timeText = DateTimeExtensions.formatLocaleDateTime(getContext(), item.getTime(), 0,  mQMQuickEvent.getQMEventLocaleManager().getSelectedLanguage());
		// One style object is shared by both text views, so any change here alters the time and
		// the note text alike, each capped at two lines.
		QMWidgetStyle widgetStyle = new QMWidgetStyle();
		widgetStyle.setTextAlignment(Gravity.START);
		// The cast drops any fraction of the stylesheet text size; for example, 14.6 becomes 14.
		widgetStyle.setTextSize((int)mStyleSheet.getDefaultTextSize());
		widgetStyle.setTextColor(mStyleSheet.getBodyTextColor());
		widgetStyle.setMaxLines(2);

		dataMapper.setTextView1Data(timeText);
		dataMapper.setTextView1Style(widgetStyle);

		dataMapper.setTextView2Data(item.getNote());
		dataMapper.setTextView2Style(widgetStyle);

		widget.setDataMapper(dataMapper);

		return widget;
	}

	@Override
	public QMWidgetAction<QMMyNote> getItemClickListener(QMMyNote item) {
		return new QMWidgetAction<QMMyNote>(mContext, item) {
			@Override
			public void click(View view, QMMyNote data) throws Exception {
				String myNotesComponentKey = QMMyNotesComponent.getComponentKey();
				QMComponent qmMyNotesComponent = mQMQuickEvent.getQMComponentsByKey().get(myNotesComponentKey);
				// The intent is obtained with null as its second argument, and the note's identity
				// is attached afterwards as extras.
				Intent detailIntent = qmMyNotesComponent.getDetailIntent(mContext, null);
				Bundle appData = new Bundle();
				// The detail screen gets the note id, false for "myNoteIsNewNote" so it opens an
				// existing note, and the note's object type. These keys must match what that
				// screen reads.
				appData.putLong("ID", data.getId());
				appData.putBoolean("myNoteIsNewNote", false);
				appData.putString("myNotesObjectType", data.getObjectType());
				detailIntent.putExtras(appData);
				mContext.startActivity(detailIntent);
			}
		};
	}
}
