/*
 * Keeps the installed-apps table in step with package broadcasts. For an added package that has a
 * launch intent, it builds a locked entry and inserts it. For a removed package, it deletes the
 * row by package name. The DAO work is subscribed on a new thread, and outcomes are only logged.
 */
package co.belsano.player.appslock

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import co.belsano.player.shared.persistence.PlayerRoomDatabase
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import org.apache.log4j.Logger

class PackageChangeReceiver : BroadcastReceiver() {

    private val logger: Logger = Logger.getLogger(PackageChangeReceiver::class.java)

    override fun onReceive(context: Context, intent: Intent) {
        // The intent data is a package URI, so its scheme-specific part is the package name; a
        // broadcast without data is ignored.
        val packageName = intent.data?.encodedSchemeSpecificPart ?: return

        val compositeDisposable = CompositeDisposable()
        val dao = PlayerRoomDatabase.getInstance(context).installedAppDao()

        // Actions other than added and removed fall through with no work.
        when (intent.action) {
            // If the filter drops a package with no launch intent, the stream completes empty and
            // the success message is still logged.
            Intent.ACTION_PACKAGE_ADDED -> {
                // The filter and map steps run on the receiver's calling thread, because observeOn
                // comes after them. Only the DAO insert moves to a new thread.
                Observable
                    .just(packageName)
                    .filter { name -> context.packageManager.getLaunchIntentForPackage(name) != null }
                    .map { name -> AppInfoUtil.getInstalledApplication(context, name) }
                    .observeOn(Schedulers.newThread())
                    .flatMapCompletable { app -> dao.insert(app) }
                    .subscribe(
                        { logger.info("📦 Added package") },
                        { error -> logger.error("📦 Error adding package", error) }
                    )
                    .addTo(compositeDisposable)
            }

            // Removal deletes by name with no launch-intent check, because the removed package can
            // no longer be inspected through PackageManager.
            Intent.ACTION_PACKAGE_REMOVED -> {
                Observable
                    .just(packageName)
                    .observeOn(Schedulers.newThread())
                    .flatMapCompletable { name -> dao.delete(name) }
                    .subscribe(
                        { logger.info("📦 Removed package") },
                        { error -> logger.error("📦 Error removing package", error) }
                    )
                    .addTo(compositeDisposable)
            }
        }
    }
}
