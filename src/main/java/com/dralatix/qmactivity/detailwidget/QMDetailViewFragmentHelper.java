/*
 * Base for helpers that supply a detail fragment's widget sections and hold resources tied to that
 * fragment. attachFragment must run first: it copies the fragment's activity, event, localizer and
 * style sheet into fields and keeps the saved-state bundle. Once the widgets have loaded,
 * onWidgetsLoaded passes that bundle one time to restoreWidgetSections. Subclasses add cursors and
 * objects to the two lists so the fragment can release them through closeCursors and closeObjects.
 */
package com.dralatix.qmactivity.detailwidget;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.Localer;

import java.util.ArrayList;

public abstract class QMDetailViewFragmentHelper<F extends QMFragment> {

    protected Context mContext;
    protected F mFragment;
    protected QMQuickEvent mQuickEvent;
    protected QMContext mQMContext;
    protected Localer mLocaler;
    protected QMStyleSheet mStyleSheet;
    /**
     * Kept only until the first onWidgetsLoaded call, then cleared, so a later load does not
     * restore old state.
     */
    private Bundle mSavedInstanceState;
    protected ArrayList<Cursor> mCursorList = new ArrayList<Cursor>();
    protected ArrayList<QMObject> mObjectList = new ArrayList<QMObject>();

    public abstract ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet, QMObject detailObject, FragmentManager fragmentManager);

    public QMWidgetSectionInterface getHeaderSection(Context context, QMStyleSheet styleSheet, QMObject detailObject, FragmentManager fragmentManager) {
        return null;
    }

    public QMWidgetSectionInterface getFooterSection(Context context, QMStyleSheet styleSheet, QMObject detailObject, FragmentManager fragmentManager) {
        return null;
    }

    public void saveWidgetSections(Bundle savedInstanceState) {
        // Override to manually save section states
    }

    public void restoreWidgetSections(Bundle savedInstanceState) {
        // Override to manually restore section states
    }

    public void onWidgetsLoaded() {
        if (mSavedInstanceState != null) {
            restoreWidgetSections(mSavedInstanceState);
            mSavedInstanceState = null;
        }
    }

    /**
     * Null entries are skipped. The list is not cleared afterward.
     */
    public void closeCursors() {
        for (Cursor c : mCursorList) {
            if( c != null ){
                c.close();
            }
        }
    }
    
    public void closeObjects() {
        for( QMObject q : mObjectList ){
            if (q != null) {
                q.invalidate();
            }
        }
    }

    public void attachFragment(F fragment, Bundle savedInstanceState) {
        mFragment = fragment;
        mContext = fragment.getActivity();
        mQuickEvent = fragment.getQMQuickEvent();
        // The QMContext is set only when the fragment has a quick event. Otherwise it keeps its
        // earlier value, which is null on a new helper.
        if(mQuickEvent != null) {
            mQMContext = mQuickEvent.getQMContext();
        }
        mLocaler = fragment.getLocaler();
        mStyleSheet = fragment.getStyleSheet();
        mSavedInstanceState = savedInstanceState;
    }

}
