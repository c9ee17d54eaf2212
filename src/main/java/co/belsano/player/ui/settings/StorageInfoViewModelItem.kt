package co.belsano.player.ui.settings

/**
 * One storage volume as the settings list shows it: index is the list value, the capacities are
 * already formatted, e.g. "1.5 GB".
 */
data class StorageInfoViewModelItem(val index: String,
                                    val name: String,
                                    val availableCapacity: String,
                                    val totalCapacity: String)
