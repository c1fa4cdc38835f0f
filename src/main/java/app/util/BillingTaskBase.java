package app.util;

/**
 * Declares nothing of its own; all behaviour comes from AppUtils.
 */
public abstract class BillingTaskBase extends AppUtils {}
