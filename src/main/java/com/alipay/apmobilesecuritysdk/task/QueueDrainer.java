/*
 * Runs the tasks in a TaskQueue's tasks list one at a time from the head, skipping null entries,
 * until the list is empty or a task throws, and then calls finishDraining in the finally block.
 */
package com.alipay.apmobilesecuritysdk.task;

import android.os.Process;

final class QueueDrainer implements Runnable {
    final TaskQueue queue;

    QueueDrainer(TaskQueue queue) {
        this.queue = queue;
    }

    @Override
    public final void run() {
        try {
            // Puts this thread at Android's default priority before any task runs.
            Process.setThreadPriority(0);
            while (!this.queue.tasks.isEmpty()) {
                Runnable currRun = this.queue.tasks.get(0);
                this.queue.tasks.remove(0);
                if (currRun != null) {
                    currRun.run();
                }
            }
        } catch (Exception e) {
            // a failing task ends the drain; the queue is released below
        } finally {
            this.queue.finishDraining();
        }
    }
}
