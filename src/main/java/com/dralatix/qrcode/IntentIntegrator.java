/*
 * Launches an external QR scanner through its SCAN intent and turns the returned intent into an
 * IntentResult. initiateScan first asks the package manager whether any activity answers the
 * intent. If one does, the intent is sent through startActivityForResult, which a subclass can
 * route through a fragment. If none does, a yes/no dialog offers the scanner's store page. Callers
 * pass their onActivityResult arguments to parseActivityResult, which only accepts a successful
 * reply under REQUEST_CODE.
 */
package com.dralatix.qrcode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;

/**
 * ZXing integration shim: asks the Barcode Scanner app (or any app that answers its SCAN intent)
 * to scan a QR code; the result comes back to onActivityResult under REQUEST_CODE and is read with
 * parseActivityResult. When no scanner app is installed it offers to install one.
 */
public class IntentIntegrator {

    /**
     * Callers compare the request code from onActivityResult against this value;
     * parseActivityResult ignores every other code.
     */
    public static final int REQUEST_CODE = 0x0000c0de; // 49374

    /**
     * The action scanner apps listen for; the same intent is both checked for and launched, so the
     * check matches exactly what is started.
     */
    private static final String SCAN_ACTION = "com.google.zxing.client.android.SCAN";
    private static final String BS_PACKAGE = "com.google.zxing.client.android";

    /**
     * The activity that receives the result, unless a subclass overrides startActivityForResult.
     */
    private final Activity activity;

    public IntentIntegrator(Activity activity) {
        this.activity = activity;
    }

    public static AlertDialog initiateScan(Activity activity, Localer localer) {
        // The cast makes Java pick the instance overload that takes a Context; with an Activity
        // argument this static method would be chosen again and would call itself without end.
        return new IntentIntegrator(activity).initiateScan((Context) activity, localer);
    }

    /**
     * Starts the scanner for a QR code. Returns the install dialog when no app can scan, else null.
     */
    public AlertDialog initiateScan(Context context, Localer localer) {
        Intent intent = new Intent(SCAN_ACTION);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Limits the scan to QR codes.
        intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
        // MATCH_DEFAULT_ONLY counts only activities that accept CATEGORY_DEFAULT, which the intent
        // carries, so an empty list means startActivity would find no scanner.
        if (context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty()) {
            return showDownloadDialog(context, localer);
        }
        // Clearing activities above a reused scanner and dropping it on a task reset keeps a stale
        // scanner screen from coming back.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        // Returning null tells the caller that the scanner was started and no dialog is showing.
        startActivityForResult(intent, REQUEST_CODE);
        return null;
    }

    /**
     * Sends the scan request; subclasses send it through a fragment instead.
     */
    protected void startActivityForResult(Intent intent, int code) {
        activity.startActivityForResult(intent, code);
    }

    private AlertDialog showDownloadDialog(final Context context, Localer localer) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(localer.getString(L.ALERT_QRCODE_SCAN_MESSAGE));
        builder.setPositiveButton(localer.getString(L.LABEL_YES), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // The first attempt opens the store app; if no app handles that, the store's
                    // web page is opened in a browser.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + BS_PACKAGE)));
                } catch (ActivityNotFoundException e) {
                    // no market app: open the store page in the browser
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + BS_PACKAGE)));
                }
            }
        });
        // A null listener means "No" only dismisses the dialog.
        builder.setNegativeButton(localer.getString(L.LABEL_NO), null);
        // show() both displays the dialog and returns it, so the caller can dismiss it later.
        return builder.show();
    }

    /**
     * Reads a scanner result. Never null: a result that is not a successful scan has null contents.
     */
    public static IntentResult parseActivityResult(int requestCode, int resultCode, Intent intent) {
        // All three conditions must hold. For example, a cancelled scan (RESULT_CANCELED), another
        // screen's request code or a null intent each give a result whose contents are null.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK && intent != null) {
            return new IntentResult(intent.getStringExtra("SCAN_RESULT"));
        }
        return new IntentResult(null);
    }
}
