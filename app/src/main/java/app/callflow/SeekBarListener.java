package app.callflow;

import android.widget.SeekBar;

import com.pririra.service.visualars.textview.TVTopLayout;

/** The transparency bar of the text viewer: its value goes up as a top-layout message. */
public class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final TVTopLayout layout;

    public SeekBarListener(TVTopLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            TVTopLayout.sendMessage(layout, TVTopLayout.MESSAGE_TOPLAYOUT_SEEKBAR_VALUE_CHANGED, progress / 100.0f);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
