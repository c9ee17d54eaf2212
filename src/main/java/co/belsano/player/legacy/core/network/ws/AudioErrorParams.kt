package co.belsano.player.legacy.core.network.ws

/** Websocket DTOs */

data class AudioErrorParams(var MediaId: String, var AudioContentVersion: String)
