/*
 * Holds one leaderboard entry in the LeaderboardAttendees table of UserInfoDB, unlike the other
 * game models, which use ConferenceDB. GameCenterDAOImpl fills it from JSON through the setters.
 * Every value, score and rank included, is kept as a string in the inherited data mapper. Two
 * helpers build a display name, one of them with bold styling.
 */
package com.dralatix.conference.gamification.model;

import android.database.Cursor;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

public class QMLeaderboardAttendee extends QMObject{
	
	public static final String TABLE_NAME = "LeaderboardAttendees";
	/**
	 * LeaderboardAttendeeId and AttendeeId are separate columns; the DAO stores the JSON
	 * attendeeId in the first.
	 */
	public static final String LeaderboardAttendeeId = "leaderboardAttendeeId";
	public static final String AttendeeId = "attendeeId";
	public static final String FirstName = "firstName";
	public static final String LastName = "lastName";
	public static final String TotalGameScore = "totalGameScore";
	public static final String Rank = "rank";

	public QMLeaderboardAttendee(QMDBContext dbContext, QMDatabaseManager manager) {
		super(dbContext, manager);
	}
	
	public QMLeaderboardAttendee(QMDBContext dbContext, QMDatabaseManager manager, Cursor objectCursor) {
		super(dbContext, manager, objectCursor);
	}
	
	public QMLeaderboardAttendee(QMDBContext dbContext, QMDatabaseManager manager, Cursor objectCursor, int cachePosition) {
		super(dbContext, manager, objectCursor, cachePosition);
	}
	
	public QMLeaderboardAttendee(QMDBContext dbContext, QMDatabaseManager manager, String guid) {
		super(dbContext, manager, guid);
	}
	
	public QMLeaderboardAttendee(QMDBContext dbContext, QMDatabaseManager manager, long rowId) {
		super(dbContext, manager, rowId);
	}

	public QMLeaderboardAttendee(QMDBContext dbContext, QMDatabaseManager manager, QMDatabaseDataMapper data) {
		super(dbContext, manager, data);
	}

	/**
	 * The only model shown here that uses UserInfoDB.
	 */
	@Override
	public String getDbName() {
		return "UserInfoDB";
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}
	
	public String getLeaderboardAttendeeId() {
		return getDataMapper().getString(LeaderboardAttendeeId);
	}

	public void setLeaderboardAttendeeId(String leaderboardAttendeeId) {
		getDataMapper().setValue(LeaderboardAttendeeId, leaderboardAttendeeId);
	}
	
	public String getAttendeeId() {
		return getDataMapper().getString(AttendeeId);
	}

	public void setAttendeeId(String attendeeId) {
		getDataMapper().setValue(AttendeeId, attendeeId);
	}
	
	public String getFirstName() {
		return getDataMapper().getString(FirstName);
	}

	public void setFirstName(String firstName) {
		getDataMapper().setValue(FirstName, firstName);
	}
	
	public String getLastName() {
		return getDataMapper().getString(LastName);
	}

	public void setLastName(String lastName) {
		getDataMapper().setValue(LastName, lastName);
	}
	
	/**
	 * Score and rank stay strings, so comparing them as text orders "10" before "9".
	 */
	public String getTotalGameScore() {
		return getDataMapper().getString(TotalGameScore);
	}

	public void setTotalGameScore(String totalGameScore) {
		getDataMapper().setValue(TotalGameScore, totalGameScore);
	}
	
	public String getRank() {
		return getDataMapper().getString(Rank);
	}

	public void setRank(String rank) {
		getDataMapper().setValue(Rank, rank);
	}
	
	/**
	 * First and last name separated by a space.
	 */
	public String getFullName() {
		// A null first or last name is appended as the text "null". The single space between them
		// is always present.
		StringBuilder fullName = new StringBuilder().append(getFirstName()).append(" ").append(getLastName());
		return fullName.toString();
	}
	
	/**
	 * Full name with the part after the last space in bold.
	 */
	public SpannableString getFullNameLastNameBold() {
		SpannableString strword = new SpannableString (getFullName());
		// Because getFullName always inserts a space, boldPos is never -1, and the span runs from
		// that last space to the end, including the space itself. For "A B C", boldPos is 3 and
		// characters 3 to 5 (" C") become bold. A last name containing a space gets only its final
		// word bolded.
		int boldPos = getFullName().lastIndexOf(" ");
		strword.setSpan(new StyleSpan(Typeface.BOLD), boldPos, getFullName().length(), 0);
		return strword;
	}

}
