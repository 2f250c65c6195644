/*
 * Tests BaseScannerActivity, the QR scanner screen. Without the camera permission, it requests the
 * permission once. With the permission and a back camera, the first decoded code beeps, is stored
 * in the view model and is toasted, and later codes are ignored. Pausing releases the camera, the
 * close image finishes the activity, and destroying it clears the beep manager and marks the scan
 * completed. Decoding is driven by calling the view model's barcode callback directly.
 */
package tw.com.eltezo.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.norvavel.tomnews.FreshProcessRunner;
import com.norvavel.tomnews.Stage;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import tw.com.eltezo.qrcode.BaseScannerActivity;
import tw.com.eltezo.qrcode.databinding.ActivityScannerBinding;

@RunWith(FreshProcessRunner.class)
public class ScannerTest extends Stage {
    private final Application app = RuntimeEnvironment.getApplication();

    /** What the barcode view hands the callback for a decoded frame (the camera itself is a device). */
    private void decode(BaseScannerActivity activity, String text) {
        // The Result carries no raw bytes or result points and the BarcodeResult has no source
        // image; idling delivers whatever the callback posts to the main looper.
        activity.getViewModel().getBarcodeCallback().barcodeResult(
                new BarcodeResult(new Result(text, null, null, BarcodeFormat.QR_CODE), null));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void withoutTheCameraPermissionItAsksForIt() {
        ActivityController<BaseScannerActivity> controller = Robolectric.buildActivity(BaseScannerActivity.class).setup();
        // The permission request appears as a started activity that carries the request action,
        // with the camera permission as its first name.
        Intent asked = shadowOf(app).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", asked.getAction());
        assertEquals(Manifest.permission.CAMERA, asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")[0]);
        // the user denies: the request's result comes back and the screen resumes without asking again
        controller.pause();
        // The result intent has the shape the framework returns for a permission request, with
        // PERMISSION_DENIED for the camera.
        shadowOf(controller.get()).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.CAMERA})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED}));
        controller.resume();
        // After a denial, resuming does not start another request.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theFirstDecodeBeepsAndShowsTheCodeAndCloseFinishes() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers a back-facing camera with id 0 so the scanner finds a camera to open.
        ShadowCamera.addCameraInfo(0, back);
        AtomicInteger beeps = new AtomicInteger();
        // Every MediaPlayer that gets created counts as one beep.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> beeps.incrementAndGet());
        // Gives any media source a 200 ms duration and no preparation delay, so the beep player
        // can prepare.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        ActivityController<BaseScannerActivity> controller = Robolectric.buildActivity(BaseScannerActivity.class).setup();
        BaseScannerActivity activity = controller.get();
        ActivityScannerBinding binding = activity.getDataBinding();
        // With the permission granted, no request is started, and the camera is open after setup.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNotNull(binding.barcodeView.getBarcodeView().getCameraInstance());

        decode(activity, "CODE-1");
        assertEquals(1, beeps.get());
        assertEquals("CODE-1", activity.getViewModel().getScannedCode().getValue());
        assertEquals("CODE-1", ShadowToast.getTextOfLatestToast());
        // A second decode neither beeps again nor replaces the stored code.
        decode(activity, "CODE-2");
        assertEquals(1, beeps.get());
        assertEquals("CODE-1", activity.getViewModel().getScannedCode().getValue());

        controller.pause();
        // Pausing releases the camera.
        assertNull(binding.barcodeView.getBarcodeView().getCameraInstance());
        binding.imageClose.performClick();
        assertTrue(activity.isFinishing());
        controller.stop().destroy();
        // Destroying the activity drops the beep manager and leaves the scan flagged as completed.
        assertNull(activity.getViewModel().getBeepManager());
        assertEquals(Boolean.TRUE, activity.getViewModel().isScanCompleted().getValue());
    }
}
