// Stand-in for the Vungle 6 SDK's banner settings: the size of the banner to load.
package com.vungle.warren;

public final class m_2 extends AdConfig {
    final AdSize size;

    public m_2(AdSize size) {
        this.size = size;
    }
}
