// Stand-in for com.tonyodev.fetch2.Status of the Fetch2 download library: the state of a download.
package com.tonyodev.fetch2;

public enum Status {
    ADDED,
    QUEUED,
    DOWNLOADING,
    COMPLETED,
    FAILED
}
