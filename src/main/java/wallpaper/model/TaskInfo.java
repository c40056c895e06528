/*
 * Holds a task id and its status, both as strings, each with a plain getter and setter.
 */
package wallpaper.model;

public class TaskInfo {
    private String taskId;
    private String taskStatus;

    public String getTaskId() {
        return taskId;
    }

    public String getTaskStatus() {
        return taskStatus;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTaskStatus(String taskStatus) {
        this.taskStatus = taskStatus;
    }
}
