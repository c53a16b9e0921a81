/*
 * Reads and writes the user's saved quick events in the MySnapEvents table of SnapAppDB. Every
 * listing starts from one base query that selects all columns ordered by start date, end date and
 * case-insensitive name, then adds conditions comparing stored yyyy-MM-dd strings with today's
 * date, which order correctly as text. convertToMixedObjectList re-sorts any cursor into past,
 * current and future sections, each headed by a localized Header. Saving checks for an existing
 * row per app id and attendee before inserting.
 */
package com.dralatix.core.data.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.MergeCursor;
import android.text.TextUtils;
import android.text.format.Time;

import com.dralatix.core.QMContext;
import com.dralatix.core.data.model.QMContainerQuickEvent;
import com.dralatix.core.data.model.QMMyContainerQuickEvent;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.model.Header;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;
import java.util.Calendar;

public class MyContainerQuickEventDAOImpl extends MyContainerQuickEventDAO {

	/**
	 * Android context used only to look up the localized section titles.
	 */
	private final Context context;
	
	public MyContainerQuickEventDAOImpl(Context context, QMContext qmco, QMLocaleAccessor qmLocaleAccessor, QMDatabaseManager dbManager) {
		super(qmco, qmLocaleAccessor, dbManager);
		this.context = context;
	}

	@Override
	public QMMyContainerQuickEvent init() {
		return new QMMyContainerQuickEvent(getDbContext(),getDBManager());
	}

	@Override
	public QMMyContainerQuickEvent init(Cursor cursor) {
		return new QMMyContainerQuickEvent(getDbContext(),getDBManager(), cursor);
	}

	@Override
	public QMMyContainerQuickEvent init(Cursor cursor, int position) {
		return new QMMyContainerQuickEvent(getDbContext(),getDBManager(), cursor, position);
	}

	@Override
	public QMMyContainerQuickEvent init(String dbID) {
		return new QMMyContainerQuickEvent(getDbContext(),getDBManager(), dbID);
	}

	/**
	 * Looks up a saved event by app id for one attendee, which lets the same app be saved once per
	 * attendee.
	 */
	public QMMyContainerQuickEvent init(String dbID, String attendeeID){
		return new QMMyContainerQuickEvent(getDbContext(),getDBManager(), dbID, attendeeID);
	}
	
	@Override
	public QMMyContainerQuickEvent init(long dbId) {
		return new QMMyContainerQuickEvent(getDbContext(),getDBManager(), dbId);
	}

	@Override
	public QMMyContainerQuickEvent init(QMContainerQuickEvent appContainerQuickEventToAdd) {
		return new QMMyContainerQuickEvent(getDbContext(),getDBManager(), appContainerQuickEventToAdd);
	}
	
	public QMMyContainerQuickEvent init(QMContainerQuickEvent appContainerQuickEventToAdd,String attendeeId){
		return new QMMyContainerQuickEvent(getDbContext(),getDBManager(), appContainerQuickEventToAdd,attendeeId);
	}

    @Override
    public boolean saveToMySnapEvent(QMContainerQuickEvent event, String attenedeeId){
		// already-saved events also count as success
		boolean isSaved = true;
		// An event that doesn't exist yields false without touching the table; one already saved
		// for this attendee yields true without a second insert.
		if(event.exists()){
			QMMyContainerQuickEvent myEvent = init(event.getAppId(),attenedeeId);
			boolean exists = myEvent.exists();
			myEvent.invalidate();
			if(!exists){
				myEvent = init(event,attenedeeId);
				try {
					myEvent.save();
				} catch (Exception e) {
					e.printStackTrace();
					QL.with(getQMContext(), this).d("Failed to save MySnapEvent: " + myEvent.toString());
					isSaved = false;
				}
				myEvent.invalidate();
			}
		} else {
			isSaved = false;
		}
		return isSaved;
	}

	@Override
	public Cursor getListingData() {
		// Today's local date in the same text form as the stored dates.
		final String today = DateTimeExtensions.formatDate(Calendar.getInstance().getTime(), "yyyy-MM-dd");

		QMDatabaseQuery query = getQuickEventsQuery();
		
		// Current means started on or before today and ending on or after today, so an event
		// ending today still counts as current.
		query.setWhere("startDate<='"+today+"'");
		query.setWhere("endDate>='"+today+"'");
		
		Cursor currentCursor = query.execute();

		query = getQuickEventsQuery();
		query.setWhere("startDate>'"+today+"'");
		Cursor futureCursor = query.execute();
		
		query = getQuickEventsQuery();
		query.setWhere("endDate<'"+today+"'");
		Cursor pastCursor = query.execute();
		
		// Rows come out current first, then future, then past, each keeping the base ordering;
		// closing the merged cursor closes all three.
		Cursor mergeCursor = new MergeCursor(new Cursor[]{currentCursor,futureCursor,pastCursor});		
				
		return mergeCursor;
	}
	
	public Cursor getCurrentEventsData(String appId){
		String today = getCurrentDate();

		QMDatabaseQuery quickEventsQuery = getQuickEventsQuery();
		
		quickEventsQuery.setWhere("startDate<='"+today+"'");
		quickEventsQuery.setWhere("endDate>='"+today+"'");
		
		// With an empty appId no attendee filter is added and every saved event in range is
		// returned; the value is matched against the attendeeID column.
		if(!TextUtility.isEmpty(appId)){
			quickEventsQuery.setWhereClause("attendeeID", appId);
		}
		
		Cursor currentCursor = quickEventsQuery.execute();
		
		return currentCursor;
	}
	
	public Cursor getPastEventsData(String appId){
		QMDatabaseQuery quickEventsQuery = getQuickEventsQuery();
		// Past means the end date is strictly before today; an event ending today is current.
		quickEventsQuery.setWhere("endDate<'"+ getCurrentDate() +"'");
		
		if(!TextUtility.isEmpty(appId)){
			quickEventsQuery.setWhereClause("attendeeID", appId);
		}
		
		Cursor pastCursor = quickEventsQuery.execute();
		
		return pastCursor;
	}
	
	public Cursor getFutureEventsData(String appId){
		QMDatabaseQuery quickEventsQuery = getQuickEventsQuery();
		quickEventsQuery.setWhere("startDate>'"+ getCurrentDate()+"'");
		
		if(!TextUtility.isEmpty(appId)){
			quickEventsQuery.setWhereClause("attendeeID", appId);
		}
		
		Cursor currentCursor = quickEventsQuery.execute();
		
		return currentCursor;
	}
	
	private String getCurrentDate(){
		Calendar calendar = Calendar.getInstance();
		return DateTimeExtensions.formatDate(calendar.getTime(), "yyyy-MM-dd");
	}
	
	/**
	 * Built fresh on each call, so each of getListingData's three queries carries only its own
	 * date conditions.
	 */
	private QMDatabaseQuery getQuickEventsQuery(){
		return createQuery(getDbContext(), "SnapAppDB")
				.setSelect("*")
				.setFrom("MySnapEvents")
				.setOrderBy("startDate", "endDate", QMDatabaseQuery.noCase("name"));
	}

	@Override
	public ArrayList<Object> convertToMixedObjectList(Cursor cursor) {
		ArrayList<Object> pastList = new ArrayList<Object>();
		pastList.add(new Header().setTitle(L.getString(context, L.LABEL_PAST)));
		ArrayList<Object> futureList = new ArrayList<Object>();
		futureList.add(new Header().setTitle(L.getString(context, L.LABEL_FUTURE)));
		ArrayList<Object> currentList = new ArrayList<Object>();
		currentList.add(new Header().setTitle(L.getString(context, L.LABEL_CURRENT)));
		
		Calendar cal = Calendar.getInstance();
		android.text.format.Time time = new android.text.format.Time();
		// Midnight today in local time; Calendar's month is already zero-based, which is what
		// Time.set expects.
		time.set(0,0,0, cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH), cal.get(Calendar.YEAR));
		
		if (cursor.getCount() > 0) {
			int count = cursor.getCount();
			for (int i = 0; i < count; i++) {
				QMMyContainerQuickEvent myAppContainerQuickEvent = init(cursor,i);
				if(myAppContainerQuickEvent.exists()){

					try{
						String start = myAppContainerQuickEvent.getStartDate();
						// The date splits on '-' into year, month and day; the month is 1-based in
						// the text, so a value ending in -03-05 gives month index 2 and day 5.
						String[] sArr = start.split("[-]");
						android.text.format.Time tempStartTime = new android.text.format.Time();
						tempStartTime.set(0, 0, 0, Integer.parseInt(sArr[2]), Integer.parseInt(sArr[1])-1,Integer.parseInt(sArr[0]));
						
						String end = myAppContainerQuickEvent.getEndDate();
						String[] eArr = end.split("[-]");
						android.text.format.Time tempEndTime = new android.text.format.Time();
						tempEndTime.set(0, 0, 0, Integer.parseInt(eArr[2]), Integer.parseInt(eArr[1])-1,Integer.parseInt(eArr[0]));
						
						
						// End before today goes to past, otherwise start after today goes to
						// future, otherwise current; both checks compare against midnight, so an
						// event starting or ending today is current.
						if(tempEndTime.before(time)){
							pastList.add(myAppContainerQuickEvent);
						}
						else if(tempStartTime.after(time)){
							futureList.add(myAppContainerQuickEvent);
						}
						else{
							currentList.add(myAppContainerQuickEvent);
						}
					}
					catch(IllegalArgumentException e){
						e.printStackTrace();
					}
				}
			}
		}
		
		// Each list starts with its header, so a size above 1 means it has events; empty sections
		// are left out, and the order here is past, current, future.
		ArrayList<Object> mixedObjectList = new ArrayList<Object>();
		if(pastList.size() > 1){
			mixedObjectList.addAll(pastList);
		}
		if(currentList.size() > 1){
			mixedObjectList.addAll(currentList);
		}
		if(futureList.size() > 1){
			mixedObjectList.addAll(futureList);
		}
		return mixedObjectList;
	}

	/**
	 * Matches the app id across all attendees; LIMIT 1 because only existence matters, and the
	 * cursor is closed before returning.
	 */
	@Override
	public boolean isMySnapEvent(String appKey) {

		Cursor cursor = createQuery(getDbContext(), "SnapAppDB")
				.setSelect("appID")
				.setFrom("MySnapEvents")
				.setWhereClause("appID",appKey)
				.setLimit("1")
				.execute();

		boolean result = cursor.getCount() > 0;
		cursor.close();
		return result;
	}

	/**
	 * With an empty attendeeID no filter is added and all saved events are counted; the finally
	 * block closes the cursor even if reading the count throws.
	 */
	@Override
	public int countMySnapEvents(String attendeeID) {
		QMDatabaseQuery query = createQuery(getDbContext(), "SnapAppDB")
				.setSelect("COUNT(*)")
				.setFrom("MySnapEvents");

		if (!TextUtils.isEmpty(attendeeID)) {
			query.setWhereClause("attendeeID", attendeeID);
		}

		Cursor cursor = null;
		try {
			cursor = query.execute();
			return cursor.getInt(0);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * The argument is matched against the uuid column; the caller must close the returned cursor.
	 */
	public Cursor getQuickEventByUUID(String url){
		QMDatabaseQuery quickEventsQuery = getQuickEventsQuery();
		quickEventsQuery.setWhereClause("uuid", url);
		return quickEventsQuery.execute();
	}
}
