package co.belsano.player.legacy.core.network.ws;

import java.util.List;

/**
 * *
 * This interface allowing WebServiceStats class to communicate with invokers
 */

public interface WebServiceStatsListener {
    void onInternetFailed();

    void onPostSessionStats(List<String> statsPlayed);

    void onPostContentStats(List<String> statsContent);

    /**
     * Takes no argument, so it does not say which stats post failed.
     */
    void onPostStatsFailed();
}
