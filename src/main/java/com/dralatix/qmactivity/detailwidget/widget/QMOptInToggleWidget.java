/*
 * A toggle row for an opt-in statement, with its own layout and a statement id kept for callers.
 * styleView colours the title, sets the switch's enabled and checked state, and then shows exactly
 * one control. When toggled, the arrow is visible and the switch hidden; otherwise the switch is
 * visible and the arrow hidden.
 */
package com.dralatix.qmactivity.detailwidget.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.SwitchCompat;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;

public class QMOptInToggleWidget extends QMToggleWidget {

    private String mOptInStatementId;
    
    public QMOptInToggleWidget(Context context, QMContext qmContext, QMStyleSheet qmStyle, String title, boolean isToggled, boolean canToggle, String optInStatementId) {
        super(context, qmContext, qmStyle, title, isToggled, canToggle);
        mOptInStatementId = optInStatementId;
    }

    @Override
    protected int getLayout() {
        return R.layout.qm_optin_toggle_widget;
    }

    public String getOptInStatementId() {
        return mOptInStatementId;
    }
    
    @Override
    public void styleView(){
        TextUtility.setTextColor(getToggleTextView(), mStyleSheet.getTitleColor());
        // The switch is enabled only when both the widget allows toggling and the widget itself is
        // enabled.
        getButtonSwitch().setEnabled(canToggle() && isEnabled());
        getButtonSwitch().setChecked(isToggled());
        styleSwitch(isToggled());
        //Arrow Style
        ImageView arrow = (ImageView)getView().findViewById(R.id.sectionArrow);
        BitmapDrawableUtility.styleDrawable(arrow.getDrawable(), mStyleSheet.getBodyTextColor());
        SwitchCompat toggleSwitch = (SwitchCompat) getView().findViewById(R.id.toggleBtn);
        if(isToggled()) {
            //OptIn True REVERSED
            TextUtility.setViewVisibility(View.VISIBLE, arrow);
            TextUtility.setViewVisibility(View.GONE, toggleSwitch);
        } else {
            //OptIn False REVERSED
            TextUtility.setViewVisibility(View.GONE, arrow);
            TextUtility.setViewVisibility(View.VISIBLE, toggleSwitch);
        }
    }
}
