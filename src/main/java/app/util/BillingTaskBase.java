package app.util;

import com.google.android.gms.internal.play_billing.I_2;

/**
 * Declares nothing of its own; all behaviour comes from I_2.
 */
public abstract class BillingTaskBase extends I_2 {}
