// Stand-in for Firebase components (not on Maven Central): the common registrar: the platform version and installer components, each
// read by a version extractor.
package com.google.firebase;

import android.content.Context;
import android.os.Build;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.platforminfo.LibraryVersionComponent;

import java.util.Arrays;
import java.util.List;

import app.work.ServiceDispatcher;

public class FirebaseCommonRegistrar implements ComponentRegistrar {
    @Override
    public List<Component<?>> getComponents() {
        return Arrays.asList(
                LibraryVersionComponent.fromContext("android-platform", new ServiceDispatcher(2)),
                LibraryVersionComponent.fromContext("android-installer", new ServiceDispatcher(3)));
    }

    /** The platform version: the Android API level. */
    public static String a(Context context) {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /** A value safe in a "name/version" entry: spaces and slashes become underscores. */
    public static String b(String value) {
        return value.replace(' ', '_').replace('/', '_');
    }
}
