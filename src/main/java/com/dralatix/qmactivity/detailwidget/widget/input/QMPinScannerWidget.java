/*
 * Stacks a PIN entry widget and a scan button inside a vertical layout, each created only when the
 * visibility mapper reports its key visible: "Text2" for the PIN and "Text5" for the button. The
 * PIN widget gets the data mapper, callback, focus-loss flag and optional item action. The button
 * takes its data from the mapper's scan data and, on click, only posts a QMScanQRCodeEvent on
 * RxBus. The PIN accessors hand off to the PIN widget.
 */
package com.dralatix.qmactivity.detailwidget.widget.input;

import android.content.Context;
import android.view.View;

import com.dralatix.conference.contactexchange.event.QMScanQRCodeEvent;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.bus.RxBus;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMMultiTextVisibilityMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMMultiTextWithButtonDataMapper;
import com.dralatix.qmactivity.detailwidget.widget.QMButtonWidget;
import com.dralatix.qmactivity.detailwidget.widget.layout.QMVerticalLayoutWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.utility.TextUtility;

/**
 * Prompts a user to enter a PIN number and provides the ability to scan a QR Code.
 */
public class QMPinScannerWidget extends QMVerticalLayoutWidget {

    /**
     * Null when "Text2" is hidden, which the PIN methods below must allow for.
     */
    private QMPinWidget mPinWidget;
    protected int mTypeface;
    protected QMMultiTextWithButtonDataMapper mDataMapper;
    /**
     * Null when "Text5" is hidden.
     */
    private QMButtonWidget mScanWidget;

    public QMPinScannerWidget(Context context, QMContext qmContext,
                              QMStyleSheet styleSheet, int typeface,
                              final QMMultiTextWithButtonDataMapper dataMapper,
                              QMMultiTextVisibilityMapper visibilityMapper,
                              QMCallback<String> callback,
                              boolean persistSetPinDataOnFocusLoss) {
        // Passes a null action, so the PIN widget gets no item click action.
        this(context, qmContext, styleSheet, typeface, dataMapper, visibilityMapper, null, callback,
                persistSetPinDataOnFocusLoss);
    }

    public QMPinScannerWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet,
                              int typeface, final QMMultiTextWithButtonDataMapper dataMapper,
                              QMMultiTextVisibilityMapper visibilityMapper,
                              QMWidgetAction action, QMCallback<String> callback,
                              boolean persistSetPinDataOnFocusLoss) {
        super(context, qmContext, styleSheet);
        mTypeface = typeface;
        mDataMapper = dataMapper;
        // visibilityMapper is dereferenced at once, so it must not be null.
        if(visibilityMapper.getVisibility("Text2")) {
            mPinWidget = new QMPinWidget(context, qmContext, styleSheet, typeface, dataMapper,
                    visibilityMapper, callback, persistSetPinDataOnFocusLoss);
            addWidget(mPinWidget);
            // The action is set after the PIN widget has been added to the layout.
            mPinWidget.setItemClick(action);
        }
        if(visibilityMapper.getVisibility("Text5")) {
            mScanWidget = new QMButtonWidget(mContext, qmContext, styleSheet);
            mScanWidget.setDataMapper(mDataMapper.getScanQRDataMapper());
            mScanWidget.setItemClick(new QMWidgetAction<Object>(mContext, null) {

                @Override
                public void click(View view, Object widgetDataObjectId) throws Exception {
                    // The view and id are ignored; the click only posts the scan event for
                    // whatever listens on RxBus.
                    RxBus.getInstance().post(new QMScanQRCodeEvent());
                }
            });
            // Added after the PIN widget, so when both exist the button comes second in the
            // vertical layout.
            addWidget(mScanWidget);
        }
    }

    @Override
    public void styleView() {
        super.styleView();
        // mView may still be null before the view is created, and then no color is set.
        if(mView!=null) {
            mView.setBackgroundColor(mStyleSheet.getBackgroundColor());
        }
    }

    public String getFullPinData() {
        // Returns null when the Text2 PIN widget was not created.
        return mPinWidget != null ? mPinWidget.getFullPinData() : null;
    }

    public void setFullPinData(String pinData, int pinLength) {
        // Example: with pinLength 4, "1234" is passed on, while null, "" and "123" are ignored;
        // mPinWidget is used without a null check, so "Text2" must be visible.
        if (!TextUtility.isEmpty(pinData) && pinData.length() == pinLength) {
            mPinWidget.setFullPinData(pinData, pinLength);
        }
    }

    public void clearPinData() {
        if (mPinWidget != null) {
            mPinWidget.clearPinData();
        }
        // refresh runs whether or not a PIN widget exists.
        refresh();
    }
}
