/*
 * Builds the disclaimer detail page as two widgets: a web view with the active disclaimer's body
 * and a two-button bar. Each button reports a click event and then leaves the page, and accepting
 * also marks the disclaimer as seen. Which buttons appear, and what decline does, depend on three
 * launch arguments: whether the start event was chosen, whether the container is enabled, and the
 * "containerDisclaimer" flag. Every read of the active disclaimer is followed by invalidate() once
 * its fields are taken. The click handlers fetch the disclaimer again at click time instead of
 * reusing the one read while building.
 */
package com.dralatix.conference.disclaimer.view.details;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.analytics.v2.QMAnalyticEvent;
import com.dralatix.conference.disclaimer.QMDisclaimerComponent;
import com.dralatix.conference.disclaimer.model.QMDisclaimer;
import com.dralatix.conference13.R;
import com.dralatix.qmactivity.detailwidget.QMPageDetailsViewFragment;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMButtonWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.input.QMTwoButtonWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMWebviewWidget;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;
import java.util.List;

public class DisclaimerDetailsFragment extends QMPageDetailsViewFragment {

    @Override
    protected boolean shouldSendV2Analytics(){return true;}

    @Override
    protected List<QMWidget> getWidgets() {
        final QMDisclaimerComponent component = (QMDisclaimerComponent) getQMQuickEvent().getQMComponentsByKey().get(QMDisclaimerComponent.getComponentKey());
        List<QMWidget> items = new ArrayList<QMWidget>();

        QMDisclaimer disclaimer = component.getActiveDisclaimer();

        String disclaimerText = disclaimer.getBody();
        // An empty body, as judged by TextUtility, is replaced by the localized default disclaimer
        // text before it reaches the web view.
        if (TextUtility.isEmpty(disclaimerText)) {
            disclaimerText = getLocaler().getString(L.CONTENT_DISCLAIMER_BODY_DEFAULT);
        }

        /*
         * Create the disclaimer text widget
         */
        items.add(new QMWebviewWidget(mContext, getQMQuickEvent().getQMContext(), getQMQuickEvent().getStyleSheet(), disclaimerText));

        /*
         * Create the accept, decline widget
         */
        QMButtonWidgetDataMapper acceptData = new QMButtonWidgetDataMapper(getQMQuickEvent().getLocaler().getString(disclaimer.getRequired() ? L.BUTTON_DISCLAIMER_ACCEPT : L.BUTTON_DISCLAIMER_CONTINUE));
        // The labels follow getRequired(): a required disclaimer shows Accept and Decline, an
        // optional one shows Continue and Back. The same flag picks the analytics label in each
        // click handler.
        QMButtonWidgetDataMapper declineData = new QMButtonWidgetDataMapper(getQMQuickEvent().getLocaler().getString(disclaimer.getRequired() ? L.BUTTON_DISCLAIMER_DECLINE : L.BUTTON_DISCLAIMER_BACK));

        // The fields needed for building have already been read, so the disclaimer is invalidated
        // here; the handlers below fetch the active one anew.
        disclaimer.invalidate();

        QMWidgetAction acceptDisclaimerAction = new QMWidgetAction<QMWidget>(mContext, null){
            @Override
            public void click(View view, QMWidget widget) {
                QMDisclaimer disclaimer = component.getActiveDisclaimer();
                if(disclaimer.getRequired()){
                    reportV2Analytics(component.getAnalyticComponentType(), disclaimer.getDisclaimerId(), QMAnalyticEvent.ANALYTICS_CONDITION_VALUES.Click.toString(), "AcceptButton");
                }else{
                    reportV2Analytics(component.getAnalyticComponentType(), disclaimer.getDisclaimerId(), QMAnalyticEvent.ANALYTICS_CONDITION_VALUES.Click.toString(), "ContinueButton");
                }
                disclaimer.invalidate();

                // Only the accept path marks the disclaimer as seen and gives the caller RESULT_OK
                // (-1) before leaving.
                component.setUserHasSeenDisclaimer(true);
                getActivity().setResult(-1);
                requestReturnToPreviousState();
            }
        };

        QMWidgetAction declineDisclaimerAction = new QMWidgetAction<QMWidget>(mContext, null){
            @Override
            public void click(View view, QMWidget widget) {
                QMDisclaimer disclaimer = component.getActiveDisclaimer();
                if(disclaimer.getRequired()){
                    reportV2Analytics(component.getAnalyticComponentType(), disclaimer.getDisclaimerId(), QMAnalyticEvent.ANALYTICS_CONDITION_VALUES.Click.toString(), "DeclineButton");
                }else{
                    reportV2Analytics(component.getAnalyticComponentType(), disclaimer.getDisclaimerId(), QMAnalyticEvent.ANALYTICS_CONDITION_VALUES.Click.toString(), "BackButton");
                }
                disclaimer.invalidate();

                // Decline or back only leaves the page; the seen flag and the activity result are
                // left untouched.
                requestReturnToPreviousState();
            }
        };


        // How the mode is chosen: if the start event was not chosen, the mode is NONE. If it was
        // chosen and the container is disabled, the mode stays ONLY_ACCEPT with the default
        // decline action. If it was chosen and the container is enabled, the mode is ONLY_ACCEPT
        // when "containerDisclaimer" is true and BOTH, with a resetting decline action, otherwise.
        QMTwoButtonWidget.ButtonMode buttonMode = QMTwoButtonWidget.ButtonMode.ONLY_ACCEPT;
        // The fragment must be created with arguments; flags missing from them read as false.
        Bundle extras = getArguments();
        QMWidgetAction declineAction = declineDisclaimerAction;

        if (!extras.getBoolean(QMBundleKeys.APPLICATION_START_EVENT_CHOSEN)) {
            /*
             * If this is a <b>new event</b>, remove the buttons
             */
            buttonMode = QMTwoButtonWidget.ButtonMode.NONE;
        } else if (getMultiEventManager().getContainerQuickEvent().isContainerEnabled()) {
            /*
             * In a Container User Context, some disclaimers do not require a close button.
             * Bundle Extras defining whether a disclaimer needs one will be present.
             */
            if (extras.getBoolean("containerDisclaimer")) {
                buttonMode = QMTwoButtonWidget.ButtonMode.ONLY_ACCEPT;
            } else {
                buttonMode = QMTwoButtonWidget.ButtonMode.BOTH;
                // In an enabled container without the "containerDisclaimer" flag, declining also
                // cancels the pending data update for the selected locale and resets the quick
                // event before returning.
                declineAction = new QMWidgetAction<QMWidget>(mContext, null){
                    @Override
                    public void click(View view, QMWidget widget) {
                        QMDisclaimer disclaimer = component.getActiveDisclaimer();
                        if(disclaimer.getRequired()){
                            reportV2Analytics(component.getAnalyticComponentType(), disclaimer.getDisclaimerId(), QMAnalyticEvent.ANALYTICS_CONDITION_VALUES.Click.toString(), "DeclineButton");
                        }else{
                            reportV2Analytics(component.getAnalyticComponentType(), disclaimer.getDisclaimerId(), QMAnalyticEvent.ANALYTICS_CONDITION_VALUES.Click.toString(), "BackButton");
                        }
                        disclaimer.invalidate();

                        qmQuickEvent.getDataUpdateManager().cancelUpdate(qmQuickEvent.getQMEventLocaleManager().getSelectedLocale());

                        qmQuickEvent.reset();
                        requestReturnToPreviousState();
                    }
                };
            }
        }

        items.add(new QMTwoButtonWidget(mContext, getQMQuickEvent().getQMContext(), getQMQuickEvent().getStyleSheet(), getQMQuickEvent().getLocaler(), acceptData, declineData, buttonMode, acceptDisclaimerAction, declineAction));

        return items;
    }

    @Override
    protected String getComponentObjectId() {
        // Reads the disclaimer through the quick event's own disclaimer component, not the keyed
        // component map used in getWidgets, and invalidates it once its id is taken.
        QMDisclaimer disclaimer = getQMQuickEvent().getQuickEventComponent().getDisclaimerComponent().getActiveDisclaimer();
        String dataId = disclaimer.getDisclaimerId();
        disclaimer.invalidate();
        return dataId;
    }

    @Override
    protected void styleViews() {
        Bundle extras = getArguments();
        // A null argument bundle takes the super path. With "containerDisclaimer" set, the custom
        // background is applied only for a transparent theme; an opaque theme gets neither it nor
        // the default styling.
        if (extras != null && extras.getBoolean("containerDisclaimer")) {
            /*
             * In the Container User Context, we have a custom blurred background.
             */
            if (getStyleSheet().isThemeTransparent()) {
                // The blurred container background is tinted with the transparent-background
                // filter colour and then replaces the view's background.
                Drawable bitmapDrawable = BitmapDrawableUtility.getBlurredContainerBackground(mContext, qmContext);
                BitmapDrawableUtility.styleDrawable(bitmapDrawable, getResources().getColor(R.color.webview_transparent_background_filter));
                mView.setBackgroundDrawable(bitmapDrawable);
            }
        } else {
            /*
             * For all other User Contexts, call the super method.
             */
            super.styleViews();
        }
    }

}
