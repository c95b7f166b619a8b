// Stand-in for com.tonyodev.fetch2.FetchConfiguration of the Fetch2 download library: how many
// downloads run at once, the downloader and how often progress is reported.
package com.tonyodev.fetch2;

import android.content.Context;

import com.tonyodev.fetch2okhttp.OkHttpDownloader;

public class FetchConfiguration {
    final int concurrentLimit;
    final OkHttpDownloader httpDownloader;
    final long progressReportingInterval;

    private FetchConfiguration(Builder builder) {
        concurrentLimit = builder.concurrentLimit;
        httpDownloader = builder.httpDownloader != null ? builder.httpDownloader : new OkHttpDownloader(null);
        progressReportingInterval = builder.progressReportingInterval;
    }

    public static class Builder {
        private int concurrentLimit = 1;
        private OkHttpDownloader httpDownloader;
        private long progressReportingInterval = 2000;

        /**
         * The context is ignored in this stub, while Fetch2's builder keeps the application
         * context.
         */
        public Builder(Context context) {
        }

        public Builder setDownloadConcurrentLimit(int limit) {
            concurrentLimit = Math.max(1, limit);
            return this;
        }

        public Builder setHttpDownloader(OkHttpDownloader downloader) {
            httpDownloader = downloader;
            return this;
        }

        public Builder setProgressReportingInterval(long milliseconds) {
            progressReportingInterval = Math.max(0, milliseconds);
            return this;
        }

        public FetchConfiguration build() {
            return new FetchConfiguration(this);
        }
    }
}
