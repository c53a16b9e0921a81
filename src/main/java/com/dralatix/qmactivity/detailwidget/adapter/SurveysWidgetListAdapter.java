/*
 * Shows survey sessions as list rows, building a new QMSurveySessionWidget for each row. The
 * constructor takes the context, locale manager and localiser from the event, gets a database
 * manager from the context, and uses them to create three survey DAOs. Every row widget receives
 * those three DAOs. getView attaches no click action, and getItemClickListener returns null.
 */
package com.dralatix.qmactivity.detailwidget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.conference.surveys.dao.CompletedSurveyDAO;
import com.dralatix.conference.surveys.dao.CompletedSurveyDAOImpl;
import com.dralatix.conference.surveys.dao.SurveyDAO;
import com.dralatix.conference.surveys.dao.SurveyDAOImpl;
import com.dralatix.conference.surveys.dao.SurveyQuestionsSurveyDAO;
import com.dralatix.conference.surveys.dao.SurveyQuestionsSurveyDAOImpl;
import com.dralatix.conference.surveys.model.QMSurveySession;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.DatabaseManagerAccessor;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSmartTextBlockWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSurveySessionWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMLocaleManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.Localer;

import java.util.List;

public class SurveysWidgetListAdapter extends QMWidgetListAdapter<QMSurveySession> {
	private QMContext mQMContext;
	private QMLocaleManager mLocaleManager;
	private QMDatabaseManager mDatabaseManager;
	private Localer mLocaler;
	
	private SurveyDAO mSurveyDAO;
    private SurveyQuestionsSurveyDAO mSurveyQuestionSurveyDAO;
    private CompletedSurveyDAO mCompletedSurveyDAO;

    public SurveysWidgetListAdapter(QMQuickEvent QMQuickEvent, Context context,
                                    int layoutId, int textViewId, List<QMSurveySession> items, QMStyleSheet qmStyle) {
        super(QMQuickEvent, context, layoutId, textViewId, items, qmStyle);
        
        // These fields must be set before initializeDAOs runs, because the DAOs are built from
        // them.
        mQMContext = mQMQuickEvent.getQMContext();
        mLocaleManager = mQMQuickEvent.getQMEventLocaleManager();
        mLocaler = mQMQuickEvent.getLocaler();
        // A single database manager from the context is shared by all three DAOs.
        mDatabaseManager = new DatabaseManagerAccessor(context).getDBManager();
            
         // Runs last so that every field the DAOs need is already assigned.
         initializeDAOs();
    }

    private void initializeDAOs() {
        mSurveyDAO = new SurveyDAOImpl(getContext(), mQMContext, mLocaleManager, mDatabaseManager, mQMQuickEvent);
        mSurveyQuestionSurveyDAO = new SurveyQuestionsSurveyDAOImpl(mQMContext, mLocaleManager, mDatabaseManager);
        mCompletedSurveyDAO = new CompletedSurveyDAOImpl(mQMContext, mLocaleManager, mDatabaseManager);
    }

    /**
     * Follows the same per-row build steps as the other list adapters but sets no item click, and
     * convertView is replaced rather than reused.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        QMSurveySession item = getItem(position);
        QMSmartTextBlockWidget rowWidget = createRowWidget(item);

        convertView = rowWidget.createView(parent, mLayoutInflater);

        rowWidget.setupView(convertView);
        rowWidget.bindView(null);
        rowWidget.styleView();
        rowWidget.showRightView();

        return rowWidget.getView();
    }

    @Override
    public QMSurveySessionWidget createRowWidget(QMSurveySession item) {
        // The widget receives the session, the three DAOs, the event's localiser and the event
        // itself.
        return new QMSurveySessionWidget(getContext(), mQMQuickEvent.getQMContext(), mStyleSheet, mQMQuickEvent.getQPicContext(), item, mSurveyDAO, mCompletedSurveyDAO, mSurveyQuestionSurveyDAO, mQMQuickEvent.getLocaler(), mQMQuickEvent);
    }

    @Override
    public QMWidgetAction<QMSurveySession> getItemClickListener(QMSurveySession item) {
        // Returns null, so this adapter supplies no row action.
        return null;
    }
}
