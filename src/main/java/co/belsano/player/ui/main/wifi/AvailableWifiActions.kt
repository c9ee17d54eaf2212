/*
 * Callback for a tap on one item in the available-network list.
 */
package co.belsano.player.ui.main.wifi

interface AvailableWifiActions {

    fun onClick(availableWifiViewModelItem: AvailableWifiViewModelItem)
}
