/*
 * Runs a single runtime permission request for code that has no Activity of its own. onCreate asks
 * for the permission named in the activityArgument extra. onRequestPermissionsResult then closes
 * the activity and reports the outcome through the ResultReceiver passed as
 * activityIsCalledForReturn.
 */
package com.dralatix.utility;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.os.ResultReceiver;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

public class RuntimePermissionActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    private static final int PERMISSION_REQUEST = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        // Blocks touches on this window, so the user can only interact with the system permission
        // dialog.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        ActivityCompat.requestPermissions(this,
                new String[] {getIntent().getStringExtra("activityArgument")}, PERMISSION_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        finish();
        // finish only schedules closing, so the reporting below still runs after it.
        ResultReceiver activityIsCalledForReturn = (ResultReceiver) getIntent().getParcelableExtra("activityIsCalledForReturn");
        // Result codes sent: RESULT_OK when the first permission was granted. RESULT_FIRST_USER
        // when it was denied and no rationale should be shown. RESULT_CANCELED in every other
        // case, including empty result arrays.
        if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            activityIsCalledForReturn.send(Activity.RESULT_OK, null);
        } else if (permissions.length > 0 && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
            activityIsCalledForReturn.send(Activity.RESULT_FIRST_USER, null);
        } else {
            activityIsCalledForReturn.send(Activity.RESULT_CANCELED, null);
        }
    }
}
