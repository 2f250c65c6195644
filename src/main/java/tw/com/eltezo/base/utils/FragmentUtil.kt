/*
 * Wraps transactions on the activity's supportFragmentManager: lookups by container id or tag, and
 * add, replace and remove. A non-null bundle becomes the fragment's arguments before the
 * transaction runs. Each change is sent with commit(), which only schedules it, so an
 * isFragmentExist call made right afterwards can still return the old answer. Back stack entries
 * are unnamed and are added only when requested.
 */
package tw.com.eltezo.base.utils

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

class FragmentUtil {
    companion object{
        fun isFragmentExist(activity: FragmentActivity,viewID : Int): Boolean {
            return activity.supportFragmentManager.findFragmentById(viewID) != null
        }

        fun isFragmentExist(activity: FragmentActivity,tag :String) : Boolean{
            return activity.supportFragmentManager.findFragmentByTag(tag) != null
        }

        /**
         * Never adds to the back stack, so pressing Back does not undo this add.
         */
        fun addFragment(activity: FragmentActivity,viewID : Int, fragment: Fragment,tag:String,bundle: Bundle?){
            val transaction = activity.supportFragmentManager.beginTransaction()
            bundle?.let { fragment.arguments = bundle }
            transaction.add(viewID,fragment,tag)
            transaction.commit()
        }
        fun addFragment(activity: FragmentActivity,viewID : Int,fragment: Fragment,tag:String,bundle: Bundle?, addToBackStack : Boolean){
            val transaction = activity.supportFragmentManager.beginTransaction()
            bundle?.let { fragment.arguments = bundle }
            transaction.add(viewID,fragment,tag)
            if(addToBackStack){
                transaction.addToBackStack(null)
            }
            transaction.commit()
        }

        fun replaceFragment(activity: FragmentActivity,viewID : Int,fragment: Fragment,tag:String,bundle: Bundle?, addToBackStack : Boolean){
            val transaction = activity.supportFragmentManager.beginTransaction()
            bundle?.let { fragment.arguments = bundle }
            // replace first removes every fragment currently in container viewID, then adds this
            // one under tag.
            transaction.replace(viewID,fragment,tag)
            if(addToBackStack){
                transaction.addToBackStack(null)
            }
            transaction.commit()
        }

        fun removeFragment(activity: FragmentActivity,fragment :Fragment,intent :Intent?){
            val transaction = activity.supportFragmentManager
                .beginTransaction()
            // Copies the intent's extras into the fragment's arguments before removing it. A null
            // intent leaves the arguments unchanged.
            intent?.let { fragment.arguments = intent.extras }
            transaction.remove(fragment)
            transaction.commit()
        }
    }
}
