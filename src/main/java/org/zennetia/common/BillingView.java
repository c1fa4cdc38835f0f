/*
 * Activity that only inflates the billing view layout after the base setup in
 * BaseActivity.onCreate runs.
 */
package org.zennetia.common;

import android.os.Bundle;

import org.zennetia.virtualshufflev2.R;

import ui.BaseActivity;

public class BillingView extends BaseActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.billing_view_layout);
    }
}
