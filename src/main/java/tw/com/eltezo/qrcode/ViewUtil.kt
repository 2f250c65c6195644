/*
 * Provides static UI helpers for starting an activity, showing short toasts and building alert
 * dialogs with one or two buttons.
 */
package tw.com.eltezo.qrcode

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AlertDialog

class ViewUtil {

    companion object {

        fun gotoNextPage(context: Context, className: Class<*>?, bundle: Bundle?) {
            val intent = Intent()
            // className must be non-null; a null value throws NullPointerException here.
            intent.setClass(context, className!!)
            // Lets startActivity work from a context that is not an activity, such as the
            // application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // A null bundle starts the activity without extras.
            bundle?.let { intent.putExtras(it) }
            context.startActivity(intent)
        }

        fun showToast(context: Context, msg: String) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        }

        /**
         * Same as showToast, as a Context extension; it lives in the companion, so callers must
         * import it from there.
         */
        fun Context.toast(text: String) = Toast.makeText(this, text, Toast.LENGTH_SHORT).show()

        fun showDialog(
            context: Context, title: String?, message: String?, positive: String?,
            positiveListener: DialogInterface.OnClickListener?
        ) {
            // Not cancelable, so back or an outside tap will not close it; only the positive
            // button dismisses it.
            val dialog = AlertDialog.Builder(context)
                .setPositiveButton(positive, positiveListener)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .create()

            dialog.show()
        }

        fun showDialog(
            context: Context, title: String?, message: String?, positive: String?,
            positiveListener: DialogInterface.OnClickListener?, negative: String,
            negativeListener: DialogInterface.OnClickListener?
        ) {
            // Unlike the one-button variant, this dialog keeps the default cancelable setting, so
            // back can dismiss it without calling either listener.
            val dialog = AlertDialog.Builder(context)
                .setPositiveButton(positive, positiveListener)
                .setNegativeButton(negative, negativeListener)
                .setTitle(title)
                .setMessage(message)
                .create()

            dialog.show()
        }


    }
}
