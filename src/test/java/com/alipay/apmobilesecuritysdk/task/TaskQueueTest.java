/*
 * Checks that TaskQueue runs tasks off the calling thread in the order they were added. Also
 * checks that a task which throws does not stop a later add from running.
 */
package com.alipay.apmobilesecuritysdk.task;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

@RunWith(RobolectricTestRunner.class)
public class TaskQueueTest {

    @Test
    public void tasksRunInOrderOnAnotherThread() throws Exception {
        TaskQueue queue = new TaskQueue();
        CountDownLatch allAdded = new CountDownLatch(1);
        CountDownLatch done = new CountDownLatch(1);
        List<Object> runs = new CopyOnWriteArrayList<Object>();
        queue.addTask(() -> {
            try {
                // The first task blocks until all three are queued, so the other two are added
                // while it is still running.
                allAdded.await();
            } catch (InterruptedException e) {
                return;
            }
            runs.add(Thread.currentThread());
        });
        queue.addTask(() -> runs.add("b"));
        queue.addTask(() -> {
            runs.add("c");
            done.countDown();
        });
        allAdded.countDown();

        assertTrue(done.await(5, SECONDS));
        // The first task recorded its own thread, which must differ from the test thread; the next
        // two entries must come in the order added.
        assertNotSame(Thread.currentThread(), runs.get(0));
        assertEquals(Arrays.asList("b", "c"), runs.subList(1, 3));
    }

    @Test
    public void aTaskAddedAfterAFailureStillRuns() throws Exception {
        TaskQueue queue = new TaskQueue();
        BlockingQueue<Thread> drainers = new LinkedBlockingQueue<Thread>();
        queue.addTask(() -> {
            drainers.add(Thread.currentThread());
            throw new IllegalStateException("task failed");
        });
        // Waits for the thread that ran the failing task to end before adding again, so the second
        // add sees the state that failure left.
        drainers.poll(5, SECONDS).join(5000); // the failed drain has released the queue

        CountDownLatch ran = new CountDownLatch(1);
        queue.addTask(ran::countDown);
        assertTrue(ran.await(5, SECONDS));
    }
}
