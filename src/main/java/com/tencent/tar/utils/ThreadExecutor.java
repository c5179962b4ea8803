/*
 * Funnels jobs into one static single-thread executor, so jobs never overlap and start in the
 * order execute() was called.
 */
package com.tencent.tar.utils;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs jobs one at a time, in submission order, on a shared background thread.
 */
public class ThreadExecutor {

  private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
    @Override
    public Thread newThread(Runnable r) {
      Thread thread = new Thread(r, "tar-thread-executor");
      // Daemon, so a queued or running job does not keep the JVM alive and may be cut off at exit.
      thread.setDaemon(true);
      return thread;
    }
  });

  /**
   * Returns at once; the job runs later on the executor thread.
   */
  public static void execute(ThreadExecutorJob job) {
    EXECUTOR.execute(job);
  }

  /**
   * A command with its parameters; subclasses implement run() and switch on mAction.
   */
  public abstract static class ThreadExecutorJob implements Runnable {
    protected final int mAction;
    protected final Map<String, Object> mParams;

    protected ThreadExecutorJob(int action, Map<String, Object> params) {
      mAction = action;
      // The params map is kept, not copied, so later changes by the caller reach the job.
      mParams = params;
    }
  }
}
