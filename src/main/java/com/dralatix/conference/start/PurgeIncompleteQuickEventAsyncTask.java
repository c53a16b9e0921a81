/*
 * On a background thread, walks every row of the DAO's listing cursor, builds an event object per
 * row and collects the app ids whose download state manager does not report them ready. A second
 * pass resets each collected id to its initial state, and a third calls invalidate on every loaded
 * event before the cursor is closed. The caller supplies the context and DAO, and the state
 * manager is created from that same context in the constructor.
 */
package com.dralatix.conference.start;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.dralatix.core.QMContext;
import com.dralatix.core.data.dao.MyContainerQuickEventDAO;
import com.dralatix.core.data.model.QMMyContainerQuickEvent;
import com.dralatix.snap.QuickEventDownloadStateManager;

import java.util.ArrayList;

public class PurgeIncompleteQuickEventAsyncTask extends AsyncTask<Void, Void, Void>{

	private Context mContext;
	private MyContainerQuickEventDAO mMyContainerQuickEventDAO;
	QuickEventDownloadStateManager mQuickEventDownloadStateManager;
	
	public PurgeIncompleteQuickEventAsyncTask(Context context, MyContainerQuickEventDAO myContainerQuickEventDAO) {
		mContext = context;
		mMyContainerQuickEventDAO = myContainerQuickEventDAO;
		mQuickEventDownloadStateManager = new QuickEventDownloadStateManager(mContext);
	}

	@Override
	protected Void doInBackground(Void... params) {
		Cursor cursor = mMyContainerQuickEventDAO.getListingData();
		
		// An app id that appears in more than one row is added, and later reset, once per row.
		ArrayList<String> mPurgeIds = new ArrayList<String>();
		ArrayList<QMMyContainerQuickEvent> mQMMyContainerQuickEventList = new ArrayList<QMMyContainerQuickEvent>();
		// An empty cursor leaves all three lists empty, so the task only closes the cursor.
		for (int i=0; i < cursor.getCount(); i++) {
			QMMyContainerQuickEvent qmMyContainerQuickEvent = mMyContainerQuickEventDAO.init(cursor, i); 
			mQMMyContainerQuickEventList.add(qmMyContainerQuickEvent);
			final String appId = qmMyContainerQuickEvent.getAppId();
			QMContext qmContext = new QMContext(appId);
			if(!mQuickEventDownloadStateManager.isReady(qmContext)){
				mPurgeIds.add(appId);
			}
		}
		for(String appId : mPurgeIds){
			QMContext qmContext = new QMContext(appId);
			mQuickEventDownloadStateManager.markInitialState(qmContext);
		}
		for(QMMyContainerQuickEvent qmMyContainerQuickEvent : mQMMyContainerQuickEventList){
			qmMyContainerQuickEvent.invalidate();
		}
		cursor.close();
		return null;
	}

}
