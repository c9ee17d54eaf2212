/*
 * Binding adapter that lets layouts pass a package name to srcCompatIcon and shows that package's
 * icon from AppInfoUtil.
 */
@file:JvmName("InstalledAppAdapterKt")

package co.belsano.player.ui.lock

import android.widget.ImageView
import androidx.databinding.BindingAdapter
import co.belsano.player.appslock.AppInfoUtil

@BindingAdapter("srcCompatIcon")
fun setImageResource(imageView: ImageView, packageName: String) {
    imageView.setImageDrawable(AppInfoUtil.getApplicationIcon(imageView.context, packageName))
}
