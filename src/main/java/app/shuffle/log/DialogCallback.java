/*
 * Handles the two buttons of the purchase and licence dialog that BillingDispatchTask kind 1
 * builds: kind 0 is the licence button and any other kind is the purchase button. Both read the
 * MainActivity from the owning task's target. Both end by inflating a fresh licence view and
 * showing the dialog again with the same static actions from EmailSender, so the dialog stays up
 * until ToastTask dismisses it for a valid licence. The licence button saves the key and checks it
 * in the background through ReviewResultTask. The purchase button asks the billing client for
 * subscription product details.
 */
package app.shuffle.log;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.dispatch.BillingCallback;
import app.dispatch.ErrorMessageTask;
import app.dispatch.TaggedHolder;

import app.products.ProductBuilder;

import app.util.AppUtils;

import app.billing.BillingResults;
import app.billing.EmailSender;
import app.billing.PlayBillingClient;
import app.billing.PlayBillingResult;
import app.billing.ProductDetailsParams;
import app.billing.ProductDetailsQuery;
import app.billing.ProductDetailsRequest;
import app.billing.ResponseCode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.zennetia.virtualshufflev2.MainActivity;
import org.zennetia.virtualshufflev2.R;

public final class DialogCallback implements ConnectionListener {
    public final int kind;
    public final BillingDispatchTask owner;
    /**
     * Holder passed back to showPurchaseDialog each time the dialog is shown again.
     */
    public final TaggedHolder callback;
    public DialogCallback(BillingDispatchTask owner, TaggedHolder callback, int kind)
    {
        this.kind = kind;
        this.owner = owner;
        this.callback = callback;
    }
    @Override
    public final void run()
    {
        switch (kind) {
            case 0: {
                EditText editText = EmailSender.licenseView.findViewById(R.id.licence_key_text_box);
                // The key is read before licenseView is replaced below, so it comes from the
                // dialog the user just filled in.
                String str = editText.getText().toString();

                // Save license
                Logger.logInfo("Save to shared preferences");
                SharedPreferences prefs = EmailSender.preferences;
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("LICENSE", str);
                // apply writes asynchronously, and the key is stored whether or not the server
                // later accepts it.
                editor.apply();

                // Validate license on the server
                ReviewResultTask sendEmailToServerToValidateLicense = new ReviewResultTask(this,str);
                Thread sendEmailToServerToValidateLicenseThread = new Thread(sendEmailToServerToValidateLicense);
                // The server check blocks, so it runs on its own thread; ReviewResultTask brings
                // its result back to the UI thread through ToastTask.
                sendEmailToServerToValidateLicenseThread.start();

                // Show billing dialog again
                Logger.logInfo("Show billing dialog again");
                BillingDispatchTask dispatch = owner;

                // A new view replaces the shared licenseView, so later reads of the key box use
                // the field in the dialog shown again.
                EmailSender.licenseView = ((MainActivity) dispatch.target).getLayoutInflater().inflate(R.layout.paypal_note_and_licence, null);
                MainActivity mainActivity = (MainActivity) dispatch.target;
                String title = mainActivity.getResources().getString(R.string.in_app_purchase_string);

                View view = EmailSender.licenseView;
                DialogCallback purchaseAction = EmailSender.purchaseAction;
                String p2 = mainActivity.getResources().getString(R.string.cancel_string);
                DialogCallback licenseAction = EmailSender.licenseAction;
                EmailSender.licenseDialog = AppUtils.showPurchaseDialog(mainActivity, title, view, purchaseAction, callback, p2, licenseAction);
                break;
            }
            default: {
                BillingDispatchTask dispatch = owner;
                // payload must be the PlayBillingClient; when it is not ready, only a long toast
                // is shown before the dialog reappears.
                if(((PlayBillingClient) dispatch.payload).isReady()) {
                    PlayBillingClient billingPayPalClient = (PlayBillingClient) dispatch.payload;
                    MainActivity payPalMainActivity = (MainActivity) dispatch.target;
                    List list3;
                    Object o = new ProductBuilder(5);
                    ((ProductBuilder)o).productType = "subs";
                    if ("first_party".equals("subs"))
                        throw new IllegalArgumentException("Serialized doc id must be provided for first party products.");
                    list3 = new ArrayList();
                    list3.add(new ProductDetailsParams(((ProductBuilder)o)));
                    ProductDetailsRequest productDetailsRequest = new ProductDetailsRequest();
                    if (list3.isEmpty())
                        throw new IllegalArgumentException("Product list cannot be empty.");
                    // Collects the product types, ignoring play_pass_subs; with the single subs
                    // entry built above the set is {subs}, size 1, so the check passes.
                    Set set = new HashSet();
                    Iterator iterator = list3.iterator();
                    while (iterator.hasNext())
                    {
                        ProductDetailsParams productDetailsParams;
                        productDetailsParams = (ProductDetailsParams) iterator.next();
                        if (!("play_pass_subs".equals(productDetailsParams.productType)))
                            set.add(productDetailsParams.productType);
                    }
                    if (set.size() > 1)
                        throw new IllegalArgumentException("All products should be of the same product type.");
                    productDetailsRequest.productList = new ArrayList(list3);
                    Object obj = new ProductDetailsRequest();
                    ((ProductDetailsRequest) obj).productList = productDetailsRequest.productList;
                    // Each failure path below logs a BillingResults record and still hands this
                    // callback an empty list.
                    BillingCallback productsCallback = new BillingCallback(5, billingPayPalClient, payPalMainActivity, false);
                    if (!(billingPayPalClient.isReady()))
                    {
                        billingPayPalClient.logger.log(BillingResults.record(2, 7, ResponseCode.SERVICE_DISCONNECTED));
                        productsCallback.onResult(new ArrayList());
                    }
                    else if (!billingPayPalClient.productDetailsSupported)
                    {
                        android.util.Log.w("BillingClient", "Querying product details is not supported.");
                        billingPayPalClient.logger.log(BillingResults.record(20, 7, ResponseCode.FEATURE_NOT_SUPPORTED));
                        productsCallback.onResult(new ArrayList());
                    }
                    else if (billingPayPalClient.submit(new ProductDetailsQuery(billingPayPalClient, (ProductDetailsRequest) obj, productsCallback, 0), 30000L,
                            new ErrorMessageTask(22, billingPayPalClient, productsCallback, false), billingPayPalClient.handler()) == null)
                    {
                        // Reached when submit returns null: the client's connection result is
                        // logged and the callback receives an empty list.
                        PlayBillingResult billingResult = billingPayPalClient.connectionResult();
                        billingPayPalClient.logger.log(BillingResults.record(25, 7, billingResult));
                        productsCallback.onResult(new ArrayList());
                    }
                } else {
                    MainActivity mainActivity = (MainActivity) dispatch.target;
                    CharSequence charSequence = mainActivity.getResources().getString(R.string.google_play_not_installed_error_message);
                    int length = 1;
                    Toast toast = Toast.makeText(mainActivity, charSequence, length);
                    toast.show();
                }

                // Show dialog again
                EmailSender.licenseView = ((MainActivity) dispatch.target).getLayoutInflater().inflate(R.layout.paypal_note_and_licence, null);
                MainActivity mainActivity = (MainActivity) dispatch.target;
                String title = mainActivity.getResources().getString(R.string.in_app_purchase_string);

                View view = EmailSender.licenseView;
                DialogCallback purchaseAction = EmailSender.purchaseAction;
                String p2 = mainActivity.getResources().getString(R.string.cancel_string);
                DialogCallback licenseAction = EmailSender.licenseAction;
                EmailSender.licenseDialog = AppUtils.showPurchaseDialog(mainActivity, title, view, purchaseAction, callback, p2, licenseAction);
                break;
            }
        }
    }
}
