/*
 * Declares file and folder operations on an app directory tree, where most folders are addressed
 * by a base path plus a FolderName. Some operations report their outcome through an RxJava
 * Completable, which signals completion or an error. The others return a Boolean, a path, a File
 * or a list directly, or return nothing.
 */
package co.belsano.player.shared.data.storage

import co.belsano.player.model.storage.FolderName
import io.reactivex.Completable
import java.io.File

interface FileRepository {
    fun createAppDirectory(basePath: String): Completable
    fun checkDirectoryTree(basePath: String)
    fun cleanFolder(folderPathName: String): Boolean
    fun createFolder(folderPathName: String): Boolean
    fun createFolderByName(basePath: String, folderName: FolderName): Completable
    fun copyFolderByName(oldBasePath: String, newBasePath: String, folderName: FolderName): Completable
    fun deleteFilesFolder(basePath: String, folderName: FolderName, fileNameList: List<String>)
    fun deleteFolderByName(basePath: String, folderName: FolderName): Completable
    fun deleteUnusedFilesFolder(basePath: String, folderName: FolderName, fileNameUsedList: List<String>)
    fun deleteFile(file: File): Boolean
    fun getDirectoryTree(basePath: String): String
    fun getFileBySource(basePath: String, folderName: FolderName, fileName: String): File
    fun getFileListByFolder(basePath: String, folderName: FolderName): List<File>
    fun getFolderPathByName(basePath: String, folderName: FolderName): String
    fun getFolderPathBySource(basePath: String, folderName: FolderName, fileName: String): String
}
