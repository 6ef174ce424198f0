/*
 * Starts downloads for URLs and relays their lifecycle events to listeners, leaving storage, file
 * naming, URL support and the per-listener delivery to subclasses. A plain URL becomes a
 * DownloadTask that is recorded in taskMap and pendingTasks and submitted to the shared
 * DownloadManager. A URL with a query, a fragment or no direct support first goes to a
 * DownloadThread, whose result is submitted the same way through onTaskResult. The manager calls
 * the notify methods. A terminal event (cancel, error, finish or pause) is delivered only if
 * removeTask finds the task recorded here, so it reaches the listeners once. Progress, ready and
 * start events need the task to still be in pendingTasks.
 */
package com.wechat.tools.download.core;

import android.content.Context;
import android.net.Uri;

import com.wechat.tools.lib.core.download.listener.DownloadListener2;
import com.wechat.tools.lib.core.download.listener.RequestHandler;
import com.wechat.tools.lib.core.download.listener.ThreadCallback;
import com.wechat.tools.lib.core.download.model.DownloadTask;
import com.wechat.tools.lib.core.download.naming.FileNamer;
import com.wechat.tools.lib.core.download.resolve.DownloadThread;
import com.wechat.tools.lib.core.download.storage.CacheDirectory;
import com.wechat.tools.lib.core.event.CacheBase;
import com.wechat.tools.common.util.codec.FileHashUtils;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public abstract class BaseDownloader extends CacheBase
  implements RequestHandler, DownloadListener2, ThreadCallback
{
  /**
   * Holds the DownloadThread objects still running for special URLs. The callback methods take
   * each one out again.
   */
  private HashSet activeTasks;
  /**
   * Holds the tasks handed to the manager that have not yet reached a terminal event. Progress,
   * ready and start events are dropped for tasks not in this set.
   */
  private HashSet pendingTasks;
  /**
   * Maps a trimmed URL to its task, so that a second request for a URL already in flight returns
   * true without starting a new download.
   */
  private HashMap taskMap;
  protected Context context;

  public BaseDownloader(Context paramContext)
  {
    // The application context is kept so a short-lived context, such as an Activity, is not
    // retained for the life of the downloader.
    this.context = paramContext.getApplicationContext();
    this.taskMap = new HashMap();
    this.activeTasks = new HashSet();
    this.pendingTasks = new HashSet();
    // Registers with the singleton manager, so the manager's lifecycle events arrive at the notify
    // methods below.
    DownloadManager.getInstance().addListener(this);
  }

  public boolean download(String paramString)
  {
    return downloadTo(paramString, null);
  }

  public boolean downloadTo(String url, String name)
  {
    try
    {
      if (url == null)
        return false;
      String str = url.trim();
      if (str.length() <= 0)
        return false;
      if (this.taskMap.containsKey(str))
        return true;
      if (!isSpecialUrl(str))
      {
        DownloadTask localDownloadTask = new DownloadTask(str, name);
        // resolveFile returns null if storage or naming throws, so the task may be submitted with
        // no file.
        localDownloadTask.setFile(resolveFile(localDownloadTask, null));
        // The task is recorded before the manager runs it, so its first events find it; a
        // rejected task is removed again and leaves nothing behind for the notify methods to match.
        this.pendingTasks.add(localDownloadTask);
        this.taskMap.put(str, localDownloadTask);
        if (DownloadManager.getInstance().submit(this.context, localDownloadTask, this))
        {
          return true;
        }
        // Undoes both records, which keeps a rejected URL from being treated as a duplicate on the
        // next attempt.
        removeTask(localDownloadTask);
        return false;
      }
      try
      {
        // The thread gets this object as its callback. Special URLs are not put in taskMap here;
        // only the task the thread produces is, and it is keyed by that task's own URL.
        DownloadThread localDownloadThread = new DownloadThread(this.context, this, str, name);
        this.activeTasks.add(localDownloadThread);
        try
        {
          // A failure to start the thread is swallowed, and afterStart still runs and true is
          // still returned.
          new Thread(localDownloadThread).start();
        }
        catch (Throwable localThrowable3)
        {
        }
        localDownloadThread.afterStart();
        return true;
      }
      catch (Throwable localThrowable2)
      {
        return false;
      }
    }
    catch (Throwable localThrowable1)
    {
      return false;
    }
  }

  protected File resolveFile(DownloadTask paramDownloadTask, String suggestedName)
  {
    try
    {
      // Any throw from the storage, the namer or getFile makes the result null rather than failing
      // the download request.
      CacheDirectory localCacheDirectory = createStorage(paramDownloadTask);
      String str = getNamer().getFileName(paramDownloadTask, suggestedName);
      return localCacheDirectory.getFile(str);
    }
    catch (Throwable localThrowable)
    {
    }
    return null;
  }

  /**
   * The before hooks run once per delivered event, ahead of every listener. Anything they throw is
   * swallowed, so dispatch still happens.
   */
  protected abstract void beforeCancel(DownloadTask paramDownloadTask);

  protected abstract void beforeError(DownloadTask paramDownloadTask);

  protected abstract void beforeFinish(DownloadTask paramDownloadTask);

  protected abstract void beforePause(DownloadTask paramDownloadTask);

  protected abstract void beforeReady(DownloadTask paramDownloadTask);

  protected abstract void beforeStart(DownloadTask paramDownloadTask);

  /**
   * Called by resolveFile for each new task, including tasks produced by a DownloadThread.
   */
  protected abstract CacheDirectory createStorage(DownloadTask paramDownloadTask);

  /**
   * Each dispatch method is called once per non-null listener. A throw from one listener does not
   * stop delivery to the rest.
   */
  protected abstract void dispatchCancel(Object paramObject, DownloadTask paramDownloadTask);

  protected abstract void dispatchError(Object paramObject, DownloadTask paramDownloadTask);

  protected abstract void dispatchFinish(Object paramObject, DownloadTask paramDownloadTask);

  protected abstract void dispatchPause(Object paramObject, DownloadTask paramDownloadTask);

  protected abstract void dispatchProgress(Object paramObject, DownloadTask paramDownloadTask, long done, long total, int percent, long speed);

  protected abstract void dispatchReady(Object paramObject, DownloadTask paramDownloadTask);

  protected abstract void dispatchStart(Object paramObject, DownloadTask paramDownloadTask);

  public Context getContext()
  {
    return this.context;
  }

  protected abstract FileNamer getNamer();

  // URLs with a query or fragment, or not directly supported, are handled by a DownloadThread first
  protected boolean isSpecialUrl(String paramString)
  {
    try
    {
      Uri localUri = Uri.parse(paramString);
      if ((localUri.getFragment() != null) || (localUri.getQuery() != null))
        return true;
      if (!isSupportedUrl(paramString))
        return true;
      return false;
    }
    catch (Throwable localThrowable)
    {
      return true;
    }
  }

  /**
   * Returning false sends the URL down the DownloadThread path in downloadTo.
   */
  protected abstract boolean isSupportedUrl(String paramString);

  @Override
  public boolean isFileComplete(DownloadTask paramDownloadTask)
  {
    try
    {
      if (paramDownloadTask == null)
        return false;
      if (paramDownloadTask.getFile() == null)
        return false;
      if (!paramDownloadTask.getFile().exists())
        return false;
      // A known hash decides the result on its own. The size comparison below is used only when
      // there is no hash.
      if (paramDownloadTask.getHash() != null)
        return FileHashUtils.verify(paramDownloadTask.getFile(), paramDownloadTask.getHash());
      // Without a hash, a size of zero or less means completeness cannot be judged. For example,
      // size 1024 against a 1024-byte file gives true, while size 0 gives false.
      if (paramDownloadTask.getSize() <= 0L)
        return false;
      return paramDownloadTask.getSize() == paramDownloadTask.getFile().length();
    }
    catch (Throwable localThrowable)
    {
      return false;
    }
  }

  @Override
  public boolean isMissingInfo(DownloadTask paramDownloadTask)
  {
    try
    {
      // A null task reports no missing information. A throw while reading the task counts as
      // missing.
      if (paramDownloadTask == null)
        return false;
      if (paramDownloadTask.getHash() != null)
        return false;
      if (paramDownloadTask.getSize() <= 0L)
        return true;
      return false;
    }
    catch (Throwable localThrowable)
    {
      return true;
    }
  }

  @Override
  public final void notifyCancel(DownloadTask paramDownloadTask)
  {
    // removeTask returns true only for a task recorded here. This filters out events for other
    // downloaders' tasks and makes a repeat cancel for the same task do nothing.
    if (!removeTask(paramDownloadTask))
      return;
    try
    {
      beforeCancel(paramDownloadTask);
    }
    catch (Throwable localThrowable1)
    {
    }
    List localList = getListeners();
    for (int i = 0; i < localList.size(); i++)
      try
      {
        Object localObject = localList.get(i);
        if (localObject != null)
          dispatchCancel(localObject, paramDownloadTask);
      }
      catch (Throwable localThrowable2)
      {
      }
  }

  @Override
  public final void notifyError(DownloadTask paramDownloadTask)
  {
    // The error event is gated the same way as cancel, so it is delivered once and only for tasks
    // this downloader recorded.
    if (!removeTask(paramDownloadTask))
      return;
    try
    {
      beforeError(paramDownloadTask);
    }
    catch (Throwable localThrowable1)
    {
    }
    List localList = getListeners();
    for (int i = 0; i < localList.size(); i++)
      try
      {
        Object localObject = localList.get(i);
        if (localObject != null)
          dispatchError(localObject, paramDownloadTask);
      }
      catch (Throwable localThrowable2)
      {
      }
  }

  @Override
  public final void notifyFinish(DownloadTask paramDownloadTask)
  {
    // The finish event is gated the same way: it is delivered once, only for a task recorded here,
    // and the task is no longer tracked afterwards.
    if (!removeTask(paramDownloadTask))
      return;
    try
    {
      beforeFinish(paramDownloadTask);
    }
    catch (Throwable localThrowable1)
    {
    }
    List localList = getListeners();
    for (int i = 0; i < localList.size(); i++)
      try
      {
        Object localObject = localList.get(i);
        if (localObject != null)
          dispatchFinish(localObject, paramDownloadTask);
      }
      catch (Throwable localThrowable2)
      {
      }
  }

  @Override
  public final void notifyPause(DownloadTask paramDownloadTask)
  {
    // A pause also ends tracking. A paused task must be submitted again through downloadTo to be
    // tracked once more.
    if (!removeTask(paramDownloadTask))
      return;
    try
    {
      beforePause(paramDownloadTask);
    }
    catch (Throwable localThrowable1)
    {
    }
    List localList = getListeners();
    for (int i = 0; i < localList.size(); i++)
      try
      {
        Object localObject = localList.get(i);
        if (localObject != null)
          dispatchPause(localObject, paramDownloadTask);
      }
      catch (Throwable localThrowable2)
      {
      }
  }

  @Override
  public final void notifyProgress(DownloadTask paramDownloadTask, long done, long total, int percent, long speed)
  {
    try
    {
      if (paramDownloadTask == null)
        return;
      // The task is only checked, not removed, because progress events repeat until a terminal
      // event arrives. Progress has no before hook.
      if (!this.pendingTasks.contains(paramDownloadTask))
        return;
    }
    catch (Throwable localThrowable1)
    {
    }
    List localList = getListeners();
    for (int i = 0; i < localList.size(); i++)
      try
      {
        Object localObject = localList.get(i);
        if (localObject != null)
          dispatchProgress(localObject, paramDownloadTask, done, total, percent, speed);
      }
      catch (Throwable localThrowable2)
      {
      }
  }

  @Override
  public final void notifyReady(DownloadTask paramDownloadTask)
  {
    try
    {
      if (paramDownloadTask == null)
        return;
      // The check matches notifyStart: the task stays recorded so that later events still match.
      if (!this.pendingTasks.contains(paramDownloadTask))
        return;
    }
    catch (Throwable localThrowable1)
    {
    }
    try
    {
      beforeReady(paramDownloadTask);
    }
    catch (Throwable localThrowable2)
    {
    }
    List localList = getListeners();
    for (int i = 0; i < localList.size(); i++)
      try
      {
        Object localObject = localList.get(i);
        if (localObject != null)
          dispatchReady(localObject, paramDownloadTask);
      }
      catch (Throwable localThrowable3)
      {
      }
  }

  @Override
  public final void notifyStart(DownloadTask paramDownloadTask)
  {
    try
    {
      if (paramDownloadTask == null)
        return;
      if (!this.pendingTasks.contains(paramDownloadTask))
        return;
    }
    catch (Throwable localThrowable1)
    {
    }
    try
    {
      beforeStart(paramDownloadTask);
    }
    catch (Throwable localThrowable2)
    {
    }
    List localList = getListeners();
    for (int i = 0; i < localList.size(); i++)
      try
      {
        Object localObject = localList.get(i);
        if (localObject != null)
          dispatchStart(localObject, paramDownloadTask);
      }
      catch (Throwable localThrowable3)
      {
      }
  }

  /**
   * The thread's task was never submitted, so it is recorded first and notifyError reaches the
   * listeners once.
   */
  @Override
  public void onTaskFailed(DownloadThread paramDownloadThread, DownloadTask paramDownloadTask)
  {
    // Both null checks return before the task is recorded, so a null thread produces no error
    // event.
    if (this.activeTasks == null)
      return;
    if (paramDownloadThread == null)
      return;
    this.activeTasks.remove(paramDownloadThread);
    try
    {
      // pendingTasks alone is enough for removeTask to return true, even though the URL was never
      // put in taskMap.
      this.pendingTasks.add(paramDownloadTask);
      notifyError(paramDownloadTask);
    }
    catch (Throwable localThrowable)
    {
    }
  }

  /**
   * A task resolved by a thread is submitted like a direct download, with the second string passed
   * to the namer. The thread leaves activeTasks even when submission fails or throws; a task that is
   * invalid, rejected or throws reaches the listeners as an error.
   */
  @Override
  public final void onTaskResult(DownloadThread paramDownloadThread, DownloadTask paramDownloadTask, String url, String fileName, String mimeType)
  {
    try
    {
      // An invalid or null task takes the failure path, which reports it as an error.
      if ((paramDownloadTask != null) && (paramDownloadTask.isValid()))
      {
        paramDownloadTask.setFile(resolveFile(paramDownloadTask, fileName));
        this.pendingTasks.add(paramDownloadTask);
        // The key is the task's own URL, so a later downloadTo with that URL counts as a duplicate
        // while the task is pending.
        this.taskMap.put(paramDownloadTask.getUrl(), paramDownloadTask);
        if (!DownloadManager.getInstance().submit(this.context, paramDownloadTask, this))
        {
          // The task was recorded just above, so notifyError removes it again before delivering
          // the error.
          notifyError(paramDownloadTask);
        }
      }
      else
      {
        onTaskFailed(paramDownloadThread, paramDownloadTask);
      }
    }
    catch (Throwable localThrowable)
    {
      onTaskFailed(paramDownloadThread, paramDownloadTask);
    }
    // Removing a thread that onTaskFailed already removed has no effect.
    this.activeTasks.remove(paramDownloadThread);
  }

  @Override
  public void onThreadDone(DownloadThread paramDownloadThread)
  {
    // A thread that finishes without reporting a result is simply dropped from activeTasks.
    if (this.activeTasks == null)
      return;
    if (paramDownloadThread == null)
      return;
    this.activeTasks.remove(paramDownloadThread);
  }

  public boolean removeTask(DownloadTask paramDownloadTask)
  {
    boolean bool = false;
    try
    {
      if (paramDownloadTask == null)
        return bool;
      // The result is true if the task was in either collection. A task recorded only in
      // pendingTasks, as on the thread failure path, still counts.
      if (this.taskMap.containsKey(paramDownloadTask.getUrl()))
      {
        bool = true;
        this.taskMap.remove(paramDownloadTask.getUrl());
      }
      if (this.pendingTasks.contains(paramDownloadTask))
      {
        bool = true;
        this.pendingTasks.remove(paramDownloadTask);
      }
    }
    catch (Throwable localThrowable)
    {
    }
    return bool;
  }
}
