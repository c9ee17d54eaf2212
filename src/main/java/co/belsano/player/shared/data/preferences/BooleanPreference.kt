/*
 * Property delegate that maps a Boolean property onto one SharedPreferences key, resolving the
 * lazy preferences on every access.
 */
package co.belsano.player.shared.data.preferences

import android.content.SharedPreferences

import androidx.core.content.edit

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 *
 * Return a property delegate for a [Boolean] preference.
 *
 */
class BooleanPreference(
    private val preferences: Lazy<SharedPreferences>,
    private val name: String,
    private val defaultValue: Boolean
) : ReadWriteProperty<Any, Boolean> {
    override fun getValue(thisRef: Any, property: KProperty<*>): Boolean {
        return preferences.value.getBoolean(name, defaultValue)
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: Boolean) {
        // The core-ktx edit helper applies asynchronously by default, so the value is in memory at
        // once but reaches disk later.
        preferences.value.edit { putBoolean(name, value) }
    }
}
