/*
 * Lists the build flavors and parses one from a name, ignoring case and throwing
 * IllegalStateException when no flavor matches.
 */
package co.belsano.player.shared.general

enum class BuildFlavor {
    DEVELOP, PRODUCTION;

    companion object {
        fun fromString(string: String) = checkNotNull(values().find {
            it.name.equals(string, ignoreCase = true)
        }) { "The build flavor $string doesn't exist" }
    }
}
