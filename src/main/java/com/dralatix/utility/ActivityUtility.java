/*
 * Static helpers for Android screens: launching browsers, custom tabs, dialers, mail, calendar and
 * file viewers through intents; showing snackbar messages and progress dialogs; placing fragments;
 * and reading screen size, density, connectivity and build flags. Most methods stand alone and
 * take a Context, and several share the check-then-act path in which isOnline, isIntentAvailable
 * or a permission request decides whether an intent is started or a message is shown instead. The
 * only shared mutable state is the pair of cached screen dimensions, filled lazily on first use.
 * Deep links use the qmlink scheme and are routed to the component navigation activity by explicit
 * component.
 */
package com.dralatix.utility;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import androidx.annotation.Nullable;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.dralatix.conference.ApplicationInitialLoadActivity;
import com.dralatix.conference.pushmessaging.model.QMPushMessage;
import com.dralatix.conference13.R;
import com.dralatix.core.conference.navigation.QMComponentNavigationActivity;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMProgressDialogFragment;
import com.dralatix.qmactivity.QMWebActivity;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.configuration.QMQuickEventBase;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stateless utility holder; every member is static and the class is never instantiated in this
 * code.
 */
public class ActivityUtility {

    /**
     * Cached window width in pixels; 0 means not yet measured, and getWindowWidth sets it once,
     * after which it is returned unchanged for the life of the process.
     */
    private static int SCREEN_WIDTH = 0;
    /**
     * Cached window height in pixels with the same lazy, set-once rule as SCREEN_WIDTH.
     */
    private static int SCREEN_HEIGHT = 0;

    /**
     * Measure spec with UNSPECIFIED mode, so a measured view reports its natural size with no
     * parent limit; used by getItemHeightOfListViewItem for both width and height.
     */
    private static final int UNBOUNDED = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    
    /**
     * Returns the runtime class's simple name, so a subclass instance yields the subclass name
     * rather than the declared type's.
     */
    public static String getObjectTag(Object object) {
        return object.getClass().getSimpleName();
    }

    /**
     * Always posts to the main looper, even when called on the main thread, so the runnable runs
     * on a later loop pass and never inline.
     */
    public static void runOnUiThread(Context context, Runnable runnable) {
        Handler mainHandler = new Handler(context.getMainLooper());
        mainHandler.post(runnable);
    }

    /**
     * Opens the URL in an external app if a network is available, otherwise shows the
     * missing-internet message and starts nothing.
     */
    public static void openInDeviceBrowser(Context context, String url) {
        if (isOnline(context)) {

            if (!url.startsWith("http") && !url.startsWith("qmlink")) {
                url = "http://" + url;
            }

            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK is needed because the context may be an application context rather than an
            // Activity.
            browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // qmlink URLs point back into this app, so the existing task is cleared and the target
            // becomes its new root.
            if (url.startsWith("qmlink")) {
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }

            browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
            context.startActivity(browserIntent);
        } else {
            showMissingInternetToast(context);
        }
    }

    /**
     * Starts QMWebActivity with zoom and JavaScript enabled, no inline content, and the component
     * id and snapEventAppId added as extras beside the option bundle.
     */
    public static void openUrlInAppBrowser(Context context, String title, String url, String componentId, String snapEventAppId) {
        Intent intent = new Intent(context, QMWebActivity.class);
        Bundle extras = new QMWebViewOptions().enableZooming(true).enableJavaScript(true).titleActivity(title).url(url).content(null).build();
        intent.putExtra("component_id", componentId);
        intent.putExtra("snapEventAppId", snapEventAppId);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    /**
     * Asks for WRITE_CALENDAR if needed and, once granted, opens the system calendar editor
     * prefilled with the event; on denial nothing happens and no message is shown.
     */
    public static void createCalendarEventOnDevice(final Context context, final
                                                   Localer localer, final String title, final String description, final long startTime, final long endTime, final String location) {
        RuntimePermissionUtility.requestIfNeeded(
                context,
                localer,
                Manifest.permission.WRITE_CALENDAR,
                new QMCallback<Boolean>() {
                    @Override
                    public void done(Boolean permissionGranted, Exception e) {
                        if (permissionGranted) {
                            // startTime and endTime arrive in seconds; the calendar extras expect
                            // milliseconds, so 1700000000 becomes 1700000000000.
                            long startTimeInMS = startTime * 1000;
                            long endTimeInMS = endTime * 1000;

                            Intent intent = new Intent(Intent.ACTION_EDIT);
                            intent.setType("vnd.android.cursor.item/event");
                            intent.putExtra("allDay", false);
                            intent.putExtra("description", description);
                            intent.putExtra("eventLocation", location);
                            // The time zone display name comes from
                            // DateTimeExtensions.getCurrentTimeZone for this context, not straight
                            // from the device default.
                            intent.putExtra("eventTimezone", DateTimeExtensions.getCurrentTimeZone(context).getDisplayName());
                            intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startTimeInMS);
                            intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTimeInMS);
                            intent.putExtra(CalendarContract.Events.TITLE, title);
                            context.startActivity(intent);

                        }
                    }
                }
        );
    }

    /**
     * Returns true after starting the dialer; when no activity handles ACTION_DIAL it shows the
     * number as a message and returns false.
     */
    public static boolean dialNumber(Context context, Uri numberToDial) {
        if (ActivityUtility.isIntentAvailable(context, Intent.ACTION_DIAL)) {
            context.startActivity(new Intent(Intent.ACTION_DIAL, numberToDial));
            return true;
        } else {
            String number = numberToDial.toString();
            // Keeps the text after the first "tel:", matched case-insensitively, so "TEL:5551234"
            // yields "5551234".
            number = number.substring(TextUtility.toLower(number).indexOf("tel:") + 4);
            ActivityUtility.showShortToastMessage(context, L.getString(context, L.ALERT_PLEASE_CALL, number));
            return false;
        }
    }

    /**
     * Matches on the action alone, with no data or type, and counts only activities that accept
     * CATEGORY_DEFAULT, as startActivity with an implicit intent requires.
     */
    public static boolean isIntentAvailable(Context context, String action) {
        final PackageManager packageManager = context.getPackageManager();
        final Intent intent = new Intent(action);
        List<ResolveInfo> list =
                packageManager.queryIntentActivities(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /**
     * Same as the five-argument form, with the localized "sending email" text as the chooser
     * title.
     */
    public static Intent getEmailComposerIntent(Context context,
                                                String toAddress, String subject, String bodyText) {
        return getEmailComposerIntent(context, toAddress, subject, bodyText, L.getString(context, L.ALERT_SENDING_EMAIL));
    }

    /**
     * Builds a mailto: view intent wrapped in a chooser; null address, subject or body become
     * empty strings so the URI never contains "null".
     */
    public static Intent getEmailComposerIntent(Context context,
                                                String toAddress, String subject, String bodyText, String title) {
        if (toAddress == null) {
            toAddress = "";
        }

        if (subject == null) {
            subject = "";
        }

        if (bodyText == null) {
            bodyText = "";
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Subject and body are percent-encoded so spaces and "&" don't break the query, e.g.
        // subject "Q & A" becomes "Q%20%26%20A"; the address is inserted without encoding.
        Uri uri = Uri.parse("mailto:" + toAddress + "?subject=" + Uri.encode(subject) + "&body=" + Uri.encode(bodyText));
        intent.setData(uri);
        return Intent.createChooser(intent, title);
    }

    /**
     * Builds a raw send intent for mail apps, not wrapped in a chooser; callers pick how to start
     * it.
     */
    public static Intent getEmailComposerIntentWithAttachment(Context context, String toAddress, String subject, String bodyText, String title, ArrayList<Uri> uris) {

        if (toAddress == null) {
            toAddress = "";
        }
        if (subject == null) {
            subject = "";
        }
        if (bodyText == null) {
            bodyText = "";
        }

        // A non-null list selects SEND_MULTIPLE even when it is empty; only a null list falls back
        // to single SEND with no stream extra.
        String intentAction = (uris != null ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);

        Intent emailIntent = new Intent(intentAction);
        // The message/rfc822 type limits matching apps to ones that handle mail.
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{toAddress});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, bodyText);
        if (uris != null) {
            emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }

        return emailIntent;
    }


    /**
     * Shows the localized Wi-Fi alert, passing the bundled ALERT_WIFI string resource along with
     * the key to L.getContainerString.
     */
    public static void showMissingInternetToast(Context context) {
        showShortToastMessage(context, L.getContainerString(context, L.ALERT_WIFI, context.getString(R.string.ALERT_WIFI)));
    }

    public static void showShortLocalizedToastMessage(Context context, L key) {
        showShortToastMessage(context, L.getString(context, key));
    }

    /**
     * Short and long variants differ only in the duration constant handed to QMSnackbar.make.
     */
    public static final void showShortToastMessage(Context context, String message) {
        QMSnackbar.make(context, message, -1).show();
    }

    public static final void showLongToastMessage(Context context, String message) {
        QMSnackbar.make(context, message, 0).show();
    }

    /**
     * Scales the display time with message length: 40 per character with a floor of 2000, so 30
     * characters give 2000 and 80 give 3200; a null or empty message shows nothing.
     */
    public static final void showSmartToastMessage(Context context,@Nullable String message) {
        if(!TextUtility.isEmpty(message)) {
            int msgLength = message.length() * 40;
            QMSnackbar.make(context, message, msgLength < 2000 ? 2000 : msgLength).show();
        }
    }

    /**
     * View-anchored twin of the Context version, with the same duration rule.
     */
    public static final void showSmartToastMessage(View context,@Nullable String message) {
        if(!TextUtility.isEmpty(message)) {
            int msgLength = message.length() * 40;
            QMSnackbar.make(context, message, msgLength < 2000 ? 2000 : msgLength).show();
        }
    }

    /**
     * Guard for actions that need the network: shows the missing-internet message and returns
     * false when offline.
     */
    public static boolean isOnlineForAction(Context context) {
        if (!ActivityUtility.isOnline(context)) {
            ActivityUtility.showMissingInternetToast(context);
            return false;
        }
        return true;
    }

    /**
     * Shows the message only in debuggable builds, always with the short duration.
     */
    public static void showDebugMessage(Context context, String message, int duration) {
        if (isRunningDebugMode(context)) {
            ActivityUtility.showShortToastMessage(context, message);
        }
    }

    /**
     * Convenience overload that passes -1 as the duration.
     */
    public static void showDebugMessage(Context context, String message) {
        showDebugMessage(context, message, -1);
    }

    /**
     * Create an intent used to open an view using the Intent.ACTION_VIEW action
     *
     * @param context  The context for creating the intent.
     * @param filename The absolute path of the file to get the intent for.
     * @return An intent used for opening the file. If no intent can be generated for the given file, null is returned.
     */
    public static Intent getOpenDocumentIntent(Context context, String filename) {
        File file = new File(filename);

        // The extension is the text after the last dot: "/docs/report.pdf" gives "pdf"; with no
        // dot the whole path is taken, which the MIME map will not know, so null is returned.
        String[] dSplitStrings = filename.split("\\.");
        String extensionType = "";
        if (dSplitStrings.length > 0) {
            extensionType = dSplitStrings[dSplitStrings.length - 1];
        }
        boolean isValidExtension = MimeTypeMap.getSingleton().hasExtension(extensionType);

        // Cancel the attempt to open the file if we don't have a proper extension
        if (!isValidExtension) {
            return null;
        }

        Uri uri = FileProvider.getUriForFile(context, IOUtility.getFileProviderAutority(context), file);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extensionType);

        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type);
        // The read and write grant flags let the viewing app open the content URI without holding
        // storage permissions of its own.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        return intent;
    }


    /**
     * Home grid page size is rows times columns from QMQuickEventBase; the context is not
     * consulted.
     */
    public static int getTotalNumberOfIconsPerPage(Context context) {
        return QMQuickEventBase.HOME_NUMBER_OF_COLUMNS *
                QMQuickEventBase.HOME_NUMBER_OF_ROWS;
    }

    /***
     * Based on the context this will determine if the Resources configuration indicates the device
     * is running on a tablet device or phone.
     *
     * @param con The context to grab resources to determine the tablet configuration
     * @return True when the device is a tablet
     */
    public static boolean isDeviceTablet(Context con) {
        if (con != null) {
            // Reads the isLandscapeTablet boolean resource, so the answer follows whichever
            // resource qualifier the system picked for the current configuration.
            return con.getResources().getBoolean(com.drabevan.sdkui.R.bool.isLandscapeTablet);
        }
        return false;
    }

    /**
     * Subtracts the status bar and a fixed 48dp action bar from the cached window height; with
     * height 1920, a 63px status bar and density 3 this gives 1920 - 63 - 144 = 1713.
     */
    public static int getWindowHeightAfterStatusAndActionBar(Context con) {
        //status bar + actionbar
        return (int) (getWindowHeight(con) - getStatusBarHeight(con) - convertDipToPx(con, 48));
    }

    public static int getStatusBarHeight(Context con) {
        int result = 0;
        // Looks up the platform's status_bar_height dimension by name; if the resource is absent
        // the id is 0 and the height stays 0.
        int resourceId = con.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = con.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Returns the cached height once known; the first call measures the default display, so later
     * orientation or window changes are not reflected.
     */
    public static int getWindowHeight(Context con) {
        //cached result
        if (SCREEN_HEIGHT > 0) {
            return SCREEN_HEIGHT;
        }

        WindowManager wm = (WindowManager) con.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outDmetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outDmetrics);
        SCREEN_HEIGHT = outDmetrics.heightPixels;

        return SCREEN_HEIGHT;
    }

    /**
     * Same lazy caching as getWindowHeight, for the width.
     */
    public static int getWindowWidth(Context con) {
        //cached result
        if (SCREEN_WIDTH > 0) {
            return SCREEN_WIDTH;
        }

        WindowManager wm = (WindowManager) con.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outDmetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outDmetrics);
        SCREEN_WIDTH = outDmetrics.widthPixels;

        return SCREEN_WIDTH;
    }

    /**
     * Divides by the display density: 300 at density 3 gives 100.
     */
    public static float convertPxToDip(Context con, float sizeInDip) {
        return sizeInDip / con.getResources().getDisplayMetrics().density;
    }

    /**
     * Multiplies by the display density: 48 at density 2.625 gives 126.0.
     */
    public static float convertDipToPx(Context con, float sizeInPx) {
        return sizeInPx * con.getResources().getDisplayMetrics().density;
    }


    /**
     * Rounds to the nearest int, so 15 at density 1.5 gives 22.5, rounded to 23.
     */
    public static int convertDipToPxInt(Context con, int sizeInPx) {
        return Math.round(convertDipToPx(con, sizeInPx));
    }

    /**
     * Density buckets returned by getDeviceDensity, from lowest to highest.
     */
    public static enum DEVICE_DENSITY {

        low, medium, high, x_high, xx_high
    }

    /**
     * A null context yields high; otherwise each bucket's upper bound is inclusive, so density
     * 0.75 is low, 1.0 medium, 1.5 high, 2.0 x_high and 2.625 xx_high.
     */
    public static DEVICE_DENSITY getDeviceDensity(Context context) {

        if (context == null) {
            return DEVICE_DENSITY.high;
        }
        double density = context.getApplicationContext().getResources().getDisplayMetrics().density;

        if (density <= 0.75) {
            return DEVICE_DENSITY.low;
        } else if (density <= 1) {
            return DEVICE_DENSITY.medium;
        } else if (density <= 1.5) {
            return DEVICE_DENSITY.high;
        } else if (density <= 2) {
            return DEVICE_DENSITY.x_high;
        } else {
            return DEVICE_DENSITY.xx_high;
        }
    }

    public static AlertDialog.Builder getAlertDialogBuilder(Context context) {
        return new AlertDialog.Builder(context);
    }

    /**
     * Builds but does not show the dialog; the caller owns show and dismiss.
     */
    public static ProgressDialog getProgressDialog(Context context, boolean indeterminate, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setIndeterminate(indeterminate);
        dialog.setMessage(message);
        return dialog;
    }

    /**
     * Uses the default dialog theme below Honeycomb and the dark Holo theme from Honeycomb on; the
     * TargetApi annotation covers the themed constructor inside the version check.
     */
    @TargetApi(11)
    public static ProgressDialog getProgressDialog(Context context, boolean indeterminate, String title, String message) {

        ProgressDialog dialog = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            dialog = new ProgressDialog(context);
        } else {
            dialog = new ProgressDialog(context, android.app.ProgressDialog.THEME_HOLO_DARK);
        }

        dialog.setIndeterminate(indeterminate);
        dialog.setTitle(title);
        dialog.setMessage(message);
        return dialog;
    }


    /**
     * The context must be an Activity or the cast throws; allowing rotation selects sensor
     * orientation, and disallowing it locks to sensor portrait.
     */
    public static void allowRotation(Context context, boolean isAllowed) {
        Activity a = (Activity) context;
        /*if Rotation is allowed let the sensor decide, otherwise keep to portrait*/
        int currentOrientation = a.getRequestedOrientation();

        // setRequestedOrientation is skipped when the orientation already matches, so no
        // configuration change is triggered without need.
        if (isAllowed && currentOrientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
            a.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else if (!isAllowed && currentOrientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            a.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

    }


    /**
     * @return true if there's an Network connection. Look at the permission to be granted -->
     * uses-permission android:name="android.permission.ACCESS_NETWORK_STATE"
     */
    public static boolean isOnline(Context context) {
        // Requires the ACCESS_NETWORK_STATE permission, as the doc above notes.
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // Returns true whenever an active network is reported, without checking its connected
        // state.
        if (netInfo != null) {
            return true;
        }
        return false;
    }

    /**
     * @return true if there's an Network connection using WIFI. Look at the permission to be granted -->
     * uses-permission android:name="android.permission.ACCESS_NETWORK_STATE"
     */
    public static boolean isOnlineWithWIFI(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // True only when an active network exists and its type is Wi-Fi; mobile, Ethernet or no
        // network give false.
        if (netInfo != null && netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Gets the Applications built parameter as to whether it was built as a debug app or not.
     *
     * @param con The context thats used to get the applications details
     * @return True when the app is a debug app.
     */
    public static boolean isRunningDebugMode(Context con) {
        // Reads the debuggable flag from the installed package info, not from BuildConfig, so it
        // reflects how the APK was signed and built.
        try {
            PackageInfo pi = con.getPackageManager().getPackageInfo(con.getPackageName(), 0);

            // A non-zero AND with FLAG_DEBUGGABLE means the manifest or build marked the app
            // debuggable.
            return (0 != (pi.applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        } catch (NullPointerException npe) {
            // A null context or missing applicationInfo ends here and is reported as a release
            // build.
            npe.printStackTrace();
            return false;
        }
    }


    /**
     * Kills the current process at once, only in debuggable builds; release builds return without
     * effect.
     */
    public static void killAppInDebug(Context context) {
        if (ActivityUtility.isRunningDebugMode(context)) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * True only for SUCCESS; every other Google Play services status, including ones the user
     * could resolve, returns false.
     */
    public static boolean checkPlayServices(Context context) {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (resultCode == ConnectionResult.SUCCESS) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shows the system progress dialog on the given fragment manager.
     */
    public static QMProgressDialogFragment showProgressDialog(FragmentManager fragmentManager, String message) {
        // Removes any dialog already shown under the same tag first, so repeated calls do not
        // stack dialogs.
        dismissProgressDialog(fragmentManager);

        QMProgressDialogFragment fragment = QMProgressDialogFragment.newInstance(message);
        fragment.show(fragmentManager, QMProgressDialogFragment.TAG);
        return fragment;
    }

    /**
     * Dismisses the system progress dialog from the given fragment manager.
     */
    public static void dismissProgressDialog(FragmentManager fragmentManager) {
        // Looks the dialog up by its tag, so it also finds one recreated by the fragment manager
        // after a configuration change.
        dismissProgressDialog(fragmentManager, fragmentManager.findFragmentByTag(QMProgressDialogFragment.TAG));
    }

    public static void dismissProgressDialog(FragmentManager fragmentManager, Fragment fragment) {
        // commitAllowingStateLoss lets the removal run after onSaveInstanceState without throwing;
        // a destroyed manager is skipped because transactions on it are not allowed.
        if (fragment != null && !fragmentManager.isDestroyed()) {
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Enters the given fragment into the content view. If the activity layout has the
     * "content_details" view and it is requested, the fragment goes into that details view.
     */
    public static void setActivityFragmentContent(FragmentActivity activity, Fragment fragment) {
        // Defaults to the main content view and adds the transaction to the back stack.
        setActivityFragmentContent(activity, fragment, false, true);
    }

    public static void setActivityFragmentContent(FragmentActivity activity, Fragment fragment, boolean showDetailsContentViewIfAvailable) {
        setActivityFragmentContent(activity, fragment, showDetailsContentViewIfAvailable, true);
    }

    /**
     * Does nothing for a null activity or fragment or a finishing activity; otherwise enters the
     * fragment through FragmentUtility.enter into one of two containers.
     */
    public static void setActivityFragmentContent(FragmentActivity activity, Fragment fragment, boolean showDetailsContentViewIfAvailable, boolean toBackStack) {
        if (activity != null && fragment != null && !activity.isFinishing()) {
            ViewGroup detailsContentView = (ViewGroup) activity.findViewById(R.id.content_details);
            FragmentManager fragmentManager = activity.getSupportFragmentManager();

            // Split-pane mode is used only when the layout has content_details and the caller
            // asked for it; otherwise the fragment replaces the main content.
            if (detailsContentView != null && showDetailsContentViewIfAvailable) {
                // Try to show content details view if it's available.
                if (detailsContentView != null) {
                    detailsContentView.setVisibility(View.VISIBLE);
                }

                ViewGroup contentView = (ViewGroup) activity.findViewById(com.drabevan.sdkui.R.id.content);
                if (contentView != null) {
                    // The main content view's layout params must be LinearLayout params or the
                    // cast throws; its weight of 0.5 shares the row with the details pane.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
                    params.weight = 0.5f;
                    contentView.setLayoutParams(params);
                }
                FragmentUtility.enter(fragmentManager, R.id.content_details, fragment, toBackStack);
            } else {
                FragmentUtility.enter(fragmentManager, com.drabevan.sdkui.R.id.content, fragment, toBackStack);
            }
        }
    }


    /**
     * Picks a browser package that offers a custom tabs service for plain http links; returns null
     * when none qualifies and an empty string when several qualify but none is preferred.
     */
    public static String getAvailablePackageNameForWebUse(Context context) {
        String packageNameWithCustomTabs = "";
        final PackageManager packageManager = context.getPackageManager();
        // A sample http URL is used only to ask the package manager which apps handle web links
        // and which is the default.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com"));
        ResolveInfo defaultBrowser = packageManager.resolveActivity(i, 0);
        final String defaultPackage = defaultBrowser != null ? defaultBrowser.activityInfo.packageName : null;
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(i, 0);
        final List<String> apps = new ArrayList<>();
        for (ResolveInfo info : resolveInfos) {
            Intent serviceIntent = new Intent();
            // A package counts only if it also exposes the custom tabs service action, checked one
            // candidate at a time.
            serviceIntent.setAction("android.support.customtabs.action.CustomTabsService");
            serviceIntent.setPackage(info.activityInfo.packageName);
            if (packageManager.resolveService(serviceIntent, 0) != null) {
                apps.add(info.activityInfo.packageName);
            }
        }

        // Now packages contains the list of all the package names with Custom Tabs capability,
        // Decide which one to use.
        if (apps.isEmpty()) return null;

        // If only one application have custom tab support then return that application's package name.
        if (apps.size() == 1) {
            return apps.get(0);
        }

        // Select what application to use for custom tabs.
        // If user default browser supports custom tab, then use that,
        // otherwise prefer one of the Chrome packages.

        if (!TextUtils.isEmpty(defaultPackage) // user default browser have custom tab support
                && !hasSpecializedHandlerIntents(context, i) // only use default browser if its not a deep link handler too
                && apps.contains(defaultPackage)) {
            return defaultPackage;
        }

        // With several candidates and no usable default, the two hard-coded package names are
        // tried in order.
        if (apps.contains("com.android.chrome")) {
            return "com.android.chrome";
        }


        if (apps.contains("com.google.android.apps.chrome")) {
            return "com.google.android.apps.chrome";
        }

        return packageNameWithCustomTabs;
    }

    /**
     * True when any handler for the intent declares an intent filter with both a data authority
     * and a data path, meaning it targets specific links rather than all web URLs.
     */
    private static boolean hasSpecializedHandlerIntents(Context context, Intent intent) {
        try {
            final PackageManager packageManager = context.getPackageManager();
            // GET_RESOLVED_FILTER is needed so each ResolveInfo carries the filter that matched;
            // without it the filter field is null and every handler is skipped.
            List<ResolveInfo> handlers = packageManager.queryIntentActivities(
                    intent,
                    PackageManager.GET_RESOLVED_FILTER);
            if (handlers == null || handlers.size() == 0) {
                return false;
            }
            for (ResolveInfo resolveInfo : handlers) {
                final IntentFilter intentFilter = resolveInfo.filter;
                if (intentFilter == null) continue;
                if (intentFilter.countDataAuthorities() == 0
                        || intentFilter.countDataPaths() == 0) continue;
                if (resolveInfo.activityInfo == null) continue;
                return true;
            }
        } catch (RuntimeException e) {
            // Package manager failures are logged and treated as no specialized handler.
            Log.e("ActivityUtility", "Runtime exception while getting specialized handlers", e);
        }
        return false;
    }

    /**
     * Inflates a fresh row for the given position, passing no convertView, and measures it
     * unbounded, so the result is the row's natural height before any parent constraint.
     */
    public static int getItemHeightOfListViewItem(ListAdapter listAdapter, ViewGroup parentViewGroup, int viewToGetLayoutFrom) {
        View listItem = listAdapter.getView(viewToGetLayoutFrom, null, parentViewGroup);
        listItem.measure(UNBOUNDED, UNBOUNDED);
        return listItem.getMeasuredHeight();
    }

    /**
     * Launches chrome tabs on a specified Activity url.
     *
     * @return true if Chrome tab is launched, false otherwise
     */
    public static boolean launchCustomTab(Context context, QMQuickEvent quickEvent, String url) {
        // Custom tabs are launched from an Activity here, so other contexts return false and the
        // caller must open the URL another way.
        if (!(context instanceof Activity)) {
            return false;
        }
        if (quickEvent == null || TextUtils.isEmpty(url)) {
            return false;
        }
        if (!url.startsWith("http")) {
            url = "http://" + url;
        }
        try {
            // URLs on a trusted domain return false here, so the custom tab is not launched for
            // them.
            if (quickEvent.getQuickEventComponent().getTrustedDomainManager().isTrustedDomainWithURL(url)) {
                return false;
            }
            String customBrowserPackage = getAvailablePackageNameForWebUse(context);
            // Both null and empty-string results from the package search end here.
            if (TextUtils.isEmpty(customBrowserPackage)) {
                return false;
            }
            // The toolbar color follows the event style sheet's header bar color, and the close
            // icon and exit animations come from app resources.
            CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
                    .setShowTitle(true)
                    .setToolbarColor(quickEvent.getStyleSheet().getHeaderBarColor())
                    .setExitAnimations(context, R.anim.enter_from_left,
                            R.anim.exit_to_right)
                    .setCloseButtonIcon(
                            BitmapFactory.decodeResource(context.getResources(),
                                    R.drawable.button_arrow_left)).build();
            customTabsIntent.intent.setPackage(customBrowserPackage);
            customTabsIntent.launchUrl((Activity) context, Uri.parse(url));
            return true;
        } catch (Exception e) {
            QL.tag(quickEvent.getQMContext(), "LaunchCustomTab").e("Failed to launch chrome tab", e);
            return false;
        }
    }

    /**
     * Restarts a redirect intent saved under ApplicationInitialLoadActivity.KEY_REDIRECT_INTENT,
     * retargeted to the navigation activity; missing activity, bundle or intent do nothing.
     */
    public static void checkAndLaunchRedirectIntent(Activity activity,
                                                    Bundle savedInstanceState) {
        if (activity == null || savedInstanceState == null) {
            return;
        }
        Intent redirectIntent = savedInstanceState.getParcelable(ApplicationInitialLoadActivity.KEY_REDIRECT_INTENT);
        if (redirectIntent == null) {
            return;
        }
        Uri redirectUri = redirectIntent.getData();
        if (redirectUri.getPathSegments() == null || redirectUri.getPathSegments().size() == 0) {
            // no path segments in the deeplink hence its not a deeplink, ignore.
            return;
        }
        // Setting the component explicitly sends the intent to the navigation activity instead of
        // letting the system resolve it.
        redirectIntent.setComponent(new ComponentName(activity, QMComponentNavigationActivity.class));
        activity.startActivity(redirectIntent);
    }

    /**
     * Turns "uuid/internalId/displayView" into a qmlink component URI; input with no "/" or with
     * more than three parts returns null.
     */
    public static Uri getDeeplinkUri(String deeplink, boolean patchUuid) {
        if (TextUtility.isEmpty(deeplink) || !deeplink.contains("/")) {
            return null;
        }
        String[] deeplinkParts = deeplink.split("/");
        String internalId = null, displayView = null, uuid;
        // The cases fall through on purpose, so three parts fill displayView, internalId and uuid,
        // two fill the last two, and one fills only uuid; "u1/" splits to just ["u1"] because
        // trailing empty strings are dropped.
        switch (deeplinkParts.length) {
            case 3:
                displayView = deeplinkParts[2];
            case 2:
                internalId = deeplinkParts[1];
            case 1:
                uuid = deeplinkParts[0];
                break;
            default:
                return null;
        }
        StringBuilder builder = new StringBuilder();
        builder.append("qmlink").append("://component/");
        if (!TextUtility.isEmpty(internalId)) {
            builder.append(internalId).append("/");
        }
        if (!TextUtility.isEmpty(displayView)) {
            builder.append(displayView).append("/");
        }
        if (patchUuid) {
            builder.append("?uuid=").append(uuid);
        }
        return Uri.parse(builder.toString());
    }

    /**
     * Returns null when the push message carries no deep link; otherwise a view intent for that
     * URI, aimed at the navigation activity by explicit component.
     */
    public static @Nullable
    Intent getIntentFromQPPushMessage(Context context, QMPushMessage qmPushMessage) {
        if (TextUtility.isEmpty(qmPushMessage.getDeeplinkUri())) {
            return null;
        }
        // if deeplink uri is present, show the correct view
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setComponent(new ComponentName(context, QMComponentNavigationActivity.class));
        intent.setData(Uri.parse(qmPushMessage.getDeeplinkUri()));
        return intent;
    }


}
