/*
 * Runs submitted Runnables on one shared ThreadPoolExecutor (3 core and 10 max threads, 15 second
 * keep-alive, queue of 4), reached through getInstance. Two endless dispatcher loops run inside
 * that same pool. One moves tasks from the unbounded mQueue into the executor, and the other moves
 * DelayTasks out of mDelayQueue once their delay expires. A task the executor rejects goes back
 * onto mQueue, so overflow waits there instead of failing. Timed and repeating work uses a
 * separate two-thread scheduled pool.
 */
package com.yd.saas.config.utils.net;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.DelayQueue;
import java.util.concurrent.Delayed;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {

    /**
     * Combines Runnable and Delayed so one object can wait in the DelayQueue and then be run by
     * the executor.
     */
    public interface DelayTask extends Runnable, Delayed {

    }
    private static final ThreadPoolManager threadPoolManager = new ThreadPoolManager();
    private final LinkedBlockingQueue<Runnable> mQueue = new LinkedBlockingQueue<>();
    private final DelayQueue<DelayTask> mDelayQueue = new DelayQueue<>();

    /**
     * Runs an endless loop, so it holds one executor thread while it runs; take blocks until a
     * task is queued.
     */
    public Runnable coreThread = new Runnable() {

        Runnable run = null;

        @Override
        public void run() {
            while (true) {
                try {
                    run = mQueue.take();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mThreadPoolExecutor.execute(run);
            }
        }

    };

    /**
     * DelayQueue.take only returns a task whose delay has expired, so the executor never receives
     * it early.
     */
    public Runnable delayThread = new Runnable() {
        DelayTask task = null;
        @Override
        public void run() {
            while (true) {
                try {
                    task = mDelayQueue.take();
                    mThreadPoolExecutor.execute(task);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private final ScheduledExecutorService mScheduledExecutorService = Executors.newScheduledThreadPool(2);
    private final ThreadPoolExecutor mThreadPoolExecutor;

    public static ThreadPoolManager getInstance() {
        return threadPoolManager;
    }

    private ThreadPoolManager() {
        // Rejected tasks go back through addTask, so a full pool (10 threads busy and 4 queued)
        // sends work to mQueue, and coreThread submits it again from there.
        mThreadPoolExecutor = new ThreadPoolExecutor(3, 10, 15, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(4),
                (runnable, executor) -> addTask(runnable));
        // Both loops start here and take two of the three core threads, leaving one core thread
        // and up to seven extra threads for real tasks.
        mThreadPoolExecutor.execute(coreThread);
        mThreadPoolExecutor.execute(delayThread);
    }

    public void addTask(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        try {
            mQueue.put(runnable);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public int getThreadActiveCount() {
        if (mThreadPoolExecutor == null) {
            return 0;
        }
        return mThreadPoolExecutor.getActiveCount();
    }

    public int getThreadCount() {
        if (mThreadPoolExecutor == null) {
            return 0;
        }
        return mThreadPoolExecutor.getPoolSize();
    }

    public void removeTask(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // Checks the pending mQueue first and only then the executor's own queue; a task that is
        // already running is not stopped.
        if(!mQueue.remove(runnable)){
            mThreadPoolExecutor.remove(runnable);
        }
    }

    public ScheduledFuture<?> schedule(Runnable runnable, long delay, TimeUnit unit) {
        return mScheduledExecutorService.schedule(runnable, delay, unit);
    }

    public ScheduledFuture<?> scheduleAtFixedRate(Runnable runnable, long initialDelay, long period, TimeUnit unit) {
        return mScheduledExecutorService.scheduleAtFixedRate(runnable, initialDelay, period, unit);
    }

}
