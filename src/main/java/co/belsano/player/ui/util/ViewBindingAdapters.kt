/*
 * Data-binding adapters: viewVisible hides views with GONE, and enable dims views to half opacity
 * and blocks their clicks.
 */
package co.belsano.player.ui.util

import android.view.View
import androidx.databinding.BindingAdapter

@BindingAdapter("viewVisible")
fun viewVisible(view: View, visible:Boolean) {
    view.visibility = when (visible) {
        true -> View.VISIBLE
        else -> View.GONE
    }
}

@BindingAdapter("enable")
fun enable(view: View, isEnable: Boolean) {
    view.alpha = if (isEnable) 1F else 0.5F
    view.isClickable = isEnable
}
