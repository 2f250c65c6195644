/*
 * Builds the search toolbar inside the given container, replacing any views it held. Here title
 * sets the search field's hint instead of a text label. The color and button setters work as in
 * the other appbar types, and behavior is ignored.
 */
package tw.com.eltezo.base.ui.appbar

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import tw.com.eltezo.base.R
import tw.com.eltezo.base.data.appbar.AppbarResponse
import tw.com.eltezo.base.databinding.IncludeToolbarSearchBinding
import tw.com.eltezo.base.utils.MeasureUtil

class AppbarType2Impl(private val context: Context, private val bar : ViewGroup) : BaseAppbarType(), IAppbar {

    private lateinit var binding : IncludeToolbarSearchBinding

    init {
        layoutInflater()
    }

    override fun layoutInflater() {
        bar.removeAllViews()
        binding = IncludeToolbarSearchBinding.inflate(LayoutInflater.from(context), bar, false)
        bar.addView(binding.root)
    }

    override fun title(title: String) {
        // Looked up on every call, even when a non-empty title leaves it unused.
        val defaultHint = context.getString(R.string.search_hint_input_keyword)
        // Example: title "" shows the default hint from resources, while title "Books" shows
        // "Books" as the hint.
        if (::binding.isInitialized) binding.search?.hint = if (title.isNotEmpty()) title else defaultHint
    }

    override fun backgroundColor(color: String) {
        if (::binding.isInitialized) binding.bar?.setBackgroundColor(Color.parseColor(color))
    }

    override fun leftButton(buttons: Array<AppbarResponse.ButtonAttr>) {
        for (b in buttons.indices) {
            val button = Button(context)
            // Buttons go into the left row in array order and stay across later calls, since
            // nothing clears the row first.
            val params = LinearLayout.LayoutParams(MeasureUtil.dp2Px(context, 44f), MeasureUtil.dp2Px(context, 44f))
            setButtonStyle(button, buttons[b].name, buttons[b].icon)
            params.gravity = Gravity.CENTER
            if (::binding.isInitialized) binding.layoutLeft?.addView(button, params)
            setButtonEvent(button, buttons[b])
        }
    }

    override fun rightButton(buttons: Array<AppbarResponse.ButtonAttr>) {
        for (b in buttons.indices) {
            val button = Button(context)
            val params = LinearLayout.LayoutParams(MeasureUtil.dp2Px(context, 44f), MeasureUtil.dp2Px(context, 44f))
            setButtonStyle(button, buttons[b].name, buttons[b].icon)
            params.gravity = Gravity.CENTER
            // If the binding has no right-row view, the ?. call skips adding the button, but
            // setButtonEvent still runs on the detached button.
            if (::binding.isInitialized) binding.layoutRight?.addView(button, params)
            setButtonEvent(button, buttons[b])
        }
    }

    override fun behavior(behavior: Int) {
        //No implementation
    }
}
