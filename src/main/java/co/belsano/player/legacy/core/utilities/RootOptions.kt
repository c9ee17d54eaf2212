package co.belsano.player.legacy.core.utilities

import java.io.File

/**
 * Root checks. isRooted is read as a property from Kotlin and called as isRooted() from Java.
 */
object RootOptions {

    /**
     * Where a su binary is usually installed on rooted devices.
     */
    private val SU_PATHS = arrayOf(
            "/system/bin/su",
            "/system/xbin/su",
            "/sbin/su",
            "/su/bin/su",
            "/system/sd/xbin/su",
            "/system/bin/failsafe/su",
            "/data/local/su",
            "/data/local/bin/su",
            "/data/local/xbin/su"
    )

    /**
     * The system path the firmware upgrade copies the new APK to.
     */
    private const val SYSTEM_APK_PATH = "/system/app/Belsano.apk"

    /**
     * True when a su binary is present.
     */
    @JvmStatic
    val isRooted: Boolean
        get() = SU_PATHS.any { File(it).exists() }

    /**
     * True when the app runs from the system app folder, where an upgrade can replace it.
     */
    @JvmStatic
    fun isInstalledOnRootFolder(): Boolean = File(SYSTEM_APK_PATH).exists()
}
