// Stand-in for Firebase components (not on Maven Central): turns a registrar into the components it registers; NOOP takes them as listed.
package com.google.firebase.components;

import java.util.List;

import app.work.ServiceDispatcher;

public interface ComponentRegistrarProcessor {
    ComponentRegistrarProcessor NOOP = new ServiceDispatcher(0);

    List<Component<?>> processRegistrar(ComponentRegistrar registrar);
}
