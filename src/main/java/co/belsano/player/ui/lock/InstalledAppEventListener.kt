/*
 * Listener type handed to rows; adds nothing to InstalledAppActions.
 */
package co.belsano.player.ui.lock

interface InstalledAppEventListener : InstalledAppActions
