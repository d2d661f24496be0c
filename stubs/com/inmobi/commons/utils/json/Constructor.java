// Stand-in for the InMobi SDK's internals (not on Maven Central): makes a new instance while JSON is read.
package com.inmobi.commons.utils.json;

import app.work.ServiceDispatcher;

public interface Constructor {
    /** Makes the lists read from JSON arrays. */
    Constructor LIST = new ServiceDispatcher(0);

    Object construct();
}
