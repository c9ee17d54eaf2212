package co.belsano.player.legacy.core.network.ws;

/**
 * Bean of integer constants representing a registration's possible status
 *
 */
public class RegistrationStates {
    /**
     * Zero is Pending, so an unset int compares equal to Pending.
     */
    public static final int Pending = 0;
    public static final int Ok = 1;
    public static final int Expired = 2;
    public static final int Rejected = 3;
}
