// Stand-in for com.tonyodev.fetch2.Fetch of the Fetch2 download library (with fetch2okhttp): queues
// downloads, runs them on a background pool over OkHttp and reports each one to the listeners on
// the main thread, as Fetch2 does: onAdded and onQueued when queued, onStarted, onProgress at the
// configured interval, then onCompleted or onError. The target folder is created as needed; a
// failed download's partial file is deleted. A request for a file already being downloaded is
// ignored.
package com.tonyodev.fetch2;

import android.os.Handler;
import android.os.Looper;

import com.tonyodev.fetch2core.DownloadBlock;
import com.tonyodev.fetch2core.Func;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import kotlin.Pair;
import okhttp3.Response;
import okhttp3.ResponseBody;

public interface Fetch {

    Fetch enqueue(Request request, Func<Request> func, Func<Error> func2);

    Fetch enqueue(List<Request> requests, Func<List<Pair<Request, Error>>> func);

    Fetch addListener(FetchListener listener);

    Fetch removeListener(FetchListener listener);

    class Impl implements Fetch {
        private final FetchConfiguration configuration;
        private final ThreadPoolExecutor executor;
        private final Handler uiHandler = new Handler(Looper.getMainLooper());
        private final Set<FetchListener> listeners = new CopyOnWriteArraySet<>();
        private final Set<String> activeFiles = new HashSet<>();
        private final AtomicLong sequence = new AtomicLong();

        private Impl(FetchConfiguration configuration) {
            this.configuration = configuration;
            executor = new ThreadPoolExecutor(configuration.concurrentLimit, configuration.concurrentLimit,
                    60, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>());
            executor.allowCoreThreadTimeOut(true);
        }

        public static Fetch getInstance(FetchConfiguration configuration) {
            return new Impl(configuration);
        }

        @Override
        public Fetch enqueue(final Request request, final Func<Request> func, final Func<Error> func2) {
            final boolean queued = queue(request);
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (queued && func != null) {
                        func.call(request);
                    } else if (!queued && func2 != null) {
                        // Whatever the cause (a null request, url or file, or a file already being
                        // downloaded), the failure callback always gets Error.UNKNOWN in this
                        // stub, whereas Fetch2 reports a more specific error.
                        func2.call(Error.UNKNOWN);
                    }
                }
            });
            return this;
        }

        @Override
        public Fetch enqueue(List<Request> requests, final Func<List<Pair<Request, Error>>> func) {
            List<Request> sorted = new ArrayList<>(requests);
            // Stable sort, so equal priorities keep their order and HIGH ones take the free threads.
            Collections.sort(sorted, (a, b) -> b.getPriority().compareTo(a.getPriority()));
            final List<Pair<Request, Error>> results = new ArrayList<>();
            for (Request request : sorted) {
                // As with the single enqueue, every rejected request is paired with Error.UNKNOWN
                // here, not with a cause-specific error as Fetch2 gives.
                results.add(new Pair<>(request, queue(request) ? Error.NONE : Error.UNKNOWN));
            }
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (func != null) {
                        func.call(results);
                    }
                }
            });
            return this;
        }

        @Override
        public Fetch addListener(FetchListener listener) {
            listeners.add(listener);
            return this;
        }

        @Override
        public Fetch removeListener(FetchListener listener) {
            listeners.remove(listener);
            return this;
        }

        private boolean queue(Request request) {
            if (request == null || request.getUrl() == null || request.getFile() == null) {
                return false;
            }
            synchronized (activeFiles) {
                if (!activeFiles.add(request.getFile())) {
                    return false;
                }
            }
            final Download download = new Download(request);
            post(listener -> listener.onAdded(download));
            download.setStatus(Status.QUEUED);
            // waitingOnNetwork is always false in this stub, since it never checks the network,
            // while Fetch2 sets it when a download has to wait for its network type.
            post(listener -> listener.onQueued(download, false));
            // The download exists only in memory and in the executor's queue, unlike Fetch2, which
            // records each download in its database.
            executor.execute(new DownloadTask(download, request.getPriority(), sequence.getAndIncrement()));
            return true;
        }

        private interface Event {
            void send(FetchListener listener);
        }

        private void post(final Event event) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (FetchListener listener : listeners) {
                        event.send(listener);
                    }
                }
            });
        }

        private class DownloadTask implements Runnable, Comparable<DownloadTask> {
            private final Download download;
            private final Priority priority;
            private final long order;

            DownloadTask(Download download, Priority priority, long order) {
                this.download = download;
                this.priority = priority;
                this.order = order;
            }

            @Override
            public int compareTo(DownloadTask other) {
                int result = other.priority.compareTo(priority);
                return result != 0 ? result : Long.compare(order, other.order);
            }

            @Override
            public void run() {
                File file = new File(download.getFile());
                try {
                    download.setStatus(Status.DOWNLOADING);
                    post(listener -> listener.onStarted(download, Collections.<DownloadBlock>emptyList(), 1));
                    fetch(file);
                    download.setStatus(Status.COMPLETED);
                    post(listener -> listener.onCompleted(download));
                } catch (final IOException e) {
                    file.delete();
                    download.setStatus(Status.FAILED);
                    post(listener -> listener.onError(download, download.getError(), e));
                } finally {
                    synchronized (activeFiles) {
                        activeFiles.remove(download.getFile());
                    }
                }
            }

            private void fetch(File file) throws IOException {
                File dir = file.getParentFile();
                // Downloads run side by side: another one may create the folder meanwhile.
                if (dir != null && !dir.mkdirs() && !dir.isDirectory()) {
                    download.setError(Error.UNKNOWN);
                    throw new IOException("cannot create " + dir);
                }
                download.setError(Error.UNKNOWN);
                try (Response response = configuration.httpDownloader.execute(download.getUrl())) {
                    ResponseBody body = response.body();
                    if (!response.isSuccessful() || body == null) {
                        download.setError(Error.REQUEST_NOT_SUCCESSFUL);
                        throw new IOException("HTTP " + response.code() + " for " + download.getUrl());
                    }
                    long total = body.contentLength();
                    long start = System.currentTimeMillis();
                    long lastReport = start;
                    long done = 0;
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int length;
                        while ((length = in.read(buffer)) != -1) {
                            out.write(buffer, 0, length);
                            done += length;
                            long now = System.currentTimeMillis();
                            if (now - lastReport >= configuration.progressReportingInterval) {
                                lastReport = now;
                                final long speed = done * 1000 / Math.max(1, now - start);
                                final long eta = total > 0 && speed > 0 ? (total - done) * 1000 / speed : -1;
                                post(listener -> listener.onProgress(download, eta, speed));
                            }
                        }
                    }
                }
                download.setError(Error.NONE);
            }
        }
    }
}
