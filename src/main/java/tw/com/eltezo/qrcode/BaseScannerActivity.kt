/*
 * Runs a barcode scan screen on top of BaseActivity and BaseScannerViewModel. initView points the
 * embedded barcode view at the view model's callback for continuous decoding, and initData sets up
 * the beep and the camera. setObserver wires the close button and watches isScannedCode; when it
 * turns true, it passes the stored text to scanResult, which subclasses can override. The camera
 * preview runs between onResume and onPause, and only once the camera permission is granted.
 * onDestroy releases the view model's reference to the beep manager.
 */
package tw.com.eltezo.qrcode

import android.Manifest
import android.app.Application
import android.os.Bundle
import android.view.View
import com.google.zxing.client.android.BeepManager
import tw.com.eltezo.qrcode.databinding.ActivityScannerBinding

open class BaseScannerActivity : BaseActivity<ActivityScannerBinding, BaseScannerViewModel>(BaseScannerViewModel(Application())) {
    /**
     * Never reset, so a denied or dismissed request is not repeated while this instance lives.
     */
    private var permissionRequested = false

    override fun layoutId() = R.layout.activity_scanner

    override fun getBundleExtras(extras: Bundle) {
        // 不使用
    }

    override fun isFullScreenMode(): Boolean = false

    override fun statusBarTextDarkMode(): Boolean = true

    override fun statusBarColor(): Int = R.color.main_style

    override fun bindLayoutWithViewModel() {
        dataBinding.viewModel = viewModel
    }

    override fun initView() {
        // The launching intent supplies the scan options; decoding keeps running, but the view
        // model acts only on the first result.
        dataBinding.barcodeView.initializeFromIntent(intent)
        dataBinding.barcodeView.decodeContinuous(viewModel.barcodeCallback)
    }

    override fun initData() {
        viewModel.beepManager = BeepManager(this)
        // These settings take effect when barcodeView.resume() opens the camera in onResume.
        val cameraSettings = dataBinding.barcodeView.barcodeView.cameraSettings
        cameraSettings.isContinuousFocusEnabled = true
        cameraSettings.requestedCameraId = viewModel.CAMERA_BACK
    }

    override fun setObserver() {
        dataBinding.viewModel?.clickListener?.set(View.OnClickListener {
            when (it.id) {
                R.id.imageClose -> {
                    // 關閉 -> 結束
                    finish()
                }
            }
        })
        // If no lifecycle owner is set on the binding, no observer is registered and scanResult is
        // never called.
        dataBinding.lifecycleOwner?.let { lifecycleOwner ->
            viewModel.isScannedCode.observe(lifecycleOwner, { isScannedCode ->
                if (isScannedCode) {
                    // If scannedCode holds null, toString() passes the text "null".
                    scanResult(viewModel.scannedCode.value.toString())
                }
            })
        }
    }

    //掃碼結果畫面
    open fun scanResult(scannedCode: String) {
        // The default shows the decoded text as a short toast; override scanResult to act on the
        // code instead.
        ViewUtil.showToast(this, scannedCode)
    }

    override fun onResume() {
        super.onResume()
        // The camera preview starts only when every QR permission is granted. Otherwise the
        // permissions are requested once; closing that request resumes this screen again.
        if (CommonUtil.allPermissionGranted(this, Constants.REQUIRED_PERMISSIONS_QRCODE)) {
            // 有相機權限 -> 顯示鏡頭
            dataBinding.barcodeView.resume()
        } else if (!permissionRequested) {
            permissionRequested = true
            // 無相機權限 -> 要求權限
            if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                requestPermissions(Constants.REQUIRED_PERMISSIONS_QRCODE, Constants.REQUEST_CODE_PERMISSIONS_QRCODE)
            } else {
                requestPermissions(Constants.REQUIRED_PERMISSIONS_QRCODE, Constants.REQUEST_CODE_PERMISSIONS_QRCODE)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Releases the camera whenever the screen leaves the foreground; onResume reopens it.
        dataBinding.barcodeView.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // BeepManager was built with this activity, so clearing it stops the longer-lived view
        // model from holding the destroyed activity.
        viewModel.beepManager = null
    }
}
