/*
 * Bean pairing a task id with an operation name and that operation's parameters, which are kept as
 * one unparsed string.
 */
package co.belsano.player.legacy.core.network.ws;

@SuppressWarnings("unused")
public class TaskParams {
    private String TaskId;
    private String Operation;
    /**
     * Kept as a single string; any structure inside it is left for the reader to parse.
     */
    private String Params;

    public String getTaskId() {
        return TaskId;
    }

    public void setTaskId(String taskId) {
        TaskId = taskId;
    }

    public String getOperation() {
        return Operation;
    }

    public void setOperation(String operation) {
        Operation = operation;
    }

    public String getParams() {
        return Params;
    }

    public void setParams(String params) {
        Params = params;
    }
}
