/*
 * Callback contract for web service outcomes. Most result callbacks receive one result object or
 * list for one call. Failures are split between argument-free callbacks, ones carrying a status or
 * fail code, and onHttpError. An implementer must supply every method, including onLogout and
 * onServerTimeUpdated.
 */
package co.belsano.player.legacy.core.network.ws;

import co.belsano.player.legacy.core.network.UpdateSettingsResponse;

import java.util.ArrayList;

/**
 * Interface allowing WebService class to communicate with invokers
 *
 */
public interface WebServiceListener {
    void onInternetFailed();

    void onServerNotFound();

    void onUnauthorized();

    void onInvalidCredentials();

    /**
     * Receives a status code rather than a response object.
     */
    void onAuthenticationProblem(int statusCode);

    void onAuthenticated(AuthenticateResponse results);

    /**
     * Takes a numeric fail code instead of a response object.
     */
    void onAutoRegistrationFailed(int failCode);

    void onSettingsUpdated(UpdateSettingsResponse deviceUpdateSettings);

    void onMediaIdsResponse(ArrayList<String> mediaIds);

    void onPostNotificationsResponse(NotificationsIdsResponse results);

    void onBeat(BeatResponse results);

    void onGetFirmwareResponse(GetFirmwareResponse results);

    void onAutoRegistration(AutoRegistrationResponse results);

    void onUpdateTaskResponse(UpdateTaskResponse results);

    void onPostNotificationResponse(PostNotificationResponse results);

    /**
     * Carries the status code and the failing method's name, unlike the argument-free failure
     * callbacks above.
     */
    void onHttpError(int statusCode, String methodName);

    void onGetLatestFirmwareResponse(GetFirmwareResponse results);

    void onLogout();

    void onServerTimeUpdated(AxDateTime serverTime);
}
