/*
 * Reports content, audio, settings and firmware version strings plus a device summary, all as
 * public fields.
 */
package co.belsano.player.legacy.core.network.ws;

public class Beat {

	public String ContentVersion;
	public String AudioContentVersion;
	public String SettingsVersion;
	public String FirmwareVersion;
	public String DeviceSummary;
	
}
