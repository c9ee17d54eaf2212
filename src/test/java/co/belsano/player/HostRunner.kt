package co.belsano.player

import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.bytecode.Sandbox
import java.lang.reflect.Method

/**
 * The test host: Robolectric, which creates the manifest's content providers (WorkManager's initialiser among them)
 * before Application.onCreate, as Android does, only when asked to. Each test is a new start of the app, so the
 * process-wide singletons of the previous start (which one JVM keeps) and its crash handler are dropped first, as a new
 * process has none. The threads the previous start left running (its own, and its Volley dispatchers, whose answers
 * would reach the next start's main looper) end with the test, as they would with the process: left alone, they
 * could rebuild those singletons with the old start's context and server address.
 */
class HostRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        for ((name, field) in SINGLETONS) {
            sandbox.robolectricClassLoader.loadClass(name).getDeclaredField(field)
                .apply { isAccessible = true }.set(null, null)
        }
        Thread.setDefaultUncaughtExceptionHandler(null)
        val environment = (sandbox as AndroidSandbox).testEnvironment
        environment.javaClass.getMethod("setInstallContentProviders", Boolean::class.javaPrimitiveType)
            .invoke(environment, true)
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }

    override fun afterTest(method: FrameworkMethod, bootstrappedMethod: Method) {
        // A thread ended this way is not a crash: no handler of the app or the test is told.
        Thread.setDefaultUncaughtExceptionHandler(null)
        // The app's own threads (run from its own code, not a shared pool's, which later starts use too) and Volley's.
        val left = Thread.getAllStackTraces().filter { (thread, stack) ->
            val entry = stack.dropLastWhile { it.className == "java.lang.Thread" }.lastOrNull()?.className.orEmpty()
            thread !== Thread.currentThread() && (entry.startsWith("co.belsano.player.") || entry.startsWith("com.android.volley."))
        }.keys
        for (thread in left) {
            // Volley's dispatchers end cleanly when told to quit; the app's own threads are stopped.
            if (thread.javaClass.name.startsWith("com.android.volley.")) thread.javaClass.getMethod("quit").invoke(thread)
            else @Suppress("DEPRECATION") thread.stop()
        }
        val end = System.currentTimeMillis() + 2_000
        left.forEach { it.join(maxOf(1, end - System.currentTimeMillis())) }
        super.afterTest(method, bootstrappedMethod)
    }

    internal companion object {
        init {
            // Initialised here, once, so that no app thread stopped at a test's end can be inside this JDK class's
            // static initialiser: one stopped there leaves the class unusable (NoClassDefFoundError on every later
            // failed connect) for the rest of the JVM's tests.
            Class.forName("sun.net.util.SocketExceptions")
        }

        val SINGLETONS = listOf(
            "androidx.work.impl.WorkManagerImpl" to "sDefaultInstance",
            "androidx.work.impl.WorkManagerImpl" to "sDelegatedInstance",
            "co.belsano.player.legacy.core.content.ContentManager" to "contentManagerInstance",
            "co.belsano.player.legacy.core.network.NetworkManager" to "networkManager",
            "co.belsano.player.legacy.core.media.MediaManager" to "mediaManagerInstance",
            "co.belsano.player.shared.persistence.PlayerRoomDatabase" to "INSTANCE",
            "co.belsano.player.shared.data.storage.DefaultFileRepository" to "INSTANCE",
            "co.belsano.player.shared.data.storage.DefaultStorageStatusRepository" to "INSTANCE",
            "co.belsano.player.shared.data.preferences.AppStatePreferenceRepository" to "instance",
            "co.belsano.player.shared.data.preferences.DeviceSettingsPreferenceRepository" to "instance",
            "co.belsano.player.shared.domain.DefaultAudioChannelPlayingStatusService" to "INSTANCE",
            "co.belsano.player.shared.util.DefaultHardwareInformationRepository" to "instance",
        )
    }
}
