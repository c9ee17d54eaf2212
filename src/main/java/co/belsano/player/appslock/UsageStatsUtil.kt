/*
 * Finds the app in the foreground by reading recent usage events, but only after checking that
 * this app holds the usage-access app-op. It also builds the settings intent a user follows to
 * grant that access. getTopPackageNameFromQueryEvents runs the permission check on every call and
 * returns null without access. The interval constant sets how far back each query looks.
 */
package co.belsano.player.appslock

import android.app.AppOpsManager
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import java.util.Calendar
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmStatic

class UsageStatsUtil {
    companion object {

        /**
         * 目的のアプリの実行状態の取得間隔 秒
         */
        const val INTERVAL_SECONDS_USAGE_STATS = 5L

        /**
         * アプリ使用権限があるかを判定する
         * @param context コンテキスト
         * @return true 権限あり false 権限なし
         */
        @JvmStatic
        fun isGrantedUsageStats(context: Context): Boolean {
            val packageManager = context.packageManager
            try {
                // Looks up this app's own uid, which the app-op check needs; a
                // NameNotFoundException jumps to the catch and the method returns false.
                val applicationInfo =
                    packageManager.getApplicationInfo(
                        context.packageName,
                        0
                    )
                var mode = 0
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
                    // checkOpNoThrow reports the mode as an int instead of throwing; any mode
                    // other than MODE_ALLOWED, including MODE_DEFAULT, counts as not granted.
                    mode = appOps.checkOpNoThrow(
                        AppOpsManager.OPSTR_GET_USAGE_STATS,
                        applicationInfo.uid,
                        applicationInfo.packageName
                    )
                }
                return if (mode == AppOpsManager.MODE_ALLOWED) {
                    true
                } else {
                    false
                }
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            return false
        }

        /**
         * top activity を取得する
         * @param context コンテキスト
         * @return top activity のパッケージ名
         */
        fun getTopPackageNameFromQueryEvents(context: Context): String? {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                isGrantedUsageStats(context)
            ) {
                val usageStatsManager = context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
                val calendar = Calendar.getInstance()
                val endTime = calendar.timeInMillis
                // Example: with the interval at 5 and endTime at 1,000,000 ms, beginTime is
                // 995,000 ms, so only events from the last five seconds are read.
                val beginTime = endTime - TimeUnit.SECONDS.toMillis(INTERVAL_SECONDS_USAGE_STATS)
                val usageEvents = usageStatsManager.queryEvents(beginTime, endTime)
                // One Event object is reused for every read; the package of the last move to the
                // foreground is kept.
                var event = UsageEvents.Event()
                var topPackageName: String? = null
                while (usageEvents.hasNextEvent()) {
                    usageEvents.getNextEvent(event)
                    // For foreground events from package A and then package B in the window, B is
                    // returned.
                    if (event.eventType == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                        topPackageName = event.packageName
                    }
                }
                // If the window had no move to the foreground, the method returns null.
                return topPackageName
            }
            return null
        }

        /**
         * 画面上の権限設定誘導ボタンをクリックしたときに、
         * アプリごとの権限設定画面を開く
         * @param context コンテキスト
         * @return アプリの設定一覧へのインテント
         */
        fun intentSetting(context: Context): Intent {
            // Before Lollipop there is no usage-access settings action, so the intent names the
            // settings app's installed-app details activity by class, passes this app's package as
            // an extra and adds FLAG_ACTIVITY_NEW_TASK.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.setClassName(
                    "com.android.settings",
                    "com.android.settings.InstalledAppDetails"
                )
                intent.putExtra("com.android.settings.ApplicationPkgName", context.packageName)
                return intent
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                // From Lollipop up to, but not including, N, the plain usage-access settings
                // action is used with no package extra.
                return Intent().apply {
                    action = Settings.ACTION_USAGE_ACCESS_SETTINGS
                }
            }
            // On N and later the same action also carries this app's package name as an extra;
            // neither of these two intents sets FLAG_ACTIVITY_NEW_TASK.
            return Intent().apply {
                action = Settings.ACTION_USAGE_ACCESS_SETTINGS
                putExtra("android.intent.extra.PACKAGE_NAME", context.packageName)
            }
        }
    }
}
