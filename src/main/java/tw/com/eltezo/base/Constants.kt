/*
 * Defines string keys that name icons, each a compile-time constant reached through the companion
 * object.
 */
package tw.com.eltezo.base

class Constants {
    companion object {
        const val ICON_BACK = "back"
        const val ICON_BACK_WHITE = "backWhite"

        const val ICON_CLOSE = "close"
        const val ICON_CLOSE_OTHER = "closeOther"
        const val ICON_CLOSE_WHITE = "closeWhite"

        /**
         * White variants end in White; back and close also have plain forms.
         */
        const val ICON_SETTING_WHITE = "settingWhite"
        const val ICON_SEARCH_WHITE = "searchWhite"
        const val ICON_FAVORITE_WHITE = "favoriteWhite"

        const val ICON_PLAY = "play"
        const val ICON_PAUSE = "pause"
        const val ICON_STOP = "stop"

        const val ICON_VOICE = "voice"
    }
}
