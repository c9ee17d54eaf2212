/*
 * Callback contract for CDN checks: an availability flag, a parsed server response, or a not-found
 * signal.
 */
package co.belsano.player.legacy.core.network;

import co.belsano.player.legacy.core.network.ws.CdnServerResponse;

public interface CdnResponseListener {

    void onCdnAvailable(Boolean cdnResult);
    void onCdnServerResponse(CdnServerResponse cdnServerResponse);
    void onCdnServerNotFound();
}
