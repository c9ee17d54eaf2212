/*
 * Declares the reactive contract for app locking: streams of foreground and locked package names
 * and of installed app entities. It also has Completables that set the lock flag for one package
 * or for every app, and that insert entities.
 */
package co.belsano.player.shared.domain

import co.belsano.player.model.persistence.InstalledAppEntity

import io.reactivex.Completable
import io.reactivex.Observable

interface LockService {
    val checkForegroundApp: Observable<List<String>>
    val lockedApps: Observable<List<String>>
    val installedApps: Observable<List<InstalledAppEntity>>
    fun updateInstalledApp(packageName: String, isLocked: Boolean): Completable
    fun updateInstalledApps(isLocked: Boolean): Completable
    fun insertInstalledApps(installedAppEntities: List<InstalledAppEntity>): Completable
    fun insertInstalledApp(installedAppEntity: InstalledAppEntity): Completable
}
