// Stand-in for the support library's alert dialog (shrunk name android.support.v7.app.b, builder b.a;
// not served as a jar): a framework AlertDialog.
package android.support.v7.app;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

public class b extends AlertDialog {

    protected b(Context context) {
        super(context);
    }

    public static class a {

        private final Context context;
        private View view;
        private boolean cancelable = true;

        public a(Context context) {
            this.context = context;
        }

        /** Cancelable. */
        public a a(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** The content view. */
        public a b(View view) {
            this.view = view;
            return this;
        }

        /** Creates the dialog. */
        public b b() {
            b dialog = new b(context);
            if (view != null) {
                dialog.setView(view);
            }
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }
}
