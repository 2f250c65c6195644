/*
 * Declares two navigation operations, loadPage and openNewPage, each taking a URL.
 */
package tw.com.eltezo.base.ui.web

interface BaseWebNavigator {
    fun loadPage(url: String)
    fun openNewPage(url:String)
}
