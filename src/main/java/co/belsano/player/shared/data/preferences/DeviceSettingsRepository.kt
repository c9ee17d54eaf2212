package co.belsano.player.shared.data.preferences

import io.reactivex.Observable

/**
 * Device settings mirrored from the legacy preferences, which push every change in.
 */
interface DeviceSettingsRepository {
    /**
     * Emits Unit on any change; subscribers read the properties they need afterwards.
     */
    val observable: Observable<Unit>
    /**
     * In seconds.
     */
    var idleTime: Long
    /**
     * Index into the storage locations.
     */
    var storageLocation: Int
    var keepScreenAwake: Boolean
    var isLockApplicationActivated: Boolean
    fun isAutoLaunchActivated(): Boolean
    fun setAutoLaunchActivated(isActivated: Boolean)
    fun getScheme(): String
    fun setScheme(scheme: String)
    fun getHost(): String
    fun setHost(host: String)
    fun getPort(): Int
    fun setPort(port: Int)

    /**
     * Resets every setting to its default.
     */
    fun clear()
}
