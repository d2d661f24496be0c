// Stand-in for the Vungle 6 SDK's banners: load a banner (c) and get the loaded one as a view (b, null if none).
package com.vungle.warren;

public final class n_2 {
    public static void c(String placement, String markup, m_2 config, z_2 callback) {
        Vungle.loadAdInternal(placement, markup, config, callback);
    }

    public static z1_2 b(String placement, String markup, m_2 config, k0_2 listener) {
        if (!Vungle.loaded.remove(placement)) {
            return null;
        }
        return new z1_2(Vungle.context, placement, config.size, listener);
    }
}
