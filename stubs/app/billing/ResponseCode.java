// Stand-in for the Play Billing library's ready-made results (codes as BillingClient.BillingResponseCode).
package app.billing;

public final class ResponseCode {
    public static final PlayBillingResult SERVICE_TIMEOUT = new PlayBillingResult(-3, "Timeout communicating with service.");
    public static final PlayBillingResult FEATURE_NOT_SUPPORTED = new PlayBillingResult(-2, "Client does not support the feature.");
    public static final PlayBillingResult SERVICE_DISCONNECTED = new PlayBillingResult(-1, "Service connection is disconnected.");
    public static final PlayBillingResult DEVELOPER_ERROR = new PlayBillingResult(5, "Invalid argument.");
}
