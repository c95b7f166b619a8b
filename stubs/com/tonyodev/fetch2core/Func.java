// Stand-in for com.tonyodev.fetch2core.Func of the Fetch2 download library (fetch2core): a one
// argument callback.
package com.tonyodev.fetch2core;

public interface Func<R> {
    void call(R result);
}
