/*
 * Shows the list of events that have Session QA, with a text header above the list. initUI runs
 * setupFragment, styleViews and bindContents in that order, because styling and binding use the
 * header views found in setupFragment. bindContents queries the component only to pick the header:
 * instructions when at least one event is listed, otherwise the header is hidden. The fragment
 * also hands its FragmentManager to the component, which showSessionQADialog needs.
 */
package com.dralatix.conference.sessionqa.view;

import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.conference.sessionqa.QMSessionQAComponent;
import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMStandardListFragment;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.TextUtility;

public class SessionQAListFragment extends QMStandardListFragment<QMCursorBaseAdapter2, Cursor> {

    private QMSessionQAComponent mSessionQAComponent;

    private View mHeaderLayout;
    private TextView mQAInstructionTextView;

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
        // Stored here because createListAdapter and onResume use it later.
        mSessionQAComponent = (QMSessionQAComponent) getQMComponent();
        mHeaderLayout = view.findViewById(R.id.listViewTextHeader);
        mQAInstructionTextView = (TextView) mHeaderLayout.findViewById(R.id.rowTextTop);
        // The header takes the style sheet's background colour so it blends with the list.
        mHeaderLayout.setBackgroundColor(styleSheet.getBackgroundColor());
    }

    @Override
    protected void styleViews() {
        // Instruction text is one size step above the default text size, in the title colour.
        TextUtility.setTextStyle(mQAInstructionTextView,
                styleSheet.getDefaultTextSize() + 1,
                styleSheet.getTitleColor(),
                Typeface.NORMAL);
    }

    @Override
    protected void bindContents() {
        super.bindContents();
        QMSessionQAComponent qaComponent = (QMSessionQAComponent) getQMComponent();
        // Opens its own cursor only to count rows, and closes it at the end of this method.
        Cursor listData = qaComponent.getListData(mContext);
        // Example: with three events the instructions appear; with zero rows the whole header is
        // set to GONE.
        if (listData.getCount() > 0) {
            TextUtility.setText(mQAInstructionTextView, localer.getString(L.LABEL_SESSION_QA_INSTRUCTIONS));
        } else {
            TextUtility.setViewVisibility(mHeaderLayout, View.GONE);
        }
        listData.close();
    }

    @Override
    protected QMCursorBaseAdapter2 createListAdapter(Cursor listData) {
        // Set before the superclass builds the adapter, so the component already has this
        // fragment's manager when a row asks for the QA dialog.
        mSessionQAComponent.setFragmentManager(getFragmentManager());
        return super.createListAdapter(listData);
    }

    public void setSessionQAComponent(QMSessionQAComponent sessionQAComponent) {
        throw new IllegalStateException("this method can only be used in debug or test build");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set again on each resume, so that after this fragment comes back to the front the
        // component shows its dialogs on this fragment's manager.
        mSessionQAComponent.setFragmentManager(getFragmentManager());
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.list_view_sticky_with_text_header;
    }

    @Override
    public boolean shouldReportFragmentIsActiveAnalytics() {
        return false;
    }

    @Override
    protected boolean shouldSendV2Analytics() {
        return true;
    }
}
