/*
 * Queues runnables and, when no drain is under way, starts one new thread running a QueueDrainer
 * on this queue; finishDraining clears the flag so the next add starts another.
 */
package com.alipay.apmobilesecuritysdk.task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TaskQueue {
    final List<Runnable> tasks = Collections.synchronizedList(new ArrayList<Runnable>());
    private boolean draining = false;

    public synchronized void addTask(Runnable task) {
        this.tasks.add(task);
        if (!this.draining) {
            this.draining = true;
            new Thread(new QueueDrainer(this)).start();
        }
    }

    synchronized void finishDraining() {
        this.draining = false;
    }
}
