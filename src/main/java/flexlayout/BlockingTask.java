package flexlayout;

import java.util.concurrent.CountDownLatch;

/**
 * Runs a task where it is posted, and lets another thread wait until it has run.
 */
public class BlockingTask implements Runnable {
    private final Runnable task;
    private final CountDownLatch done = new CountDownLatch(1);

    public BlockingTask(Runnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        try {
            task.run();
        } finally {
            done.countDown();
        }
    }

    public void awaitCompletion() {
        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
