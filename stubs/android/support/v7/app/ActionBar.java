// Stand-in for the support library's action bar (not served as a jar): the framework action bar underneath.
package android.support.v7.app;

public class ActionBar {

    private final android.app.ActionBar actionBar;

    ActionBar(android.app.ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    public void hide() {
        if (actionBar != null) {
            actionBar.hide();
        }
    }
}
