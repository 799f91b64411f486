// Stand-in for the support library's action bar (shrunk name android.support.v7.app.a; not served as a jar).
package android.support.v7.app;

import android.app.ActionBar;

public class a {

    private final ActionBar actionBar;

    a(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    /** Hides the action bar. */
    public void b() {
        if (actionBar != null) {
            actionBar.hide();
        }
    }
}
