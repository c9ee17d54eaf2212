/*
 * Adds nothing to BaseResponse, so the reply carries only the inherited token.
 */
package co.belsano.player.legacy.core.network.ws;

public class PostNotificationResponse extends BaseResponse {
}
