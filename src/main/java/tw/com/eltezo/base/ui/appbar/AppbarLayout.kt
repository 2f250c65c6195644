/*
 * Forwards each setter to the current IAppbar. Because appbar is mutable, assigning another one
 * redirects later calls without changing callers.
 */
package tw.com.eltezo.base.ui.appbar

import tw.com.eltezo.base.data.appbar.AppbarResponse

class AppbarLayout(var appbar: IAppbar) {
    fun setTitle(title: String) = appbar.title(title)
    fun setBackgroundColor(color: String) = appbar.backgroundColor(color)
    fun setRightButton(buttons: Array<AppbarResponse.ButtonAttr>) = appbar.rightButton(buttons)
    fun setLeftButton(buttons: Array<AppbarResponse.ButtonAttr>) = appbar.leftButton(buttons)
    fun setBehavior(behavior: Int) = appbar.behavior(behavior)
}
