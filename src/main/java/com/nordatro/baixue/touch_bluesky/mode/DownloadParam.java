/*
 * A plain bean pairing a source url with its target path. Both are null until set, and nothing
 * here checks them.
 */
package com.nordatro.baixue.touch_bluesky.mode;

/**
 * One file to fetch: the remote url and the full local path it is written to.
 */
public class DownloadParam {
    private String url;
    private String path;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
