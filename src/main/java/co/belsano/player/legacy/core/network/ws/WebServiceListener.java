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
     * The duration is a plain int whose unit is not stated here. Check the caller before using it
     * as a delay.
     */
    void onAuthenticationProblem(int duration);

    void onAuthenticated(AuthenticateResponse results);

    void onAutoRegistrationFailed(int failCode);

    void onSettingsUpdated(UpdateSettingsResponse deviceUpdateSettings);

    void onMediaIdsResponse(ArrayList<String> mediaIds);

    void onPostNotificationsResponse(NotificationsIdsResponse results);

    void onBeat(BeatResponse results);

    /**
     * This and onGetLatestFirmwareResponse share GetFirmwareResponse, so only the callback tells
     * which request answered.
     */
    void onGetFirmwareResponse(GetFirmwareResponse results);

    void onAutoRegistration(AutoRegistrationResponse results);

    void onUpdateTaskResponse(UpdateTaskResponse results);

    void onPostNotificationResponse(PostNotificationResponse results);

    /**
     * Carries the status code and message, unlike the argument-free failure callbacks above.
     */
    void onHttpError(int errorCode, String errorMessage);

    void onGetLatestFirmwareResponse(GetFirmwareResponse results);

    void onLogout();

    void onServerTimeUpdated(AxDateTime deviceTime);
}
