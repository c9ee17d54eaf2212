/*
 * Backs a settings screen. At construction it turns the storage service's volume list into display
 * rows, skipping volumes with zero total capacity and formatting free and total sizes in decimal
 * units. It also relays the player service's start output and forwards settings-interaction flags
 * to that service. The row list is computed once, so later storage changes only show up in a new
 * instance.
 */
package co.belsano.player.ui.legacy.main

import androidx.lifecycle.ViewModel
import co.belsano.player.model.storage.StorageInfo
import co.belsano.player.shared.domain.StartPlayerService
import co.belsano.player.shared.domain.StorageService
import co.belsano.player.ui.settings.StorageInfoViewModelItem
import io.reactivex.Observable
import javax.inject.Inject
import kotlin.math.ln
import kotlin.math.pow

@Suppress("TooManyFunctions")
class SettingsViewModel @Inject constructor(
    private val startPlayerService: StartPlayerService,
    storageService: StorageService
) : ViewModel() {

    val idleTimeFinishOutput: Observable<Unit> = startPlayerService.startPlayerOutput

    /**
     * Each row's identifier is the volume index as a string. Sizes are formatted before the row is
     * built, so consumers receive display text rather than byte counts.
     */
    val storageInfoList: List<StorageInfoViewModelItem> = storageService.storageInfoList
        .filter { element -> element.totalCapacity > 0 }
        .map { element ->
            val name = storageTypeName(element.type)
            val freeSize = humanReadableByteCount(element.availableCapacity)
            val totalSize = humanReadableByteCount(element.totalCapacity)
            StorageInfoViewModelItem(element.index.toString(), name, freeSize, totalSize)
        }

    fun reportSettingsInteraction(isInteracting: Boolean) {
        startPlayerService.isSettingsInteractionInput().onNext(isInteracting)
    }

    /**
     * Uses powers of 1000. The exponent is the integer part of log1000(bytes) and picks the prefix
     * letter. For example, 1,500,000 gives exponent 2, so the prefix is 'M' and 1.5e6/1e6 prints
     * "1.5 MB". Values below 1000, including zero and negatives, return plain bytes. The decimal
     * separator follows the default locale.
     */
    private fun humanReadableByteCount(bytes: Long): String {
        val unit = 1000
        if (bytes < unit) return "$bytes B"
        val exp: Int = (ln(bytes.toDouble()) / ln(unit.toDouble())).toInt()
        val pre = "kMGTPE".get(exp - 1)
        return String.format("%.1f %sB", bytes / unit.toDouble().pow(exp.toDouble()), pre)
    }

    private fun storageTypeName(type: StorageInfo.Type) = when (type) {
        StorageInfo.Type.INTERNAL -> "INTERNAL STORAGE"
        StorageInfo.Type.EXTERNAL -> "EXTERNAL STORAGE"
    }
}
