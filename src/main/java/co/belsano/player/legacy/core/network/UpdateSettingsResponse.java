/*
 * Server response that extends BaseResponse with a package-visible SettingsVersion string.
 */
package co.belsano.player.legacy.core.network;

import co.belsano.player.legacy.core.network.ws.BaseResponse;

public class UpdateSettingsResponse extends BaseResponse {

    String SettingsVersion;
}
