/*
 * Holds the scanner state shared with BaseScannerActivity. The barcode callback accepts only the
 * first decoded result: it latches isScanCompleted, beeps if a beep manager is set, stores the
 * text in scannedCode and raises isScannedCode, which the activity observes. Nothing here resets
 * the latch, so later decodes are ignored.
 */
package tw.com.eltezo.qrcode

import android.app.Application
import android.util.Log
import android.view.View
import androidx.databinding.ObservableField
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.google.zxing.ResultPoint
import com.google.zxing.client.android.BeepManager
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult

class BaseScannerViewModel(application: Application) : AndroidViewModel(application) {

    // Provide an observable clickListener, so the user of this view model can set the listener on the views.
    val clickListener = ObservableField<View.OnClickListener>()

    var beepManager: BeepManager? = null

    val isScanCompleted = MutableLiveData<Boolean>(false) // 條碼是否已掃描完成
    val scannedCode = MutableLiveData<String>("") // 掃碼結果
    val isScannedCode = MutableLiveData<Boolean>(false) // 是否已掃描

    var CAMERA_BACK = 0
        private set

    // 掃碼回傳
    var barcodeCallback: BarcodeCallback = object : BarcodeCallback {
        override fun barcodeResult(result: BarcodeResult) {
            // The value starts as false, so the non-null assertion holds unless a caller sets
            // null.
            if (!isScanCompleted.value!!) {
                isScanCompleted.value = true
                beepManager?.playBeepSound()
                Log.d("barcodeResult", result.text)
                scannedCode.value = result.text
                // Set after scannedCode, so an observer reacting to this flag reads the new text.
                isScannedCode.value = true
            }
        }

        // 不使用
        override fun possibleResultPoints(resultPoints: MutableList<ResultPoint>) {}
    }
}
