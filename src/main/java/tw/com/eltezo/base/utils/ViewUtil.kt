/*
 * Small UI helpers that start an activity by class with optional extras, show a short toast, and
 * show an alert dialog with one or two buttons.
 */
package tw.com.eltezo.base.utils

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AlertDialog

class ViewUtil {
    companion object{

        /**
         * className must be non-null, because the !! throws NullPointerException. Extras are
         * attached only when a bundle is given.
         */
        fun gotoNextPage(context: Context, className: Class<*>?, bundle :Bundle?){
            val intent = Intent()
            intent.setClass(context,className!!)
            bundle?.let { intent.putExtras(it) }
            context.startActivity(intent)
        }

        fun showToast(context: Context,msg : String){
            Toast.makeText(context,msg,Toast.LENGTH_SHORT).show()
        }

        /**
         * The dialog cannot be cancelled, so the user can leave it only through the positive
         * button. That button runs its listener, if any, and then dismisses the dialog.
         */
        fun showDialog(context :Context,title : String?,message : String?,positive :String?,positiveListener : DialogInterface.OnClickListener?){
            val dialog = AlertDialog.Builder(context)
                .setPositiveButton(positive,positiveListener)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .create()
            dialog.show()
        }

        /**
         * Unlike the one-button version, this dialog stays cancelable. Back closes it without
         * calling either listener.
         */
        fun showDialog(context :Context,title : String?,message : String?,positive :String?,positiveListener : DialogInterface.OnClickListener?,negative :String, negativeListener : DialogInterface.OnClickListener?){
            val dialog = AlertDialog.Builder(context)
                .setPositiveButton(positive,positiveListener)
                .setNegativeButton(negative,negativeListener)
                .setTitle(title)
                .setMessage(message)
                .create()
            dialog.show()
        }
    }
}
