/*
 * show builds the view and copies the stamp's border settings into the controls. The seek bar
 * works in 0 to MAX_WIDTH - 1, so every read and write adds or subtracts one. The working colour
 * lives in the color field, which show and onColorChanged both set, so a pick from the colour
 * picker is kept until OK reads it.
 */
package com.garretra.cameratimestamp;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garretra.cameratimestamp.model.StampOptions;
import com.garretra.middletier.resources.Strings;
import com.garretra.middletier.ui.DotView;
import com.garretra.middletier.utility.DialogUtils;

/**
 * Dialog of the text border: on or off, width and colour. OK writes them to the stamp and updates
 * the label; cancel changes nothing.
 */
public class TextBorderDialog implements net.margaritov.preference.colorpicker.ColorPickerDialog.OnColorChangedListener {

    // widths offered: 1 to MAX_WIDTH
    private static final int MAX_WIDTH = 10;

    private Activity activity;
    private StampOptions settings;
    private TextView label;
    private DotView colorDot;
    /**
     * Working colour between show and OK. colorDot is assigned in show, so onColorChanged depends
     * on show having run.
     */
    private int color;

    public TextBorderDialog(Activity activity, StampOptions settings, TextView label) {
        this.activity = activity;
        this.settings = settings;
        this.label = label;
    }

    public void show() {
        View content = View.inflate(activity, R.layout.dialog_text_border, null);
        final CheckBox borderBox = (CheckBox) content.findViewById(R.id.checkBoxTextBorder);
        final TextView widthText = (TextView) content.findViewById(R.id.textViewBorderWidth);
        final SeekBar widthSeekBar = (SeekBar) content.findViewById(R.id.seekBarBorderWidth);
        colorDot = (DotView) content.findViewById(R.id.dotViewBorderColor);

        borderBox.setChecked(settings.isTextBorder());
        // Range 0 to 9, shown to the user as widths 1 to 10.
        widthSeekBar.setMax(MAX_WIDTH - 1);
        // Clamps the stored width into the bar's range: 15 gives min(10, 15) - 1 = 9, and 0 gives
        // max(0, -1) = 0, which means width 1.
        widthSeekBar.setProgress(Math.max(0, Math.min(MAX_WIDTH, settings.getTextBorderWidth()) - 1));
        // Shows the stored width as it is, before clamping; it only changes once the bar moves.
        widthText.setText(Strings.get(R.string.border_width) + settings.getTextBorderWidth());
        color = settings.getTextBorderColor();
        colorDot.setColor(color);

        widthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // progress + 1 maps the bar position back to a width.
                widthText.setText(Strings.get(R.string.border_width) + (progress + 1));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        colorDot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens on the working colour rather than the saved one, so reopening the picker
                // before OK starts from the last pick.
                net.margaritov.preference.colorpicker.ColorPickerDialog colorPickerDialog = new net.margaritov.preference.colorpicker.ColorPickerDialog(activity, color);
                colorPickerDialog.setOnColorChangedListener(TextBorderDialog.this);
                // The alpha slider lets the chosen border colour carry transparency.
                colorPickerDialog.setAlphaSliderVisible(true);
                colorPickerDialog.show();
            }
        });

        DialogUtils.showCustomDialog(activity, Strings.get(R.string.add_text_border), null, Strings.get(android.R.string.ok),
                Strings.get(android.R.string.cancel), content, Integer.MIN_VALUE, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        settings.setTextBorder(borderBox.isChecked());
                        // Saves progress + 1, so the width stored is always 1 to 10, even if the
                        // stamp held a value outside that range before.
                        settings.setTextBorderWidth(widthSeekBar.getProgress() + 1);
                        settings.setTextBorderColor(color);
                        // The label is rebuilt from the flag just saved: the dialog title, a "?",
                        // then yes or no.
                        label.setText(Strings.get(R.string.add_text_border) + "? " + Strings.get(settings.isTextBorder() ? R.string.yes : R.string.no));
                    }
                }, null, true);
    }

    @Override
    public void onColorChanged(int color) {
        this.color = color;
        colorDot.setColor(color);
    }
}
