// Stand-in for Fetch 2 (com.tonyodev.fetch2.Download, not served): one download Fetch keeps in
// memory; its state is changed on the main thread, its byte counts by the worker.
package com.tonyodev.fetch2;

public class Download {
    static final int QUEUED = 0, DOWNLOADING = 1, PAUSED = 2, COMPLETED = 3, FAILED = 4;

    final int id;
    final String url;
    final String file;
    final String tag;
    int status = QUEUED;
    volatile long downloaded;
    volatile long total = -1;
    /** Token of the worker allowed to write and report; null while none is. */
    volatile Object run;
    Thread worker;

    Download(Request request) {
        id = (request.url + request.file).hashCode();
        url = request.url;
        file = request.file;
        tag = request.tag;
    }

    public int getId() {
        return id;
    }

    public String getTag() {
        return tag;
    }

    public String getFile() {
        return file;
    }

    /** 0-100; 0 while the size is unknown. */
    public int getProgress() {
        long size = total;
        // Fetch's own progress is -1 while the total size is unknown; this stub gives 0.
        return size > 0 ? (int) (downloaded * 100 / size) : 0;
    }
}
