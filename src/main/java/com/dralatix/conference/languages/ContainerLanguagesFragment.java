/*
 * Lists the languages of the quick event's locale map without waiting on the network. Each map key
 * and its code are wrapped in a QMLocale, so the parent binds the list in locale mode.
 * getLanguages only rebinds, while the refresh item still runs the parent's network load. A tap
 * switches through localeSelectedForQuickEvent when the "containerSettingLanguage" argument is set
 * and the locale differs, or whenever selection cannot be skipped.
 */
package com.dralatix.conference.languages;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.conference.languages.data.QMLocale;
import com.dralatix.conference13.R;
import com.dralatix.utility.ActivityUtility;

import java.util.ArrayList;
import java.util.Iterator;

public class ContainerLanguagesFragment extends AvailableLanguagesListFragment {

    public final static String TAG = ContainerLanguagesFragment.class.getName();

    /**
     * Binds straight from the local map, with no online check and no spinner.
     */
    public void getLanguages() {
        bindListViewContents();
    }

    /**
     * Shows no options menu when the language choice cannot be skipped; requires arguments to be
     * set.
     */
    protected boolean providesOptionsMenu() {
        return !getArguments().getBoolean("containerLanguageSelectCannotSkip");
    }

    /**
     * Calls the parent's network load; on success, the callback replaces mLocales with the loaded
     * list.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case (R.id.refresh):
                super.getLanguages();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Does not call the parent, so the refresh menu is not inflated here.
     */
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    }

    /**
     * Building mLocales before calling the parent makes it take the locale branch, with each
     * QMLocale made from a map key and its code; an existing mLocales is kept as is.
     */
    protected void bindListViewContents() {
        if (mLangs == null || mLangs.isEmpty()) {
            mLangs = new ArrayList<>();
            Iterator it = getQMQuickEvent().getLocales().keySet().iterator();
            while (it.hasNext()) {
                String key = (String) it.next();
                mLangs.add(key);
            }
        }
        if(mLocales == null){
            mLocales = new ArrayList<>();
            for (int i=0; i<mLangs.size(); i++){
                QMLocale locale = new QMLocale(mLangs.get(i), getQMQuickEvent().getLocales().get(mLangs.get(i)));
                mLocales.add(locale);
            }
        }
        super.bindListViewContents();
    }

    @Override
    protected AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View v,
                                    int position, long id) {
                if(!ActivityUtility.isOnlineForAction(mContext)){
                    return;
                }
                // Reads as (setting language and a change is needed) or cannot skip. So when
                // selection cannot be skipped, even tapping the current language switches again
                // and starts the database task.
                if (getArguments().getBoolean("containerSettingLanguage") &&
                        isLanguageChangeNeeded(position) ||
                        getArguments().getBoolean("containerLanguageSelectCannotSkip")) {
                    localeSelectedForQuickEvent(position);
                }
            }
        };
    }

}
