/*
 * Enum pairing each kind of stored file with its fixed file name.
 */
package co.belsano.player.model.storage

enum class FileName(val fileName: String) {
    RESTART("Restart.ark"),
    PREFERENCES("Preferences.ark"),
    OLD_PREFERENCES("Preferences.config"),
    LOG("Belsano.log"),
    SCREENSHOT("screenshot.jpg"),
    APK("Belsano.apk")
}
