// Stand-in for Firebase components (not on Maven Central): one named component, made from a context.
package com.google.firebase.components;

import android.content.Context;

public final class Component<T> {
    public interface Factory<T> {
        T create(Context context);
    }

    public final String name;
    public final Factory<T> factory;

    public Component(String name, Factory<T> factory) {
        this.name = name;
        this.factory = factory;
    }
}
