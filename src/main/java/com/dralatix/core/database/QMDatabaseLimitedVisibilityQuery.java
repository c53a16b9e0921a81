/*
 * Narrows a base query to Events rows the current attendee may see, by adding one visibility
 * condition to the inherited WHERE list just before it runs. execute first gets the conference
 * database through the manager's attached-database call, so that UserInfoDB's MySchedules table
 * can be named in the clause. With an attendee id, rows with limitedVisibility 0 are kept, plus
 * rows with 1 whose eventId is scheduled for that attendee. Without one, only rows with 0 are
 * kept.
 */
package com.dralatix.core.database;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.utility.StringFormatter;
import com.dralatix.utility.TextUtility;

public class QMDatabaseLimitedVisibilityQuery extends QMDatabaseQuery {

	private String mAttendeeId;


    public QMDatabaseLimitedVisibilityQuery(QMDatabaseManager dbManager, String attendeeId) {
        super(dbManager);
        this.mAttendeeId = attendeeId;
    }

    public QMDatabaseLimitedVisibilityQuery(QMDBContext context, String dbName, QMDatabaseManager dbManager, String attendeeId) {
        super(context, dbName, dbManager);
        this.mAttendeeId = attendeeId;
    }

    private QMDatabaseLimitedVisibilityQuery enableLimitedVisibility() {
    	// The attendee id is placed inside a quoted SQL literal, with each single quote doubled so
    	// that "a'b" becomes 'a''b' and stays one value.
    	mWhereClauses.add(new StringFormatter()
    	.append("(")
    	.append("Events", ".").append("limitedVisibility").append(" = 0 ")
    	.append(" OR ")
    	.append("(").append("Events", ".").append("limitedVisibility").append(" = 1 ")
	    	.append(" AND ").append("Events", ".").append("eventId").append(" IN ")
	    	.append("(")
	        	.append("SELECT ").append("UserInfoDB", ".").append("MySchedules", ".").append("objectId").append(" FROM ").append("UserInfoDB", ".").append("MySchedules")
		    	.append(" WHERE ").append("UserInfoDB", ".").append("MySchedules", ".").append("attendeeId").append(" = '").append(mAttendeeId.replace("'", "''")).append("'" )
	    	.append(")")
    	.append(")").append(")")
        .getResultString());
    	return this;
    }
    
	private QMDatabaseLimitedVisibilityQuery disableLimitedVisibility() {
    	mWhereClauses.add(new StringFormatter()
    	.append("(").append("Events", ".").append("limitedVisibility").append(" = 0").append(")")
        .getResultString());
    	return this;
    }
	
    /**
     * Each call adds another clause to mWhereClauses, so running execute twice on the same object
     * repeats the condition.
     */
    @Override
	public Cursor execute() {
        databseManager.getQPDatabaseWithAttachedDB(qmDBContext, "ConferenceDB");
	    if(!TextUtility.isEmpty(mAttendeeId)){
	    	enableLimitedVisibility();
	    }else{
	    	disableLimitedVisibility();
	    }
    	return super.execute();
	}    
}
