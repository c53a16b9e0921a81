/*
 * Sets up a cursor-backed recycler list of game instructions. Its only real work is to pair a
 * cursor loader helper with an adapter that draws each row using the gamification component given
 * to the constructor. Every other hook answers with an empty value: there is no placeholder,
 * title, header, context menu or options menu, and no fragment or intent for row clicks. The
 * component reference is stored once and passed on to each adapter the list asks for.
 */
package com.dralatix.conference.gamification;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.dralatix.conference.gamification.adapter.QMGameInstructionRecyclerViewCursorAdapter;
import com.dralatix.conference.gamification.model.QMGameInstruction;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorAdapter;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorLoaderHelper;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewLoaderHelper;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListProvider;

public class GameInstructionStandardListProvider implements QMRecyclerViewStandardListProvider<QMRecyclerViewCursorAdapter, Cursor, QMGameInstruction> {

    /**
     * Set once in the constructor and passed into every adapter that getRecyclerViewAdapter
     * creates.
     */
    protected QMGamificationComponent mQMGamificationComponent;

    public GameInstructionStandardListProvider(QMGamificationComponent qmGamificationComponent){
        this.mQMGamificationComponent = qmGamificationComponent;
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
        // Android never uses 0 as a valid resource id, so no placeholder resource is named here;
        // getPlaceholderDrawable also returns null.
        return 0;
    }

    @Override
    public Drawable getPlaceholderDrawable(Context context) {
        return null;
    }

    @Override
    public String getListHeaderMessage(Context context) {
        return null;
    }

    @Override
    public Cursor getListData(Context context) {
        return null;
    }

    @Override
    public String getListTitle(Context context) {
        return null;
    }

    @Override
    public boolean getRegisterForContextMenu() {
        return false;
    }

    @Override
    public QMRecyclerViewLoaderHelper<QMRecyclerViewCursorAdapter, Cursor> getLoaderHelper() {
        // A new helper is made on each call. It works on Cursor to match the Cursor type argument
        // of the interface, so the cursor it loads fits getRecyclerViewAdapter.
        return new QMRecyclerViewCursorLoaderHelper();
    }

    @Override
    public QMRecyclerViewCursorAdapter getRecyclerViewAdapter(Context context, Cursor cursor) {
        // Makes a fresh adapter for each cursor passed in, and every adapter shares the same
        // component instance.
        return new QMGameInstructionRecyclerViewCursorAdapter(context, cursor, mQMGamificationComponent);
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

    @Override
    public void getOnCreateOptionsMenu(Menu menu, MenuInflater menuInflater, Cursor cursor) {
        // Do nothing
    }

    @Override
    public boolean getOnOptionsItemSelected(Context context, MenuItem menuItem, Cursor cursor) {
        return false;
    }

    @Override
    public Fragment getOnListItemClickedFragment(Context context, int i, long l, Cursor cursor) {
        // Together with the null intent below, a tapped row gets no fragment or activity to open
        // from this provider.
        return null;
    }

    @Override
    public Intent getOnListItemClickedIntent(Context context, int i, long l, Cursor t) {
        return null;
    }
}
