// Stand-in for the Play Billing library's log records of failed calls.
package app.billing;

public final class BillingResults {
    /** A log record: why the call failed, which operation it was, and the result it gave. */
    public static String record(int reason, int operation, PlayBillingResult result) {
        return "reason=" + reason + " operation=" + operation + " " + result;
    }
}
