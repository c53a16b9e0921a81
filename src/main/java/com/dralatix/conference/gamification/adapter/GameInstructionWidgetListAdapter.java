/*
 * Adapts a list of game instructions to the widget-list framework: each instruction becomes one
 * instruction widget. Each widget is built from the event's context, style sheet and picture
 * context plus the gamification component, and no row gets a click action.
 */
package com.dralatix.conference.gamification.adapter;

import android.content.Context;

import com.dralatix.conference.gamification.QMGamificationComponent;
import com.dralatix.conference.gamification.model.QMGameInstruction;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetListAdapter;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMGameInstructionWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSmartTextBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.List;

public class GameInstructionWidgetListAdapter extends QMWidgetListAdapter<QMGameInstruction> {

    /**
     * Passed unchanged to every row widget so each instruction widget can reach the gamification
     * component; set once in the constructor.
     */
    protected final QMGamificationComponent mGamificationComponent;

    public GameInstructionWidgetListAdapter(QMQuickEvent quickevent,
                                            Context context,
                                            int numColumns,
                                            int defaultPadding,
                                            List<QMGameInstruction> gameInstructions,
                                            QMStyleSheet styleSheet,
                                            QMGamificationComponent component) {
        super(quickevent, context, numColumns, defaultPadding, gameInstructions, styleSheet);
        mGamificationComponent = component;
    }

    @Override
    public QMSmartTextBlockWidget createRowWidget(QMGameInstruction qmGameInstruction) {
        // A new widget is built per instruction, taking the QM context and picture context from
        // the event held by the superclass.
        return new QMGameInstructionWidget(mContext, mQMQuickEvent.getQMContext(), mStyleSheet, mQMQuickEvent.getQPicContext(), qmGameInstruction, mGamificationComponent);
    }

    @Override
    public QMWidgetAction<QMGameInstruction> getItemClickListener(QMGameInstruction qmGameInstruction) {
        // Instruction rows are read-only, so no action object is returned.
        return null;
    }

}
