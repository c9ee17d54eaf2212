package co.belsano.player.start

import android.app.Application
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The host's part that Robolectric leaves to the test: Android creates every service the program starts (onCreate,
 * onStartCommand) and hands its onBind binder to whoever binds it. Robolectric only records the start.
 */
class Host(private val app: Application) {
    val services = LinkedHashMap<String, Service>()
    private var startId = 0

    /** Runs the services started since the last call, as Android would; returns their class names. */
    @Suppress("UNCHECKED_CAST")
    fun runStartedServices(): List<String> {
        val started = ArrayList<String>()
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: return started
            val name = intent.component!!.className
            started += name
            val service = services.getOrPut(name) {
                Robolectric.buildService(Class.forName(name) as Class<Service>, intent).create().get()
                    .also { val component = ComponentName(app, name)
                        it.onBind(intent)?.let { binder -> shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(Intent().setComponent(component), component, binder) } }
            }
            service.onStartCommand(intent, 0, ++startId)
        }
    }
}
