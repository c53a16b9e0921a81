/*
 * Cursor-backed adapter that turns each author row into a QMAuthorWidget, groups rows under
 * headers by the first accent-free letter of the last name, and filters by name on a background
 * thread. A click opens the authors component's details. When that component requires login, the
 * login view is shown first, and the detail screen opens by author ID once the login view sends
 * back a result.
 */
package com.dralatix.qmactivity.detailwidget.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.View;

import com.dralatix.conference.authors.QMAuthorsComponent;
import com.dralatix.conference.authors.dao.AuthorDAO;
import com.dralatix.conference.authors.model.QMAuthor;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMAuthorWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

public class AuthorsWidgetCursorAdapter extends
		QMWidgetCursorAdapter<QMAuthor> {

	protected AuthorDAO mAuthorDAO;
	private Boolean shouldShowSocial = false;
	
	public AuthorsWidgetCursorAdapter(Context context, Cursor c, QMQuickEvent qmQuickEvent, QMStyleSheet styleSheet,
			AuthorDAO authorDAO, Boolean shouldShowSocial) {
		super(context, c, qmQuickEvent, styleSheet);
		mAuthorDAO = authorDAO;
		this.shouldShowSocial = shouldShowSocial;
	}

	@Override
	protected QMAuthor getCursorData(Cursor c) {
		// The DAO reads the author at the cursor's current position.
		return mAuthorDAO.init(c);
	}


	@Override
	protected QMWidget initWidget(QMAuthor widgetItem) {
		// The authors component is looked up by key each time a widget is built and cast to
		// QMAuthorsComponent.
		QMAuthorsComponent component = (QMAuthorsComponent)mQMQuickEvent.getQMComponentsByKey().get(QMAuthorsComponent.getComponentKey());
		QMAuthorWidget widget = new QMAuthorWidget(getContext(), mQMQuickEvent.getQMContext(), mStyleSheet,
				mQMQuickEvent.getQPicContext(), widgetItem, null, component, shouldShowSocial);
		return widget;
	}

	@Override
	protected void bindContents(ViewHolder viewHolder, Context context,
			Cursor cursor) {
		super.bindContents(viewHolder, context, cursor);
		// The right view is shown only when isActionViewVisible allows it, after the base class
		// has bound the row.
		if(isActionViewVisible()) {
			((QMAuthorWidget)mWidget).showRightView();
		}
	}

	@Override
	public QMWidgetAction<QMAuthor> getItemClickListener(
			final QMAuthor item) {
		return new QMWidgetAction<QMAuthor>(mContext, item) {
			@Override
			public void click(View v, final QMAuthor qmAuthor) {
				final QMComponent component = mQMQuickEvent.getQMComponentsByKey().get(QMAuthorsComponent.getComponentKey());
				if(component.isLoginRequired()){
					Intent loginIntent = mQMQuickEvent.getQMUserManager().getLogOnView();
					// The callback ignores resultCode, so any result from the login view opens the
					// detail screen, with the author's ID in the "ID" extra.
					ResultReceiver loginCallback = new ResultReceiver(null){
						@Override
						protected void onReceiveResult(int resultCode, Bundle resultData) {
							Intent i = component.getDetailIntent(mContext,null);
							Bundle args = new Bundle();
							args.putLong("ID", qmAuthor.getId());
							i.putExtras(args);
							mContext.startActivity(i);
						}
					};
					loginIntent.putExtra("loginCallback", loginCallback);
					mContext.startActivity(loginIntent);
				} else {
					component.showDetails(mContext, qmAuthor);
				}
			}
		};
	}

	@Override
	public long getHeaderId(int position) {
		// The header text is upper-cased before hashing, so "b" and "B" map to the same header ID.
		return TextUtility.toUpper(getHeaderViewText(position)).hashCode();
	}

	@Override
	protected String getHeaderViewText(int position) {
		// Reads the author at the given position straight from the cursor. For example, "Évora"
		// becomes "Evora" and its header is "E". An empty or null last name gives "", so all such
		// rows share one header.
		QMAuthor qmAuthor = mAuthorDAO.init(getCursor(), position);
		String text = TextUtility.removeAccents(qmAuthor.getLastName());
		if (TextUtils.isEmpty(text)){
			return "";
		} else {
			text = text.substring(0, 1);
        	return text;
		}
	}

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence name) {
        Cursor cursor = mAuthorDAO.getUniversalAuthorsListFilter(name.toString());
        // The row count is reported to the observer before the filtered cursor is returned.
        notifyRowCountToObserver(cursor.getCount());
        return cursor;
	}

}
