/*
 * Loads the note in initData, then attaches the component's detail helper, which builds the
 * widgets; a missing helper ends initialisation with IllegalArgumentException. A flag tells the
 * first onResume from later ones, so the note is re-read and the view rebuilt only on returns.
 */
package com.dralatix.conference.mynotes.view.details;

import android.os.Bundle;

import com.dralatix.conference.mynotes.QMMyNotesComponent;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.QMDetailsViewFragment;
import com.dralatix.quickstart.configuration.QMComponent;

/**
 * Shows one note (the "ID" argument is its row id); it reloads the note when it comes back from
 * the edit screen.
 */
public class MyNotesDetailsViewFragment extends QMDetailsViewFragment {

    private QMMyNotesComponent mMyNotesComponent;
    private boolean mResumedOnce;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Fetched from the event's component map by key; the cast assumes the notes component is
        // registered under that key.
        mMyNotesComponent = (QMMyNotesComponent) qmQuickEvent.getQMComponentsByKey().get(QMMyNotesComponent.getComponentKey());
        loadNote();
        try {
            mDetailViewFragmentHelper = mMyNotesComponent.getDetailFragmentInterface();
            // If attachFragment throws, the helper is already non-null, so the check below does
            // not fire.
            mDetailViewFragmentHelper.attachFragment(this, savedInstanceState);
        } catch (Exception e) {
            QL.with(qmContext, this).e("Exception during onCreate()", e);
        }
        if (mDetailViewFragmentHelper == null) {
            throw new IllegalArgumentException(QMDetailViewFragmentHelper.class.getSimpleName()
                    + " must be provided by the " + QMComponent.class.getSimpleName());
        }
    }

    private void loadNote() {
        Bundle args = getArguments();
        if (args != null) {
            // On a reload the old object is invalidated before it is replaced; on the first load
            // it is still null.
            if (mDetailObject != null) {
                mDetailObject.invalidate();
            }
            // A missing ID key yields 0 from getLong.
            mDetailObject = mMyNotesComponent.getMyNoteDAO().init(args.getLong("ID"));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume shows the note as loaded; later ones follow an edit.
        if (mResumedOnce) {
            loadNote();
            refresh();
        }
        mResumedOnce = true;
    }

    @Override
    public boolean shouldReportFragmentIsActiveAnalytics() {
        return true;
    }
}
