/*
 * Declares no members, so an instance carries no data.
 */
package co.belsano.player.legacy.core.network.ws;

public class PostDeviceContentStatsResponse {

}
