// Stand-in for the InMobi SDK's internals (not on Maven Central): one tracking event.
package com.inmobi.media;

public class ht {
    public final String name;

    public ht(String name) {
        this.name = name;
    }
}
