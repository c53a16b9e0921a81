/*
 * Shows one author's details. initData loads the author whose id is in the "ID" argument through
 * the authors component's DAO, and takes the detail helper from the component, failing at once if
 * there is none. Menu item visibility is decided by the inherited getMenuItemIsVisible. Analytics
 * and the component object id use the author's object id, or "" when no author was loaded.
 */
package com.dralatix.conference.authors.view;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.dralatix.conference.authors.QMAuthorsComponent;
import com.dralatix.conference.authors.dao.AuthorDAO;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.QMDetailsViewFragment;
import com.dralatix.quickstart.configuration.QMComponent;

public class AuthorDetailsFragment extends QMDetailsViewFragment {

  public static final String TAG = AuthorDetailsFragment.class.getName();

  private AuthorDAO mAuthorDAO;
  private QMAuthorsComponent mAuthorsComponent;

  @Override
  protected void initData(Bundle savedInstanceState) {
    super.initData(savedInstanceState);

    Bundle extras = getArguments();

    // The fragment's component must be the authors component; any other type makes this cast throw
    // ClassCastException.
    mAuthorsComponent = (QMAuthorsComponent) qmComponent;
    mAuthorDAO = mAuthorsComponent.getAuthorDAO();

    if (extras != null) {
      // Bundle.getLong returns 0 when the "ID" key is absent.
      long authorId =
          extras.getLong("ID");
      // Without arguments mDetailObject is left unset; getAnalyticsParams and getComponentObjectId
      // then use "".
      mDetailObject = mAuthorDAO.init(authorId);
    }

    // An exception here is only logged. If the helper is still null afterwards, the check below
    // throws.
    try {
      mDetailViewFragmentHelper = qmComponent.getDetailFragmentInterface();
    } catch (Exception e) {
      QL.with(qmContext, this).e("Exception during onCreate()", e);
    }

    if (mDetailViewFragmentHelper == null) {
      throw new IllegalArgumentException(QMDetailViewFragmentHelper.class.getSimpleName()
          + " must be provided by the " + QMComponent.class.getSimpleName());
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Fetches the DAO again if it is null when the fragment resumes.
    if (mAuthorDAO == null) {
      mAuthorDAO = ((QMAuthorsComponent) qmComponent).getAuthorDAO();
    }

  }

  @Override
  public void onPrepareOptionsMenu(Menu menu) {

    // Each item's visibility is set from getMenuItemIsVisible using the item's id.
    for (int i = 0; i < menu.size(); i++) {
      MenuItem item = menu.getItem(i);
      item.setVisible(getMenuItemIsVisible(item.getItemId()));
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      default:
        break;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public boolean shouldReportFragmentIsActiveAnalytics() {
    return true;
  }

  @Override
  public String[] getAnalyticsParams() {
    return new String[] { mDetailObject != null ? mDetailObject.getObjectId() : "" };
  }

  @Override
  protected boolean shouldSendV2Analytics() {
    return true;
  }

  @Override
  protected String getComponentObjectId() {
    return mDetailObject != null
        ? mDetailObject.getObjectId() : "";
  }

}
