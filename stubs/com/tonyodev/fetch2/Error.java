// Stand-in for com.tonyodev.fetch2.Error of the Fetch2 download library: why a download failed.
package com.tonyodev.fetch2;

public enum Error {
    NONE,
    REQUEST_NOT_SUCCESSFUL,
    UNKNOWN
}
