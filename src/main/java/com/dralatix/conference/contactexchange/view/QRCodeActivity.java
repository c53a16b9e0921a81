/*
 * Shows the signed-in user's PIN as text and as a QR code that another device can scan. Before
 * super.onCreate, the window is set to stay on and run at full brightness. bindContents loads the
 * attendee, writes the PIN line, turns the PIN into a QR drawable, and then invalidates the
 * attendee.
 */
package com.dralatix.conference.contactexchange.view;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.BitmapDrawableUtility;

public class QRCodeActivity extends QMToolbarFragmentActivity {
    private TextView mQRCodeText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window flags and brightness are set before super.onCreate, which calls into the rest of
        // the activity setup.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        WindowManager.LayoutParams layout = getWindow().getAttributes();
        // A value of 1F is the window's full brightness, used while the code is displayed.
        layout.screenBrightness = 1F;
        getWindow().setAttributes(layout);

        super.onCreate(savedInstanceState);
        setupActivity();
        bindContents();
        styleViews();
    }

    @Override
    protected void bindFragments() {
        mQRCodeText = (TextView) findViewById(R.id.qr_code_text);
    }

    @Override
    protected void styleViews() {
        // Dark grey text on a white background, and styleViews depends on mQRCodeText having
        // already been bound in bindFragments.
        findViewById(R.id.layout).setBackgroundColor(Color.WHITE);
        mQRCodeText.setTextColor(Color.DKGRAY);
    }

    @Override
    protected void bindContents() {

        QMAttendee attendee = qmQuickEvent.getQuickEventComponent().getAttendeesComponent().getQPAttendeeDAO().init(qmQuickEvent.getQMUserManager().getUserAttendeeId());
        mQRCodeText.setText( qmQuickEvent.getLocaler().getString(L.LABEL_YOUR_PINCODE, attendee.getPinId()));

        // The same PIN id written into the text line above is encoded into the QR image.
        Drawable qrDrawable = BitmapDrawableUtility.generateQRCode(this, qmQuickEvent.getQMContext(), attendee.getPinId());
        findViewById(R.id.imageView).setBackground(qrDrawable);

        attendee.invalidate();
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.qr_code_activity;
    }
}
