/*
 * Sets up the exhibitor search screen with an adapter for categorized exhibitors. The adapter gets
 * the exhibitor DAO, category DAO and placeholder image from the event's exhibitors component,
 * plus the record id to focus, taken from the launching intent.
 */
package com.dralatix.conference.exhibitors.category.view.search;

import android.os.Bundle;

import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.exhibitors.adapter.CategorizedExhibitorWidgetCursorAdapter;
import com.dralatix.conference.exhibitors.category.QMCategorizedExhibitorsComponent;
import com.dralatix.conference.exhibitors.view.search.ExhibitorSearchActivity;
import com.dralatix.qmstylesheet.QMStyleSheet;

public class CategorizedExhibitorSearchActivity extends ExhibitorSearchActivity {

    @Override
    public void setupAdapters() {

        // check the intent extras for a focused object id
        Bundle intentBundle = getIntent().getExtras();
        // The id stays empty when the intent has no extras or no activeRecordObjectID entry.
        String focusedObjectId = "";
        if (intentBundle != null && intentBundle.containsKey("activeRecordObjectID")) {
            focusedObjectId = intentBundle.getString("activeRecordObjectID");
        }

        QMStyleSheet styleSheet = this.getQMQuickEvent().getStyleSheet();

        // The component registered under the exhibitors key must be a
        // QMCategorizedExhibitorsComponent, or this cast throws ClassCastException.
        QMCategorizedExhibitorsComponent component = (QMCategorizedExhibitorsComponent) qmQuickEvent.getQMComponentsByKey().get(QMExhibitorsComponent.getComponentKey());
        mCurrentAdapter = new CategorizedExhibitorWidgetCursorAdapter(this, null, qmQuickEvent, styleSheet, component.getExhibitorDAO(), component.getCategoryDAO(), focusedObjectId, component.getPlaceholderDrawable(this));
    }
}
