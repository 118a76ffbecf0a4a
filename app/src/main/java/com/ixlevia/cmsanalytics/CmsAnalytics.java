/*
 * Posts a map of values as a JSON body to a configured URL on a new background thread per call.
 * setDomain must be called first; until then sendDataThread returns without doing anything. Each
 * call's thread stores its timeouts in static fields, then dataSend reads them, builds the payload
 * from non-empty values, writes it and reads the status code. Exceptions are printed or ignored,
 * so callers learn nothing about failures.
 */
package com.ixlevia.cmsanalytics;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

public class CmsAnalytics {

    private static String domain;
    private static int connect_time;
    private static int read_time;

    public static void setDomain(String domain) {
        CmsAnalytics.domain = domain;
    }

    public static void sendDataThread(final Map<String, Object> GAInfo, final int connect_timeout, final int read_timeout) {
        if (domain == null) { return; }

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A zero timeout means the default, so passing 0 and 5000 gives a 2000 ms
                    // connect and 5000 ms read timeout.
                    if (connect_timeout != 0) {
                        connect_time = connect_timeout;
                    } else {
                        connect_time = 2000;
                    }

                    if (read_timeout != 0) {
                        read_time = read_timeout;
                    } else {
                        read_time = 3000;
                    }
                    dataEntryset(GAInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        thread.start();
    }

    private static void dataEntryset(Map<String, Object> GAInfo) {
        try {
            dataSend(GAInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void dataSend(Map<String, Object> GAInfo) throws Exception {
        JSONObject payload = new JSONObject();

        for (String key : GAInfo.keySet()) {
            // Null values and values whose toString is empty are dropped; every other value is
            // sent as its string form, so the integer 5 becomes "5".
            if (GAInfo.get(key) != null && GAInfo.get(key).toString().length() > 0) {
                payload.put(key, GAInfo.get(key).toString());
            }
        }

        URL url = new URL(domain);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("POST");
        // Header에 json 지정
        conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        conn.setDoOutput(true);
        conn.setConnectTimeout(connect_time);
        conn.setReadTimeout(read_time);

        DataOutputStream outStream = null;

        try {
            outStream = new DataOutputStream(conn.getOutputStream());
            outStream.write(payload.toString().getBytes("UTF-8"));
            // Asking for the response code makes the request complete and waits for the status;
            // the body is never read.
            conn.getResponseCode();
        } catch (Exception e) {
            // send failures are ignored
        } finally {
            try {
                // If getOutputStream threw, outStream is still null and the exception from this
                // call is swallowed by the catch below.
                outStream.close();
            } catch (Exception e) {
                // close failures are ignored
            }
        }
    }
}
