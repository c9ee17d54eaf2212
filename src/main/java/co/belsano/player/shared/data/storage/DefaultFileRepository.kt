/*
 * Builds and maintains a folder layout under a caller-supplied base path: a root folder holding
 * CHANNEL, LOG, MEDIA and TEMPORAL subfolders. Every path is built by getFolderPathByName, which
 * the create, copy, delete and listing methods all route through. Folder creation, copying and
 * deletion are wrapped in RxJava Completables that do their work only when subscribed. The
 * remaining helpers run at once, return Booleans, strings or lists, and log what happened.
 * checkDirectoryTree recreates missing folders, and the companion keeps one shared instance that
 * is created lazily.
 */
package co.belsano.player.shared.data.storage

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import co.belsano.player.model.storage.FolderName
import io.reactivex.Completable
import java.io.File
import javax.inject.Inject
import org.apache.log4j.Logger

class DefaultFileRepository @Inject constructor(val context: Context) : FileRepository {
    private val logger = Logger.getLogger(DefaultFileRepository::class.java)

    override fun createAppDirectory(basePath: String): Completable {
        // andThen runs each step only after the previous one completes, and stops the chain at the
        // first error. ROOT must come first because createFolder uses mkdir, which cannot create
        // the subfolders until their parent exists.
        return createFolderByName(basePath, FolderName.ROOT).andThen(
            createFolderByName(basePath, FolderName.CHANNEL)
        ).andThen(
            createFolderByName(basePath, FolderName.LOG)
        ).andThen(
            createFolderByName(basePath, FolderName.MEDIA)
        ).andThen(
            createFolderByName(basePath, FolderName.TEMPORAL)
        )
    }

    override fun createFolderByName(basePath: String, folderName: FolderName): Completable {
        // The path and permission are evaluated on each subscription, not when the Completable is
        // built.
        return Completable.create { emitter ->
            val folderPathName = getFolderPathByName(basePath, folderName)
            if (isStoragePermissionGranted()) {
                if (createFolder(folderPathName)) {
                    emitter.onComplete()
                } else {
                    emitter.onError(Exception("💾 It was not possible to create folder: $folderPathName"))
                }
            } else {
                logger.error("💾 Error createFolder, write external storage permission missing: $folderPathName")
                emitter.onError(Exception("💾 Error createFolder, write external storage permission missing"))
            }
        }
    }

    override fun copyFolderByName(
        oldBasePath: String, newBasePath: String, folderName: FolderName
    ): Completable {
        return Completable.create { emitter ->
            val oldFolderPathName = getFolderPathByName(oldBasePath, folderName)
            val newFolderPathName = getFolderPathByName(newBasePath, folderName)
            val source = File(oldFolderPathName)
            // A missing source fails before anything is written to the destination.
            if (!source.exists()) {
                emitter.onError(Exception("💾 source $oldFolderPathName path missing"))
                return@create
            }
            logger.info("💾 Copy folder from $oldFolderPathName to $newFolderPathName")
            val destination = File(newFolderPathName)
            // Passing true overwrites files that already exist at the destination. The error
            // handler emits the error and returns TERMINATE, which stops the copy and makes
            // copyRecursively return false.
            val isCopied = source.copyRecursively(destination, true) { file, e ->
                logger.error("💾 Error copying file ${file.absolutePath}", e)
                emitter.onError(e)
                OnErrorAction.TERMINATE
            }

            if (isCopied) {
                emitter.onComplete()
            } else {
                // When the handler above has already emitted an error, tryOnError does nothing
                // instead of sending a second error to the global RxJava handler.
                emitter.tryOnError(Exception("💾 Error copy file"))
            }
        }
    }

    override fun deleteFolderByName(basePath: String, folderName: FolderName): Completable {
        return Completable.create { emitter ->
            if (isStoragePermissionGranted()) {
                val folderPathName = getFolderPathByName(basePath, folderName)
                val directoryToDelete = File(folderPathName)
                // A folder that is already absent counts as success, so deleting the same folder
                // twice does not fail.
                if (directoryToDelete.exists()) {
                    val isDeleted = directoryToDelete.deleteRecursively()
                    if (isDeleted) {
                        emitter.onComplete()
                    } else {
                        emitter.onError(Exception("💾 Error delete files"))
                    }
                } else {
                    emitter.onComplete()
                }
            } else {
                logger.error("💾 Error delete file, write external storage permission missing")
                emitter.onError(Exception("💾 Error delete file, write external storage permission missing"))
            }
        }
    }

    /**
     * No separator is inserted between basePath and the root name. With basePath B, root name R
     * and folder name F, ROOT gives B+R and any other folder gives B+R+separator+F, so basePath
     * must already end in a separator.
     */
    override fun getFolderPathByName(basePath: String, folderName: FolderName): String {
        return when (folderName) {
            FolderName.ROOT -> basePath + FolderName.ROOT.folderName
            else -> basePath + FolderName.ROOT.folderName + File.separator + folderName.folderName
        }
    }

    override fun getFolderPathBySource(basePath: String, folderName: FolderName,
                                       fileName: String
    ): String {
        // Returns an empty string rather than null when the file is absent, so callers must test
        // for emptiness.
        val fileFolder = getFolderPathByName(basePath, folderName) + File.separator + fileName
        val fileIntent = File(fileFolder)
        if (!fileIntent.exists()) {
            return ""
        }
        return fileFolder
    }

    override fun getFileListByFolder(basePath: String, folderName: FolderName): List<File> {
        val folderPathName = getFolderPathByName(basePath, folderName)
        val dir = File(folderPathName)
        // listFiles returns null when the path is missing or is not a directory, and orEmpty turns
        // that into an empty list.
        return dir.listFiles().orEmpty().toList()
    }

    override fun getFileBySource(basePath: String, folderName: FolderName,
                                 fileName: String
    ): File {
        val fileFolder = getFolderPathByName(basePath, folderName) + File.separator + fileName
        // Unlike getFolderPathBySource, this does not check whether the file exists.
        return File(fileFolder)
    }

    override fun createFolder(folderPathName: String): Boolean {
        val directoryToCreate = File(folderPathName)
        // Any existing path counts as success, whether it is a file or a directory.
        if (directoryToCreate.exists()) {
            logger.info("💾 Folder exists $folderPathName")
            return true
        }
        // mkdir creates only the last path segment and fails when the parent is missing.
        val isCreated = directoryToCreate.mkdir()
        if (isCreated) {
            logger.info("💾 Folder created $folderPathName")
        } else {
            logger.error("💾 Error create $directoryToCreate")
        }
        return isCreated
    }

    override fun cleanFolder(folderPathName: String): Boolean {
        val directoryCurrent = File(folderPathName)
        if (directoryCurrent.exists() && directoryCurrent.isDirectory) {
            // deleteFile uses File.delete, which removes only empty directories. A non-empty
            // subfolder therefore stays, and the check below returns false.
            directoryCurrent.listFiles()?.filterNotNull()?.forEach {
                deleteFile(it)
            }
            // Reports whether the folder ended up empty. A null listing counts as empty.
            return directoryCurrent.listFiles()?.isEmpty() ?: true
        } else {
            logger.error("💾 The $folderPathName directory does't exist")
            // A missing folder is reported as already clean.
            return true
        }
    }

    override fun deleteFile(file: File): Boolean {
        if (file.exists()) {
            val isDeleted: Boolean = file.delete()
            if (isDeleted) {
                logger.info("💾 Deleted file ${file.path}")
            } else {
                logger.error("💾 Error deleting file: ${file.path}")
            }
            return isDeleted
        } else {
            logger.error("💾 Error deleting file because it doesn't exist: ${file.path}")
            // Unlike deleteFolderByName, a missing file here reports failure.
            return false
        }
    }

    override fun deleteUnusedFilesFolder(basePath: String, folderName: FolderName,
                                         fileNameUsedList: List<String>
    ) {
        // Deletes every entry whose name is not in fileNameUsedList, matching exact names. For a
        // folder holding a, b and c, with used list [a], b and c are deleted. The Boolean results
        // are discarded.
        File(getFolderPathByName(basePath, folderName)).listFiles().orEmpty().map {
            it.name
        }.filter {
            !fileNameUsedList.contains(it)
        }.map {
            getFileBySource(basePath, folderName, it)
        }.map {
            deleteFile(it)
        }
    }

    override fun deleteFilesFolder(basePath: String, folderName: FolderName,
                                   fileNameList: List<String>
    ) {
        // The inverse of deleteUnusedFilesFolder: only entries whose exact name appears in
        // fileNameList are deleted.
        File(getFolderPathByName(basePath, folderName)).listFiles().orEmpty().map {
            it.name
        }.filter {
            fileNameList.contains(it)
        }.map {
            getFileBySource(basePath, folderName, it)
        }.map {
            deleteFile(it)
        }
    }

    override fun getDirectoryTree(basePath: String): String {
        val directoryTree = StringBuilder()
        val root = File(getFolderPathByName(basePath, FolderName.ROOT))
        if (root.exists()) {
            directoryTree.append("\t📁 ${root.name.toUpperCase()} (${root.absolutePath})\n")
            // Lists two levels only: direct children of the root and the children of each
            // subfolder. Deeper contents are not shown.
            root.listFiles().filterNotNull().forEach { file ->
                if (file.isDirectory) {
                    directoryTree.append("\t |  📁 ${file.name.toUpperCase()} (${file.absolutePath})\n")
                    // Indices are shown 1-based and padded to two digits, so index 0 prints 01, 8
                    // prints 09 and 9 prints 10.
                    file.listFiles().filterNotNull().forEachIndexed { index, fileChild ->
                        val size = if (index + 1 < 10){
                            "0${index+1}"
                        }else{
                            "${index+1}"
                        }
                        directoryTree.append("\t |   |\t$size) ${fileChild.name} size: ${fileChild.length()} " +
                                " Bytes.\n")
                    }
                } else {
                    directoryTree.append("\t |   ${file.name} size: ${file.length()} " +
                            " Bytes.\n")
                }
            }
        } else {
            directoryTree.append(
                "\t${root.name.toUpperCase()} (${root.absolutePath}) directory doest exist"
            )
        }
        return directoryTree.toString()
    }

    /**
     * ROOT is checked first so that its subfolders can be recreated with mkdir. Failures are only
     * logged, and nothing is returned.
     */
    override fun checkDirectoryTree(basePath: String) {
        checkDirectoryExist(basePath, FolderName.ROOT)
        checkDirectoryExist(basePath, FolderName.CHANNEL)
        checkDirectoryExist(basePath, FolderName.LOG)
        checkDirectoryExist(basePath, FolderName.MEDIA)
        checkDirectoryExist(basePath, FolderName.TEMPORAL)
    }

    private fun checkDirectoryExist(basePath: String, folderName: FolderName) {
        // An empty basePath would resolve the folders against the root name alone, so the check is
        // skipped instead.
        if (basePath.isEmpty()) {
            logger.error("💾 Error basePath is empty")
            return
        }
        if (!isStoragePermissionGranted()) {
            logger.error("💾 Error, write external storage permission missing")
            return
        }

        val pathFolder = getFolderPathByName(basePath, folderName)
        val directoryCurrent = File(pathFolder)
        if (!directoryCurrent.exists()) {
            logger.error("💾 Error directory $directoryCurrent missing creating again this folder")
            createFolder(pathFolder)
        }
    }

    /**
     * The write storage permission is only checked at runtime from Android 6 (API 23) on
     */
    private fun isStoragePermissionGranted(): Boolean {
        // Below API 23 the permission is granted at install time, so the method returns true
        // without checking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(
                    context, Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                return true
            } else {
                return false
            }
        }
        return true
    }

    companion object {
        /**
         * Instances injected through the constructor are separate from this shared one.
         */
        private lateinit var INSTANCE: FileRepository

        @JvmStatic
        fun getInstance(context: Context): FileRepository {
            // Only the first caller's context is kept. Contexts passed on later calls are ignored.
            if (!::INSTANCE.isInitialized) {
                INSTANCE = DefaultFileRepository(context)
            }
            return INSTANCE
        }
    }
}
