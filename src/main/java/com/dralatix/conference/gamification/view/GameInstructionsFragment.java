/*
 * Lists game instructions under a localized header line. getLoaderContents asks the DAO for
 * instruction rows, keeps only those that are active and that the component marks visible, and
 * copies the kept rows into a MatrixCursor. initData installs the list provider before the base
 * setup runs. setupFragment finds the header view, and styleViews and bindContents then style it
 * and set its text.
 */
package com.dralatix.conference.gamification.view;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dralatix.conference.gamification.GameInstructionStandardListProvider;
import com.dralatix.conference.gamification.QMGamificationComponent;
import com.dralatix.conference.gamification.dao.GameCenterDAO;
import com.dralatix.conference.gamification.model.QMGameInstruction;
import com.dralatix.conference.surveys.QMSurveysComponent;
import com.dralatix.conference13.R;
import com.dralatix.core.pattern.observer.ObservableSubject;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorAdapter;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListFragment;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.TextUtility;

public class GameInstructionsFragment extends QMRecyclerViewStandardListFragment<QMRecyclerViewCursorAdapter,Cursor, QMGameInstruction> {
    public static final String TAG = "GameInstructionsFragment";

    private GameCenterDAO mGameCenterDAO;
    private QMGamificationComponent mGamificationComp;
    private GameInstructionStandardListProvider gameInstructionStandardListProvider;
    private TextView mGameInstructionTextView;
    private Localer mLocaler;

    public static GameInstructionsFragment newInstance(Bundle bundle) {
        GameInstructionsFragment gameInstructionsFragment = new GameInstructionsFragment();
        if (bundle != null) {
            gameInstructionsFragment.setArguments(bundle);
        }
        return gameInstructionsFragment;
    }

    public static GameInstructionsFragment newInstance(String snapEventAppId, String componentId) {
        Bundle bundle = new Bundle();
        // Stores the ids under "component_id" and "snapEventAppId" and passes them on as fragment
        // arguments.
        bundle.putString("component_id", componentId);
        bundle.putString("snapEventAppId", snapEventAppId);
        return newInstance(bundle);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context is cast to ObservableSubject, so a host that does not implement it
        // throws ClassCastException here.
        mObserverable = (ObservableSubject) context;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mGamificationComp = (QMGamificationComponent) qmComponent;
        // The provider is handed over before super.initData runs.
        gameInstructionStandardListProvider = new GameInstructionStandardListProvider(mGamificationComp);
        super.setQMStandardListProvider(gameInstructionStandardListProvider);
        super.initData(savedInstanceState);
        mLocaler = qmQuickEvent.getLocaler();
        // getLoaderContents relies on this DAO, which is set after the base initData.
        mGameCenterDAO = mGamificationComp.getGameCenterDAO();
    }

    @Override
    protected void initUI(Bundle savedInstanceState) {
        super.initUI(savedInstanceState);
        setupFragment(mView);
        styleViews();
        bindContents();
    }

    @Override
    protected void setupFragment(View view) {
        super.setupFragment(view);

        View textViewLayout = view.findViewById(R.id.listViewTextHeader);
        // The header TextView is kept because styleViews and bindContents both write to it. They
        // must run after setupFragment.
        mGameInstructionTextView = (TextView) textViewLayout.findViewById(R.id.rowTextTop);
        textViewLayout.setBackgroundColor(styleSheet.getBackgroundColor());
    }

    @Override
    public Cursor getLoaderContents() {

        Cursor cursor = null;
        QMSurveysComponent component = (QMSurveysComponent) getQMQuickEvent().getQMComponentsByKey().get(QMSurveysComponent.getComponentKey());
        // All instructions are loaded when the surveys component is missing or has a game quiz.
        // Otherwise the DAO call with the quiz instruction key is used.
        if (component == null || component.hasGameQuiz()) {
            cursor = mGameCenterDAO.getGameInstructions();
        } else {
            cursor = mGameCenterDAO.getGameInstructions(QMGamificationComponent.GAME_INSTRUCTION_KEY.quiz.name());
        }

        String[] columnNames = cursor.getColumnNames();
        MatrixCursor matrixCursor = new MatrixCursor(columnNames);

        // The loop stops at isAfterLast, so an empty cursor gives an empty MatrixCursor. The
        // source cursor is closed once its rows are copied.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // The DAO builds a model from the current row. The row is copied only when the
            // instruction is active and visible for its key.
            QMGameInstruction gameInstruction = mGameCenterDAO.init(cursor);
            String gameInstructionKey = gameInstruction.getGameInstructionKey();
            if (gameInstruction.getQmActive() && mGamificationComp.isGameInstructionVisible(gameInstructionKey)) {
                String[] values = new String[columnNames.length];
                for (int i = 0; i < columnNames.length; i++) {
                    // Every column is copied as a string, so an integer column value of 1 becomes
                    // "1" in the MatrixCursor.
                    values[i] = cursor.getString(i);
                }
                matrixCursor.addRow(values);
                cursor.moveToNext();
            } else {
                cursor.moveToNext();
            }
        }
        cursor.close();
        return matrixCursor;
    }

    @Override
    protected void bindContents() {
        super.bindContents();
        TextUtility.setText(mGameInstructionTextView, mLocaler.getString(L.LABEL_GAMIFICATION_INSTRUCTIONS));
    }

    @Override
    protected void styleViews() {
        // The header text is one unit larger than the default size and uses the title color.
        TextUtility.setTextStyle(mGameInstructionTextView,
                styleSheet.getDefaultTextSize() + 1f,
                styleSheet.getTitleColor(),
                0);
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.standard_recycler_view_with_text_header;
    }
}
