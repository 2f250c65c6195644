/*
 * Static helpers for URL comparison, flash and permission checks, a timestamp in seconds and
 * reading the device contacts. getContactInfo returns a LiveData at once. A background coroutine
 * fills it later by walking every contact and querying each one's first email and, where present,
 * first phone number.
 */
package tw.com.eltezo.base.utils

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.provider.ContactsContract
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import tw.com.eltezo.base.data.ContactInfo

class CommonUtil {
    companion object{
        /**
         * Compares only the text before the first '?', so query strings are ignored: "a/b?x=1" and
         * "a/b?y=2" are equal. A URL with no '?' is compared whole.
         */
        fun urlIsEquals(url1:String,url2:String) : Boolean{
            val url1Item = url1.split("\\?".toRegex()).toTypedArray()
            val url2Item = url2.split("\\?".toRegex()).toTypedArray()
            return url1Item[0] == url2Item[0]
        }

        fun hasFlash(context: Context): Boolean {
            val packageManager = context.packageManager

            return packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
        }

        /**
         * Returns true for an empty array. Otherwise it returns false at the first permission not
         * granted, checked against the activity's base context.
         */
        fun allPermissionGranted (activity: Activity, permissions: Array<String>) : Boolean{
            if (permissions.isNotEmpty()) {
                for(index in permissions){
                    if(!(ContextCompat.checkSelfPermission(
                        activity.baseContext,
                        index
                    ) == PackageManager.PERMISSION_GRANTED)){
                        return false
                    }
                }
                return true
            }
            return true
        }

        /**
         * Whole seconds, truncated by integer division: 1234567 ms gives "1234".
         */
        fun getTimeStamp () : String {
            return (System.currentTimeMillis() / 1000L).toString()
        }

        /**
         * The list reaches observers only after the coroutine finishes. postValue is used because
         * the query runs off the main thread.
         */
        fun getContactInfo(context: Context) : LiveData<List<ContactInfo>> {
            val mContactData : MutableLiveData<List<ContactInfo>> = MutableLiveData()
            // Runs in GlobalScope, so the work is tied to no caller's lifecycle and continues
            // after the caller goes away.
            GlobalScope.launch {
                val list = ArrayList<ContactInfo>()
                val projection = arrayOf(
                    ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME,
                    ContactsContract.Contacts.HAS_PHONE_NUMBER
                )

                val contentResolver = context.contentResolver
                val cursor = contentResolver.query(
                    ContactsContract.Contacts.CONTENT_URI,
                    projection,
                    null,
                    null,
                    null
                )
                // When the query returns null, the loop is skipped and an empty list is still
                // posted.
                cursor?.run {
                    while (moveToNext()) {
                        val contactId = getString(getColumnIndex(ContactsContract.Contacts._ID))
                        val name = getString(getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))
                        val hasPhoneNumber = getInt(getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))
                        // Only the first email row and first phone row of each contact are kept.
                        // Missing values become empty strings in ContactInfo.
                        var email: String? = null
                        var phone: String? = null
                        //取得Email
                        val emails = contentResolver.query(
                            ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
                            arrayOf(contactId),
                            null
                        )
                        // Each contact costs one extra email query, plus a phone query when it has
                        // numbers. The cursor is closed whether or not it had a row.
                        emails?.let {
                            if(it.moveToFirst()){
                                email =
                                    it.getString(it.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA))
                            }
                            it.close()
                        }
                        // The phone table is queried only when HAS_PHONE_NUMBER is positive.
                        if (hasPhoneNumber > 0) {
                            val phones = contentResolver.query(
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                arrayOf(contactId),
                                null
                            )
                            phones?.let {
                                if(it.moveToFirst()){
                                    phone =
                                        it.getString(it.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                                }
                                it.close()
                            }
                        }
                        list.add(
                            ContactInfo(
                                name,
                                phone ?: "",
                                email ?: ""
                            )
                        )
                    }
                    // Closes the main contacts cursor after the last row has been read.
                    close()
                }
                mContactData.postValue(list)
            }
            return mContactData
        }
    }
}
