/*
 * Reads announcements from the conference database and decides which ones the signed-in attendee
 * should see. Two queries fetch active rows that are already due or not set to post later, one for
 * untargeted rows and one for targeted rows. Each targeted row's rules are then checked against
 * the attendee's fields or category titles. The surviving ids feed one final query that orders
 * pinned and recent items and can page the result. The user manager supplies the attendee id, and
 * a category DAO built in the constructor supplies category titles.
 */
package com.dralatix.conference.announcements.dao;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.conference.announcements.model.QMAnnouncement;
import com.dralatix.conference.announcementtargetings.dao.AnnouncementTargetingsDAO;
import com.dralatix.conference.announcementtargetings.model.QMAnnouncementTargeting;
import com.dralatix.conference.attendees.category.dao.AttendeeCategoryDAOImpl;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public class AnnouncementDAOImpl extends AnnouncementDAO {


	/**
	 * Used only for rules on the category field, to list the titles of the categories filtered by
	 * the attendee's id.
	 */
	private AttendeeCategoryDAOImpl mCategoryDAO;

	private QMUserManager qmUserManager;

	public AnnouncementDAOImpl(QMContext dbContext,
			QMLocaleAccessor eventLocaleManager, QMDatabaseManager dbManager, QMUserManager qmUserManager) {
		super(dbContext, eventLocaleManager, dbManager);
		mCategoryDAO = new AttendeeCategoryDAOImpl(dbContext, eventLocaleManager, dbManager, true, false);
		this.qmUserManager = qmUserManager;

	}

	@Override
	public QMAnnouncement init() {
		return new QMAnnouncement(getDbContext(),getDBManager());
	}

	@Override
	public QMAnnouncement init(Cursor c) {
		return new QMAnnouncement(getDbContext(), getDBManager(), c);
	}

	@Override
	public QMAnnouncement init(Cursor c, int index) {
		return new QMAnnouncement(getDbContext(), getDBManager(), c, index);
	}

	@Override
	public QMAnnouncement init(String id) {
		return new QMAnnouncement(getDbContext(), getDBManager(), id);
	}

	@Override
	public QMAnnouncement init(long id) {
		return new QMAnnouncement(getDbContext(), getDBManager(), id);
	}

	@Override
	public Cursor getListingData() {
		return createQuery(getDbContext(), "ConferenceDB")
				.setSelect("*")
				.setFrom("Announcements")
				.setWhereClause("qmActive", "1")
				.execute();
	}

	@Override
	public Cursor getCurrentNonTargetedAnnouncements(Context context){
		// Current time in whole seconds, formatted so it can be compared as text with
		// scheduledDate; that comparison follows time order only when the column uses the same
		// fixed-width format.
		String nowDateString = DateTimeExtensions.formatTime(context,
				(System.currentTimeMillis() / 1000L),
				"yyyy-MM-dd HH:mm:ss");
		
		// A row qualifies when it is active and untargeted and is either scheduled at or before
		// now or has postLater set to 0, so immediate posts appear whatever their date.
		return createQuery(getDbContext(), "ConferenceDB")
				.setSelect("*")
				.setFrom("Announcements")
				.setWhereClause("Announcements", "qmActive", "1")
				.setWhere(String.format("((%s <= '%s') OR (%s.%s = '%s'))", "Announcements.scheduledDate", nowDateString, "Announcements", "postLater", "0"))
				.setWhereClause("userTargeting", "0")
				.setOrderBy("scheduledDate")
				.execute();
	}

	@Override
	public Cursor getCurrentTargetedAnnouncements(Context context) {
		String nowDateString = DateTimeExtensions.formatTime(context,
				(System.currentTimeMillis() / 1000L), "yyyy-MM-dd HH:mm:ss");
		// Same filter as the untargeted query but for userTargeting 1; these rows still need their
		// rules checked per attendee before they are shown.
		return createQuery(getDbContext(), "ConferenceDB")
				.setSelect("*")
				.setFrom("Announcements")
				.setWhereClause("Announcements", "qmActive", "1")
				.setWhere(String.format("((%s < '%s') OR (%s.%s = '%s'))", "Announcements.scheduledDate", nowDateString, "Announcements", "postLater", "0"))
				.setWhereClause("userTargeting", "1")
				.setOrderBy("scheduledDate")
				.execute();
	}
	
	@Override
	public Cursor getCurrentAnnouncements(Context context, AttendeeDAO attendeeDAO, AnnouncementTargetingsDAO announcementTargetingsDAO){
		// No paging here: isLimited is false, so the offset and limit of 0 are ignored.
		return getAnnouncementsForIds(context, currentValidAnnouncementIds(context, attendeeDAO, announcementTargetingsDAO, qmUserManager), false, 0, 0);
	}
	
	@Override
	public Cursor getCurrentLimitedAnnouncements(Context context, AttendeeDAO attendeeDAO, AnnouncementTargetingsDAO announcementTargetingsDAO, int offset, int limit){
		return getAnnouncementsForIds(context, currentValidAnnouncementIds(context, attendeeDAO, announcementTargetingsDAO, qmUserManager), true, offset, limit);
	}

	private Cursor getAnnouncementsForIds(Context context, ArrayList<String> announcementIds, boolean isLimited, int offset, int limit){
		
		String wherePart = "";
		// Builds a quoted, comma-separated id list: ids a and b give 'a','b', which becomes
		// announcementId in ('a','b').
		for(String qpAnnouncementId : announcementIds){
			if(!TextUtils.isEmpty(wherePart)){
				wherePart += ",";
			}
			wherePart += "'"+qpAnnouncementId+"'";
		}
		
		wherePart = String.format("announcementId in (%s)", wherePart);
		
		String nowDateString = DateTimeExtensions.formatTime(context,
				(System.currentTimeMillis() / 1000L), "yyyy-MM-dd HH:mm:ss");
		// Announcements pinned until a future date come first, then newest first
		QMDatabaseQuery query = createQuery(getDbContext(), "ConferenceDB")
				.setSelect("*")
				.setFrom("Announcements")
				.setWhereClause("qmActive", "1")
				.setOrderByExact("CASE WHEN pinned = '1'  AND pinnedUntil >= '"+nowDateString+"' THEN 0 ELSE 1 END ASC, scheduledDate DESC");
				// The id filter is added after the active-row filter and the ordering, and
				// setLimit is applied only for the paged caller; the order of ids in the list has
				// no effect on the order of results.
				query.setWhere(wherePart);
				if (isLimited) {
					query.setLimit(offset, limit);
				}
				return query.execute();
	}
	
	private ArrayList<String> currentValidAnnouncementIds(Context context, AttendeeDAO qpAttendeeDAO, AnnouncementTargetingsDAO qpAnnouncementTargetingsDAO, QMUserManager qmUserManager){
		ArrayList<String> announcementIds = new ArrayList<String>();
		// Without a signed-in attendee id the targeted pass is skipped entirely, and only
		// untargeted announcements are returned.
		String attendeeId = qmUserManager.getUserAttendeeId();
		if(!TextUtils.isEmpty(attendeeId)){

			//Get targeted announcements to validate and return
			QMAttendee currentAttendee = qpAttendeeDAO.init(attendeeId);
			Cursor targetedAnnouncements = getCurrentTargetedAnnouncements(context);
			if(targetedAnnouncements.getCount() > 0){
				targetedAnnouncements.moveToFirst();
				for(int i = 0; i < targetedAnnouncements.getCount(); i++){
					String announcementId = init(targetedAnnouncements, i).getAnnouncementId();
					boolean isTargetingValid = isTargetedAnnouncementApplicableToCurrentUser(announcementId, currentAttendee, qpAnnouncementTargetingsDAO);
					if(isTargetingValid){
						announcementIds.add(announcementId);
					}
					targetedAnnouncements.moveToNext();
				}
			}
			// The attendee is loaded once and reused for every targeted announcement, then
			// released together with the cursor after all rows are checked.
			currentAttendee.invalidate();
			targetedAnnouncements.close();
		}
		//Get nontargeted announcements to return
		Cursor nonTargetedAnnouncements = getCurrentNonTargetedAnnouncements(context);
		if(nonTargetedAnnouncements.getCount() > 0){
			nonTargetedAnnouncements.moveToFirst();
			for(int i = 0; i < nonTargetedAnnouncements.getCount(); i++){
				announcementIds.add(init(nonTargetedAnnouncements, i).getAnnouncementId());
				nonTargetedAnnouncements.moveToNext();
			}
		}
		nonTargetedAnnouncements.close();
		
		return announcementIds;
	}
	
	/**
	 * Combines an announcement's rules left to right with no precedence: the first rule's result
	 * starts the value, and each later rule joins it by its own operation. Rules true, OR false,
	 * AND true give true, then true, then true. Rules false, OR true, AND false give false, true,
	 * false, which is (A OR B) AND C. The first rule's operation is ignored, and an operation
	 * other than AND or OR leaves the value unchanged.
	 */
	private boolean isTargetedAnnouncementApplicableToCurrentUser(String announcementId, QMAttendee currentAttendee, AnnouncementTargetingsDAO qpAnnouncementTargetingsDAO){
		// An announcement without targeting rules applies to everyone
		boolean isAnnouncementTargetingValid = true;
		Cursor announcementTargetingsCursor = qpAnnouncementTargetingsDAO.getItemsForAnnouncement(announcementId);
		if(announcementTargetingsCursor.getCount() > 0){

			announcementTargetingsCursor.moveToFirst();
			// With at least one rule the default of true is dropped, so the result depends wholly
			// on the rules.
			isAnnouncementTargetingValid = false;
			for(int i = 0; i < announcementTargetingsCursor.getCount(); i++){
				QMAnnouncementTargeting qpAnnouncementTargeting = qpAnnouncementTargetingsDAO.init(announcementTargetingsCursor, i);

				boolean singleTargetingRule = isSingleAnnouncementTargetingValidForCurrentUser(qpAnnouncementTargeting, currentAttendee);
				if(i == 0){
					isAnnouncementTargetingValid = singleTargetingRule;
				}else{
					String targetingOperation = qpAnnouncementTargeting.getOperation();
					if(targetingOperation.equalsIgnoreCase("AND")){
						isAnnouncementTargetingValid = isAnnouncementTargetingValid && singleTargetingRule ? true : false;
					}else if(targetingOperation.equalsIgnoreCase("OR")){
						isAnnouncementTargetingValid = isAnnouncementTargetingValid || singleTargetingRule ? true : false;
					}
				}
			}
		}
		announcementTargetingsCursor.close();
		return isAnnouncementTargetingValid;
	}
	
	/**
	 * Tests one rule. An empty condition or equal means a case-insensitive exact match, contain
	 * means a lower-cased substring match, and any other condition never matches. Because the
	 * method is protected, a subclass may override how a single rule is judged.
	 */
	protected boolean isSingleAnnouncementTargetingValidForCurrentUser(QMAnnouncementTargeting singleTargeting, QMAttendee currentAttendee){

		boolean isSingularTargetingValid = false;
		String singleTargetingCondition = singleTargeting.getCondition();
		String currentAttendeeValueForTargetingField = currentAttendee.getString(singleTargeting.getField());
		String singleTargetingValue = singleTargeting.getValue();
		

		// The category field is matched against each of the attendee's category titles rather than
		// an attendee column, and succeeds on the first matching title.
		if (singleTargeting.getField().equalsIgnoreCase("category")) {
			Cursor categoriesCurs = mCategoryDAO
					.getCategoriesListFilteredByAttendees(currentAttendee.getAttendeeId());
			categoriesCurs.moveToFirst();
			while(!categoriesCurs.isAfterLast()){
				String cat = categoriesCurs.getString(categoriesCurs.getColumnIndex("title"));
				if (TextUtils.isEmpty(singleTargetingCondition)
						|| singleTargetingCondition.equalsIgnoreCase("equal")) {
					if (cat.equalsIgnoreCase(singleTargetingValue)) {
						isSingularTargetingValid = true;
						break;
					}
				} else if (singleTargetingCondition
						.equalsIgnoreCase("contain")) {
					if (TextUtility.toLower(cat).contains(
							TextUtility.toLower(singleTargetingValue))) {
						isSingularTargetingValid = true;
						break;
					}
				}
				categoriesCurs.moveToNext();
			}
			categoriesCurs.close();
		} else {
			// Other fields are read from the attendee record by the rule's field name; an empty
			// attendee value never matches, whatever the condition.
			if (!TextUtility.isEmpty(currentAttendeeValueForTargetingField)) {
				if (TextUtils.isEmpty(singleTargetingCondition)
						|| singleTargetingCondition.equalsIgnoreCase("equal")) {
					isSingularTargetingValid = currentAttendeeValueForTargetingField.equalsIgnoreCase(singleTargetingValue);
				} else if (singleTargetingCondition.equalsIgnoreCase("contain")) {
					isSingularTargetingValid = TextUtility.toLower(currentAttendeeValueForTargetingField).contains(TextUtility.toLower(singleTargetingValue));
				}
			}
		}
		return isSingularTargetingValid;
	}
}
