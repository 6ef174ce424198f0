/*
 * Runs download tasks through a single process-wide instance and relays their lifecycle events to
 * registered listeners. submit wraps each valid task in a DownloadRunnable, records it in taskMap
 * keyed by the task, and hands it to TaskRunner. The same task is not run twice while its entry
 * exists. The on methods are the event sink for the runnables. Each casts every listener to
 * DownloadListener2, calls the matching notify method, and logs any listener failure without
 * stopping the loop. Cancel, failure, finish and pause then drop the task from taskMap, while
 * progress, ready and start leave it in place.
 */
package com.wechat.tools.download.core;

import android.content.Context;

import com.wechat.tools.lib.core.download.listener.DownloadEventSource;
import com.wechat.tools.lib.core.download.listener.DownloadListener2;
import com.wechat.tools.lib.core.download.listener.RequestHandler;
import com.wechat.tools.lib.core.download.model.DownloadTask;
import com.wechat.tools.lib.core.download.task.DownloadRunnable;
import com.wechat.tools.sdk.task.TaskRunner;
import com.wechat.tools.lib.core.event.CacheBase;
import com.wechat.tools.lib.core.log.ErrorLogger;

import java.util.HashMap;
import java.util.List;

class DownloadManager extends CacheBase
  implements DownloadEventSource
{
  /**
   * Counts constructions; each new instance takes the incremented value as its instanceId.
   */
  private static int instanceCount = 0;
  private static DownloadManager instance = null;
  private int instanceId;
  private HashMap taskMap;

  private DownloadManager()
  {
    this.instanceId = 0;
    this.taskMap = new HashMap();
    instanceCount += 1;
    this.instanceId = instanceCount;
  }

  /**
   * The method is synchronized so that concurrent first callers cannot create two managers.
   */
  public static synchronized DownloadManager getInstance()
  {
    try
    {
      if (instance == null)
        instance = new DownloadManager();
      return instance;
    }
    catch (Throwable localThrowable)
    {
    }
    return instance;
  }

  @Override
  public void onCancelled(DownloadTask paramDownloadTask)
  {
    try
    {
      paramDownloadTask.getFile();
      List listeners = getListeners();
      // A null or empty listener list skips the loop, but the task is still removed below.
      if ((listeners != null) && (!listeners.isEmpty()))
      {
        int i = 0;
        int j = listeners.size();
        while (i < j)
        {
          try
          {
            ((DownloadListener2)listeners.get(i)).notifyCancel(paramDownloadTask);
          }
          catch (Throwable localThrowable)
          {
            // A listener that is not a DownloadListener2 fails the cast here, and the failure is
            // logged like any other exception.
            ErrorLogger.log("download_", this, localThrowable);
          }
          i += 1;
        }
      }
      // Removal comes after every listener has been notified. Until then, submit for the same task
      // returns true without running it again.
      this.taskMap.remove(paramDownloadTask);
    }
    catch (Throwable localThrowable1)
    {
    }
  }

  @Override
  public void onFailed(DownloadTask paramDownloadTask)
  {
    try
    {
      // Unlike cancel and finish, a null task is still passed to the listeners. BaseDownloader's
      // removeTask returns false for null, so nothing is delivered.
      List listeners = getListeners();
      if ((listeners != null) && (!listeners.isEmpty()))
      {
        int i = 0;
        int j = listeners.size();
        while (i < j)
        {
          try
          {
            ((DownloadListener2)listeners.get(i)).notifyError(paramDownloadTask);
          }
          catch (Throwable localThrowable)
          {
            ErrorLogger.log("download_", this, localThrowable);
          }
          i += 1;
        }
      }
      this.taskMap.remove(paramDownloadTask);
    }
    catch (Throwable localThrowable1)
    {
    }
  }

  @Override
  public void onFinished(DownloadTask paramDownloadTask)
  {
    try
    {
      paramDownloadTask.getFile();
      List listeners = getListeners();
      if ((listeners != null) && (!listeners.isEmpty()))
      {
        int i = 0;
        int j = listeners.size();
        while (i < j)
        {
          try
          {
            ((DownloadListener2)listeners.get(i)).notifyFinish(paramDownloadTask);
          }
          catch (Throwable localThrowable)
          {
            ErrorLogger.log("download_", this, localThrowable);
          }
          i += 1;
        }
      }
      this.taskMap.remove(paramDownloadTask);
    }
    catch (Throwable localThrowable1)
    {
    }
  }

  @Override
  public void onPaused(DownloadTask paramDownloadTask)
  {
    try
    {
      List listeners = getListeners();
      if ((listeners != null) && (!listeners.isEmpty()))
      {
        int i = 0;
        int j = listeners.size();
        while (i < j)
        {
          try
          {
            ((DownloadListener2)listeners.get(i)).notifyPause(paramDownloadTask);
          }
          catch (Throwable localThrowable)
          {
            ErrorLogger.log("download_", this, localThrowable);
          }
          i += 1;
        }
      }
      this.taskMap.remove(paramDownloadTask);
    }
    catch (Throwable localThrowable1)
    {
    }
  }

  @Override
  public void onProgress(DownloadTask paramDownloadTask, int percent, long speed, long done, long total)
  {
    try
    {
      List listeners = getListeners();
      if ((listeners != null) && (!listeners.isEmpty()))
      {
        int i = 0;
        int j = listeners.size();
        while (i < j)
        {
          try
          {
            ((DownloadListener2)listeners.get(i)).notifyProgress(paramDownloadTask, done, total, percent, speed);
          }
          catch (Throwable localThrowable)
          {
            ErrorLogger.log("download_", this, localThrowable);
          }
          i += 1;
        }
      }
    }
    catch (Throwable localThrowable1)
    {
    }
  }

  @Override
  public void onReady(DownloadTask paramDownloadTask)
  {
    try
    {
      List listeners = getListeners();
      if ((listeners != null) && (!listeners.isEmpty()))
      {
        int i = 0;
        int j = listeners.size();
        while (i < j)
        {
          try
          {
            ((DownloadListener2)listeners.get(i)).notifyReady(paramDownloadTask);
          }
          catch (Throwable localThrowable)
          {
            ErrorLogger.log("download_", this, localThrowable);
          }
          i += 1;
        }
      }
    }
    catch (Throwable localThrowable1)
    {
    }
  }

  @Override
  public void onStarted(DownloadTask paramDownloadTask)
  {
    try
    {
      List listeners = getListeners();
      if ((listeners != null) && (!listeners.isEmpty()))
      {
        int i = 0;
        int j = listeners.size();
        while (i < j)
        {
          try
          {
            ((DownloadListener2)listeners.get(i)).notifyStart(paramDownloadTask);
          }
          catch (Throwable localThrowable)
          {
            ErrorLogger.log("download_", this, localThrowable);
          }
          i += 1;
        }
      }
    }
    catch (Throwable localThrowable1)
    {
    }
  }

  /**
   * A null or invalid task returns false, and so does any throw. A task already in taskMap returns
   * true and is not run again. Otherwise the runnable is recorded and then queued. This object
   * serves as its event source, and the handler is passed through to it.
   */
  public boolean submit(Context paramContext, DownloadTask paramDownloadTask, RequestHandler paramRequestHandler)
  {
    try
    {
      if (paramDownloadTask != null)
      {
        if (paramDownloadTask.isValid())
        {
          if (this.taskMap.containsKey(paramDownloadTask))
            return true;
          DownloadRunnable localDownloadRunnable = new DownloadRunnable(paramContext, paramDownloadTask, paramRequestHandler, this);
          this.taskMap.put(paramDownloadTask, localDownloadRunnable);
          TaskRunner.submit(localDownloadRunnable);
          return true;
        }
      }
    }
    catch (Throwable localThrowable)
    {
    }
    return false;
  }
}
