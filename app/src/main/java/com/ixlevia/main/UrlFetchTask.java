/*
 * Background fetch that builds a URL from a template and two strings through the owning
 * SettingsCache. It reads the response through TranskeyBuilder and stores the converted JSON as a
 * hash in the owner's root. doInBackground maps the outcome to 0, -1 or -2. onPostExecute then
 * fires a success event on the FormManager for 0, or a failure event for any other code.
 */
package com.ixlevia.main;

import android.os.AsyncTask;

import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.util.JSONUtil;
import com.valreza.mainlib.view.ticker.TickerSelection;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class UrlFetchTask extends AsyncTask<Object, Void, Integer> {
    public final SettingsCache owner;
    /**
     * Set inside fetch from the first parameter and read by onPostExecute on the UI thread to fire
     * the event.
     */
    public Object formManager = null;

    UrlFetchTask(SettingsCache settingsCache) {
        this.owner = settingsCache;
    }

    private boolean fetch(Object formManagerObj, Object arg2, Object arg3, Object arg4) {
        try {
            this.formManager = formManagerObj;

            String urlPlaceholder = (String) arg2;
            String arg3Str = (String) arg3;
            String arg4Str = (String) arg4;

            String formatted = this.owner.formatRecord(urlPlaceholder, arg3Str, arg4Str);

            URL url = new URL(formatted);

            try {
                InputStream is = url.openStream();
                XmlJsonConverter converter = new TranskeyBuilder(is, null).build();

                is.close();

                if (this.owner.root != null) {
                    this.owner.root = null;
                }

                this.owner.root = JSONUtil.convertJSONtoHash(converter.getJson());
            } catch (IOException ex) {
                ex.printStackTrace();
            }

            return true;
        } catch (MalformedURLException ex) {
            ex.printStackTrace();
            return false;
        }
    }

    @Override
    public Integer doInBackground(Object... params) {
        try {
            // Expects at least four parameters in the order form manager, URL template, then the
            // two strings; fewer parameters, or a non-String in positions two to four, end in the
            // catch below and give -2.
            Object p1 = params[0];
            Object p2 = params[1];
            Object p3 = params[2];
            Object p4 = params[3];

            boolean fetched = this.fetch(p1, p2, p3, p4);

            if (fetched) {
                return 0;
            }

            // -1 means the formatted text was not a valid URL.
            return -1;
        } catch (Exception e) {
            return -2;
        }
    }

    @Override
    public void onPostExecute(Integer background) {
        int result = background.intValue();

        if (result == 0) {
            FormManager manager = (FormManager) this.formManager;

            String eventName = Job2.decodeText("");
            String eventType = TickerSelection.decodeString("");
            String eventTarget = Job2.decodeText("");
            String messageFormat = TickerSelection.decodeString("");
            String messageArg = Job2.decodeText("");

            // Four arguments are passed to the decoded format; how many of them appear depends on
            // that format.
            String formatted = String.format(messageFormat, messageArg, "", "00000000", "");

            manager.fireEvent(eventName, eventType, eventTarget, formatted);
            return;
        }

        String failEventName = TickerSelection.decodeString("");
        String failEventType = Job2.decodeText("");
        String failEventTarget = TickerSelection.decodeString("");

        String failFormat = Job2.decodeText("");
        String failFirstArg = TickerSelection.decodeString("");
        String failThirdArg = Job2.decodeText("");

        String formatted = String.format(failFormat, failFirstArg, "", failThirdArg, "");

        ((FormManager) this.formManager).fireEvent(failEventName, failEventType, failEventTarget, formatted);
    }
}
