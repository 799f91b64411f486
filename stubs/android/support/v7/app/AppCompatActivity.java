// Stand-in for the support library's compat activity (not served as a jar).
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {

    public ActionBar getSupportActionBar() {
        // This is never null, unlike AppCompatActivity, which returns null without an action bar.
        return new ActionBar(getActionBar());
    }
}
