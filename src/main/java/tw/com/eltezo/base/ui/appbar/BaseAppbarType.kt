/*
 * Sets a button's background drawable from a name and leaves appbar layout inflation to
 * subclasses.
 */
package tw.com.eltezo.base.ui.appbar

import android.widget.Button
import android.widget.Toolbar

import tw.com.eltezo.base.R
import tw.com.eltezo.base.data.appbar.AppbarResponse

abstract class BaseAppbarType{

    abstract fun layoutInflater()

    fun setButtonEvent(button: Button?, attr: AppbarResponse.ButtonAttr) {

    }

    fun setAppbarScrollType(behavior: Int, appbar: Toolbar){

    }

    fun setButtonStyle(button: Button?, buttonName: String?, iconName: String?) {

        // A non-empty buttonName wins over iconName. For example, buttonName "" with iconName
        // "play" gives the play icon. A name matching no branch, or a null button, leaves the
        // background unchanged. "closeOther" reuses the white close drawable, and "voice" gets a
        // selector rather than a single icon.
        when (if(buttonName.isNullOrEmpty()) iconName else buttonName) {
            "back" -> button?.setBackgroundResource(R.drawable.ic_back_black)
            "play" -> button?.setBackgroundResource(R.drawable.ic_play_black)
            "stop" -> button?.setBackgroundResource(R.drawable.ic_stop_black)
            "pause" -> button?.setBackgroundResource(R.drawable.ic_pause_black)
            "voice" -> button?.setBackgroundResource(R.drawable.selector_sound)
            "close" -> button?.setBackgroundResource(R.drawable.ic_close_black)
            "closeWhite" -> button?.setBackgroundResource(R.drawable.ic_close_white)
            "closeOther" -> button?.setBackgroundResource(R.drawable.ic_close_white)
            "backWhite" -> button?.setBackgroundResource(R.drawable.ic_back_white)
            "searchWhite" -> button?.setBackgroundResource(R.drawable.ic_search_white)
        }
    }
}
