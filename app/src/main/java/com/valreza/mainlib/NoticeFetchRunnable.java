/*
 * Fetches a notice over HTTP and stores it on the activity: the notice fields are cleared first, a
 * URL is built from ConfigUtil's HTTP URL for the current build type, and the JSON reply sets
 * noticeAvailable and noticeText only when its flag is 1 and its message is non-empty. The HTTP
 * call is made synchronously inside run().
 */
package com.valreza.mainlib;

import com.valreza.corelib.net.http.AsyncHttpClient;
import com.valreza.corelib.util.AppUtil;
import com.valreza.corelib.util.ConfigUtil;
import com.valreza.mainlib.Scrap.DeferredScrapTask;
import com.ixlevia.main.XorTextDecoder;

import org.json.JSONException;
import org.json.JSONObject;

class NoticeFetchRunnable implements Runnable {
    final DWSmartBaseActivity activity;

    NoticeFetchRunnable(DWSmartBaseActivity act) {
        this.activity = act;
    }

    @Override
    public void run() {
        // Clearing first means an empty reply, a parse error or a missing key all leave the notice
        // off.
        activity.noticeAvailable = false;
        activity.noticeText = "";

        String configUrl = ConfigUtil.getHttpUrlInfo(
                XorTextDecoder.decode(""),
                AppUtil.getBuildType());

        // The text from DeferredScrapTask.decodeText serves as the format pattern, with the config
        // URL as its one argument.
        String url2 = String.format(
                DeferredScrapTask.decodeText(""),
                configUrl);

        String result = AsyncHttpClient.getHttpUrlData(url2);
        if (result.length() > 0) {
            try {
                JSONObject json = new JSONObject(result);
                // getInt and getString throw JSONException when a key is absent, and the empty
                // catch turns that into no notice.
                int enabled = json.getInt(XorTextDecoder.decode(""));
                String msg = json.getString(DeferredScrapTask.decodeText(""));
                if (enabled == 1 && msg != null && msg.length() > 0) {
                    activity.noticeAvailable = true;
                    activity.noticeText = msg;
                }
            } catch (JSONException e) {
            }
        }
    }
}
