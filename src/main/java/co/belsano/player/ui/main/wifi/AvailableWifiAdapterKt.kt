/*
 * Data-binding adapters that let layouts set a network row's status icon and signal icon from
 * plain values.
 */
@file:JvmName("AvailableWifiAdapterKt")

package co.belsano.player.ui.main.wifi

import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.databinding.BindingAdapter

import co.belsano.R

/**
 * Bound as srcStatusIcon: true shows the check drawable and false shows the clear drawable.
 */
@BindingAdapter("srcStatusIcon")
fun setStatusImageResource(imageView: ImageView, networkStatus: Boolean) {
    if (networkStatus) {
        imageView.setImageDrawable(
            ContextCompat.getDrawable(imageView.context, R.drawable.icon_check_black)
        )
    } else if (!networkStatus) {
        imageView.setImageDrawable(
            ContextCompat.getDrawable(imageView.context, R.drawable.icon_clear_black)
        )
    }
}

/**
 * Bound as srcSignalIcon: levels 0 through 4 each map to the matching wifi drawable.
 */
@BindingAdapter("srcSignalIcon")
fun setSignalImageResource(imageView: ImageView, signalValue: Int) {
    // Any other level, negative or above 4, falls back to the level-0 drawable, so a level of 7
    // shows the same icon as 0.
    when (signalValue) {
        0 -> imageView.setImageDrawable(
            ContextCompat.getDrawable(imageView.context, R.drawable.icon_signal_wifi_0)
        )
        1 -> imageView.setImageDrawable(
            ContextCompat.getDrawable(imageView.context, R.drawable.icon_signal_wifi_1)
        )
        2 -> imageView.setImageDrawable(
            ContextCompat.getDrawable(imageView.context, R.drawable.icon_signal_wifi_2)
        )
        3 -> imageView.setImageDrawable(
            ContextCompat.getDrawable(imageView.context, R.drawable.icon_signal_wifi_3)
        )
        4 -> imageView.setImageDrawable(
            ContextCompat.getDrawable(imageView.context, R.drawable.icon_signal_wifi_4)
        )
        else -> imageView.setImageDrawable(
            ContextCompat.getDrawable(imageView.context, R.drawable.icon_signal_wifi_0)
        )
    }
}
