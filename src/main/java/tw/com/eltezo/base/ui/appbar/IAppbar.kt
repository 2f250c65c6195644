package tw.com.eltezo.base.ui.appbar

import tw.com.eltezo.base.data.appbar.AppbarResponse

interface IAppbar {

    fun title(title: String)

    fun backgroundColor(color: String)

    /**
     * Each side gets a button array; a side the JSON leaves out is not called at all.
     */
    fun leftButton(buttons: Array<AppbarResponse.ButtonAttr>)

    fun rightButton(buttons: Array<AppbarResponse.ButtonAttr>)

    fun behavior(behavior: Int)
}
