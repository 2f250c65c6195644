package tw.com.eltezo.base.ui.appbar

import tw.com.eltezo.base.data.appbar.AppbarResponse

interface IAppbar {

    fun title(title: String)

    fun backgroundColor(color: String)

    /**
     * Either side may pass null instead of a button array.
     */
    fun leftButton(buttons: Array<AppbarResponse.ButtonAttr>?)

    fun rightButton(buttons: Array<AppbarResponse.ButtonAttr>?)

    fun behavior(behavior: Int)
}
