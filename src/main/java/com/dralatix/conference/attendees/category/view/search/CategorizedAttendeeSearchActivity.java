/*
 * Search screen for attendees within one category. It reads the category id from the launching
 * intent and builds the list adapter from the registered attendee component's DAOs.
 */
package com.dralatix.conference.attendees.category.view.search;

import android.os.Bundle;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.adapter.CategorizedAttendeeWidgetCursorAdapter;
import com.dralatix.conference.attendees.category.QMCategorizedAttendeesComponent;
import com.dralatix.conference.attendees.view.search.AttendeeSearchActivity;

public class CategorizedAttendeeSearchActivity extends AttendeeSearchActivity {
    
    @Override
    public void setupAdapters() {
        // An empty id is used when the intent has no "activeRecordObjectID" extra.
        String categoryId = "";
        Bundle b = getIntent().getExtras();
        if (b != null && b.containsKey("activeRecordObjectID"))
            categoryId = b.getString("activeRecordObjectID");
        // The cast requires the component registered under the attendee key to be a
        // QMCategorizedAttendeesComponent. Any other type throws ClassCastException here.
        QMCategorizedAttendeesComponent component = (QMCategorizedAttendeesComponent)qmQuickEvent.getQMComponentsByKey().get(QMAttendeesComponent.getComponentKey());
        // The adapter starts with no cursor.
        mCurrentAdapter = new CategorizedAttendeeWidgetCursorAdapter(this, null, qmQuickEvent, styleSheet, component.getQPAttendeeDAO(),
                component.getCategoryDAO(), categoryId);
    }
}
