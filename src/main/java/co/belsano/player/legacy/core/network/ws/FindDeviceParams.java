/*
 * Holds one integer duration behind a getter and setter.
 */
package co.belsano.player.legacy.core.network.ws;

public class FindDeviceParams {
	
	/**
	 * Reads 5 until a setter or deserializer changes it.
	 */
	private int Duration = 5;

	public int getDuration() {
		return Duration;
	}

	public void setDuration(int duration) {
		Duration = duration;
	}	
}
