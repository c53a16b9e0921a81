/*
 * Hosts the authors component's detail fragment in a basic toolbar layout. onCreate calls
 * setupActivity, bindContents and styleViews after super. bindFragments places the component's
 * detail fragment, or logs a warning if the component supplies none.
 */
package com.dralatix.conference.authors.view;

import android.os.Bundle;

import com.dralatix.conference13.R;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

public class AuthorDetailsFragmentActivity extends QMToolbarFragmentActivity {

  @Override
  protected int getActivityLayout() {
    return R.layout.list_fragment_activity_basic;
  }

  @Override
  public boolean shouldReportScreenIsActiveAnalytics() {
    // Screen analytics are off here; AuthorDetailsFragment reports itself as active instead.
    return false;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setupActivity();
    bindContents();
    styleViews();
  }

  @Override
  protected void bindFragments() {
    // The second argument is null; the fragment reads its author id from its "ID" argument.
    QMFragment fragment = qmComponent.getDetailFragment(this, null);
    if (fragment != null) {
      setFragmentContent(fragment);
    } else {
      QL.with(qmContext, this).w("AuthorDetailsFragmentActivity does not have a details fragment");
    }
  }

  @Override
  protected void styleViews() {
  }

  @Override
  protected void bindContents() {
    //don't need to bind any contents, we are only setting the fragment in bindFragments().
  }

}
