/*
 * Request to mark a mission done, identified by the integer taskId.
 */
package tv.fun.orange.growth.requests.request;

public class ReqMissionDone extends ReqGrowthBase {
    private int taskId;

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }
}
