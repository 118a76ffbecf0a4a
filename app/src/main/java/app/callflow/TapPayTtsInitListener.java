/*
 * Sets the TapPayActivity's TTS-speaking flag once the text-to-speech engine has started with
 * Korean available.
 */
package app.callflow;

import android.speech.tts.TextToSpeech;

import com.pririra.service.tappay.view.TapPayActivity;

import java.util.Locale;

public class TapPayTtsInitListener implements TextToSpeech.OnInitListener {
    public final TapPayActivity activity;

    public TapPayTtsInitListener(TapPayActivity activity) {
        this.activity = activity;
    }

    public void onInit(int status) {
        // Status 0 is TextToSpeech.SUCCESS, and setLanguage is called only then. A return of 0 is
        // LANG_AVAILABLE, so a result such as 1 (country available) leaves the flag unset.
        if (status == 0 && TapPayActivity.getTts(this.activity).setLanguage(Locale.KOREAN) == 0) {
            TapPayActivity.setTtsSpeaking(this.activity, true);
        }

    }
}
