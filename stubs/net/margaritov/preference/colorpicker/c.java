// Stand-in for the colour picker's older listener type (shrunk name net.margaritov.preference.colorpicker.c).
package net.margaritov.preference.colorpicker;

public interface c {
    void a(int color);
}
