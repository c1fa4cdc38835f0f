/*
 * Thin wrapper over the support ActionBar that screens use to show the up arrow and the home icon.
 */
package ui;

import androidx.appcompat.app.ActionBar;

/**
 * The screen's app bar (the support action bar).
 */
public class AppBar {

    private final ActionBar actionBar;

    public AppBar(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    public void setHomeAsUp(boolean enabled) {
        actionBar.setDisplayHomeAsUpEnabled(enabled);
    }

    /**
     * Always enables the home display, whatever setHomeAsUp was given.
     */
    public void updateHome() {
        actionBar.setDisplayShowHomeEnabled(true);
    }
}
