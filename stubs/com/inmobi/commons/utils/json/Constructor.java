// Stand-in for the InMobi SDK's internals (not on Maven Central): makes a new instance while JSON is read.
package com.inmobi.commons.utils.json;

public interface Constructor {
    Object construct();
}
