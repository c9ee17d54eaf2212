/*
 * Bean carrying a task id, its numeric state and a result message. The setters store values
 * unchecked, so any int is accepted as the state.
 */
package co.belsano.player.legacy.core.network.ws;

@SuppressWarnings("unused")
public class UpdateTaskRequest {
    private String TaskId;
    /**
     * Defaults to 0 when never set.
     */
    private int TaskState;
    private String ResultMessage;

    public String getTaskId() {
        return TaskId;
    }

    public void setTaskId(String taskId) {
        TaskId = taskId;
    }

    public int getTaskState() {
        return TaskState;
    }

    public void setTaskState(int taskState) {
        TaskState = taskState;
    }

    public String getResultMessage() {
        return ResultMessage;
    }

    public void setResultMessage(String resultMessage) {
        ResultMessage = resultMessage;
    }
}
