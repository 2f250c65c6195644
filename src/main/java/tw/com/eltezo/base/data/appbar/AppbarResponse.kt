/*
 * Every field is a nullable var with a default, so JSON may omit any key and readers must
 * null-check each value, including every button's name and icon.
 */
package tw.com.eltezo.base.data.appbar

/**
 * The bridge's setActionBar JSON, read by Gson: type 0 / 1 / 2 picks the toolbar, 3 / 4 switch
 * full screen on and off. Absent keys stay null.
 */
class AppbarResponse {
    var type: Int? = null
    var title: String? = null
    var backgroundColor: String? = null
    var leftButton: Array<ButtonAttr>? = null
    var rightButton: Array<ButtonAttr>? = null
    var behavior: Int? = null

    /** A toolbar button, drawn by its name or else its icon name (see Constants). */
    class ButtonAttr {
        var name: String? = null
        var icon: String? = null
    }
}
