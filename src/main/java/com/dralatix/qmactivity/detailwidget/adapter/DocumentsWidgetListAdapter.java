/*
 * List adapter over documents in which each row is a two-text widget showing only the title. A
 * click opens the documents component's detail screen with the document's ID. When that component
 * requires login and the adapter was not built with canByPassLogin set, the login view is shown
 * first, and the details open once it sends back a result.
 */
package com.dralatix.qmactivity.detailwidget.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.View;

import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.documents.model.QMDocument;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSmartTextBlockWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTwoTextWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.List;

public class DocumentsWidgetListAdapter extends
		QMWidgetListAdapter<QMDocument> {
	
	/**
	 * Only the seven-argument constructor can set this, so the six-argument one always follows the
	 * component's login requirement.
	 */
	private boolean mCanByPassLogin = false;

	public DocumentsWidgetListAdapter(QMQuickEvent qmQuickEvent,
			Context context, int resourceId, int headerFooterResourceId,
			List<QMDocument> objects, QMStyleSheet styleSheet) {
		super(qmQuickEvent, context, resourceId, headerFooterResourceId,
				objects, styleSheet);
	}
	
	public DocumentsWidgetListAdapter(QMQuickEvent qmQuickEvent,
			Context context, int resourceId, int headerFooterResourceId,
			List<QMDocument> objects, QMStyleSheet styleSheet, boolean canByPassLogin) {
		super(qmQuickEvent, context, resourceId, headerFooterResourceId,
				objects, styleSheet);
		mCanByPassLogin = canByPassLogin;
	}

	@Override
	public QMSmartTextBlockWidget createRowWidget(QMDocument obj) {
		QMTwoTextWidget docWidget = new QMTwoTextWidget(getContext(), mQMQuickEvent.getQMContext(), mStyleSheet);
		// Only the first text view is given data here, so the second text of the widget stays
		// unset.
		QMPresentationWidgetDataMapper mapper = new QMPresentationWidgetDataMapper<Object>(mStyleSheet);
		mapper.setTextView1Data(obj.getTitle());
		docWidget.setDataMapper(mapper);
		return docWidget;
	}

	@Override
	public QMWidgetAction<QMDocument> getItemClickListener(
			final QMDocument item) {
		return new QMWidgetAction<QMDocument>(mContext, item) {
			@Override
			public void click(View v, final QMDocument obj) throws Exception {
				final QMComponent detailComponent = mQMQuickEvent.getQMComponentsByKey().get(QMDocumentsComponent.getComponentKey());

				// Wrapping the launch in a Runnable lets the direct path and the login callback
				// share the same intent-building code.
				final Runnable openDocumentDetailsView = new Runnable(){
					@Override
					public void run() {
						Intent i = detailComponent.getDetailIntent(mContext, null);
						Bundle args = new Bundle();
						args.putLong("ID", obj.getId());
						i.putExtras(args);
						mContext.startActivity(i);
					}
				};

				// Login is skipped either when the component does not require it or when this
				// adapter was built to bypass it.
				if (detailComponent.isLoginRequired() && !mCanByPassLogin) {
					Intent loginIntent = mQMQuickEvent.getQMUserManager().getLogOnView();
					// The callback ignores resultCode, so any result from the login view opens the
					// document details.
					ResultReceiver loginCallback = new ResultReceiver(null) {
						@Override
						protected void onReceiveResult(int resultCode, Bundle resultData) {
							openDocumentDetailsView.run();
						}
					};
					loginIntent.putExtra("loginCallback", loginCallback);
					mContext.startActivity(loginIntent);
				} else {
					openDocumentDetailsView.run();
				}
			}
		};
	}

	
}
