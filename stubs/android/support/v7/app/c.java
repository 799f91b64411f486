// Stand-in for the support library's compat activity (shrunk name android.support.v7.app.c; not served as a jar).
package android.support.v7.app;

import android.app.Activity;

public class c extends Activity {

    /** The action bar. */
    public a g() {
        return new a(getActionBar());
    }
}
