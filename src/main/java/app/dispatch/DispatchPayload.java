package app.dispatch;

/** The payload of a dispatch. */
public interface DispatchPayload {}
