/*
 * Pairs the current audio channel with a list of scheduled ones; BeatResponse holds one as its
 * AudioContent field.
 */
package co.belsano.player.legacy.core.network.ws;

import co.belsano.player.model.legacy.content.AudioChannel;

import java.util.List;

public class AudioContentStructure {

	public AudioChannel ActualAudioChannel;
	public List<AudioChannelSchedule> ScheduledAudioChannels;
}
