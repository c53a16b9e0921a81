/*
 * Keeps one on/off state in three places that must agree: the mIsToggled field, the SwitchCompat
 * and the optional boolean data mapper. setupView picks the title view and switch out of the
 * holder that createWidgetViewHolder built. bindView pushes the stored state into the switch and
 * installs the change listener, and styleView colours the switch to match. Every change, whether
 * from the switch or a row tap, passes through that listener. The listener updates the field and
 * the mapper, restyles, and then runs the item click action.
 */
package com.dralatix.qmactivity.detailwidget.widget;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.datamapper.QMBooleanDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;

/**
 * A titled on/off switch. A tap on the row or the switch flips the state (when it can be toggled),
 * stores it in the boolean data mapper, then runs the item click action, which reads the new state
 * with getToggledStatus.
 */
public class QMToggleWidget extends QMWidget {

    private String mTitle;
    private boolean mCanToggle;
    private boolean mIsToggled;
    private QMBooleanDataMapper mDataMapper;

    private TextView mToggleTextView;
    private SwitchCompat mButtonSwitch;

    public QMToggleWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, String title,
                          boolean canToggle, boolean isToggled) {
        super(context, qmContext, styleSheet);
        mTitle = title;
        mCanToggle = canToggle;
        mIsToggled = isToggled;
    }

    @Override
    protected int getLayout() {
        return R.layout.qm_toggle_widget;
    }

    @Override
    public ViewHolder createWidgetViewHolder() {
        ViewHolder holder = new ViewHolder();
        // getView() already returns the inflated layout here, because the base createView inflates
        // before it asks for the holder.
        holder.putViewFromParent(getView(), R.id.toggleText);
        holder.putViewFromParent(getView(), R.id.toggleBtn);
        return holder;
    }

    @Override
    public void setupView(View view) {
        super.setupView(view);
        // Reads the holder the base stored as the view tag. Without it both view fields stay null
        // and styleSwitch does nothing.
        ViewHolder holder = (ViewHolder) getView().getTag();
        if (holder != null) {
            mToggleTextView = holder.get(R.id.toggleText);
            mButtonSwitch = holder.get(R.id.toggleBtn);
        } else {
            QL.with(qmContext, this).e("ViewHolder should not be null at this point. Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
        }
    }

    /**
     * The row flips the switch; the switch's own listener does the rest.
     */
    @Override
    public void bindWidgetActionListener() {
        // This override replaces the base wiring, so the item click action is never set on the
        // row; it runs from the switch's change listener instead. Both the base setupView and
        // setItemClick call this override.
        if (getView() != null) {
            getView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row tap does nothing when the widget cannot toggle or setupView found no
                    // switch.
                    if (mCanToggle && mButtonSwitch != null) {
                        mButtonSwitch.toggle();
                    }
                }
            });
        }
    }

    @Override
    public void bindView(View view) {
        TextUtility.setText(mToggleTextView, mTitle);
        // Removing the listener before setChecked keeps the restored state from counting as a user
        // change, which would write the mapper and fire the click action.
        mButtonSwitch.setOnCheckedChangeListener(null);
        mButtonSwitch.setChecked(mIsToggled);
        // The switch takes input only when the widget can toggle and is also enabled.
        mButtonSwitch.setEnabled(mCanToggle && isEnabled());
        // Accessibility text falls back to the title when no descriptor was set.
        mButtonSwitch.setContentDescription(getContentDescriptor() != null ? getContentDescriptor() : mTitle);
        mButtonSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The field and the mapper change before the click action runs, so the action's
                // getToggledStatus sees the new value.
                setIsToggled(isChecked);
                styleSwitch(isChecked);
                if (getOnClickListener() != null) {
                    getOnClickListener().onClick(getView());
                }
            }
        });
    }

    @Override
    public void styleView() {
        TextUtility.setTextColor(mToggleTextView, mStyleSheet.getTitleColor());
        // Colours follow the stored field, which bindView has already pushed into the switch.
        styleSwitch(mIsToggled);
    }

    /**
     * On: thumb in the header bar colour, track in the same colour at half opacity; off: the
     * switch's own colours.
     */
    protected void styleSwitch(boolean isToggled) {
        if (mButtonSwitch == null) {
            return;
        }
        if (isToggled) {
            int color = mStyleSheet.getHeaderBarColor();
            BitmapDrawableUtility.styleDrawable(mButtonSwitch.getThumbDrawable(), color);
            BitmapDrawableUtility.styleDrawable(mButtonSwitch.getTrackDrawable(),
                    BitmapDrawableUtility.calculateOpacityByPercentage(color, 50));
        } else {
            // Off clears the colour filters and leaves the drawables' own look; either drawable
            // may be absent.
            if (mButtonSwitch.getThumbDrawable() != null) {
                mButtonSwitch.getThumbDrawable().clearColorFilter();
            }
            if (mButtonSwitch.getTrackDrawable() != null) {
                mButtonSwitch.getTrackDrawable().clearColorFilter();
            }
        }
    }

    public void setDataMapper(QMBooleanDataMapper dataMapper) {
        mDataMapper = dataMapper;
    }

    public QMBooleanDataMapper getDataMapper() {
        return mDataMapper;
    }

    public void setIsToggled(boolean isToggled) {
        mIsToggled = isToggled;
        // Without a mapper, only the field changes.
        if (mDataMapper != null) {
            mDataMapper.setValue(isToggled);
        }
    }

    public boolean isToggled() {
        return mIsToggled;
    }

    /**
     * Returns the same field as isToggled.
     */
    public boolean getToggledStatus() {
        return mIsToggled;
    }

    public boolean canToggle() {
        return mCanToggle;
    }

    public TextView getToggleTextView() {
        return mToggleTextView;
    }

    public SwitchCompat getButtonSwitch() {
        return mButtonSwitch;
    }
}
