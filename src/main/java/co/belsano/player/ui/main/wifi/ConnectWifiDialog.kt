/*
 * A full-screen dialog that centers the supplied content view with margins taken from dimension
 * resources, and cancels when a touch begins outside that content. setContentView wraps any
 * non-null view in a FrameLayout before passing it on, and a null view is ignored.
 */
package co.belsano.player.ui.main.wifi

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatDialog
import co.belsano.R

class ConnectWifiDialog(context: Context) : AppCompatDialog(
    context,
    R.style.Theme_Belsano_Dialog
) {
    /**
     * The window is stretched to fill the screen, so the wrapping frame and its outside-touch
     * handling cover everything around the content.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.run {
            setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    override fun setContentView(view: View?) {
        view?.also {
            super.setContentView(createContent(it))
        }
    }


    @SuppressLint("ClickableViewAccessibility")
    private fun createContent(view: View): View {
        val resources = context.resources
        val verticalMargin = resources.getDimensionPixelSize(R.dimen.dialog_vertical_margin)
        val horizontalMargin = resources.getDimensionPixelSize(R.dimen.dialog_horizontal_margin)
        val content = FrameLayout(context)

        // The content spans the width and keeps its own height, centered vertically. The margins
        // leave a border of bare frame where a touch counts as outside.
        val layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            Gravity.CENTER_VERTICAL
        )

        layoutParams.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin)
        content.addView(view, layoutParams)


        // Cancel the dialog when a touch starts outside the content view
        val hitRect = Rect()
        // Only ACTION_DOWN is tested. A down outside the content's hit rectangle cancels the
        // dialog and consumes the event, while touches inside fall through unconsumed.
        content.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                // getHitRect gives the view's bounds in the frame's coordinates, the same space as
                // the event's x and y, so the two can be compared directly.
                view.getHitRect(hitRect)
                if (!hitRect.contains(event.x.toInt(), event.y.toInt())) {
                    cancel()
                    return@setOnTouchListener true
                }
            }
            false
        }
        return content
    }
}
