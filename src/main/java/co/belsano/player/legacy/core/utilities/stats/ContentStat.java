/*
 * Running totals per channel and item: summed Duration and Hits count.
 */
package co.belsano.player.legacy.core.utilities.stats;

public class ContentStat extends BaseStat {
    public int ChannelId;
    public int ItemId;
    public int Duration;
    public int Hits;
}
