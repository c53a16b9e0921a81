/*
 * Feeds game instructions from a database cursor into a recycler view. Each view holder gets one
 * instruction widget created with no instruction, with its view inflated under the parent. On
 * bind, the gamification component's game center DAO builds an instruction from the cursor and the
 * holder binds it. Rows have no click action, and filtering returns no cursor.
 */
package com.dralatix.conference.gamification.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.conference.gamification.QMGamificationComponent;
import com.dralatix.conference.gamification.model.QMGameInstruction;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMGameInstructionWidget;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorAdapter;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewWidgetHolder;

public class QMGameInstructionRecyclerViewCursorAdapter extends QMRecyclerViewCursorAdapter<QMGameInstructionWidget, QMGameInstruction, QMGameInstructionRecyclerViewCursorAdapter.QMGameInstructionViewHolder> {

    protected final QMGamificationComponent gamificationComponent;

    public QMGameInstructionRecyclerViewCursorAdapter(Context context, Cursor cursor, QMGamificationComponent component) {
        // The event is taken from the gamification component rather than passed in separately.
        super(context, cursor, component.getQMQuickEvent());
        gamificationComponent = component;
    }

    @Override
    protected QMGameInstructionWidget initWidget() {
        // The instruction argument is null because the widget belongs to a holder and receives its
        // instruction only when bound.
        return new QMGameInstructionWidget(mContext, mQMQuickEvent, gamificationComponent, null);
    }

    @Override
    public QMGameInstructionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        QMGameInstructionWidget widget = initWidget();
        View view = widget.createView(parent, LayoutInflater.from(mContext));
        return new QMGameInstructionViewHolder(view, widget);
    }

    @Override
    public void onBindViewHolder(QMGameInstructionViewHolder holder, Cursor cursor) {
        super.onBindViewHolder(holder, cursor);
        // Runs after the superclass step, so the holder is bound with the instruction read from
        // the cursor as it was handed to this method.
        holder.bind(gamificationComponent.getGameCenterDAO().init(cursor));
    }

    @Override
    public QMWidgetAction<QMGameInstruction> getItemClickListener(QMGameInstruction object) {
        //This one has no widget action, nothing to see here
        return null;
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        // No filter query is supported; any constraint yields a null cursor.
        return null;
    }

    /**
     * Inner class so it can hand the enclosing adapter to the superclass holder.
     */
    public class QMGameInstructionViewHolder extends QMRecyclerViewWidgetHolder<QMGameInstruction, QMGameInstructionWidget> {
        public QMGameInstructionViewHolder(View itemView, QMGameInstructionWidget widget) {
            super(QMGameInstructionRecyclerViewCursorAdapter.this, itemView, widget);
        }

        @Override
        public void bind(QMGameInstruction gameInstruction) {
            // Adds nothing over the superclass bind.
            super.bind(gameInstruction);
        }
    }
}
