/*
 * Runnable that calls a Task when a Handler runs it, used to deliver speech callbacks on the main
 * thread. The kind is stored at construction, and every branch performs the same null check and
 * call, ignoring the Task's return value.
 */
package app.bridge;

import app.func.Task;
import app.runtime.Checks;

// Every kind runs the callback the same way; the kind only tells the posting sites apart.
public final class CallbackPoster implements java.lang.Runnable {
    public final Task task;
    public final int kind;

    public CallbackPoster(Task task, int i) {
        this.kind = i;
        this.task = task;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                Task task = this.task;
                // A null task fails here, on the thread running the Runnable, not where the poster
                // was built.
                Checks.checkParameterNotNull(task, "$tmp0");
                task.call();
                break;
            case 1:
                Task task2 = this.task;
                Checks.checkParameterNotNull(task2, "$tmp0");
                task2.call();
                break;
            case 2:
                Task task3 = this.task;
                Checks.checkParameterNotNull(task3, "$tmp0");
                task3.call();
                break;
            default:
                Task task4 = this.task;
                Checks.checkParameterNotNull(task4, "$tmp0");
                task4.call();
                break;
        }
    }
}
