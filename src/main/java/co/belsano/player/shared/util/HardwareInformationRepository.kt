/*
 * Read-only device hardware and OS facts, each exposed as a String, for implementations to supply.
 */
package co.belsano.player.shared.util

import java.io.IOException

interface HardwareInformationRepository {
    val batteryCapacity: String
    val board: String
    val brand: String
    val camera: String
    /**
     * Only cpu declares an IOException, so Java callers must catch it.
     */
    @get:Throws(IOException::class)
    val cpu: String
    val hardware: String
    val manufactured: String
    val model: String
    val osCodeName: String
    val osVersion: String
    val platform: String
    val reference: String
    val screenDimension: String
    val screenSize: String
    val sensorList: String
    val serial: String
    val totalNumberOfCameras: String
    val totalNumberOfCpuCores: String
}
