/*
 * Answers device hardware queries by reading Build constants, display metrics and the battery,
 * camera and sensor system services, and by reading the kernel's cpu info file. Each answer is
 * formatted as a display string. Every property except platform is a getter, so it is recomputed
 * on each read and can throw whatever its system call throws. The companion keeps one lazily
 * created instance, which is returned to all callers of getInstance.
 */
package co.belsano.player.shared.util

import android.content.Context
import android.graphics.ImageFormat
import android.hardware.Sensor
import android.hardware.SensorManager
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.BatteryManager
import android.os.Build
import android.util.DisplayMetrics
import android.util.Size
import android.view.WindowManager
import java.io.File
import java.io.FileFilter
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.regex.Pattern
import javax.inject.Inject
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sqrt

class DefaultHardwareInformationRepository @Inject constructor(val context: Context) :
    HardwareInformationRepository {
    override val platform = "Android"
    override val serial: String
        get() = Build.getSerial().toString()
    override val reference: String
        get() = Build.DEVICE
    override val model: String
        get() = Build.MODEL
    override val manufactured: String
        get() = Build.MANUFACTURER
    override val board: String
        get() = Build.BOARD
    override val hardware: String
        get() = Build.HARDWARE
    override val brand: String
        get() = Build.BRAND
    override val osCodeName: String
        get() = Build.VERSION.CODENAME
    override val osVersion: String
        get() = Build.VERSION.RELEASE
    override val cpu: String
        get() = cpuInfo()
    override val totalNumberOfCpuCores: String
        get() = getNumberOfCores().toString()
    override val screenDimension: String
        get() = screenDimension()
    override val screenSize: String
        get() = screenSize()
    override val batteryCapacity: String
        get() = calculateBatteryCapacity()
    override val totalNumberOfCameras: String
        get() = totalNumberOfCameras()
    override val camera: String
        get() = camerasCharacteristics()

    override val sensorList: String
        get() = availableSensors()

    /**
     * Takes 160 dp per inch as a physical inch, so the result is an estimate. For example,
     * 1080x1920 at density 3.0 gives 2.25 by 4.0, whose diagonal of 4.589 rounds half-even to 4.6.
     */
    private fun screenSize(): String {
        val metrics = context.resources.displayMetrics
        val density = metrics.density.toDouble()
        val dpWidth = metrics.widthPixels / (density * 160)
        val dpHeight = metrics.heightPixels / (density * 160)
        val diagonalInches = sqrt(dpWidth.pow(2.0) + dpHeight.pow(2.0))
        val diagonalInchesRounded = BigDecimal(diagonalInches).setScale(1, RoundingMode.HALF_EVEN)
        // Two apostrophes serve as the inch mark, e.g. 4.6''.
        return "$diagonalInchesRounded''"
    }

    /**
     * Reports raw pixel counts of the default display, width first, so the order follows the
     * current orientation.
     */
    private fun screenDimension(): String {
        val windowManager: WindowManager =
            context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        @Suppress("DEPRECATION")
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()

        @Suppress("DEPRECATION")
        display.getMetrics(outMetrics)

        val width = outMetrics.widthPixels
        val height = outMetrics.heightPixels
        return "$width x $height"
    }

    private fun calculateBatteryCapacity(): String {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val manager = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
            val capacityPercent = manager.getLongProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
            // A zero percentage would make the Long division below throw ArithmeticException, so
            // an empty string is returned instead.
            if (capacityPercent == 0L) return ""
            // Long arithmetic that divides before multiplying, converting microampere-hours to
            // mAh, e.g. 3000000 / 75 * 100 / 1000 = 4000.
            return (manager.getLongProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER) /
                    capacityPercent * 100 / 1000).toString() + " mAh"
        } else {
            // Below Lollipop, the hidden PowerProfile class is loaded by reflection and its
            // battery.capacity entry is read. A missing class or method surfaces as an exception
            // thrown from this getter.
            val powerProfileClass = Class.forName(POWER_PROFILE_CLASS)
            val valueCapacity = powerProfileClass
                .getConstructor(Context::class.java)
                .newInstance(context)
            val capacity = powerProfileClass
                .getMethod("getAveragePower", String::class.java)
                .invoke(valueCapacity, "battery.capacity") as Double
            // Prints the Double as is, e.g. "3000.0 mAh", unlike the whole-number result of the
            // newer branch.
            return "$capacity mAh"
        }
    }

    private fun cpuInfo(): String {
        // Runs cat on /proc/cpuinfo in a child process and returns the whole text unparsed.
        val process = ProcessBuilder("/system/bin/cat", "/proc/cpuinfo")
            .start()
        val istream = process.inputStream
        val buffer = ByteArray(1024) { 0 }
        var info = ""
        try {
            // Reads in 1 KB chunks until read returns -1 at end of stream. Each chunk is decoded
            // separately with the default charset.
            var count = istream.read(buffer)
            while (count != -1) {
                info += String(buffer, 0, count)
                count = istream.read(buffer)
            }
        } finally {
            // The close and destroy calls run even when a read throws, so the child process is not
            // left behind.
            istream.close()
            process.destroy()
        }
        return info
    }

    private fun getNumberOfCores(): Int {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // From Jelly Bean MR1 on, the count comes from the runtime rather than the sysfs
            // listing.
            Runtime.getRuntime().availableProcessors()

        } else {
            numberOfCoresLegacyPhones()
        }
    }

    // Counts the cpuN entries of the sysfs cpu directory, 1 if it is missing
    private fun numberOfCoresLegacyPhones(): Int {
        val dir = File("/sys/devices/system/cpu/")
        var cpuCount = 1
        if (dir.exists()) {
            val files = dir.listFiles(
                FileFilter { pathname ->
                    Pattern.matches("cpu[0-9]", pathname.name)
                }
            );
            cpuCount = files.size
        }
        return cpuCount
    }

    /**
     * Counts every camera id, including ones that are neither front nor back, which
     * camerasCharacteristics leaves out.
     */
    private fun totalNumberOfCameras(): String {
        val manager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager

        @Suppress("NewApi")
        return manager.cameraIdList.size.toString()
    }

    private fun camerasCharacteristics(): String {
        val manager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        var cameraId = ""

        @Suppress("NewApi")
        val cameraIdList: Array<String> = manager.cameraIdList

        // Adds one line per back or front camera in id order, e.g. "Back camera 0 resolution: 12
        // MP \n". Cameras with another or no facing add nothing, so a device with none of these
        // gives an empty string.
        for (id in cameraIdList) {
            @Suppress("NewApi")
            val cameraCharacteristics = manager.getCameraCharacteristics(id)
            val cOrientation = cameraCharacteristics.get(CameraCharacteristics.LENS_FACING)
            if (cOrientation != null && cOrientation == CameraCharacteristics.LENS_FACING_BACK) {
                cameraId += "Back camera $id resolution: ${cameraResolution(cameraCharacteristics)}" + " \n"
            } else if (cOrientation != null && cOrientation == CameraCharacteristics.LENS_FACING_FRONT) {
                cameraId += "Frontal camera $id resolution: ${cameraResolution(cameraCharacteristics)}" + " \n"
            }
        }
        return cameraId
    }

    private fun cameraResolution(cameraCharacteristics: CameraCharacteristics): String {
        val map = cameraCharacteristics[CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP]
        val sizes = map?.getOutputSizes(ImageFormat.JPEG)
        // maxWidth ends up holding the largest width times height among JPEG output sizes, not a
        // width.
        var maxWidth = 0
        sizes?.forEach { sz: Size ->
            val numOfPixel = sz.width * sz.height
            if (numOfPixel > maxWidth) maxWidth = numOfPixel
        }
        // Divides by 1,024,000 and rounds, so 4000x3000 gives 12,000,000 / 1,024,000 = 11.72,
        // shown as 12 MP. With no configuration map or sizes, the result is 0 MP.
        return "${(maxWidth / (1024 * 1000.0f)).roundToInt()} MP"
    }

    private fun availableSensors(): String {
        val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        var sensors = ""
        val sensorList: List<Sensor> = sensorManager.getSensorList(Sensor.TYPE_ALL)
        // Only accelerometer, gyroscope and proximity types add a line with their vendor.
        // Uncalibrated variants get their own line, so one device can list two gyroscope lines.
        sensorList.forEach { sensor: Sensor ->
            when (sensor.type) {
                Sensor.TYPE_ACCELEROMETER -> {
                    sensors += "Accelerometer available Manufacturer by ${sensor.vendor}" + "\n";
                    // return@forEach ends only this sensor's lambda, and the loop goes on to the
                    // next sensor.
                    return@forEach
                }
                Sensor.TYPE_ACCELEROMETER_UNCALIBRATED -> {
                    sensors += "Accelerometer available Manufacturer ${sensor.vendor}" + "\n";
                    return@forEach
                }
                Sensor.TYPE_GYROSCOPE -> {
                    sensors += "Gyroscope available Manufacturer by ${sensor.vendor}" + "\n";
                    return@forEach
                }
                Sensor.TYPE_PROXIMITY -> {
                    sensors += "Proximity available Manufacturer by ${sensor.vendor}" + "\n";
                    return@forEach
                }
                Sensor.TYPE_GYROSCOPE_UNCALIBRATED -> {
                    sensors += "Gyroscope available Manufacturer by ${sensor.vendor}" + "\n";
                    return@forEach
                }
            }
        }
        return sensors
    }

    companion object {
        /**
         * Holds the first repository created. Later getInstance calls return it and ignore the
         * context they pass.
         */
        private var instance: HardwareInformationRepository? = null

        @JvmStatic
        fun getInstance(context: Context): HardwareInformationRepository {
            if (instance == null) {
                instance = DefaultHardwareInformationRepository(context)
            }
            return instance!!
        }

        /**
         * Class name loaded by reflection in the pre-Lollipop battery branch.
         */
        const val POWER_PROFILE_CLASS = "com.android.internal.os.PowerProfile"
    }
}
