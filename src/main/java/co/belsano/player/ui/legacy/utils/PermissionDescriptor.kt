/*
 * One permission's identifier, mandatory flag, grant state and display text.
 */
package co.belsano.player.ui.legacy.utils

data class PermissionDescriptor(
    val id: Int,
    var isMandatory: Boolean,
    var isGranted: Boolean,
    val description: String
)
