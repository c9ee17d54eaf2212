package co.belsano.player.shared.util

import java.io.IOException

/**
 * Every value is a String, so numeric ones such as core counts reach callers already formatted.
 */
interface HardwareInformationRepository {
    fun getBatteryCapacity(): String
    fun getBoard(): String
    fun getBrand(): String
    fun getCamera(): String
    /**
     * Only getCpu declares IOException, so Java callers must catch it here.
     */
    @Throws(IOException::class)
    fun getCpu(): String
    fun getHardware(): String
    fun getManufactured(): String
    fun getModel(): String
    fun getOsCodeName(): String
    fun getOsVersion(): String
    fun getPlatform(): String
    fun getReference(): String
    fun getScreenDimension(): String
    fun getScreenSize(): String
    fun getSensorList(): String
    fun getSerial(): String
    fun getTotalNumberOfCameras(): String
    fun getTotalNumberOfCpuCores(): String
}
