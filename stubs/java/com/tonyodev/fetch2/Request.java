// Stand-in for Fetch 2 (com.tonyodev.fetch2.Request, not served): a download to start, from a url
// into a file path.
package com.tonyodev.fetch2;

/**
 * Fetch's Request also holds headers, priority and network type; only url, file and tag exist
 * here.
 */
public class Request {
    final String url;
    final String file;
    String tag;

    public Request(String url, String file) {
        this.url = url;
        this.file = file;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
