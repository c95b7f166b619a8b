// Stand-in for com.tonyodev.fetch2.Priority of the Fetch2 download library: queued downloads with
// a higher priority start first.
package com.tonyodev.fetch2;

public enum Priority {
    NORMAL,
    HIGH
}
