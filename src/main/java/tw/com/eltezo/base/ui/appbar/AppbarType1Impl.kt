/*
 * Builds the play toolbar inside the given container, replacing any views it held. It offers the
 * same color and button setters as the general toolbar. Title and behavior are accepted but
 * ignored, so a title set through IAppbar has no effect on this layout.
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
import tw.com.eltezo.base.databinding.IncludeToolbarPlayBinding
import tw.com.eltezo.base.utils.MeasureUtil

class AppbarType1Impl(private val context: Context, private val bar : ViewGroup) : BaseAppbarType(), IAppbar {

    private lateinit var binding : IncludeToolbarPlayBinding

    init {
        layoutInflater()
    }

    override fun layoutInflater() {
        bar.removeAllViews()
        // attachToParent is false so that the root is added exactly once, by the next addView.
        binding = IncludeToolbarPlayBinding.inflate(LayoutInflater.from(context), bar, false)
        bar.addView(binding.root)
    }

    override fun backgroundColor(color: String) {
        // Color.parseColor throws IllegalArgumentException for an unknown string, such as hex
        // digits without a leading #.
        if (::binding.isInitialized) binding.bar?.setBackgroundColor(Color.parseColor(color))
    }

    override fun leftButton(buttons: Array<AppbarResponse.ButtonAttr>) {
        for (b in buttons.indices) {
            val button = Button(context)
            val params = LinearLayout.LayoutParams(MeasureUtil.dp2Px(context, 44f), MeasureUtil.dp2Px(context, 44f))
            setButtonStyle(button, buttons[b].name, buttons[b].icon)
            params.gravity = Gravity.CENTER
            if (::binding.isInitialized) binding.layoutLeft?.addView(button, params)
            setButtonEvent(button, buttons[b])
        }
    }

    override fun rightButton(buttons: Array<AppbarResponse.ButtonAttr>) {
        for (b in buttons.indices) {
            // Buttons are appended to the right row in array order, after any added by earlier
            // calls.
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

    override fun title(title: String) {
        //No implementation
    }
}
