// Stand-in for com.tonyodev.fetch2okhttp.OkHttpDownloader of the Fetch2 download library
// (fetch2okhttp): the downloader that fetches files with a given OkHttpClient.
package com.tonyodev.fetch2okhttp;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpDownloader {
    private final OkHttpClient client;

    public OkHttpDownloader(OkHttpClient client) {
        this.client = client != null ? client : new OkHttpClient();
    }

    /**
     * Sends a GET for the url and returns the open response; the caller closes it.
     */
    public Response execute(String url) throws IOException {
        return client.newCall(new Request.Builder().url(url).get().build()).execute();
    }
}
