// Stand-in for Firebase components (not on Maven Central): a component that reports one library version ("name/version").
package com.google.firebase.platforminfo;

import com.google.firebase.components.Component;

public final class LibraryVersionComponent {
    public interface VersionExtractor {
        String extract(android.content.Context context);
    }

    public static Component<String> fromContext(String name, VersionExtractor extractor) {
        return new Component<>(name, context -> name + "/" + extractor.extract(context));
    }
}
