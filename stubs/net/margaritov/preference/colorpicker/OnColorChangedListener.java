// Stand-in for the colour picker's older listener type, which the older settings screen implements.
package net.margaritov.preference.colorpicker;

public interface OnColorChangedListener {
    void onColorChanged(int color);
}
