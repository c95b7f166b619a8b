// Stand-in for com.tonyodev.fetch2core.DownloadBlock of the Fetch2 download library (fetch2core):
// a part of a download fetched separately. The stand-in fetches each file in one block and
// reports none.
package com.tonyodev.fetch2core;

public interface DownloadBlock {
}
