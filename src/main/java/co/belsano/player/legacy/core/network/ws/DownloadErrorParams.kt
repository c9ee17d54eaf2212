/*
 * Mutable websocket payload reporting a failed download and its exception text.
 */
package co.belsano.player.legacy.core.network.ws

data class DownloadErrorParams(var contentVersion: String, var mediaId: String, var exception: String)
