// Stand-in for com.tonyodev.fetch2.NetworkType of the Fetch2 download library: the networks a
// download may use. The stand-in downloads on any network.
package com.tonyodev.fetch2;

public enum NetworkType {
    ALL
}
