/*
 * Counters for one user session, all starting at zero.
 */
package co.belsano.player.legacy.core.utilities.stats;

public class SessionStat extends BaseStat {
    public int Duration = 0;
    public int MovementDuration = 0;
    public int MovementInteractions = 0;
    public int BelsanoInteractions = 0;
    public int StandardInteractions = 0;
    public int HardwareInteractions = 0;

    /**
     * Joins the six counters with " | " and leaves out the inherited Id and Date.
     */
    @Override
    public String toString() {
        return "Duration: " + Duration +
                " | MovementDuration: " + MovementDuration +
                " | MovementInteractions: " + MovementInteractions +
                " | BelsanoInteractions: " + BelsanoInteractions +
                " | StandardInteractions: " + StandardInteractions +
                " | HardwareInteractions: " + HardwareInteractions;
    }
}
