/*
 * Groups the six parts of the asset-pack service into one immutable value, so the parts
 * ServiceProvider.get() builds are handed around together. The encoder and event parts are
 * LazyProviders, so they are created only when asked for.
 */
package app.archive;

import common.LazyProvider;

/** The parts of the asset-pack service, built together by ServiceProvider.get(). */
public final class ServiceBundle {
    public final ServiceSettings settings;
    public final LazyProvider encoderProvider;
    public final ServiceDelegate delegate;
    public final LazyProvider eventProvider;
    public final ServiceMonitor monitor;
    public final ServiceStore store;

    public ServiceBundle(ServiceSettings settings, LazyProvider encoderProvider, ServiceDelegate delegate, LazyProvider eventProvider, ServiceMonitor monitor, ServiceStore store) {
        this.settings = settings;
        this.encoderProvider = encoderProvider;
        this.delegate = delegate;
        this.eventProvider = eventProvider;
        this.monitor = monitor;
        this.store = store;
    }
}
