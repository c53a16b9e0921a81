/*
 * Connects HTML page display to the component framework. The constructor builds a DAO from the
 * event's context, locale accessor and database manager. Both navigation entry points open
 * HtmlPageDetailsActivity with the component id and app id as extras. That activity then calls
 * back into getDetailFragment, which reads those extras from the activity's own intent and passes
 * them to HtmlPageDetailsWebFragment; the fragment fetches its HTML through getHtmlPageViewDao.
 * Refresh and search only log a warning.
 */
package com.dralatix.conference.htmlpageview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.htmlpageview.dao.HtmlPageViewDao;
import com.dralatix.conference.htmlpageview.view.details.HtmlPageDetailsActivity;
import com.dralatix.conference.htmlpageview.view.details.HtmlPageDetailsWebFragment;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

public class QMHTMLPageViewComponent extends QMComponentBase {

    private static final String COMPONENT_KEY = "html-page-view";
    private static final String COMPONENT_NAME = "HTMLPageView";

    /**
     * Created in the constructor rather than in setup, so it exists as soon as the component does;
     * HtmlPageDetailsWebFragment reaches it by casting its component to this class.
     */
    private HtmlPageViewDao dao;


    public QMHTMLPageViewComponent (Context context, QMQuickEvent QMQuickEvent){
        super(context, QMQuickEvent);

        dao = new HtmlPageViewDao(
                QMQuickEvent.getQMContext(),
                QMQuickEvent.getQMLocaleAccessor(),
                QMQuickEvent.getDatabaseManager());
    }

    public HtmlPageViewDao getHtmlPageViewDao(){
        return dao;
    }

    @Override
    public void setup(Context context) {

    }

    @Override
    public void tearDown() {

    }

    @Override
    public void refresh() {
        QL.with(getQMQuickEvent().getQMContext(), this).w("refresh is currently unsupported for the HTMLPageView Component");
    }

    @Override
    public void refresh(QMCallback callback) {
        QL.with(getQMQuickEvent().getQMContext(), this).w("refresh is currently unsupported for the HTMLPageView Component");
    }

    @Override
    public Intent getDetailIntent(Context context, QMObject QMObject) {
        // The object argument is ignored. Detail and main view open the same activity with the
        // same extras, because the page shown is the first active row, not a chosen object.
        Intent intent = new Intent(context, HtmlPageDetailsActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject QMObject) {
        // The context must be the hosting Activity, since it is cast to read that activity's
        // launch extras. A null context, or an intent without extras, returns null, and
        // HtmlPageDetailsActivity then logs a warning instead of attaching a fragment.
        Bundle bundle = null;
        if (context != null) {
            bundle = ((Activity) context).getIntent().getExtras();
        }

        if (bundle != null) {
            return HtmlPageDetailsWebFragment.newInstance(bundle);
        }
        return null;
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        Intent intent = new Intent(context, HtmlPageDetailsActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }

    @Override
    public QMFragment getMainFragment(Bundle fragmentBundleArguments) {
        // Unlike getDetailFragment, the arguments come from the caller and pass through
        // prepareBundle before the fragment is built.
        Bundle prepareFragmentBundleArguments = prepareBundle(fragmentBundleArguments);
        HtmlPageDetailsWebFragment fragment = HtmlPageDetailsWebFragment.newInstance(prepareFragmentBundleArguments);
        return fragment;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        // Returns null, so callers must handle the case of no search screen.
        QL.with(getQMQuickEvent().getQMContext(), this).w("search is unsupported for the HTMLPageView Component");
        return null;
    }

    public static String getComponentKey(){
        return COMPONENT_KEY;
    }

    public static String getComponentName(){
        return COMPONENT_NAME;
    }
}
