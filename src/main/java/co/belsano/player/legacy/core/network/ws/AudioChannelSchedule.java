/*
 * Subtype of AudioChannel that adds no members; its private constructor stops other classes from
 * creating it with new.
 */
package co.belsano.player.legacy.core.network.ws;

import co.belsano.player.model.legacy.content.AudioChannel;

public class AudioChannelSchedule extends AudioChannel {

	private AudioChannelSchedule() {
	}
}
