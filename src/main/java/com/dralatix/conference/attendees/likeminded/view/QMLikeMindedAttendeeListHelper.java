/*
 * Supplies the like-minded attendee list's header messages, placeholder drawable, title and
 * options menu, built from the two components it is given. Messages come from Localer and insert
 * component titles. The standard header also names the settings section.
 */
package com.dralatix.conference.attendees.likeminded.view;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.conference.attendees.likeminded.QMLikeMindedAttendeesComponent;
import com.dralatix.conference.likeminded.QMLikeMindedComponent;
import com.dralatix.conference.likeminded.dao.LikeMindedDAO;
import com.dralatix.conference.settings.QMSettingsComponent;
import com.dralatix.conference13.R;
import com.dralatix.core.loader.helper.CursorListLoaderHelperImpl2;
import com.dralatix.core.loader.helper.ListAdapterLoaderHelper;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.DrawableUtility;

public class QMLikeMindedAttendeeListHelper {

    protected QMLikeMindedAttendeesComponent mLikeMindedAttendeesComponent;
    protected QMLikeMindedComponent mLikeMindedComponent;
    protected LikeMindedDAO mLikeMindedDAO;
    protected Localer mLocaler;

    public QMLikeMindedAttendeeListHelper(QMLikeMindedAttendeesComponent likeMindedAttendeesComponent, QMLikeMindedComponent likeMindedComponent, Localer localer){
        mLikeMindedAttendeesComponent = likeMindedAttendeesComponent;
        mLikeMindedComponent = likeMindedComponent;
        mLocaler = localer;
        // The DAO is taken once from the component at construction.
        mLikeMindedDAO = mLikeMindedAttendeesComponent.getLikeMindedDAO();
    }

    /**
     * Returns a cursor-based loader helper, unlike the array-based helper the fragment uses.
     */
    public ListAdapterLoaderHelper<QMCursorBaseAdapter2, Cursor> getLoaderHelper(){
        return new CursorListLoaderHelperImpl2();
    }

    public String getListHeaderMessage(Context context){
        QMSettingsComponent settingsComponent = mLikeMindedAttendeesComponent.getQMQuickEvent().getQuickEventComponent().getSettingsComponent();
        String settingsTitle = settingsComponent.getTitle();
        // Falls back to the localized Settings label when the settings component is unavailable or
        // has an empty title.
        if(!settingsComponent.isAvailable() || TextUtils.isEmpty(settingsTitle)) {
            settingsTitle = mLocaler.getString(L.LABEL_SETTINGS);
        }
        // The placeholders are filled in order: like-minded title, attendees title, then settings
        // title.
        return mLocaler.getString(L.LABEL_EMPTY_LIKEMINDED_MESSAGE, mLikeMindedComponent.getTitle(), mLikeMindedAttendeesComponent.getTitle(), settingsTitle );
    }

    public String getListHeaderFailMessage(Context context){
        return mLocaler.getString(L.LABEL_EMPTY_LIKEMINDED_FAIL);
    }

    public String getCalculatingMessage(Context context){
        // Uses the same first two titles, in the same order, as the standard header.
        return mLocaler.getString(L.ALERT_LIKEMINDED_CALCULATING_MESSAGE, mLikeMindedComponent.getTitle(), mLikeMindedAttendeesComponent.getTitle());
    }

    public Drawable getPlaceholderDrawable(Context context){
        // Loads the named large empty-state icon and tints it with the stylesheet's body text
        // color.
        return BitmapDrawableUtility.tintDrawable(DrawableUtility.getDrawable(context, "icon_likeminded_empty_large", mLikeMindedAttendeesComponent.getQMQuickEvent().getQMContext()),
                mLikeMindedAttendeesComponent.getQMQuickEvent().getStyleSheet().getBodyTextColor());
    }

    public String getListTitle(Context context){
        // No list title is supplied.
        return null;
    }

    public boolean providesOptionsMenu(){
        return true;
    }

    public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater){
        inflater.inflate(R.menu.list_standard_menu, menu);
    }

    /*
     * Specific UI Interface
     */

    public int getPlaceholderResourceId() {
        return R.drawable.bg_like_minded;
    }

}
