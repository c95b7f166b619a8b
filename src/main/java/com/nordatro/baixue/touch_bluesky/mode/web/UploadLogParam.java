/*
 * Pairs a target url with a local file path as plain strings with accessors; nothing here checks
 * that the file exists or that the url parses.
 */
package com.nordatro.baixue.touch_bluesky.mode.web;

/**
 * A log upload waiting to be sent: the server url from the request and the local zip file to
 * post.
 */
public class UploadLogParam {
    private String url;
    private String filePath;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
