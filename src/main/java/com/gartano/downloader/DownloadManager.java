/*
 * Keeps one download task per URL, runs the tasks on a background thread and passes their results
 * to callbacks on the main thread. start() creates and queues a task unless one exists for the
 * URL, then registers the notification, auto-install and caller callbacks under that URL. Each
 * task reports through its own ProgressReporter, which thins progress updates and hands copies to
 * dispatchResult. dispatchResult posts to the main thread, delivers each result according to the
 * callback's lifecycle state, and removes the task and its callbacks once the status is finished.
 */
package com.gartano.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.gartano.downloader.callbacks.AutoInstallCallback;
import com.gartano.downloader.callbacks.DownloadCallback;
import com.gartano.downloader.callbacks.FinishCallback;
import com.gartano.downloader.callbacks.NotifycationUpdater;
import com.gartano.downloader.exception.DownloadRuntimeException;
import com.gartano.downloader.task.DownloadRequest;
import com.gartano.downloader.task.DownloadResult;
import com.gartano.downloader.task.DownloadStatus;
import com.gartano.downloader.task.DownloadTask;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager implements LifecycleEventObserver {
    /**
     * Every read and change of this map is made under its own lock, because results are delivered
     * from a posted runnable while callers add and remove callbacks.
     */
    final HashMap<String, Set<DownloadCallback>> callbacks = new HashMap<>();
    /**
     * An entry lasts from start() until its finished result is dispatched, so a second start() for
     * the same URL only adds callbacks.
     */
    public final HashMap<String, DownloadTask> tasks = new HashMap<>();
    /**
     * Each listener is told true when start() creates a task and false when removeTask drops one;
     * the task is null when remove() finds none.
     */
    final Set<FinishCallback> listeners = new HashSet<>();
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single thread, so tasks for different URLs run one after another in start order; start()
     * makes a new one after removeTask shuts it down.
     */
    ExecutorService executor = Executors.newSingleThreadExecutor();
    static DownloadManager instance;

    private DownloadManager() {
    }

    /**
     * Callbacks are cleared before listeners are told, so results dispatched later for this URL
     * reach no callback.
     */
    private void removeTask(String url) {
        clearCallbacks(url);
        DownloadTask oldTask = tasks.remove(url);


        synchronized (listeners) {
            for (FinishCallback listener : listeners) {
                listener.onFinished(oldTask, url, false);
            }
        }

        if (tasks.size() == 0 && executor != null) { //没有其他任务了，关闭线程池
            executor.shutdown();
            executor = null;
        }
    }

    private void clearCallbacks(String url) {
        synchronized (callbacks) {
            Set<DownloadCallback> callbacks = this.callbacks.remove(url);
            if (callbacks != null) {
                callbacks.clear();
            }
        }
    }

    public void removeCallback(String url, DownloadCallback downloadListener) {
        synchronized (callbacks) {
            Set<DownloadCallback> callbacks = this.callbacks.get(url);
            if (callbacks == null) {
                return;
            }
            if (callbacks != null) {
                callbacks.remove(downloadListener);
            }
        }
    }

    /**
     * addCallback registers this observer for the owner of each newly added callback; on destroy,
     * that owner's callbacks are dropped for every URL and the observer is unregistered.
     */
    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            removeCallbacksFor(source);
            source.getLifecycle().removeObserver(this);
        }
    }

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();

        }
        return instance;
    }

    /**
     * 启动下载程序,可以重复调用
     *
     * @param context
     * @param request
     * @param listener 下载回调
     */
    public void start(Context context, DownloadRequest request, DownloadCallback listener) {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        DownloadTask newTask;
        DownloadTask oldTask = tasks.get(request.url);
        // Only a URL without a task creates and queues one; for a running URL the callbacks below
        // are simply attached to it.
        if (oldTask == null) {
            newTask = new DownloadTask(context, request, new ProgressReporter());
            tasks.put(request.url, newTask);
            executor.execute(newTask);
            synchronized (listeners) {
                for (FinishCallback listener1 : listeners) {
                    listener1.onFinished(newTask, request.url, true);
                }
            }
        }
        if (request.showNotification) {
            checkOrThrow(request.fileProvider != null, "showNotifycation 为true，未设置 fileProvider");
            addCallback(request.url, new NotifycationUpdater(context.getApplicationContext(), request.url, request.fileProvider));
        }
        if (request.autoInstall) {
            checkOrThrow(request.fileProvider != null, "autoInstall 为true，未设置 fileProvider");
            addCallback(request.url, new AutoInstallCallback(context, request.url, request.fileProvider));
        }
        addCallback(request.url, listener);
    }

    /**
     * This only sets the task's flag. The worker then reports FAIL_USER_STOP, which counts as
     * finished, so dispatchResult removes the task; the temp files are not cleaned, so a later
     * start() can resume.
     */
    public void pause(String url) {
        DownloadTask pauseTask = tasks.get(url);
        if (pauseTask != null) {
            pauseTask.pause();
        }
    }

    private void checkOrThrow(boolean success, String message) {
        if (!success) {
            throw new DownloadRuntimeException(message);
        }
    }

    /**
     * 增加回调
     *
     * @param url
     * @param listener
     */
    public void addCallback(String url, DownloadCallback listener) {
        if (listener == null) {
            return;
        }

        DownloadTask task = tasks.get(url);
        // With no task, the listener gets an UNKOWN result at once on the calling thread and is
        // not stored.
        if (task == null) { //任务不存在
            listener.onDownloadChanged(new DownloadResult().setStatus(DownloadStatus.UNKOWN).setMessage("未找到下载任务"));
            return;
        }


        synchronized (this.callbacks) {
            Set<DownloadCallback> callbacks = this.callbacks.get(url);
            if (callbacks == null) {
                callbacks = new HashSet<>();
                this.callbacks.put(url, callbacks);
            }
            // The owner is observed only when the listener is newly added to the set.
            if (callbacks.add(listener) && listener.getLifecycleOwner() != null) {
                listener.getLifecycleOwner().getLifecycle().addObserver(this);
            }
        }
    }

    public void removeCallbacksFor(@NonNull LifecycleOwner source) {
        synchronized (callbacks) {
            final Collection<Set<DownloadCallback>> values = callbacks.values();
            for (Set<DownloadCallback> value : values) {
                // Matches are collected first and removed afterwards, since removing from a
                // HashSet while iterating over it throws ConcurrentModificationException.
                Set<DownloadCallback> needRemove = new HashSet<>();
                for (DownloadCallback downloadListener : value) {
                    if (downloadListener.getLifecycleOwner() == source) {
                        needRemove.add(downloadListener);
                    }
                }
                value.removeAll(needRemove);
            }
        }
    }

    public void removeListener(FinishCallback listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public void addListener(FinishCallback listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    /**
     * 移除任务和监听
     *
     * @param url
     */
    public void remove(String url) {
        // A live task is only flagged; its FAIL_USER_REMOVE result is finished, so dispatchResult
        // removes it later. Without a task the entry is removed now.
        DownloadTask task = tasks.get(url);
        if (task != null) {
            task.cancel();
        } else {
            removeTask(url);
        }

    }

    private void dispatchResult(DownloadResult current) {
        // A copy: the task goes on changing its own result while this waits for the main thread.
        final DownloadResult result = new DownloadResult().setStatus(current.status).setMessage(current.message);
        result.url = current.url;
        result.data.copyFrom(current.data);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Looked up here, on the main thread, so that the callbacks that start() adds
                // after queueing the task also get a result that comes at once; under the map's
                // lock, which every change to the callbacks takes.
                synchronized (callbacks) {
                    final Set<DownloadCallback> callbackSet = callbacks.get(result.url);
                    if (callbackSet != null) {
                        for (DownloadCallback downloadListener : callbackSet) {
                            // Callbacks without an owner get every result. Owned ones get every
                            // result while RESUMED, only finished results while at least CREATED
                            // (a STARTED owner still learns of DOWNLOADED), and nothing once
                            // destroyed.
                            if (downloadListener.getLifecycleOwner() == null) {
                                downloadListener.onDownloadChanged(result);
                            } else {
                                if (downloadListener.getLifecycleOwner().getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
                                    downloadListener.onDownloadChanged(result);
                                } else if (downloadListener.getLifecycleOwner().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED)
                                        && result.status.isFinished()) {
                                    downloadListener.onDownloadChanged(result);
                                }
                            }
                        }
                    }
                }

                // This comes after delivery, so callbacks see the final result before
                // clearCallbacks empties their set.
                if (result.status.isFinished()) {
                    removeTask(result.url);
                }

            }
        });
    }

    /**
     * Throttles one task's progress reports; the task calls it on its worker thread, and reset()
     * runs before each attempt.
     */
    public class ProgressReporter {
        long lastBytes = 0;
        int skipCount = 0;
        long minStep = 0;


        public void onProgress(DownloadResult result) {
            // minStep 0 marks the first call after reset, which sets the step and always
            // dispatches. If totalSize is unknown or under 100, minStep stays 0 and every call
            // dispatches.
            if (minStep == 0) {
                if (result.data.totalSize > 0) {
                    minStep = result.data.totalSize / 100;
                }
                // The step is 1% of the total, capped at 307200 bytes: a total of 10,000,000 gives
                // 100,000, and 50,000,000 gives 307,200.
                minStep = Math.min(minStep, 307200L);
                lastBytes = result.data.currentSize;
                dispatchResult(result);
            } else if (skipCount < 100) {
                skipCount++;
            } else {
                skipCount = 0;
                long interval = result.data.currentSize - lastBytes;
                if (interval > minStep) {
                    lastBytes = result.data.currentSize;
                    dispatchResult(result);
                }
            }
        }


        /**
         * 重置,每次重新下载时调用
         */
        public void reset() {
            minStep = 0;
            lastBytes = 0;
            skipCount = 0;
        }

        public void onStatus(DownloadResult result) {
            dispatchResult(result);
        }
    }
}
