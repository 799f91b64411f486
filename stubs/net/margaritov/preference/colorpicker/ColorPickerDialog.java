// Stand-in for the colour picker dialog (not served as a
// jar): a row of colour swatches; a tap hands the colour to the listeners and closes.
package net.margaritov.preference.colorpicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

public class ColorPickerDialog extends Dialog {

    /** Listener of the picked colour. */
    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    private static final int[] COLORS = {Color.WHITE, Color.BLACK, Color.RED, Color.YELLOW,
            Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA};

    private OnColorChangedListener listener;
    private net.margaritov.preference.colorpicker.OnColorChangedListener oldListener;
    /**
     * Stored and never read, so no slider appears, unlike the library's dialog, which shows one
     * when this is set.
     */
    private boolean alphaSliderVisible;

    public ColorPickerDialog(Context context, int initialColor) {
        super(context);
        LinearLayout row = new LinearLayout(context);
        addSwatch(row, initialColor);
        for (int color : COLORS) {
            addSwatch(row, color);
        }
        setContentView(row);
    }

    private void addSwatch(LinearLayout row, final int color) {
        View swatch = new View(getContext());
        swatch.setBackgroundColor(color);
        swatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onColorChanged(color);
                }
                if (oldListener != null) {
                    oldListener.onColorChanged(color);
                }
                dismiss();
            }
        });
        row.addView(swatch, new LinearLayout.LayoutParams(0, 96, 1));
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    public void setOnColorChangedListener(net.margaritov.preference.colorpicker.OnColorChangedListener listener) {
        this.oldListener = listener;
    }

    /** Shows the alpha slider; the swatches here are opaque either way. */
    public void setAlphaSliderVisible(boolean visible) {
        alphaSliderVisible = visible;
    }
}
