/*
 * Reports device RAM from ActivityManager and builds a list of writable storage volumes, each with
 * its total and free bytes read through StatFs. Above API 19 the volumes come from the app's
 * external files directories, and internal ones are trimmed back to their storage root. Otherwise
 * the primary external storage and a fixed set of legacy mount folders are probed.
 * nextAvailableStorageLocation rebuilds that list on each call and steps back from a requested
 * index past entries without capacity. The companion keeps one lazily created shared instance
 * alongside the injected ones.
 */
package co.belsano.player.shared.data.storage

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Environment
import android.os.StatFs
import androidx.core.content.ContextCompat
import co.belsano.player.model.storage.StorageInfo
import java.io.File
import javax.inject.Inject
import org.apache.log4j.Logger

/**
 * Default implementation of repository
 */
class DefaultStorageStatusRepository @Inject constructor(val context: Context) : StorageStatusRepository {

    companion object {

        /**
         * Returned by map when the StatFs byte counts can't be read, so
         * nextAvailableStorageLocation treats such volumes as having no capacity.
         */
        private const val DEFAULT_VALUE = -1L
        const val LEGACY_ROOT_PATH = "mnt"
        /**
         * App files folder, relative to the storage root.
         */
        const val BELSANO_PATH = "Android/data/co.belsano/files"

        /**
         * Assigned on the first getInstance call; later calls return it and ignore the context
         * they pass.
         */
        private lateinit var INSTANCE: StorageStatusRepository

        @JvmStatic
        fun getInstance(context: Context): StorageStatusRepository {
            if (!::INSTANCE.isInitialized) {
                INSTANCE = DefaultStorageStatusRepository(context)
            }
            return INSTANCE
        }
    }

    private val logger = Logger.getLogger(DefaultStorageStatusRepository::class.java)
    private val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

    /**
     * Each read fills a new MemoryInfo, so the value is current and in bytes rather than cached.
     */
    override val totalRamMemory : Long
        get() {
            val memoryInfo = ActivityManager.MemoryInfo()
            activityManager.getMemoryInfo(memoryInfo)
            return memoryInfo.totalMem
        }

    override val availableRamMemory : Long
        get() {
            val memoryInfo = ActivityManager.MemoryInfo()
            activityManager.getMemoryInfo(memoryInfo)
            return memoryInfo.availMem
        }

    override val downloadStorage: String
        get() = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath

    override val storageLocations: List<StorageInfo>
        get() = when {
            // Null entries stand for volumes that are not available. They are dropped, as are
            // unwritable ones, before indexing, so indices run from 0 without gaps.
            Build.VERSION.SDK_INT > 19 -> ContextCompat
                    .getExternalFilesDirs(context, null)
                    .filterNotNull()
                    .filter { it.canWrite() }
                    .mapIndexed { index, file ->
                        val type = type(file)
                        val path = when(type) {
                            // Turns the app files dir back into its storage root, e.g.
                            // "/storage/emulated/0/Android/data/co.belsano/files" gives
                            // "/storage/emulated/0/". The suffix is only removed when the path
                            // contains it.
                            StorageInfo.Type.INTERNAL -> file.path.replace(BELSANO_PATH, "")
                            else -> "${file.path}${File.separator}"
                        }
                        // Capacities come from StatFs on the app files directory, which reports
                        // figures for the volume it lives on.
                        StorageInfo(
                                index = index,
                                type = type,
                                path = path,
                                totalCapacity = map(StatFs(file.path), true),
                                availableCapacity = map(StatFs(file.path), false)
                        )
                    }
            else -> getExternalFilesDirsLegacy()
        }

    /**
     * Clamps the parsed index to the last location, then steps down while capacity is not
     * positive. For example, "5" with three locations starts at 2, and if entries 2 and 1 have -1
     * and 0 it returns 0. A non-numeric string starts at the last index, an empty list gives -1,
     * and negative numbers come back unchanged.
     */
    override fun nextAvailableStorageLocation(index: String): Int {
        return index
                .toIntOrNull()
                .let {
                    storageLocations.let { locations ->
                        when {
                            it == null || it >= locations.size -> locations.size.dec()
                            else -> it
                        }.let inner@ { plog ->
                            var order = plog
                            // Index 0 is never tested, so it is the fallback even when it has no
                            // capacity.
                            while (order > 0 && locations[order].totalCapacity <= 0L) {
                                order--
                            }
                            return@inner order
                        }
                    }
                }
    }

    /**
     * The primary external storage is always entry 0 and gets no writability check; legacy folders
     * that pass get indices from 1 in list order.
     */
    private fun getExternalFilesDirsLegacy(): List<StorageInfo> = mutableListOf<StorageInfo>().apply {
        val externalFilesDir = Environment.getExternalStorageDirectory()
        add(StorageInfo(
                index = 0,
                type = StorageInfo.Type.INTERNAL,
                path = externalFilesDir.path,
                totalCapacity = map(StatFs(externalFilesDir.path), true),
                availableCapacity = map(StatFs(externalFilesDir.path), false)
        ))
        // Each candidate is resolved as File("mnt", name) and kept only if it is a writable
        // directory.
        listOf("ext_card", "external_sd", "ext_sd", "external", "extSdCard", "externalSdCard", "usb0", "usbdisk0")
                .map { File(LEGACY_ROOT_PATH, it) }
                .filter { it.isDirectory && it.canWrite() }
                .forEachIndexed { index, file ->
                    add(StorageInfo(
                            index = index.inc(),
                            type = StorageInfo.Type.EXTERNAL,
                            path = file.path,
                            totalCapacity = map(StatFs(file.path), true),
                            availableCapacity = map(StatFs(file.path), false)
                    ))
                }
    }

    /**
     * Classed as internal when the path contains the primary external storage path, which the
     * INTERNAL branch then trims.
     */
    private fun type(file: File): StorageInfo.Type = if(file.path.contains(Environment.getExternalStorageDirectory().path)) StorageInfo.Type.INTERNAL else StorageInfo.Type.EXTERNAL

    /**
     * Multiplies the block size by the total or the free block count, e.g. 4096 × 1,000,000 blocks
     * = 4,096,000,000 bytes; these Long getters need API 18, hence the guard.
     */
    private fun map(volume: StatFs, total: Boolean): Long {
        if (Build.VERSION.SDK_INT < 18) {
            logger.warn("\uD83D\uDCBE Android version not supported: ${Build.VERSION.SDK_INT}")
            return DEFAULT_VALUE
        }

        return volume.blockSizeLong * when(total) {
            true -> volume.blockCountLong
            false -> volume.availableBlocksLong
        }
    }
}
