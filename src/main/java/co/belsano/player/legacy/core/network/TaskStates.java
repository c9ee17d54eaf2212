/*
 * Defines byte codes 1, 2 and 3 for done, incomplete and unsupported task outcomes.
 */
package co.belsano.player.legacy.core.network;

public class TaskStates {
    public static final byte TASK_DONE = 1;
    public static final byte TASK_INCOMPLETE = 2;
    public static final byte TASK_UNSUPPORTED = 3;
}
