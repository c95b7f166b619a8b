// Stand-in for com.tonyodev.fetch2.Download of the Fetch2 download library: a queued download as
// listeners see it.
package com.tonyodev.fetch2;

public class Download {
    private final Request request;
    private volatile Status status = Status.ADDED;
    private volatile Error error = Error.NONE;

    Download(Request request) {
        this.request = request;
    }

    public String getUrl() {
        return request.getUrl();
    }

    /**
     * The local file path the download is written to.
     */
    public String getFile() {
        return request.getFile();
    }

    public Status getStatus() {
        return status;
    }

    void setStatus(Status status) {
        this.status = status;
    }

    public Error getError() {
        return error;
    }

    void setError(Error error) {
        this.error = error;
    }
}
