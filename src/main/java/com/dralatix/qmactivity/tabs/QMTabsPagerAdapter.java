package com.dralatix.qmactivity.tabs;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMNotificationProvider;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

/**
 * Adapter for defining the fragment content for the tabs. When pulling fragments into the tabs
 * the List of fragments must have the Title also set.
 */
public class QMTabsPagerAdapter extends FragmentPagerAdapter implements QMFragmentPagerAdapter, QMIconPagerAdapter {

    /**
     * The list is held by reference, not copied, so changes the caller makes to it show up in the
     * pager.
     */
    private ArrayList<QMTabData> mListOfFragments;
    private QMNotificationProvider mNotificationProvider;

    public QMTabsPagerAdapter(FragmentManager fm, ArrayList<QMTabData> listOfFragments) {
        super(fm);
        mListOfFragments = listOfFragments;
    }

    public QMTabsPagerAdapter(FragmentManager fm, ArrayList<QMTabData> listOfFragments, QMNotificationProvider qmNotificationProvider) {
        this(fm, listOfFragments);
        mNotificationProvider = qmNotificationProvider;
    }

    @Override
    public Fragment getItem(int position) {
        return getQMFragment(position);
    }

    public QMFragment getQMFragment(int position){
        // Out-of-range positions return null instead of throwing.
        if(position >= 0 && position < mListOfFragments.size()) {
            return mListOfFragments.get(position).getFragment();
        }
        return null;
    }

    @Override
    public int getIcon(int position) {
        // No bounds check here, unlike getQMFragment; the position must be a valid index.
        return mListOfFragments.get(position).getIcon();
    }

    @Override
    public void destroyItem(ViewGroup container, int i, Object item ) {
        // After clearContents or a shrink, a page index at or past the new count has no backing
        // entry, so its fragment is removed from the FragmentManager rather than only detached.
        super.destroyItem(container, i, item);
        // Remove fragments that are no longer part of the list
        if(i >= getCount()) {
            Fragment fragment = (Fragment) item;
            FragmentManager manager = fragment.getFragmentManager();
            FragmentTransaction trans = manager.beginTransaction();
            trans.remove(fragment);
            trans.commit();
        }
    }

    /*
     * When the adapter is done, finishUpdate is called. This method provides a hook
     * into the finish location.
     */
    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
        // Set background of the fragment views to clear
        if(mListOfFragments!=null) {
            for (QMTabData fragment : mListOfFragments) {
                // A fragment whose view is not created yet returns null and is skipped.
                View fragmentView = fragment.getFragment().getView();
                if(fragmentView != null) {
                    // A resource id of 0 clears the background so the content behind the pager
                    // shows through.
                    fragmentView.setBackgroundResource(0);
                }
            }
        }
    }

    @Override
    public int getCount() {
        // get item count - equal to number of tabs
        return mListOfFragments.size();
    }

    @Override
    public void clearContents() {
        //clear the contents of the fragment Adapter and call notifyDataSetChanged
        mListOfFragments.clear();
        // getCount now returns 0, so destroyItem removes every old page.
        notifyDataSetChanged();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        //Title of the tab
        if (null != mNotificationProvider) {
            String text = mNotificationProvider.getNotificationTextByPosition(position);
            // With a badge text of "3", a tab titled "Agenda" reads "Agenda (3)".
            if (!TextUtility.isEmpty(text)) {
                return mListOfFragments.get(position).getTabTitle() + " (" + text + ")";
            }
        }
        return mListOfFragments.get(position).getTabTitle();
    }

    @Override
    public Fragment getFragmentAtPosition(int position) {
        return getQMFragment(position);
    }
}
