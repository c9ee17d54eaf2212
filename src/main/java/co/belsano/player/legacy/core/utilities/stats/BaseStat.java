/*
 * Common Id and Date fields inherited by both stat record types.
 */
package co.belsano.player.legacy.core.utilities.stats;

public class BaseStat {
    public String Id;
    public String Date;
}
