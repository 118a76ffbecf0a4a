/*
 * Handles risk-scan results: the first result of 1 since a reset is recorded in static fields,
 * sent as a log string to an HTTP endpoint on a background AsyncTask, and shown in a dialog if the
 * context is a live Activity. The static mDetectCount limits this to once until resetDetectCount
 * or exitApp clears it. The dialog's buttons call back in through TerminateListener, which exits,
 * and KeepUseListener, which resets the count.
 */
package com.valreza.corelib.security.fxshield;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;

import com.valreza.corelib.R;
import com.valreza.corelib.control.grid.GridDataCell;
import com.valreza.corelib.net.packet.PacketManager;
import com.valreza.corelib.update.UpdateUtil;
import com.valreza.corelib.util.AppUtil;
import com.valreza.corelib.util.ConfigUtil;
import com.valreza.corelib.util.JSONUtil;
import com.valreza.corelib.util.SystemUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

/**
 * fxShield 모듈 util
 */

public class FxShieldUtil {

    /**
     * These three fields are set only by the first detection after a reset; later detections leave
     * them unchanged.
     */
    public static String mDetectName = "";
    public static String mDetectReason = "";
    public static String mDetectCode = "";
    /**
     * Counts result-1 reports since the last reset; only the report that brings it to 1 logs and
     * may show a dialog.
     */
    public static int mDetectCount = 0;

    /**
     * Only nRet 1 is acted on; any other value does nothing. Example: three result-1 calls with no
     * reset raise the count to 3, but only the first sends a log and may show a dialog.
     */
    public static void scanRiskExecute(Context context, int nRet, String app_name, String path, String reason, String event)
    {
        switch(nRet) {
            case 1:
            {
                mDetectCount++;
                if(mDetectCount == 1) {
                    mDetectName = toDetectName(app_name);
                    mDetectCode = app_name;
                    mDetectReason = reason;

                    String pkg = context.getPackageName();
                    String model = Build.MODEL;
                    String version = String.valueOf(Build.VERSION.SDK_INT);
                    String ver_code = "";

                    // If the package lookup fails, the version name stays empty and the log is
                    // still sent.
                    try {
                        ver_code = context.getPackageManager().getPackageInfo(pkg, 0).versionName;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Values go in a fixed order with separators between them: package, detect
                    // code, reason, event, version name, SDK level, model.
                    StringBuilder sb = new StringBuilder();
                    sb.append(GridDataCell.decodeString("")).append(pkg).append("");
                    sb.append(app_name).append("");
                    sb.append(reason).append("");
                    sb.append(event).append("");
                    sb.append(ver_code).append("");
                    sb.append(version).append("");
                    sb.append(model);

                    String data = sb.toString();
                    // Runs on an AsyncTask so the network request stays off the calling thread;
                    // the dialog below does not wait for it.
                    new SendLog().execute(data);
                    // A non-Activity context or a finishing Activity gets no dialog, but the count
                    // stays at 1, so later reports are silent until a reset.
                    if( context instanceof Activity )
                    {
                        if( !((Activity) context).isFinishing() )
                            showDetectDialog(context, app_name, mDetectName, reason);
                    }
                }
            }
            break;
        }
    }

    private static void scheduleExit(){
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one; the exit runs 3000 ms later.
        Handler handler = new Handler();
        handler.postDelayed(new ExitRunnable(), 3000);
    }

    // mode 0 maps a known detect code to its display name; otherwise the code gets a prefix
    private static String lookupDetectName(String code, int mode){
        // The two arrays are parallel: the name at index i belongs to the code at index i, so both
        // must keep the same length and order.
        String[] arr_code = {
                UpdateUtil.decodeString(""), GridDataCell.decodeString(""),
                UpdateUtil.decodeString(""), GridDataCell.decodeString(""),
                UpdateUtil.decodeString(""), GridDataCell.decodeString(""),
                UpdateUtil.decodeString(""), GridDataCell.decodeString(""),
                UpdateUtil.decodeString(""), GridDataCell.decodeString(""),
                UpdateUtil.decodeString(""), GridDataCell.decodeString(""),
                UpdateUtil.decodeString(""), GridDataCell.decodeString(""),
                UpdateUtil.decodeString("")
        };
        String[] arr_name = {
                GridDataCell.decodeString(""), UpdateUtil.decodeString(""),
                GridDataCell.decodeString(""), UpdateUtil.decodeString(""),
                GridDataCell.decodeString(""), UpdateUtil.decodeString(""),
                GridDataCell.decodeString(""), UpdateUtil.decodeString(""),
                GridDataCell.decodeString(""), UpdateUtil.decodeString(""),
                GridDataCell.decodeString(""), UpdateUtil.decodeString(""),
                GridDataCell.decodeString(""), UpdateUtil.decodeString(""),
                GridDataCell.decodeString("")
        };

        // Any mode other than 0, or a code with no match, falls through to the prefixed form; a
        // null code throws here because equals is called on it.
        if(mode == 0)
        {
            for(int i=0;i<arr_code.length;i++)
            {
                if(code.equals(arr_code[i]))
                    return arr_name[i];
            }
        }

        return UpdateUtil.decodeString("")+code;
    }

    private static String toDetectName(String code){
        return lookupDetectName(code, 0);
    }

    /**
     * Mode 1 skips the table, so the result is always the prefix plus the code.
     */
    private static String prefixLabel(String code){
        return lookupDetectName(code, 1);
    }

    /**
     * Picks one of three messages: the default exit message; for two specific codes, a monitoring
     * message that includes the reason; and when that reason also contains a given substring, a
     * choice message with an extra keep-use button that resets the count instead of exiting.
     */
    public static void showDetectDialog(Context context, String code, String name, String reason)
    {
        android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(context);
        String msg = context.getString(R.string.find_detect_exit, name);

        if( GridDataCell.decodeString("").equals(code) || UpdateUtil.decodeString("").equals(code)) {
            msg = context.getString(R.string.find_detect_monitoring_exit, name, reason);
            // The reason is lowercased with the default locale before the substring check, so a
            // null reason throws for these two codes.
            if(reason.toLowerCase(Locale.getDefault()).contains(GridDataCell.decodeString("")))
            {
                msg = context.getString(R.string.find_detect_monitoring_choice, name, reason);
                dialog.setNegativeButton(context.getString(R.string.keep_use), new KeepUseListener());
            }
        }

        dialog.setTitle(SystemUtil.getAppName());
        dialog.setMessage(msg);
        dialog.setPositiveButton(context.getString(R.string.termination), new TerminateListener());
        // Not cancelable, so back presses and outside taps cannot dismiss it; the user must press
        // a button.
        dialog.setCancelable(false);
        dialog.create();
        dialog.show();
    }

    static void resetDetectCount()
    {
        mDetectCount = 0;
    }

    static void exitApp()
    {
        // The count is cleared first so it is already reset before the process is ended.
        mDetectCount = 0;
        System.exit(0);
        try
        {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        catch (Throwable t)
        {
            t.printStackTrace();

        }
    }

    /**
     * Posts one log string to the configured endpoint and reads the body of a 200 reply into a
     * buffer.
     */
    private static class SendLog extends AsyncTask<String, Void, Void>
    {
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

        @Override
        protected Void doInBackground(String... strings)
        {
            HttpURLConnection conn = null;
            OutputStream os = null;
            InputStream is = null;
            String data = "";
            String requestBody = "";
            // Only the first argument is used; execute must pass at least one string or this
            // throws.
            String getVal = strings[0];
            try
            {
                // A decoded prefix is placed before the log string to form the request body.
                data = "" + PacketManager.xorDecode((Object) "") + getVal;
                // The URL is read from config, chosen by a key and the current build type.
                String url = ConfigUtil.getHttpUrlInfo(PacketManager.xorDecode((Object) ""), AppUtil.getBuildType());

                URL turl = new URL(url);
                conn = (HttpURLConnection) turl.openConnection();
                conn.setDoInput(true);
                // Output must be enabled before getOutputStream, which sends the request.
                conn.setDoOutput(true);
                conn.setRequestMethod("");
                conn.setRequestProperty(JSONUtil.decodeString(""),"");
                conn.setRequestProperty(PacketManager.xorDecode((Object) ""),JSONUtil.decodeString(""));

                requestBody = data;
                // send/receive errors are only logged; the streams are closed either way
                try
                {
                    os = conn.getOutputStream();
                    os.write(requestBody.getBytes(""));
                    os.flush();
                    os.close();

                    // getResponseCode waits for the server reply; any status other than 200 skips
                    // reading the body.
                    int nStatusCode = conn.getResponseCode();
                    if(nStatusCode == 200) {
                        is = new BufferedInputStream(conn.getInputStream());

                        BufferedReader in = new BufferedReader(
                                new InputStreamReader(is, ""));
                        StringBuffer response = new StringBuffer();
                        char[] buf = new char[2048];
                        int nReadLine = -1;
                        // Reads in 2048-char chunks until end of stream, appending only the chars
                        // actually read each time.
                        while((nReadLine = in.read(buf)) != -1)
                        {
                            response.append(buf, 0, nReadLine);
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    // Closing here also covers the error path; os may already be closed on the
                    // normal path, and closing it again is harmless.
                    if (is != null)
                        is.close();
                    if (os != null)
                        os.close();
                }
            }
            catch (MalformedURLException e)
            {
                // URL and connection setup errors are logged and the task simply returns null.
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            finally
            {
                if(conn != null)
                {
                    // Disconnects whether or not the request worked.
                    conn.disconnect();
                }
            }
            return null;
        }
    }

}
