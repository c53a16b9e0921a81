/*
 * Helper base for recycler-view detail fragments. It adds a background image lookup and optional
 * menu hooks to the section helper. getBackgroundImageUrl turns the style sheet's main background
 * into a full artifact path. If that lookup throws, the failure is logged and null is returned.
 * The menu methods default to no menu layout (-1), no handled items and no visibility overrides.
 */
package com.dralatix.qmactivity.detailwidget;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewDetailsFragment;

public abstract class QMRecyclerViewDetailViewFragmentHelper extends QMDetailViewFragmentHelper<QMRecyclerViewDetailsFragment> {

    public String getBackgroundImageUrl(Context context) {
        QMFileManager qmFileManager = new QMFileManagerCore(context);

        String backgroundImagePath = null;
        try {
            backgroundImagePath =
                    qmFileManager.getCompleteFilePath(mFragment.getQMQuickEvent().getQMContext(), QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Artifacts, mFragment.getStyleSheet().getMainBackground());
        } catch (Exception ex) {
            // The failure is logged at info level under the style key, and the path stays null.
            QL.with(mFragment.getQMQuickEvent().getQMContext(), this).key(QL.LOG_KEY.Style).i(QL.logFragment(mFragment));
        }

        return backgroundImagePath;
    }

    public abstract QMObject getQMObject(long pkey);

    public abstract boolean hasOptionsMenu();

    public int getMenuLayout() {
        return -1;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    /**
     * Return null to leave an item's visibility unchanged. onPrepareOptionsMenu applies only
     * non-null answers.
     */
    public Boolean getMenuItemIsVisible(int menuItemId) {
        return null;
    }

    public void onPrepareOptionsMenu(Menu menu) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            Boolean isMenuItemVisible = getMenuItemIsVisible(menuItem.getItemId());
            if (isMenuItemVisible != null) {
                menuItem.setVisible(isMenuItemVisible);
            }
        }
    }

    public boolean onActivityResult(int requestCode, boolean resultOk, Intent data) {
        return false;
    }
}
