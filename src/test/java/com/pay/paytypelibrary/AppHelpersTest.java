/*
 * Checks two library helpers under Robolectric. AppUtils reports the app name and asks for the
 * camera permission. CashierFileProvider must hand out content URIs for files in the app's cache
 * directory and stream them back.
 */
package com.pay.paytypelibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.pay.paytypelibrary.base.CashierFileProvider;

import app.info.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class AppHelpersTest {

    @Test
    public void appNameAndCameraPermission() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals("paytypelibrary", AppUtils.getAppName(activity));

        // Without the grant the check returns false and also requests CAMERA with request code 2;
        // the shadow records that request instead of showing a dialog.
        assertFalse(AppUtils.checkCameraPermission(activity));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);

        // After the grant the same call returns true, so the check reads the current permission
        // state on every call.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(AppUtils.checkCameraPermission(activity));
    }

    @Test
    public void fileProviderServesTheLibrarysFiles() throws Exception {
        // Registers the provider so that the authority below resolves through the content
        // resolver.
        Robolectric.setupContentProvider(CashierFileProvider.class);
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getCacheDir(), "receipt.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("订单 A1001".getBytes(StandardCharsets.UTF_8));
        }
        Uri uri = FileProvider.getUriForFile(context, "com.pay.paytypelibrary.fileprovider", file);
        // The cache directory is exposed under the path name cache, so the URI is the authority,
        // then cache, then the file name.
        assertEquals("content://com.pay.paytypelibrary.fileprovider/cache/receipt.txt", uri.toString());
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            assertEquals("订单 A1001", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
