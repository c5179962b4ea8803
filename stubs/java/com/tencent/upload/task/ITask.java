// Stand-in for the Tencent cloud upload SDK (com.tencent.upload), which no registry serves: only the members this
// app calls.
package com.tencent.upload.task;

public abstract class ITask {
    public enum TaskState {
        WAITING, CONNECTING, SENDING, SUCCEED, FAILED, PAUSE, CANCEL
    }

    private TaskState state = TaskState.WAITING;

    public TaskState getTaskState() {
        return state;
    }

    protected void setTaskState(TaskState state) {
        this.state = state;
    }
}
