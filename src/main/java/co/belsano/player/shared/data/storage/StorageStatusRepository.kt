package co.belsano.player.shared.data.storage

import co.belsano.player.model.storage.StorageInfo

/**
 * Storage repository
 */
interface StorageStatusRepository {

    /**
     * Get total memory ram
     */
    val totalRamMemory: Long

    /**
     * Get available memory ram
     */
    val availableRamMemory: Long

    /**
     * Get download storage path.
     */
    val downloadStorage: String

    /**
     * Get a list of available locations to save assets.
     */
    val storageLocations: List<StorageInfo>

    /**
     * Get the nearest location, going back from the given one, that has storage capacity.
     *
     * @param index The current location for storage.
     */
    fun nextAvailableStorageLocation(index: String): Int
}
