/*
 * Activity that hosts one event details fragment, taken from its component and set as the screen
 * content. On create it runs the base setup and then the bind and style hooks, which are empty
 * here. An OK result with request code 3200 refreshes the hosted fragment.
 */
package com.dralatix.conference.events.view.details;

import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference13.R;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

public class EventDetailsFragmentActivity extends QMToolbarFragmentActivity {

	   @Override
	   protected int getActivityLayout() {
	      return R.layout.list_fragment_activity_basic;
	   }

	   @Override
	   public void onCreate(Bundle savedInstanceState) {
	      super.onCreate(savedInstanceState);
	      setupActivity();
	      bindContents();
	      styleViews();
	   }

	   @Override
	   protected void bindContents() {

	   }

	   @Override
	   protected void styleViews() {

	   }

	   @Override
	   protected void bindFragments() {
	      // The component supplies the fragment. A null result leaves the content unset and only
	      // logs a warning.
	      QMFragment fragment = qmComponent.getDetailFragment(this, null);
	      if (fragment != null) {
	         setFragmentContent(fragment);
	      } else {
	         QL.with(qmContext, this).w("EventDetailsFragmentActivity does not have a details fragment.");
	      }
	   }
	   
	   @Override
	   public void onActivityResult(int requestCode, int resultCode, Intent data) {
		   super.onActivityResult(requestCode, resultCode, data);
		   // Only an OK result for this request code triggers the refresh; any other result is
		   // handled by the superclass alone.
		   if(resultCode == RESULT_OK && requestCode == 3200){
			 //Refresh the fragment
			   getCurrentFragmentContent(QMFragment.class).refresh();
		   }
	   }

	   @Override
	   public void onBackPressed() {
	      // Back goes through the base class's return-to-previous-state request, and super is not
	      // called.
	      requestReturnToPreviousState();
	   }

	   @Override
	   public boolean shouldReportScreenIsActiveAnalytics() {
	      return false;
	   }
	   
}
