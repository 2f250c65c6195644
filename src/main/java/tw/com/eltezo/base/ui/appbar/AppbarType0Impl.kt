/*
 * Builds a general toolbar inside the given container. Construction clears the container and
 * inflates a fresh binding into it. The setters then fill its title, background color and left or
 * right button rows. Buttons are created in code, then styled and wired through helpers inherited
 * from BaseAppbarType.
 */
package tw.com.eltezo.base.ui.appbar

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import tw.com.eltezo.base.data.appbar.AppbarResponse
import tw.com.eltezo.base.databinding.IncludeToolbarGeneralBinding
import tw.com.eltezo.base.utils.MeasureUtil

class AppbarType0Impl(private val context: Context, private val bar : ViewGroup) : BaseAppbarType(), IAppbar {

    private lateinit var binding : IncludeToolbarGeneralBinding

    init {
        layoutInflater()
    }

    override fun layoutInflater() {
        // Discards any views already in the container, so only this toolbar remains in it.
        bar.removeAllViews()
        binding = IncludeToolbarGeneralBinding.inflate(LayoutInflater.from(context), bar, false)
        bar.addView(binding.root)
    }

    override fun title(title: String) {
        if (::binding.isInitialized) binding.title?.text = title
    }

    override fun backgroundColor(color: String) {
        // Color.parseColor accepts forms such as "#FF0000" or "#80FF0000" and throws
        // IllegalArgumentException for text it cannot parse.
        if (::binding.isInitialized) binding.bar?.setBackgroundColor(Color.parseColor(color))
    }

    override fun leftButton(buttons: Array<AppbarResponse.ButtonAttr>) {
        for (b in buttons.indices) {
            val button = Button(context)
            // Each button is a 44 dp square converted to pixels. Existing buttons are not removed,
            // so calling this twice adds a second set, and an empty array adds none.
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
            if (::binding.isInitialized) binding.layoutRight?.addView(button, params)
            setButtonEvent(button, buttons[b])
        }
    }

    override fun behavior(behavior: Int) {
        //No implementation
    }
}
