/*
 * Base activity whose getAppBar wraps the support action bar in a new AppBar on every call.
 */
package ui;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens: gives them their app bar.
 */
public abstract class BaseActivity extends AppCompatActivity {

    public AppBar getAppBar() {
        return new AppBar(getSupportActionBar());
    }
}
