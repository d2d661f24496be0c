/*
 * Lifecycle states of a work item. isFinished is true only for SUCCEEDED, FAILED and CANCELLED.
 */
package work.core;

public enum WorkStatus {

    ENQUEUED, RUNNING, SUCCEEDED, FAILED, BLOCKED, CANCELLED;

    WorkStatus() {
    }
    public final boolean isFinished() {
        return (this == SUCCEEDED || this == FAILED || this == CANCELLED);
    }
}
