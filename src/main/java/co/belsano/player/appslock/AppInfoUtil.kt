/*
 * Reads the installed applications through PackageManager, keeps only packages that have a
 * launcher intent, and turns them into InstalledAppEntity values. It also loads an application's
 * icon, falling back to the platform default icon. All functions sit in the companion object, take
 * a Context and keep no state, so the call order does not matter.
 */
package co.belsano.player.appslock

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import co.belsano.player.model.persistence.InstalledAppEntity

class AppInfoUtil {
    companion object {

        fun getInstalledApplicationsInLauncher(context: Context): List<InstalledAppEntity> {
            val manager = context.packageManager
            val installedApplications =
                manager.getInstalledApplications(PackageManager.GET_META_DATA)
            // Drops packages with no launch intent and this app's own package, so the list holds
            // only other apps a user can open from a launcher; every entry starts locked.
            return installedApplications
                .filter {
                    manager.getLaunchIntentForPackage(it.packageName) != null &&
                            it.packageName != context.packageName
                }
                .map {
                    InstalledAppEntity(
                        packageName = it.packageName,
                        appName = it.loadLabel(manager).toString(),
                        isLocked = true
                    )
                }
        }

        fun getInstalledApplication(context: Context, packageName: String): InstalledAppEntity {
            val manager = context.packageManager
            val info: ApplicationInfo? = manager
                .getInstalledApplications(PackageManager.GET_META_DATA)
                .firstOrNull {
                    it.packageName == packageName &&
                            manager.getLaunchIntentForPackage(packageName) != null
                }
            // An entity is returned even when the package is missing or has no launch intent: info
            // is then null and appName becomes "Undefined", while packageName still echoes the
            // argument.
            return InstalledAppEntity(
                packageName = packageName,
                appName = info?.loadLabel(manager)?.toString() ?: "Undefined",
                isLocked = true
            )
        }

        fun getApplicationIcon(c: Context, packageName: String): Drawable? {
            var drawable: Drawable? = null
            try {
                val pm = c.packageManager
                val appInfo = pm.getApplicationInfo(packageName, 0)
                drawable = pm.getApplicationIcon(appInfo)
            } catch (exception: PackageManager.NameNotFoundException) {
                exception.printStackTrace()
                // A missing package yields the platform default app icon instead of an exception;
                // the returned value is still nullable if that drawable cannot be loaded.
                drawable = ContextCompat.getDrawable(c, android.R.drawable.sym_def_app_icon)
            }
            return drawable
        }
    }
}
