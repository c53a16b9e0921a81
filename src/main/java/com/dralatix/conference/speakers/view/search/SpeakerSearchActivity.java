/*
 * Implements the speaker search screen on top of the shared search activity. setupAdapters builds
 * a speakers cursor adapter from the speakers component's DAO, and setupActionItems puts the
 * localized search label in the search view as its hint. onResume re-runs the adapter's filter
 * when the search view still holds text. A tapped row opens the component's detail screen, with
 * the row id passed under "ID".
 */
package com.dralatix.conference.speakers.view.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.conference.speakers.QMSpeakersComponent;
import com.dralatix.conference.speakers.dao.SpeakerDAO;
import com.dralatix.core.view.search.SearchActivity;
import com.dralatix.qmactivity.detailwidget.adapter.SpeakersWidgetCursorAdapter;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.L;

public class SpeakerSearchActivity extends SearchActivity {

	@Override
	protected void onResume() {
		super.onResume();
		// If the search view still holds text when the screen resumes, filtering again keeps the
		// rows in step with it; an empty query leaves the adapter as it is.
		final String query = mSearchView.getQuery().toString();
		if (!TextUtils.isEmpty(query)) {
			mCurrentAdapter.getFilter().filter(query);
		}
	}

	@Override
	public void setupAdapters() {

		// The cast needs the entry under the speakers key to be a QMSpeakersComponent; if the map
		// has no such entry, get returns null and the next line throws.
		QMSpeakersComponent speakers = (QMSpeakersComponent) qmQuickEvent.getQMComponentsByKey().get(
				QMSpeakersComponent.getComponentKey());
		SpeakerDAO speakerDAO = speakers.getSpeakerDAO();
		QMStyleSheet styleSheet = qmQuickEvent.getStyleSheet();
		// The adapter starts with a null cursor.
		mCurrentAdapter = new SpeakersWidgetCursorAdapter(this, null, qmQuickEvent, styleSheet, speakerDAO, false);

	}

	@Override
	public void setupActionItems() {
		String hint = localer.getString(L.LABEL_SEARCH);
		mSearchView.setQueryHint(hint);
	}

	@Override
	public AdapterView.OnItemClickListener getItemClickListener() {
		return new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view, final int position, final long id) {
				// The detail intent gets no item object, so the row id placed under "ID" is the
				// only thing that says which speaker to show.
				Intent intent = qmComponent.getDetailIntent(SpeakerSearchActivity.this, null);
				Bundle bundle = new Bundle();
				bundle.putLong("ID", id);
				intent.putExtras(bundle);
				startActivity(intent);

			}
		};
	}

}
