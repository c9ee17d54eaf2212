/*
 * Describes one storage volume by its index, internal or external type, path, and total and
 * available capacity.
 */
package co.belsano.player.model.storage

data class StorageInfo(
    val index: Int,
    val type: Type,
    val path: String,
    val totalCapacity: Long,
    val availableCapacity: Long
) {
    enum class Type {
        INTERNAL,
        EXTERNAL
    }
}
