/*
 * Shows the answers to one survey question as list rows, building a new widget for each row.
 * Open-ended questions get a text block that shows the saved response, or an italic comments label
 * when there is none. Every other question type gets a single-choice widget built from the answer.
 * For open-ended questions, a tap starts the open-ended activity for a result. For other types, a
 * tap toggles the answer's selected flag; radio-button questions also clear every other answer,
 * and then the optional listener is told.
 */
package com.dralatix.qmactivity.detailwidget.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.surveys.QMSurveysComponent;
import com.dralatix.conference.surveys.model.QMSurveyAnswer;
import com.dralatix.conference.surveys.model.QMSurveyQuestion;
import com.dralatix.conference.surveys.model.QMSurveySession;
import com.dralatix.conference.surveys.view.details.SurveyAnswerSelectedActionListener;
import com.dralatix.conference.surveys.view.details.SurveyDetailsFragment;
import com.dralatix.conference.surveys.view.details.SurveyOpenEndedFragmentActivity;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSimpleTextBlockWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSingleChoiceWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSmartTextBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.TextUtility;

import java.util.List;

public class SurveyAnswersWidgetListAdapter extends QMWidgetListAdapter<QMSurveyAnswer> {

    /**
     * Reads mQMQuickEvent, so it relies on the base constructor having set that field. Java runs
     * field initialisers only after the super constructor returns.
     */
    private QMContext mQMContext = mQMQuickEvent.getQMContext();
    private QMSurveyQuestion mSurveyQuestion;
    private final SurveyAnswerSelectedActionListener mSurveyAnswerSelectedActionListener;
    private final QMSurveySession mSurveySession;

    public SurveyAnswersWidgetListAdapter(QMQuickEvent QMQuickEvent, Context context, int layoutId, int textViewId, List<QMSurveyAnswer> items, QMStyleSheet qmStyle, SurveyAnswerSelectedActionListener surveyAnswerSelectedActionListener
            , QMSurveyQuestion question, QMSurveySession surveySession) {
        super(QMQuickEvent, context, layoutId, textViewId, items, qmStyle);
        mSurveyAnswerSelectedActionListener = surveyAnswerSelectedActionListener;
        mSurveyQuestion = question;
        mSurveySession = surveySession;
    }

    /**
     * A new widget and view are built on every call, and convertView is replaced rather than
     * reused. The click action is set before setupView, and bindView gets null because the widget
     * already holds its data.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        final QMSurveyAnswer item = getItem(position);
        QMSmartTextBlockWidget rowWidget = createRowWidget(item);

        convertView = rowWidget.createView(parent, mLayoutInflater);

        rowWidget.setItemClick(getItemClickListener(item));
        rowWidget.setupView(convertView);
        rowWidget.bindView(null);
        rowWidget.styleView();
        rowWidget.showRightView();

        return rowWidget.getView();
    }

    @Override
    public QMSmartTextBlockWidget createRowWidget(QMSurveyAnswer item) {
        QMSmartTextBlockWidget rowWidget = null;
        // The question type is compared with the enum's string form; any type other than
        // OPEN_ENDED falls to the single-choice branch.
        if (mSurveyQuestion.getType().equals(QMSurveyQuestion.SURVEY_QUESTION_TYPE.OPEN_ENDED.toString())) {
            rowWidget = new QMSimpleTextBlockWidget(getContext(), mQMQuickEvent.getQMContext(), mStyleSheet, mQMQuickEvent.getQPicContext());
            QMPresentationWidgetDataMapper<QMSurveyAnswer> dataMapper = new QMPresentationWidgetDataMapper<QMSurveyAnswer>(mStyleSheet);
            // With no response, the comments label is shown as a placeholder: italic,
            // start-aligned, in the title colour at size 14. Otherwise the response text is shown
            // in the default style.
            if (TextUtility.isEmpty(item.response)) {
                // no response yet: show the comments label as a placeholder
                dataMapper.setTextView2Data(mLocaler.getString(L.LABEL_COMMENTS));

                QMWidgetStyle textView2Style = new QMWidgetStyle();
                textView2Style.setTextTypeface(Typeface.ITALIC);
                textView2Style.setTextAlignment(Gravity.START);
                textView2Style.setTextColor(mStyleSheet.getTitleColor());
                textView2Style.setTextSize(14);
                dataMapper.setTextView2Style(textView2Style);
            } else {
                dataMapper.setTextView2Data(item.response);
            }
            rowWidget.setDataMapper(dataMapper);
        } else {
            // This widget gets the answer itself, and its no-argument setDataMapper builds the
            // mapper from that answer.
            rowWidget = new QMSingleChoiceWidget(mContext, mQMContext, mStyleSheet, mQMQuickEvent.getQPicContext(), item);
            ((QMSingleChoiceWidget) rowWidget).setDataMapper();
        }
        return rowWidget;
    }

    public QMWidgetAction<QMSurveyAnswer> getItemClickListener(QMSurveyAnswer item) {
        return new QMWidgetAction<QMSurveyAnswer>(mContext, item) {
            @Override
            public void click(View view, QMSurveyAnswer answer) {
                // Starts the open-ended activity for a result with the component id, app id,
                // question id and survey session id. The cast requires mContext to be an Activity.
                if (mSurveyQuestion.getType().equals(QMSurveyQuestion.SURVEY_QUESTION_TYPE.OPEN_ENDED.toString())) {
                    QMComponent qmSurveysComponent = mQMQuickEvent.getQMComponentsByKey().get(QMSurveysComponent.getComponentKey());
                    Intent intent = new Intent(mContext, SurveyOpenEndedFragmentActivity.class);
                    intent.putExtra("component_id", qmSurveysComponent.getComponentId());
                    intent.putExtra("snapEventAppId", mQMQuickEvent.getAppId());
                    intent.putExtra("ID", mSurveyQuestion.getId());
                    intent.putExtra(QMBundleKeys.SURVEY_SESSION_ID, mSurveySession.getId());
                    ((Activity) mContext).startActivityForResult(intent, SurveyDetailsFragment.INTENT_OPEN_ENDED_REQUEST_CODE);
                } else {
                    // Toggles the tapped answer. For radio buttons, tapping B while A is selected
                    // leaves B true and A false, and tapping a selected B again leaves none
                    // selected. Other types toggle each answer on its own.
                    answer.selected = !answer.selected;
                    if (mSurveyQuestion.getType().equals(QMSurveyQuestion.SURVEY_QUESTION_TYPE.RADIO_BUTTONS.toString())) {
                        for (int i = 0, len = getCount(); i < len; i++) {
                            QMSurveyAnswer currentAnswer = getItem(i);
                            // The comparison uses equals, so any answer equal to the tapped one
                            // keeps its new state.
                            if (!currentAnswer.equals(answer)) {
                                currentAnswer.selected = false;
                            }
                        }
                    }
                    // The listener is optional and is called only after all selection flags have
                    // been updated, so it sees the final state.
                    if (mSurveyAnswerSelectedActionListener != null) {
                        mSurveyAnswerSelectedActionListener.onSurveyAnswerSelected();
                    }
                }
            }
        };
    }
}
