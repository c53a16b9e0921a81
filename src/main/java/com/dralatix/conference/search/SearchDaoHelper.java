package com.dralatix.conference.search;

import android.database.Cursor;

import com.dralatix.core.database.QMObject;
import com.dralatix.core.loader.QMCustomLoaderQuery;

/**
 * 
 * This is an object that manages all of the functionality surrounding
 * each of the SearchDaos.  It will make handling multiple search DAOs
 * easier by keeping relevant data for each of them in one object
 * rather than having to store different pieces of relevant data
 * in separate lists.
 * 
 */
public class SearchDaoHelper {
	
	/**
	 * Keeps one search component's state in one place: its last result cursor and whether its
	 * results are hidden.
	 */
	private SearchComponent mComponent;
	private Cursor mCursor;
	/**
	 * Starts false, so results are shown until toggled.
	 */
	private boolean mIsHidden;

	public SearchDaoHelper(SearchComponent component){
		mComponent = component;
		mIsHidden = false;
	}

	/**
	 * Returns the new hidden state, true when now hidden, which is the opposite of isDisplayed.
	 */
	public boolean toggleDisplay() {
		mIsHidden = !mIsHidden;
		return mIsHidden;
	}
	
	public void setDisplayed(boolean display) {
		mIsHidden = !display;
	}
	
	public boolean isDisplayed(){
		return !mIsHidden;
	}

	public void setCursor(Cursor cursor) {
		mCursor = cursor;
	}
	
	public Cursor getCursor() {
		return mCursor;
	}
	
	public SearchComponent getComponent(){
		return mComponent;
	}

	public QMObject getSearchObject(Cursor cursor, int position) {
		return (QMObject) getComponent().getSearchDao().init(cursor, position);	
	}
	
	/**
	 * Runs the search query for this component each time the loader asks for contents.
	 */
	public QMCustomLoaderQuery<Cursor> getCustomLoader(final String query){
		return new QMCustomLoaderQuery<Cursor>(){

			@Override
			public Cursor getLoaderContents() {
				return getComponent().getSearchQuery(query);
			}
		};
	}
}
