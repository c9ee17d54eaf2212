/*
 * Plain holder of the device key and password, settings version, queue name and a Settings object.
 */
package co.belsano.player.legacy.core.network.ws;

public class RegistrationResponse {

    public String DeviceKey;
    public String DevicePassword;
    public String SettingsVersion;
    public String DeviceQueue;
    public Settings Settings;
}
