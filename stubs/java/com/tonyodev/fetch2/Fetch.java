// Stand-in for Fetch 2 (com.tonyodev.fetch2.Fetch, not served): a small download manager. Each
// download is an HTTP GET on its own worker thread into the request's file; a paused or failed
// download goes on with a Range request. Downloads are kept in memory; every call is handled, and
// every result and listener callback delivered, on the main thread.
package com.tonyodev.fetch2;

import android.os.Handler;
import android.os.Looper;

import com.tonyodev.fetch2core.Func;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Fetch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Download> downloads = new ArrayList<>();
    private final List<FetchListener> listeners = new ArrayList<>();

    public static class Impl {
        public static Fetch getInstance(FetchConfiguration configuration) {
            return new Fetch();
        }
    }

    private Fetch() {
    }

    /**
     * With notify, the listener is told the current state of every download at once.
     */
    public void addListener(FetchListener listener, boolean notify) {
        handler.post(() -> {
            listeners.add(listener);
            if (notify) {
                for (Download d : downloads) {
                    tellState(listener, d);
                }
            }
        });
    }

    private static void tellState(FetchListener listener, Download d) {
        if (d.status == Download.QUEUED) {
            listener.onQueued(d, false);
        } else if (d.status == Download.DOWNLOADING) {
            listener.onProgress(d, d.downloaded, d.total);
        } else if (d.status == Download.PAUSED) {
            listener.onPaused(d);
        } else if (d.status == Download.COMPLETED) {
            listener.onCompleted(d);
        } else {
            listener.onError(d, Error.UNKNOWN, null);
        }
    }

    /**
     * Adds and starts the download; func gets the request once it is added (func2, for a failed
     * enqueue, is never called: enqueueing cannot fail here).
     */
    public void enqueue(Request request, Func<Request> func, Func<Error> func2) {
        handler.post(() -> {
            Download d = new Download(request);
            downloads.add(d);
            if (func != null) {
                func.call(request);
            }
            for (FetchListener l : listeners) {
                l.onAdded(d);
                l.onQueued(d, false);
            }
            // Unlike Fetch, which holds queued downloads until a slot within its concurrent
            // download limit is free, this stub starts every download at once.
            start(d);
        });
    }

    public void getDownloadsByTag(String tag, Func<List<Download>> func) {
        handler.post(() -> {
            List<Download> list = new ArrayList<>();
            for (Download d : downloads) {
                if (tag.equals(d.tag)) {
                    list.add(d);
                }
            }
            func.call(list);
        });
    }

    public void pause(int id) {
        handler.post(() -> {
            Download d = find(id);
            if (d != null && (d.status == Download.QUEUED || d.status == Download.DOWNLOADING)) {
                d.run = null;
                d.status = Download.PAUSED;
                for (FetchListener l : listeners) {
                    l.onPaused(d);
                }
            }
        });
    }

    /**
     * Goes on with a paused or failed download from where it stopped.
     */
    public void resume(int id) {
        handler.post(() -> {
            Download d = find(id);
            // Failed downloads restart here too, where Fetch's resume only takes paused downloads
            // and leaves failed ones to retry().
            if (d != null && (d.status == Download.PAUSED || d.status == Download.FAILED)) {
                for (FetchListener l : listeners) {
                    l.onResumed(d);
                }
                start(d);
            }
        });
    }

    /**
     * Forgets the download and stops it; its file stays.
     */
    public void remove(int id) {
        handler.post(() -> {
            Download d = find(id);
            if (d != null) {
                d.run = null;
                downloads.remove(d);
                for (FetchListener l : listeners) {
                    l.onRemoved(d);
                }
            }
        });
    }

    private Download find(int id) {
        for (Download d : downloads) {
            if (d.id == id) {
                return d;
            }
        }
        return null;
    }

    /**
     * A new worker waits for the one before it (a pause only asks that one to stop), so the file
     * has one writer at a time.
     */
    private void start(Download d) {
        Object run = new Object();
        Thread previous = d.worker;
        d.run = run;
        d.status = Download.QUEUED;
        d.worker = new Thread(() -> {
            try {
                if (previous != null) {
                    previous.join();
                }
                download(d, run);
            } catch (InterruptedException e) {
                post(d, run, () -> fail(d, e));
            }
        });
        d.worker.start();
    }

    private void download(Download d, Object run) {
        HttpURLConnection connection = null;
        try {
            File file = new File(d.file);
            file.getParentFile().mkdirs();
            connection = (HttpURLConnection) new URL(d.url).openConnection();
            long offset = d.downloaded;
            if (offset > 0) {
                connection.setRequestProperty("Range", "bytes=" + offset + "-");
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code + " for " + d.url);
            }
            if (code == HttpURLConnection.HTTP_OK) {
                // the whole file comes again
                offset = 0;
            }
            int length = connection.getContentLength();
            d.downloaded = offset;
            d.total = length < 0 ? -1 : offset + length;
            post(d, run, () -> {
                d.status = Download.DOWNLOADING;
                for (FetchListener l : listeners) {
                    l.onStarted(d, Collections.emptyList(), 0);
                }
            });
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(file, offset > 0)) {
                byte[] buffer = new byte[8192];
                int n;
                int progress = -1;
                while (d.run == run && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    d.downloaded += n;
                    if (d.getProgress() != progress) {
                        progress = d.getProgress();
                        long downloaded = d.downloaded;
                        post(d, run, () -> {
                            for (FetchListener l : listeners) {
                                // Fetch's onProgress gets the estimated time left in milliseconds
                                // and the speed in bytes per second; this stub passes the
                                // downloaded and total byte counts instead.
                                l.onProgress(d, downloaded, d.total);
                            }
                        });
                    }
                }
            }
            if (d.run != run) {
                return;
            }
            d.total = d.downloaded;
            post(d, run, () -> {
                d.status = Download.COMPLETED;
                for (FetchListener l : listeners) {
                    l.onCompleted(d);
                }
            });
        } catch (Exception e) {
            post(d, run, () -> fail(d, e));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void fail(Download d, Throwable throwable) {
        d.status = Download.FAILED;
        for (FetchListener l : listeners) {
            l.onError(d, Error.UNKNOWN, throwable);
        }
    }

    /**
     * Runs the callback on the main thread unless the worker was paused or removed meanwhile.
     */
    private void post(Download d, Object run, Runnable callback) {
        handler.post(() -> {
            if (d.run == run) {
                callback.run();
            }
        });
    }
}
