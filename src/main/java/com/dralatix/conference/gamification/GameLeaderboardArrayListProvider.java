/*
 * Sets up an array-list-backed recycler list of leaderboard attendees, using the same hooks as the
 * game-instruction list but with an ArrayList in place of a cursor. The working path is the loader
 * helper plus getRecyclerViewAdapter. That method passes the list, along with the event and
 * attendee DAO from the constructor, into the leaderboard adapter. Menus, row clicks, titles,
 * headers and placeholders all answer with empty values, so the screen only shows what the adapter
 * renders.
 */
package com.dralatix.conference.gamification;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.gamification.adapter.QMGameLeaderboardRecyclerViewArrayListAdapter;
import com.dralatix.conference.gamification.model.QMLeaderboardAttendee;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewArrayListAdapter;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewArrayListLoaderHelper;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewLoaderHelper;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListProvider;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;

public class GameLeaderboardArrayListProvider implements QMRecyclerViewStandardListProvider<QMRecyclerViewArrayListAdapter, ArrayList<?>, QMLeaderboardAttendee> {

    protected QMGamificationComponent mQMGamificationComponent;
    protected AttendeeDAO mAttendeeDAO;
    /**
     * The event and DAO are passed unchanged into every leaderboard adapter this provider builds.
     */
    protected QMQuickEvent mQmQuickEvent;

    public GameLeaderboardArrayListProvider(QMGamificationComponent qmGamificationComponent, QMQuickEvent qmQuickEvent, AttendeeDAO attendeeDAO){
        this.mQMGamificationComponent = qmGamificationComponent;
        this.mQmQuickEvent = qmQuickEvent;
        this.mAttendeeDAO = attendeeDAO;
    }

    @Override
    public boolean shouldSendV2Data() {
        return false;
    }

    @Override
    public String getComponentObjectId() {
        return "";
    }

    @Override
    public int getPlaceholderResourceId(){
        return 0;
    }

    @Override
    public Drawable getPlaceholderDrawable(Context context) {
        return null;
    }

    /**
     * The return type narrows the interface's ArrayList<?> to ArrayList<QMLeaderboardAttendee>,
     * which Java allows as a covariant override. This implementation returns null.
     */
    @Override
    public ArrayList<QMLeaderboardAttendee> getListData(Context context) {
        return null;
    }

    @Override
    public String getListTitle(Context context) {
        return null;
    }

    @Override
    public String getListHeaderMessage(Context context) {
        return null;
    }

    @Override
    public boolean getRegisterForContextMenu() {
        return false;
    }

    @Override
    public QMRecyclerViewLoaderHelper<QMRecyclerViewArrayListAdapter, ArrayList<?>> getLoaderHelper() {
        // Works on ArrayList data, so what it loads matches the parameter type of
        // getRecyclerViewAdapter.
        return new QMRecyclerViewArrayListLoaderHelper();
    }

    @Override
    public QMRecyclerViewArrayListAdapter getRecyclerViewAdapter(Context context, ArrayList qmLeaderboardAttendees) {
        // A new adapter is built on every call and gets the same list reference, which is not
        // copied here.
        return new QMGameLeaderboardRecyclerViewArrayListAdapter(context, qmLeaderboardAttendees, mQmQuickEvent, mAttendeeDAO);
    }

    @Override
    public void getOnCreateContextMenu(Context context, Menu menu, String s) {
        // Do nothing
    }

    @Override
    public boolean getOnContextItemSelected(Context context, MenuItem menuItem, String s) {
        return false;
    }

    @Override
    public boolean providesOptionsMenu() {
        return false;
    }

    /**
     * The raw ArrayList parameters in this hook and the ones after it match the type argument of
     * the interface after erasure.
     */
    @Override
    public void getOnCreateOptionsMenu(Menu menu, MenuInflater menuInflater, ArrayList qmLeaderboardAttendees) {
        // Do nothing
    }

    @Override
    public boolean getOnOptionsItemSelected(Context context, MenuItem menuItem, ArrayList qmLeaderboardAttendees) {
        return false;
    }

    /**
     * A null fragment plus the null intent below means a tapped leaderboard row opens nothing from
     * this provider.
     */
    @Override
    public Fragment getOnListItemClickedFragment(Context context, int i, long l, ArrayList qmLeaderboardAttendees) {
        return null;
    }

    @Override
    public Intent getOnListItemClickedIntent(Context context, int i, long l, ArrayList qmLeaderboardAttendees) {
        return null;
    }
}
