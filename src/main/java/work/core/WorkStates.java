/*
 * States for an operation's outcome: shared SUCCESS and IN_PROGRESS instances, and a Failure that
 * carries its cause. The three State subclasses differ only in their type and toString text, so
 * callers tell them apart by type or by identity with the shared constants.
 */
package work.core;

import util.CoreUtils;

import android.annotation.SuppressLint;

public interface WorkStates {
    @SuppressLint("SyntheticAccessor")
    WorkStates.State.Success SUCCESS = new WorkStates.State.Success();
    @SuppressLint("SyntheticAccessor")
    WorkStates.State.InProgress IN_PROGRESS = new WorkStates.State.InProgress();

    abstract class State {
        public State() {
        }

        public static final class Failure extends WorkStates.State {
            public final Throwable cause;

            public Failure(Throwable cause) {
                this.cause = cause;
            }

            @Override
            public final String toString() {
                // A cause whose message is "timeout" renders as "FAILURE (timeout)".
                return CoreUtils.builderOf("FAILURE (").append(cause.getMessage()).append(")").toString();
            }
        }

        public static final class InProgress extends WorkStates.State {
            public InProgress() {
            }

            @Override
            public final String toString() {
                return "IN_PROGRESS";
            }
        }

        public static final class Success extends WorkStates.State {
            public Success() {
            }

            @Override
            public final String toString() {
                return "SUCCESS";
            }
        }
    }
}
