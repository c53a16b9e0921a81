/*
 * Adapts QMSurveysComponent to the recycler-view list interface. Each adapter is a
 * SurveyWidgetRecyclerViewCursorAdapter bound to the component. Click intents, the header message
 * and the placeholders are delegated to the component. Options menus, context menus, the list
 * title and V2 data are all turned off here.
 */
package com.dralatix.conference.surveys;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.dralatix.conference.surveys.adapter.SurveyWidgetRecyclerViewCursorAdapter;
import com.dralatix.conference.surveys.model.QMSurveySession;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorAdapter;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorLoaderHelper;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewLoaderHelper;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListProvider;
import com.dralatix.quickstart.localization.L;

public class SurveyStandardListProvider implements
        QMRecyclerViewStandardListProvider<QMRecyclerViewCursorAdapter, Cursor, QMSurveySession> {

    /**
     * Shared with each adapter this provider creates, and the source of localized text,
     * placeholders and click intents.
     */
    protected QMSurveysComponent mQmSurveysComponent;

    public SurveyStandardListProvider(QMSurveysComponent component) {
        mQmSurveysComponent = component;
    }

    @Override
    public QMRecyclerViewLoaderHelper<QMRecyclerViewCursorAdapter, Cursor> getLoaderHelper() {
        return new QMRecyclerViewCursorLoaderHelper();
    }

    /**
     * This provider supplies no cursor of its own; it always returns null.
     */
    @Override
    public Cursor getListData(Context context) {
        return null;
    }

    /**
     * The adapter gets the whole component rather than single DAOs, unlike the component's own
     * getListAdapter.
     */
    @Override
    public QMRecyclerViewCursorAdapter getRecyclerViewAdapter(Context context, Cursor data) {
        return new SurveyWidgetRecyclerViewCursorAdapter(context, data, mQmSurveysComponent);
    }

    /**
     * Context-menu callbacks receive this empty id as componentObjectId.
     */
    @Override
    public String getComponentObjectId() {
        return "";
    }

    @Override
    public boolean shouldSendV2Data() {
        return false;
    }

    /**
     * No title is supplied; the localized empty-surveys text appears through getListHeaderMessage
     * instead.
     */
    @Override
    public String getListTitle(Context context) {
        return null;
    }

    /**
     * Delegates to the component, which returns null, so item clicks produce no intent.
     */
    @Override
    public Intent getOnListItemClickedIntent(Context context, int position, long id, Cursor rowData) {
        return mQmSurveysComponent.getOnListItemClickedIntent(context, position, id, rowData);
    }

    @Override
    public Fragment getOnListItemClickedFragment(Context context, int position, long id, Cursor rowData) {
        return null;
    }

    @Override
    public String getListHeaderMessage(Context context) {
        return mQmSurveysComponent.getLocaler().getString(L.LABEL_EMPTY_SURVEYS_TITLE, mQmSurveysComponent.getTitle());
    }

    @Override
    public int getPlaceholderResourceId() {
        return mQmSurveysComponent.getPlaceholderResourceId();
    }

    @Override
    public Drawable getPlaceholderDrawable(Context context) {
        return mQmSurveysComponent.getPlaceholderDrawable(context);
    }

    /**
     * Returns false, while the component's own list provider returns true.
     */
    @Override
    public boolean providesOptionsMenu() {
        return false;
    }

    @Override
    public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater, Cursor rowData) {

    }

    @Override
    public boolean getOnOptionsItemSelected(Context context, MenuItem item, Cursor rowData) {
        return false;
    }

    @Override
    public boolean getRegisterForContextMenu() {
        return false;
    }

    @Override
    public void getOnCreateContextMenu(Context context, Menu menu, String componentObjectId) {

    }

    @Override
    public boolean getOnContextItemSelected(Context context, MenuItem item, String componentObjectId) {
        return false;
    }
}
