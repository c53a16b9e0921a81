/*
 * Builds a vertical list of password rule lines and marks each one as passed or failed. addRules
 * creates one QMPasswordCriterionWidget per rule whose value is positive and keeps it in
 * widgetMap. Lines are attached in setupView when rules arrive first, or in a posted task when the
 * view already exists. updateRule posts a task that rewrites a rule's text from the rules map and
 * then applies the check or the cross. bindView and styleView pass through to every line.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dralatix.conference.logon.model.PasswordRule;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;

import java.util.HashMap;
import java.util.Iterator;

public class QMPasswordRulesWidget extends QMWidget {

	protected LinearLayout mView;
	/**
	 * Holds only rules whose value was positive when added, so updateRule silently skips any other
	 * rule.
	 */
	protected HashMap<PasswordRule.P4SSW0RD_RULES, QMPasswordCriterionWidget> widgetMap = new HashMap<PasswordRule.P4SSW0RD_RULES, QMPasswordCriterionWidget>(10);
    private final Localer mLocaler;

	public QMPasswordRulesWidget(Context context, Localer localer, QMContext qmContext, QMStyleSheet styleSheet) {
        super(context, qmContext, styleSheet);
        mLocaler = localer;
	}

	public void addRules(HashMap<PasswordRule.P4SSW0RD_RULES,Integer> rules) {

		QMPasswordCriterionWidget widget;
		for (PasswordRule.P4SSW0RD_RULES key : rules.keySet()) {
			// A rule mapped to null throws here; a value of zero or less gets no line.
			int currentValue = rules.get(key).intValue();
			if (currentValue > 0) {
			    String textToDisplay;
			    // The minLength string takes the value as a placeholder, so a value of 8 is filled
			    // in as "8"; other rules use their string unchanged.
			    if (key == PasswordRule.P4SSW0RD_RULES.minLength) { // special case, since we show a placeholder in the incomming string
                    textToDisplay = mLocaler.getString(key.getStringKey(), String.valueOf(currentValue));
			    } else {
			        textToDisplay = mLocaler.getString(key.getStringKey());
			    }

			    QMWidgetStyle topTextViewStyle = new QMWidgetStyle()
				.setTextSize(mContext.getResources().getInteger(R.integer.timestamp_text_size))
				.setTextAlignment((Gravity.LEFT | Gravity.START))
				.setTextColor(mStyleSheet.getBodyTextColor());

				widget = new QMPasswordCriterionWidget(mContext, this.qmContext, mStyleSheet, textToDisplay, null, topTextViewStyle);
				// mView is still null here when rules arrive before setupView; the line's view is
				// then attached there instead.
				widget.createView(mView, LayoutInflater.from(mContext));
				widgetMap.put(key, widget);
			}
		}

		// Writes into the caller's map after the loop, so this call creates no line for matches,
		// but a later call with the same map would.
		rules.put(PasswordRule.P4SSW0RD_RULES.matches, Integer.valueOf(1));
		if (mView == null) {
			return; // rules came before the view: setupView adds their lines
		}

	// Posted to the view's queue, so the lines are attached on the UI thread. Only views without a
	// parent are added, so no line is added twice, and refresh is called afterwards.
	mView.post(new Runnable() {
	    public void run() {
		if(widgetMap == null || widgetMap.size() < 1) {
		    return;
		}
		for(QMPasswordCriterionWidget myWidget : widgetMap.values()) {
		    if (myWidget.getView().getParent() == null) {
			myWidget.setupView(myWidget.getView());
			mView.addView(myWidget.getView());
		    }
		}
		refresh();
	    }
	});


	}

	@Override
	public void setupView(View view) {
		super.setupView(view);
		mView = (LinearLayout) getView();

		if(widgetMap!=null){
			for(QMPasswordCriterionWidget myWidget: widgetMap.values()){
				myWidget.setupView(myWidget.getView());
				// The parent check stops a line that addRules' posted task already attached from
				// being added a second time.
				if (myWidget.getView().getParent() == null) mView.addView(myWidget.getView());
			}
		}
	}
	
	@Override
	public void bindView(View view) {
		// Requires setupView to have run, since mView is only assigned there.
		this.mView.setContentDescription(getContentDescriptor());
		if (widgetMap == null) {
			return;
		}
		for (QMPasswordCriterionWidget myWidget : widgetMap.values()) {
			// Lines are bound with a null view and work from their own state.
			myWidget.bindView(null);
		}
	}

	@Override
	public void styleView() {
		Iterator<PasswordRule.P4SSW0RD_RULES> iterator = widgetMap.keySet().iterator();
		while (iterator.hasNext()) {
			widgetMap.get(iterator.next()).styleView();
		}
	}

	@Override
	public ViewHolder createWidgetViewHolder() {
		return new ViewHolder();
	}

	@Override
	protected int getLayout() {
		return R.layout.layout_linear_empty;
	}

    public void updateRule(final PasswordRule.P4SSW0RD_RULES rule, final HashMap<PasswordRule.P4SSW0RD_RULES, Integer> rules, final boolean newValue) {
        // mView must already be set; the task runs on the UI thread, and a rule with no line is
        // ignored.
        mView.post(new Runnable() {
            public void run() {
                QMPasswordCriterionWidget widget = widgetMap.get(rule);
                if(widget == null) {
                   return;
                }

                resetWidgetText(rule, rules, widget);

                widget.hasPassed(newValue);
            }
        });
    }

	protected void resetWidgetText(PasswordRule.P4SSW0RD_RULES rule, HashMap<PasswordRule.P4SSW0RD_RULES, Integer> rules, QMPasswordCriterionWidget widget) {
		// Requires rules to hold a value for the rule. For minLength, 8 shows the count 8, while 0
		// or less shows the alternate label; other rules get their value as a placeholder
		// argument.
		int actualRuleValue = rules.get(rule).intValue();

		String customValue = rule == PasswordRule.P4SSW0RD_RULES.minLength
				? actualRuleValue > 0
				? mLocaler.getString(PasswordRule.P4SSW0RD_RULES.minLength.getStringKey(), String.valueOf(actualRuleValue))
				: mLocaler.getString(L.LABEL_PASSWORD_RULE_MIN_LENGTH_ALTERNATE)
				: mLocaler.getString(rule.getStringKey(), String.valueOf(actualRuleValue));

		// Rewrites the base text without a bullet, so the following hasPassed call adds exactly
		// one mark.
		widget.updateText(customValue, false);
	}
}
