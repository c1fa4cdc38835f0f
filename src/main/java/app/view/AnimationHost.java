package app.view;

/** The owner of an animation posted with BillingDispatchTask kind 4; nothing is read from it. */
public interface AnimationHost {}
