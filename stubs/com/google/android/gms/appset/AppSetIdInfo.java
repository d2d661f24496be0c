// Stand-in for Play services AppSet (not on Maven Central).
package com.google.android.gms.appset;

public final class AppSetIdInfo {
    private final String id;

    public AppSetIdInfo(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
