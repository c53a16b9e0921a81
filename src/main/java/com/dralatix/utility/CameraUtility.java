/*
 * Builds an image-capture intent for a caller after asking for the camera runtime permission, and
 * hands the intent back through the callback only when access is granted; on refusal the callback
 * is not called at all. The intent tells the camera app to write its photo to a caller-supplied
 * URI and carries read and write URI grants so that app can use that file.
 */
package com.dralatix.utility;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.annotation.NonNull;

import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.Localer;

public class CameraUtility {

    public static void getChoosePhotoFromCamera(@NonNull final Context context, Localer localer, @NonNull final Uri tempFileUri, @NonNull final QMCallback<Intent> callback) {
        RuntimePermissionUtility.requestIfNeeded(context, localer, Manifest.permission.CAMERA, new QMCallback<Boolean>() {
            @Override
            public void done(Boolean granted, Exception e) {
                if (granted) {
                    callback.done(getCameraIntent(context, tempFileUri), null);
                }
            }
        });
    }

    public static void handleCameraNotAvailable(@NonNull QMContext qmContext, @NonNull Object object) {
        QL.with(qmContext, object).w("no camera activity is available in this device, might need a ui here");
    }

    private static Intent getCameraIntent(Context context, Uri tempFileUri) {
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ResolveInfo resolveActivity = context.getPackageManager().resolveActivity(captureIntent, 0);
        // The output URI is added only when some activity can handle the capture, but the intent
        // is returned either way, so a caller must still cope with a device where nothing resolves
        // it.
        if (resolveActivity != null) {
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempFileUri);
        }

        captureIntent.addFlags(
                Intent.FLAG_GRANT_READ_URI_PERMISSION |
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        );

        return captureIntent;
    }

}
