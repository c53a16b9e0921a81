/*
 * Declares the contract each app component implements. It covers lifecycle, access and
 * configuration checks, refresh, list items, descriptive fields, analytics names, and the intents,
 * fragments and providers used for list, detail, search and main views. Callers work only through
 * these methods, so every implementation must supply all of them.
 */
package com.dralatix.quickstart.configuration;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.dralatix.conference.social.loader.QMSocialListLoaderProvider;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.QMRecyclerViewDetailViewFragmentHelper;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListProvider;
import com.dralatix.quickstart.configuration.event.QMListItem;

import java.util.ArrayList;

public interface QMComponent {
    void setup(Context context);
    void tearDown();
    void onPostSetup(Context context);

    QMQuickEvent getQMQuickEvent();

    boolean isAllowedAccess();

    boolean isConfigured();

    void refresh();

    /**
     * Takes a raw QMCallback, so the compiler does not check the type of the result passed to it.
     */
    void refresh(QMCallback callback);

    ArrayList<QMListItem> getComponentGeneralListItems();

    ArrayList<QMComponentBase> getComponentListItems();

    Bundle prepareBundle(Context context);

    Intent getDetailIntent(Context context, QMObject object);

    /**
     * One overload takes a prepared Bundle and a reload flag; the other takes only the context and
     * the object.
     */
    void showDetails(Context context, Bundle bundle, QMObject object,
                     boolean reload);

    void showDetails(Context context, QMObject object);

    String getAnalyticComponentType();

    String getAnalyticsName();

    String getComponentId();

    String getIcon();

    /**
     * Drawable counterpart of the String getIcon(), resolved with a Context.
     */
    Drawable getIcon(Context context);

    String getKey();

    String getName();

    String getPlaceholderImageName();

    Drawable getPlaceholderDrawable(Context context);

    String getSubtitle();

    String getTitle();

    String getUrl();

    String getVersion();

    boolean isAvailable();

    boolean isSocialEnabled();

    boolean isPubliclyAvailable();

    boolean isLoginRequired();

    boolean isVisible();

    String getField(String key);

    QMFragment getDetailFragment(Context context, QMObject object);

    QMObject getDetailObject(String id);

    /**
     * RecyclerView and older list variants come in pairs, here and in the list providers below, so
     * an implementation supplies both kinds.
     */
    QMRecyclerViewDetailViewFragmentHelper getRecyclerViewDetailFragmentInterface();

    QMDetailViewFragmentHelper getDetailFragmentInterface();

    String getAnalyticsViewKey();

    QMSocialListLoaderProvider getSocialListLoaderProvider();

    QMStandardListProvider getListFragmentInterface();

    QMRecyclerViewStandardListProvider getRecyclerViewFragmentInterface();

    /**
     * Both list-click hooks receive the list id, row id and Cursor; one returns an Intent and the
     * other a Fragment.
     */
    Intent getOnListItemClickedIntent(Context context, int listId, long id, Cursor cursor);

    Fragment getOnListItemClickedFragment(Context context, int listId, long id, Cursor cursor);

    Intent getSearchIntent(Context context);

    Intent getMainViewIntent(Context context);

    DialogFragment getNoAccessDialogFragment(Context context);

    QMFragment getMainFragment(Bundle bundle);

}
