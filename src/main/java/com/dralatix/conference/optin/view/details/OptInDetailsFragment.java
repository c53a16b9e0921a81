/*
 * Shows the opt-in page: a description widget followed by one toggle per opt-in statement, built
 * either from a web-service JSON result carried in the fragment arguments or from rows already
 * stored in the database. getWidgets picks the source from the arguments, and initUI inflates,
 * styles and binds each widget into the page container. Every toggle it builds is also kept in
 * mOptInStatementList, and on first-time load a continue button reads the switched-on IDs from
 * that list and sends them back together with the original JSON. The save callback then flags the
 * user's submission state, sets RESULT_OK and leaves the page.
 */
package com.dralatix.conference.optin.view.details;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.analytics.v2.QMAnalyticEvent;
import com.dralatix.conference.optin.QMOptInComponent;
import com.dralatix.conference.optin.dao.OptInDescriptionDAO;
import com.dralatix.conference.optin.dao.OptInStatementDAO;
import com.dralatix.conference.optin.dao.OptInStatementDAOImpl;
import com.dralatix.conference.optin.model.QMOptInDescription;
import com.dralatix.conference.optin.model.QMOptInStatement;
import com.dralatix.conference13.R;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.detailwidget.QMPageDetailsViewFragment;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMButtonWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.widget.QMOptInToggleWidget;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.button.QMOptInContinueButtonWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMOptInDescriptionWidget;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on the base class for mView, mContext, styleSheet, qmContext and the arguments bundle,
 * whose keys decide both the data source and whether the continue button appears.
 */
public class OptInDetailsFragment extends QMPageDetailsViewFragment {

    /**
     * Every toggle built by either data path is appended here so the IDs can be read back when
     * submitting. Each call to getWidgets starts it afresh, so only the toggles currently shown
     * are read back.
     */
    private ArrayList<QMOptInToggleWidget> mOptInStatementList = new ArrayList<QMOptInToggleWidget> ();

    @Override
    protected void initUI(Bundle savedInstanceState) {

        mView.setBackgroundColor(styleSheet.getBackgroundColor());

        styleViews();

        //Container for the widget views
        ViewGroup parent = (ViewGroup) mView.findViewById(R.id.optIn_detail);

        //Prepare the inflater
        mLayoutInflater = LayoutInflater.from(mContext);

        // Use widgets
        List<QMWidget> widgets = getWidgets();

        //Iterate over the list of widgets
        for (QMWidget widget : widgets) {

            // Each widget is created against the container first so its view exists, then set up,
            // styled and bound before being attached, in the order the widget API is driven here.
            widget.createView(parent, mLayoutInflater);

            View widgetView = widget.getView();

            widget.setupView(widgetView);

            widget.styleView();

            widget.bindView(widgetView);

            parent.addView(widgetView);
        }

        //Add continue button to the main activity layout.
        QMWidget continueButton = getContinueButton();

        if (continueButton != null) {
            // The continue button goes into the activity's main layout rather than the
            // optIn_detail container, so it sits outside the scrolling list of widgets.
            ViewGroup parent1 = (ViewGroup) mView.findViewById(R.id.activityMain);

            continueButton.createView(parent1, mLayoutInflater);

            View widgetView = continueButton.getView();

            continueButton.setupView(widgetView);

            continueButton.styleView();

            continueButton.bindView(widgetView);

            parent1.addView(widgetView);
        }
    }

    /**
     * This is to get the "Continue" button, shown only on the first time load.
     */
    public QMWidget getContinueButton() {

        Bundle bundle = getArguments();

        QMWidget continueButtonWidget = null;

        // A missing key reads as false, so without the first-time flag no button is built and null
        // is returned, which initUI skips.
        if (bundle.getBoolean(QMBundleKeys.OPTIN_FIRST_TIME_LOAD)) {
            QMOptInContinueButtonWidget continueButton =
                    new QMOptInContinueButtonWidget(mContext, this.getQMQuickEvent().getQMContext(), this.getQMQuickEvent().getStyleSheet());

            continueButton.setDataMapper(new QMButtonWidgetDataMapper(this.getQMQuickEvent().getLocaler().getString(
                    L.BUTTON_OPTIN_CONTINUE)));

            // The raw response string is captured by the click action so the same JSON can be
            // handed back to saveOptInSelection along with the chosen IDs.
            String webServiceRequestResult = bundle.getString(QMBundleKeys.OPTIN_WEBSERVICE_REQUEST_RESULT);

            QMWidgetAction<QMWidget> action = getContinueButtonAction(continueButton, webServiceRequestResult);

            continueButton.setItemClick(action);

            continueButton.setEnabled(true);

            continueButtonWidget = continueButton;
        }

        return continueButtonWidget;
    }

    /**
     * Returns the list of widgets to show on the page.
     *
     * @return widgets - List of QMWidget
     */
    @Override
    protected List<QMWidget> getWidgets() {

        List<QMWidget> widgets = new ArrayList<QMWidget>();

        mOptInStatementList = new ArrayList<QMOptInToggleWidget>();

        addOptInWidgets(widgets);

        return widgets;
    }

    public void addOptInWidgets(List<QMWidget> widgets) {


        List<QMWidget> optInWidgets;

        Bundle bundle = getArguments();

        // An absent key reads as false and selects the database path.
        boolean getDataFromWebService = bundle.getBoolean(QMBundleKeys.OPTIN_GET_DATA_FROM_WEBSERVICE);

        // This variable indicates whether to get data from the web service result or from the database.
        if (getDataFromWebService) {
            optInWidgets = getOptInDataFromWebservice();
        } else {
            optInWidgets = getOptInDataFromDatabase();
        }

        // Null only comes from a JSON parse failure in the web-service path; in that case the page
        // is left with no widgets.
        if (optInWidgets != null) {
            widgets.addAll(optInWidgets);
        }
    }

    /**
     * Get Opt-In statement from web service call result.
     *
     * @return the description and statement widgets, or null if the result can't be parsed
     */
    public List<QMWidget> getOptInDataFromWebservice() {
        List<QMWidget> list = new ArrayList<QMWidget>();
        Bundle bundle = getArguments();

        String webServiceRequestResult = bundle.getString(QMBundleKeys.OPTIN_WEBSERVICE_REQUEST_RESULT);

        //If can't find JSON object from bundle, do nothing.
        if (webServiceRequestResult == null) {
            // No result in the arguments gives an empty list rather than null, so the page shows
            // nothing and no error is logged.
            return list;
        }

        // Try to parse web service result. It catch an exception if encounter an error.
        List<QMOptInStatement> optInStatementObjectList;
        QMOptInDescription description;
        try {
            JSONObject object = new JSONObject(webServiceRequestResult);
            description = parseOptInDescriptionObject(object);
            try {
                // Insert-or-update: the description object was either loaded by its ID or newly
                // created with that ID during parsing, so exists decides which write applies.
                if (description.exists()) {
                    description.update();
                } else {
                    description.save();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The description has already been stored before the statements are read, so a
            // malformed statements array still leaves the new description in the database.
            optInStatementObjectList = parseOptInStatementObject(object.getJSONArray("statements"));
        } catch (JSONException e) {
            QL.with(qmContext, this).e("OptIn: Fail to parse web service result string: " + e.toString());

            // Returning null here, rather than an empty list, is what tells addOptInWidgets that
            // parsing failed.
            return null;
        }

        // Display description
        QMOptInDescriptionWidget descriptionWidget = new QMOptInDescriptionWidget(mContext,
                this.getQMQuickEvent().getQMContext(), this.getQMQuickEvent().getStyleSheet(),
                description.getDescription(), "");
        list.add(descriptionWidget);
        description.invalidate();

        for (QMOptInStatement statement : optInStatementObjectList) {
            String display = statement.getStatement();

            // Statements with empty text are neither shown nor stored, and they never reach
            // mOptInStatementList, so their IDs can't be submitted.
            if (!TextUtility.isEmpty(display)) {
                // In this path each toggle starts in the opted state the server reported.
                QMOptInToggleWidget toggle = new QMOptInToggleWidget(mContext,
                        this.getQMQuickEvent().getQMContext(), this.getQMQuickEvent().getStyleSheet(),
                        display, true, statement.isOpted(), statement.getOptInStatementId());
                list.add(toggle);

                //Add it to list so we can query the toggle button status later.
                mOptInStatementList.add(toggle);

                try {
                    if (statement.exists()) {
                        statement.update();
                    } else {
                        statement.save();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                statement.invalidate();
            }
        }

        return list;
    }

    /**
     * Builds the Opt-In description and statement widgets from the database.
     */
    public List<QMWidget> getOptInDataFromDatabase() {

        List<QMWidget> list = new ArrayList<QMWidget>();
        //Add description widget
        QMOptInComponent optInComponent = (QMOptInComponent) this.getQMQuickEvent().getQMComponentsByKey().get(
                QMOptInComponent.getComponentKey());

        // The component is looked up by its key and cast, so the opt-in component must be
        // registered for this path to work.
        QMOptInDescription description = optInComponent.getOptInDescription();

        QMOptInDescriptionWidget descriptionWidget = new QMOptInDescriptionWidget(mContext,
                this.getQMQuickEvent().getQMContext(), this.getQMQuickEvent().getStyleSheet(),
                description.getDescription(), "");
        list.add(descriptionWidget);
        description.invalidate();

        Cursor allStatement = optInComponent.getOptInStatementList();

        if (allStatement != null) {
            // On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop
            // body never runs and only the description widget is returned.
            allStatement.moveToFirst();

            OptInStatementDAOImpl statementDAO =
                    new OptInStatementDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(),
                            getDatabaseManager());

            QMOptInToggleWidget toggle;
            QMOptInStatement statement;
            while (!allStatement.isAfterLast()) {
                statement = statementDAO.init(allStatement);
                // Database-built toggles always start switched off, unlike the web-service path,
                // which uses the stored opted value.
                toggle = new QMOptInToggleWidget(mContext,
                        this.getQMQuickEvent().getQMContext(), this.getQMQuickEvent().getStyleSheet(),
                        statement.getStatement(), true, false, statement.getOptInStatementId());
                list.add(toggle);

                //Add it to list so we can query the toggle button status later.
                mOptInStatementList.add(toggle);

                allStatement.moveToNext();
            }
        }

        if (allStatement != null) {
            allStatement.close();
        }

        return list;
    }


    private QMOptInDescription parseOptInDescriptionObject(JSONObject object) throws JSONException {
        OptInDescriptionDAO optInDescriptionDAO =
                ((QMOptInComponent) getQMQuickEvent().getQMComponentsByKey()
                        .get(QMOptInComponent.getComponentKey())).getOptInDescriptionDAO();

        // getString throws JSONException when the key is missing; that exception reaches the
        // caller's catch and the whole page load yields null.
        String optInDescriptionId = object.getString("optInId");
        QMOptInDescription optInDescription = optInDescriptionDAO.init(optInDescriptionId);

        // An unknown ID gets a fresh record carrying that ID, so the caller's exists check later
        // chooses save instead of update.
        if (!optInDescription.exists()) {
            optInDescription = optInDescriptionDAO.init();
            optInDescription.setOptInDescriptionId(optInDescriptionId);
        }

        String title = object.getString("title");
        optInDescription.setTitle(title);

        String description = object.getString("description");
        optInDescription.setDescription(description);

        return optInDescription;
    }

    private List<QMOptInStatement> parseOptInStatementObject(JSONArray statementJSONArray) throws JSONException {
        OptInStatementDAO optInStatementDAO =
                ((QMOptInComponent) getQMQuickEvent().getQMComponentsByKey()
                        .get(QMOptInComponent.getComponentKey())).getOptInStatementDAO();

        List<QMOptInStatement> optInStatementList = new ArrayList<QMOptInStatement>();

        for (int i = 0; i < statementJSONArray.length(); i++) {
            JSONObject statementJSONObject = statementJSONArray.getJSONObject(i);

            // Every entry needs statementId, statement and opted; one missing key aborts the whole
            // list. Example: [{"statementId":"s1","statement":"Email me","opted":true}] gives one
            // statement s1 marked opted.
            String statementId = statementJSONObject.getString("statementId");
            QMOptInStatement optInStatement = optInStatementDAO.init(statementId);

            if (!optInStatement.exists()) {
                optInStatement = optInStatementDAO.init();
                optInStatement.setOptInStatementId(statementId);
            }

            String statement = statementJSONObject.getString("statement");
            optInStatement.setStatement(statement);

            boolean hasOpted = statementJSONObject.getBoolean("opted");
            optInStatement.setIsOpted(hasOpted);

            optInStatementList.add(optInStatement);
        }

        return optInStatementList;
    }

    private QMWidgetAction<QMWidget> getContinueButtonAction(QMWidget continueButton, final String responseJSON) {

        return new QMWidgetAction<QMWidget>(mContext, continueButton) {

            @Override
            public void click(View view, QMWidget widget) throws Exception {
                reportAnalyticsWithName(QMOptInComponent.getComponentName(), "OptInSent");

                // The submitted flag is set before the save finishes; saveOptInSelectCallback
                // clears it again if the save fails.
                OptInDetailsFragment.this.getQMQuickEvent().getQMUserManager().setUserHasSubmittedOptIn(true);

                //Save the OptIn Selections to server then go back to main screen
                QMOptInComponent optInComponent = (QMOptInComponent) qmQuickEvent.getQMComponentsByKey().get(QMOptInComponent.getComponentKey());
                // getUserOptedStatementIDs is read at click time, so it reflects the toggles as
                // the user left them.
                optInComponent.saveOptInSelection(saveOptInSelectCallback(), responseJSON, getUserOptedStatementIDs());

                //report v2 analytics

                reportV2Analytics(optInComponent.getAnalyticComponentType(), "", QMAnalyticEvent.ANALYTICS_CONDITION_VALUES.Click.toString(), QMAnalyticEvent.ELEMENT_VALUES.SaveButton.toString());

            }
        };
    }

    private QMCallback<Boolean> saveOptInSelectCallback() {
        return new QMCallback<Boolean>() {

            @Override
            public void done(Boolean object, Exception e) {

                // On failure the user is no longer flagged as having submitted, so the page is
                // offered again at the next logon; RESULT_OK is set either way, so logon goes on.
                if (e != null || object == null || !object) {
                    // A null or false result counts as failure just like an exception.
                    OptInDetailsFragment.this.getQMQuickEvent().getQMUserManager().setUserHasSubmittedOptIn(false);
                    QL.with(qmContext, OptInDetailsFragment.this).e("OptIn: Fail to save opt-in selection: " + e);
                }

                // RESULT_OK is set whether or not the save succeeded, and the page is closed in
                // both cases.
                OptInDetailsFragment.this.getActivity().setResult(Activity.RESULT_OK);
                OptInDetailsFragment.this.requestReturnToPreviousState();
            }
        };
    }

    /**
     * Returns the IDs of toggles currently switched on. The set removes duplicate IDs.
     */
    private Set<String> getUserOptedStatementIDs() {

        // Example: toggles s1 on, s2 off and a second s1 on give the set {s1}.
        Set<String> optedStatementIDs = new HashSet<String>();

        for (QMOptInToggleWidget toggle : mOptInStatementList) {
            if (toggle.isToggled()) {
                optedStatementIDs.add(toggle.getOptInStatementId());
            }
        }

        return optedStatementIDs;
    }

    public ArrayList<QMOptInToggleWidget> getOptInStatementList() {
        return mOptInStatementList;
    }

    public void setOptInStatementList(ArrayList<QMOptInToggleWidget> optInStatement) {
        mOptInStatementList = optInStatement;
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.qm_optin_detail_fragment;
    }
}
