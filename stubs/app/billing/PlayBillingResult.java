// Stand-in for the Play Billing library's BillingResult (inlined in the app as app.billing).
package app.billing;

public class PlayBillingResult {
    private final int responseCode;
    private final String debugMessage;

    public PlayBillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    @Override
    public String toString() {
        return "Response Code: " + responseCode + ", Debug Message: " + debugMessage;
    }
}
