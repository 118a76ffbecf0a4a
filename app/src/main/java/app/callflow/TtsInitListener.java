package app.callflow;

import android.speech.tts.TextToSpeech;

import com.pririra.service.tappay.view.TapPayStandAloneActivity;

import java.util.Locale;

/** TTS of the stand-alone page is ready once Korean is set (twin of TapPayTtsInitListener). */
public class TtsInitListener implements TextToSpeech.OnInitListener {
    public final TapPayStandAloneActivity activity;

    public TtsInitListener(TapPayStandAloneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS
                && TapPayStandAloneActivity.getTts(activity).setLanguage(Locale.KOREAN) == TextToSpeech.LANG_AVAILABLE) {
            TapPayStandAloneActivity.setTtsReady(activity, true);
        }
    }
}
