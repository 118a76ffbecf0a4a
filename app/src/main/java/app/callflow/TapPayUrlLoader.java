/*
 * Stops the activity's vibrator if it has one. Then, if the web view exists, loads a URL made of
 * decoded strings around the EMV tag code and the given url.
 */
package app.callflow;

import com.pririra.service.tappay.view.TapPayActivity;

// Runnable: stop vibration and load the result URL
public class TapPayUrlLoader implements Runnable {
    public final String url;
    public final TapPayActivity activity;

    public TapPayUrlLoader(TapPayActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void run() {
        // stop vibration
        if (TapPayActivity.getVibrator(activity) != null) {
            TapPayActivity.getVibrator(activity).cancel();
        }

        // A missing web view ends the task right after the vibration is stopped.
        if (TapPayActivity.getWebView(activity) == null) {
            return;
        }
        // url is inserted as given, with no encoding applied.
        TapPayActivity.getWebView(activity).loadUrl(new StringBuilder()
                .append(ResourceStrings.decode(""))
                .append(TapPayActivity.getTagEmvCode(activity))
                .append(ResourceStrings.decode(""))
                .append(url)
                .append(ResourceStrings.decode(""))
                .toString());
    }
}
