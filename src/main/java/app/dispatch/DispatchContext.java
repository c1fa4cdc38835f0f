package app.dispatch;

/** The context a dispatch was made in; nothing is read from it. */
public interface DispatchContext {}
