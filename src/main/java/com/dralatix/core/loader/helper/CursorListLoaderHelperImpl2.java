package com.dralatix.core.loader.helper;

import android.database.Cursor;

import com.dralatix.adapter.QMCursorBaseAdapter2;

public class CursorListLoaderHelperImpl2 extends ListAdapterLoaderHelper<QMCursorBaseAdapter2, Cursor> {

	@Override
	public void releaseData(Cursor cursor) {
		// The helper owns the cursor it is asked to release and closes it.
		if (cursor != null) {
			cursor.close();
		}
	}

	@Override
	public void resetAdapter() {
		if (mAdapter != null) {
			// Passing null to changeCursor detaches the current cursor.
			mAdapter.changeCursor(null);
		}
	}

	@Override
	public void updateAdapterData(Cursor object) {
		if (mAdapter != null) {
			// A null cursor detaches the current one; a closed one is ignored so the adapter keeps its previous
			// cursor.
			if(object != null && object.isClosed()){
				return;
			}
			mAdapter.changeCursor(object);
		}
	}
	
	@Override
	public int getSize() {
		// Zero when there is no adapter or no cursor, which makes the object loader force a
		// reload.
		return mAdapter != null && mAdapter.getCursor() != null ? mAdapter.getCursor().getCount() : 0;
	}
}
