/*
 * Runnable that calls a Task only while its activity is neither finishing nor destroyed; the
 * task's result is discarded.
 */
package app.bridge;

import android.app.Activity;

import app.runtime.Checks;
import app.func.Task;
import tech.tellaren.halkhata.MainActivity;

public final class RunIfActive implements Runnable {
    public final MainActivity activity;
    public final Task task;

    public RunIfActive(MainActivity mainActivity, Task task) {
        this.activity = mainActivity;
        this.task = task;
    }

    @Override
    public final void run() {
        Activity activity = this.activity;
        Task task = this.task;
        Checks.checkParameterNotNull(task, "$f");
        // Posted work can run after the activity is torn down; this check makes such late runs do
        // nothing.
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            task.call();
        }
    }
}
