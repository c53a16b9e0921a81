/*
 * Renders a venue as a standard row. The data mapper gets the venue name as the first text line
 * and, when shouldIncludeFullAddress allows it, a formatted address as the second line. styleView
 * then sets that second line in italics. bindView adds a long-press handler to the second line
 * that copies the venue's mappable address to the clipboard and shows a localized toast, whose
 * text is the only use of the localizer passed in.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import com.dralatix.conference.venues.model.QMVenue;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMVenueWidget extends QMStandardRowWidget<QMVenue> {

    private final Localer mLocaler;

    public QMVenueWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext picQMContext, QMVenue object, Localer localer) {
        super(context, qmContext, styleSheet, picQMContext, object);
        this.mStyleSheet = styleSheet;
        this.mLocaler = localer;
    }

    @Override
    public void setDataMapper() {
        QMPresentationWidgetDataMapper<QMVenue> vda = new QMPresentationWidgetDataMapper<>(mStyleSheet);
        // With no venue, an empty mapper is still installed, so the row binds with no text instead
        // of keeping stale data.
        if (mQMObject != null) {
            vda.setTextView1Data(mQMObject.getName());
            // Subclasses that override shouldIncludeFullAddress to return false leave the second
            // line unset and show only the name.
            if (shouldIncludeFullAddress()) {
                vda.setTextView2Data(TextUtility.getFormattedAddress(mQMObject.getAddress(), mQMObject.getCity(), mQMObject.getState(), mQMObject.getZip(), mQMObject.getCountry()));
            }
        }
        setDataMapper(vda);
    }

    @Override
    public void styleView() {
        super.styleView();
        TextUtility.setTextTypeFace(textView2, Typeface.ITALIC);
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        // Returning true marks the long press as consumed, so Android does not also deliver an
        // ordinary click when the finger lifts.
        textView2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                copyAddress();
                return true;
            }
        });
    }

    private void copyAddress() {
        ClipboardManager clipboard = (ClipboardManager)
                mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // Returns silently when the clipboard service is unavailable or no venue is set, and no
        // toast is shown in that case.
        if(clipboard == null || mQMObject == null){
            return;
        }
        // The clip label is the venue name, and the copied text comes from getMappableAddress, not
        // from the formatted address shown on screen.
        clipboard.setPrimaryClip(ClipData.newPlainText(mQMObject.getName(), mQMObject.getMappableAddress()));
        ActivityUtility.showShortToastMessage(mContext, mLocaler.getString(L.ALERT_ADDRESS_COPIED));
    }

    /**
     * The default keeps the address line for every venue row; this is the only hook subclasses
     * have to drop it.
     */
    protected boolean shouldIncludeFullAddress() {
        return true;
    }
}
