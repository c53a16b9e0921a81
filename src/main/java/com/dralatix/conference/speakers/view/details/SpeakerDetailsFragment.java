/*
 * Fragment that shows one speaker's details. initData gets the speakers component and its DAO,
 * loads the speaker from the "ID" argument, and takes the detail helper from the component,
 * failing if the component gives none. Menu items are shown or hidden by id, and the speaker's
 * object id is the only analytics parameter.
 */
package com.dralatix.conference.speakers.view.details;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.dralatix.conference.speakers.QMSpeakersComponent;
import com.dralatix.conference.speakers.dao.SpeakerDAO;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.QMDetailsViewFragment;
import com.dralatix.quickstart.configuration.QMComponent;

public class SpeakerDetailsFragment extends QMDetailsViewFragment {
    public static final String TAG = SpeakerDetailsFragment.class.getName();
    private SpeakerDAO mSpeakerDAO;
    private QMSpeakersComponent mSpeakersComponent;
    
    public SpeakerDetailsFragment () {
        super();
    }
    
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        Bundle argsBundle = getArguments();
        // qmComponent is inherited and is cast here; a non-speakers component would throw a
        // ClassCastException.
        mSpeakersComponent = (QMSpeakersComponent)qmComponent;
        mSpeakerDAO = mSpeakersComponent.getSpeakerDAO();
        // Without arguments no speaker is loaded, and getAnalyticsParams later reads the speaker's
        // object id.
        if (argsBundle != null) {
            // Bundle.getLong returns 0 when the "ID" key is absent.
            long id = argsBundle.getLong("ID");
            mDetailObject= mSpeakerDAO.init(id);
        }
        // An exception here is only logged, so the null check below reports the missing helper.
        try {
            mDetailViewFragmentHelper = qmComponent.getDetailFragmentInterface();
        } catch (Exception e) {
            QL.with(qmContext, this).e("Exception during onCreate()", e);
        }
		// Fails fast, because the detail screen cannot build its widgets without a helper.
		if (mDetailViewFragmentHelper == null) {
			throw new IllegalArgumentException(QMDetailViewFragmentHelper.class.getSimpleName() + 
					" must be provided by the " + QMComponent.class.getSimpleName());
		}
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Gets the DAO from the component again whenever it is not set at resume.
        if(mSpeakerDAO == null){
        	mSpeakerDAO = ((QMSpeakersComponent)qmComponent).getSpeakerDAO();
        }
    }
    
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Each item's visibility comes from the inherited getMenuItemIsVisible, looked up by item
        // id.
        for (int index = 0; index < menu.size(); index++) {
            MenuItem currentItem = menu.getItem(index);
            currentItem.setVisible(getMenuItemIsVisible(currentItem.getItemId()));
        }
    }
    

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Has no cases of its own, so every item goes to the parent's handling.
        switch (item.getItemId()) {
 			default:
 				return super.onOptionsItemSelected(item);
 		}
     }
    /**
	 * returns the parameters relevant for analytics reporting
	 * @return String[] - contains analytics params
	 */
    @Override
    public String[] getAnalyticsParams(){
        // The only parameter is the speaker's object id.
        return new String[] { mDetailObject.getObjectId() };
    }

    @Override
    public boolean shouldReportFragmentIsActiveAnalytics() {
        return true;
    }
}
