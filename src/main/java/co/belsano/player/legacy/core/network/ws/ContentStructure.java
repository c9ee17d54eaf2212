/*
 * Pairs the current Channel with a list of ChannelSchedule entries; BeatResponse holds one as
 * Content.
 */
package co.belsano.player.legacy.core.network.ws;

import co.belsano.player.model.legacy.content.Channel;

import java.util.List;

public class ContentStructure {
	
	public Channel ActualChannel;
	public List<ChannelSchedule> ScheduledChannels;
}
