/*
 * Extends the categorized attendee list with a like-minded attendees view. That view is used only
 * when a configured like-minded component exists, the user is logged in, no launch-parent flag is
 * set and the DAO reports at least one set. setup creates the network helper, and onPostSetup
 * creates the like-minded component reference, the DAO and the list helper, so the DAO-backed
 * checks need onPostSetup to have run. getMainViewIntent and getMainFragment choose between a
 * pager that hosts both lists and the parent's plain list. List clicks put the launch-parent flag
 * into their extras, so the view they open falls back to the parent.
 */
package com.dralatix.conference.attendees.likeminded;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.SortedList;

import com.dralatix.conference.attendees.category.QMCategorizedAttendeesComponent;
import com.dralatix.conference.attendees.likeminded.model.QMAttendeeLikeMindedness;
import com.dralatix.conference.attendees.likeminded.view.LikeMindedAttendeePagerFragment;
import com.dralatix.conference.attendees.likeminded.view.LikeMindedAttendeesListFragment;
import com.dralatix.conference.attendees.likeminded.view.QMLikeMindedAttendeeFragmentPagerActivity;
import com.dralatix.conference.attendees.likeminded.view.QMLikeMindedAttendeeListHelper;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.likeminded.QMLikeMindedComponent;
import com.dralatix.conference.likeminded.dao.LikeMindedDAO;
import com.dralatix.conference.likeminded.dao.LikeMindedDAOImpl;
import com.dralatix.conference.likeminded.service.LikeMindedNetworkHelperImpl;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMBundleCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;

public class QMLikeMindedAttendeesComponent extends QMCategorizedAttendeesComponent {

    /**
     * Extras key for a boolean that, when true, makes shouldLaunchLikeMinded return false so the
     * parent's own view is used instead of the like-minded pager.
     */
    private static String KEY_LAUNCH_PARENT_ACTION = "launchParentAction";

    protected QMLikeMindedComponent mLikeMindedComponent;
    protected QMLikeMindedAttendeeListHelper mListHelper;
    protected LikeMindedDAO mLikeMindedDAO;


    /**
     * Created in setup; both the fetch and the search of like-minded attendees delegate to it and
     * deliver their sorted results to the caller's callback.
     */
    protected LikeMindedNetworkHelperImpl mNetworkHelper;

    public QMLikeMindedAttendeesComponent(Context applicationContext, QMQuickEvent event) {
        super(applicationContext, event);
    }

    @Override
    public void setup(Context context) {
        super.setup(context);
        mNetworkHelper =  new LikeMindedNetworkHelperImpl(getQMQuickEvent(), getQMQuickEvent().getQuickEventComponent().getNetworkManager());
    }


    @Override
    public void onPostSetup(Context context) {
        super.onPostSetup(context);
        mLikeMindedComponent = getQMQuickEvent().getQuickEventComponent().getLikeMindedComponent();
        mLikeMindedDAO = new LikeMindedDAOImpl(context, getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
        mListHelper = new QMLikeMindedAttendeeListHelper(this, mLikeMindedComponent, getLocaler());
    }

    /*
     * Intent for startActivityForResult(...) & back button functionality (non-Javadoc)
     *
     * @see com.dralatix.conference.attendees.category.QMCategorizedAttendeesComponent#getMainViewIntent(android.content.Context)
     */
    @Override
    public Intent getMainViewIntent(Context context) {
        // The parent intent is built first because its extras decide the branch. When the
        // like-minded view wins, a fresh pager-activity intent replaces it and carries only the
        // component id and app id, not the parent intent's extras.
        Intent intent = getParentMainViewIntent(context);

        if (shouldLaunchLikeMinded(intent.getExtras())) {
            intent = new Intent(context, QMLikeMindedAttendeeFragmentPagerActivity.class);
            intent.putExtra("component_id", getComponentId());
            intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        }
        return intent;
    }

    protected Intent getParentMainViewIntent(Context context) {
        return super.getMainViewIntent(context);
    }

    @Override
    public QMFragment getMainFragment(Bundle bundle) {
        if (shouldLaunchLikeMinded(bundle)) {
            // The bundle goes through prepareBundle before the component id and app id are added,
            // which are the same two keys the activity intent above carries.
            bundle = prepareBundle(bundle);
            bundle.putString("component_id", getComponentId());
            bundle.putString("snapEventAppId", getQMQuickEvent().getAppId());
            return LikeMindedAttendeePagerFragment.newInstance(bundle);
        } else {
            return super.getMainFragment(bundle);
        }
    }

    /**
     * Always skips the like-minded check; the pager fragment uses it to fill its first tab, so
     * that tab is never another pager.
     */
    public QMFragment getParentMainFragment(Bundle bundle) {
        return super.getMainFragment(bundle);
    }

    public QMFragment getLikeMindedListFragment(Bundle bundle) {
        bundle = prepareBundle(bundle);
        QMFragment fragment = LikeMindedAttendeesListFragment.newInstance();
        fragment.setArguments(bundle);
        return fragment;
    }


    public QMLikeMindedAttendeeListHelper getLikeMindedAttendeeListHelper() {
        return mListHelper;
    }

    /**
     * True when the logged-in attendee has at least one interest listing; it relies on
     * mLikeMindedDAO, so onPostSetup must have run first.
     */
    public boolean hasSelectedInterests() {
        return mLikeMindedDAO.getMyInterestListingCount(getQMQuickEvent().getQMUserManager().getUserAttendeeId()) > 0;
    }

    protected boolean hasLikeMindedComponent() {
        return mLikeMindedComponent != null && mLikeMindedComponent.isConfigured();
    }


    public QMLikeMindedComponent getLikeMindedComponent() {
        return mLikeMindedComponent;
    }

    public LikeMindedDAO getLikeMindedDAO() {
        return mLikeMindedDAO;
    }

    public void getMyLikeMindedAttendees(final QMBundleCallback<SortedList<QMAttendeeLikeMindedness>> bundleCallback) {
        mNetworkHelper.getMyLikeMinded(bundleCallback);
    }

    public void searchMyLikeMindedAttendees(final QMBundleCallback<SortedList<QMAttendeeLikeMindedness>> bundleCallback, String searchString) {
        mNetworkHelper.searchMyLikeMinded(bundleCallback, searchString);
    }

    public AdapterView.OnItemClickListener getOnListItemClickedIntent(final Context context) {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The detail intent is built per click with no cursor. The clicked row is a
                // like-mindedness entry, so the attendee is loaded by its id before its bundle and
                // numeric ID are added.
                Intent intent = getDetailIntent(context, null);

                QMAttendeeLikeMindedness attendeeLikeMinded = (QMAttendeeLikeMindedness) adapterView.getItemAtPosition(i);
                QMAttendee attendee = getQPAttendeeDAO().init(attendeeLikeMinded.getAttendeeId());
                Bundle bundle = prepareBundle(context, attendee);
                bundle.putLong("ID", attendee.getId());

                intent.putExtras(bundle);
                context.startActivity(intent);
                // Invalidated only after its bundle and ID have been placed in the intent and the
                // activity has been started.
                attendee.invalidate();
            }
        };
    }

    @Override
    public Fragment getOnListItemClickedFragment(Context context, int position, long id, Cursor cursor) {
        Bundle bundle = prepareBundle(context);
        // shouldLaunchLikeMinded reads this flag, so the getMainFragment call below returns the
        // parent's main fragment instead of another pager.
        bundle.putBoolean(KEY_LAUNCH_PARENT_ACTION, true);
        bundle.putLong("ID", id);

        return categorizedComponentHelper.prepareOnListItemClickedFragment(context, position, id, cursor, getDetailFragment(context, null), getMainFragment(bundle));
    }

    @Override
    public Intent getOnListItemClickedIntent(Context context, int position, long id, Cursor cursor) {
        Intent intent = super.getOnListItemClickedIntent(context, position, id, cursor);
        // Same flag as the fragment path, so a main view opened from these extras skips the
        // like-minded pager.
        intent.putExtra(KEY_LAUNCH_PARENT_ACTION, true);
        return intent;

    }

    private boolean shouldLaunchParentAction(Bundle extras) {
        if (extras != null && extras.containsKey(KEY_LAUNCH_PARENT_ACTION)) {
            return extras.getBoolean(KEY_LAUNCH_PARENT_ACTION);
        }
        return false;
    }

    protected boolean shouldLaunchLikeMinded(Bundle bundle) {
        // Read before the other checks, so the DAO is queried on every call, even when the
        // component is missing. Example: a configured component, a logged-in user, no flag and 3
        // sets give true; the flag set to true, or 0 sets, give false.
        int numberOfSets = getLikeMindedDAO().getNumberOfSets();
        return hasLikeMindedComponent()
                && !shouldLaunchParentAction(bundle)
                && getQMQuickEvent().getQMUserManager().getUserLoggedIn() && numberOfSets > 0;

    }
}
