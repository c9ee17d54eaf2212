/*
 * Adds nothing to AvailableWifiActions and only gives it a second name.
 */
package co.belsano.player.ui.main.wifi

interface WifiAvailableEventListener : AvailableWifiActions
