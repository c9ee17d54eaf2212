/*
 * Adds no fields or methods of its own; all content comes from BaseResponse.
 */
package co.belsano.player.legacy.core.network.ws;

@SuppressWarnings("unused")
public class UpdateTaskResponse extends BaseResponse {
}
