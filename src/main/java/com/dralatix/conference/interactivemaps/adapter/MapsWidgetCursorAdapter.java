/*
 * Lists maps from a database cursor as two-line rows and opens a map's component details on tap.
 * The supplied map DAO turns each row into a QMMap, which is shown in a two-text widget with the
 * name above the description. Each row's click action is bound to the interactive maps component
 * registered in the quick event.
 */
package com.dralatix.conference.interactivemaps.adapter;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.conference.interactivemaps.QMInteractiveMapsComponent;
import com.dralatix.conference.interactivemaps.dao.MapDAO;
import com.dralatix.conference.interactivemaps.model.QMMap;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetComponentDetailsAction;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetCursorAdapter;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTwoTextWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

public class MapsWidgetCursorAdapter extends
		QMWidgetCursorAdapter<QMMap> {
	
	/**
	 * Builds a QMMap from each cursor row; supplied by the caller.
	 */
	private MapDAO mMapDAO;

	public MapsWidgetCursorAdapter(Context context, Cursor cursor, QMQuickEvent qmQuickEvent, QMStyleSheet cqStyleSheet, MapDAO mapDAO) {
		super(context, cursor, qmQuickEvent, cqStyleSheet);
		mMapDAO = mapDAO;
	}

	@Override
	protected QMMap getCursorData(Cursor cursor) {
		return mMapDAO.init(cursor);
	}

	@Override
	protected QMWidget initWidget(QMMap qmObject) {
		return new QMTwoTextWidget(mContext, mQMQuickEvent.getQMContext(), getStyleSheet());
	}

	@Override
	protected QMPresentationWidgetDataMapper getPresentationWidgetDataMapper(final QMMap qmObject) {
		
		// Line one gets the map name and line two its description, filling the two text views of
		// the widget created in initWidget.
		QMPresentationWidgetDataMapper presentationDataMapper = new QMPresentationWidgetDataMapper<QMMap>(getStyleSheet());
		presentationDataMapper.setTextView1Data(qmObject.getName());
		presentationDataMapper.setTextView2Data(qmObject.getDescription());
		
		return presentationDataMapper;
	}
	
	@Override
	public com.dralatix.qmactivity.detailwidget.action.QMWidgetAction<QMMap> getItemClickListener(QMMap qmObject) {
		// The component is found by the interactive maps key in the quick event's component
		// registry, so the details action opens under that component.
		QMComponent qmComponent = mQMQuickEvent.getQMComponentsByKey().get(QMInteractiveMapsComponent.getComponentKey());
		return new QMWidgetComponentDetailsAction<QMMap>(mContext, qmComponent, qmObject);
	}
}
