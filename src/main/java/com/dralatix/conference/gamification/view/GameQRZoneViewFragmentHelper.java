/*
 * Builds the widget layout for the QR zone screen: one section holding a pin-scanner widget whose
 * texts come from localised labels and whose scan-related parts depend on the device having a
 * camera. getWidgetSections must run first, because it stores the context and style sheet that
 * addPinScannerWidget reads. Codes typed into the widget go through getSubmitCallback, which
 * rejects short input and forwards the rest to the hosting GameQRZoneFragment.
 */
package com.dralatix.conference.gamification.view;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMMultiTextVisibilityMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMMultiTextWithButtonDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.input.QMPinScannerWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;
import java.util.Hashtable;

public class GameQRZoneViewFragmentHelper
        extends QMDetailViewFragmentHelper<GameQRZoneFragment> {

    private QMQuickEvent mQuickEvent;
    private Localer mLocaler;
    private Context mContext;
    private QMStyleSheet mStyleSheet;
    private View mPinText;

    /**
     * Only the quick event and localiser are known here; the context and style sheet arrive later
     * through getWidgetSections.
     */
    public GameQRZoneViewFragmentHelper(QMQuickEvent qmQuickEvent) {
        mQuickEvent = qmQuickEvent;
        mLocaler = qmQuickEvent.getLocaler();
    }

    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet, QMObject qmObject, FragmentManager fragmentManager) {
        mContext = context;
        mStyleSheet = styleSheet;

        ArrayList<QMWidgetSectionInterface> sectionsArray = new ArrayList<>();

        sectionsArray.add(addPinScannerWidget());

        return sectionsArray;
    }

    /**
     * Builds a fresh section on each call. The widget reads its texts from the hashtable by key
     * and its visibilities from the mapper under the same keys.
     */
    protected QMWidgetSection addPinScannerWidget(){
        QMWidgetSection qrCodeWidgetSection = new QMWidgetSection(mContext);
        // using hashtable to store data - every mapper relies on hashtable
        Hashtable<String, String> valDataHashTable = new Hashtable<>();

        // setting up text on game qr code widget
        valDataHashTable.put("Text1",
                getHeaderMessage());
        // Text4 and Text5 hold the "or" separator and the scan button label, and both are hidden
        // below when there is no camera.
        valDataHashTable.put("Text4",
                mLocaler.getString(L.LABEL_OR));
        valDataHashTable.put("Text5",
                mLocaler.getString(L.BUTTON_SCAN_QR));

        // check to see the user's device has a camera
        PackageManager packageManager = mContext.getPackageManager();
        boolean cameraAvailable = packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA);

        // setting visibility
        QMMultiTextVisibilityMapper valVisibility = new QMMultiTextVisibilityMapper();
        // Text2 is shown even though no value is put for it, and Text3 stays hidden. On a device
        // without a camera, for example, only Text1 and Text2 remain visible.
        valVisibility.setVisibility("Text1", true);
        valVisibility.setVisibility("Text3", false);
        valVisibility.setVisibility("Text4", cameraAvailable);
        valVisibility.setVisibility("Text2", true);
        valVisibility.setVisibility("Text5", cameraAvailable);

        QMMultiTextWithButtonDataMapper valDataMapper = new QMMultiTextWithButtonDataMapper(valDataHashTable);
        // keeps the clicked view
        QMWidgetAction widgetAction = new QMWidgetAction<QMWidget>(mContext, null) {
            @Override
            public void click(View view, QMWidget qmWidget) {
                mPinText = view;
            }

        };
        // Combines the texts, visibilities, click action and submit callback into a single widget
        // added to the section.
        qrCodeWidgetSection.addWidget(
                new QMPinScannerWidget(
                        mContext, mQuickEvent.getQMContext(), mStyleSheet, 0,
                        valDataMapper, valVisibility, widgetAction, getSubmitCallback(), false)
        );
        return qrCodeWidgetSection;
    }

    public QMCallback<String> getSubmitCallback() {
        return new QMCallback<String>() {
            @Override
            public void done(String pinCode, Exception e) {
                // Codes need at least 4 characters: "123" or an empty entry shows the empty-code
                // toast, while "1234" is sent through the hosting fragment. The exception argument
                // is not checked.
                if (TextUtility.isEmpty(pinCode) || pinCode.length() < 4) {
                    ActivityUtility.showShortToastMessage(
                        mContext,
                        mLocaler.getString(L.ALERT_EMPTY_CODE_SUBMIT)
                    );
                } else {
                    mFragment.sendGameActivityCode(pinCode);
                }
            }
        };
    }

    protected String getHeaderMessage(){
        return mLocaler.getString(L.LABEL_GAME_QR_ZONE_INSTRUCTIONS);
    }

}
