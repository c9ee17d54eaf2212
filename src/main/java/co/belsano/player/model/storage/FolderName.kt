/*
 * Enum pairing each kind of storage folder with its fixed folder name.
 */
package co.belsano.player.model.storage

enum class FolderName(val folderName: String) {
    ROOT("Belsano"),
    CHANNEL("ChannelData"),
    LOG("Log"),
    MEDIA("MediaList"),
    TEMPORAL("Temp");
}
