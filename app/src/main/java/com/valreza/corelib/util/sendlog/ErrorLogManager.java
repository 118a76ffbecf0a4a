/*
 * Collects one error report, can show it in a dialog, and posts it as JSON to a configured server
 * in the background. setLogData must run first, because it builds the ErrorLogData that both
 * showErrorMessage and doInBackground read. On execute, onPreExecute resolves serverUrl on the
 * calling thread. doInBackground then opens a POST connection, writes the Gson JSON body and reads
 * the response code. Every network or serialization failure is caught and dropped, and nothing is
 * reported back to the caller.
 */
package com.valreza.corelib.util.sendlog;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;

import com.valreza.corelib.component.StringCodec;
import com.valreza.corelib.net.http.AsyncHttpResponseEvent;
import com.valreza.corelib.shared.LinkData;
import com.valreza.corelib.util.AppUtil;
import com.valreza.corelib.util.ConfigUtil;
import com.valreza.corelib.util.sendlog.data.ErrorLogData;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class ErrorLogManager extends AsyncTask<String, Void, Void> {
    private ErrorLogData errorLogData;
    private String        serverUrl;

    public void showErrorMessage(Activity activity) {
        if (errorLogData == null) return;
        // Skips the dialog when the activity is finishing, since the dialog needs a live window to
        // attach to.
        if (activity.isFinishing()) return;

        String title   = buildDialogTitle();
        String message = buildErrorMessage();

        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .show();
    }

    /**
     * Replaces any earlier report; keys missing from the map yield null fields, and file_parent is
     * always set to the empty string.
     */
    public void setLogData(Map<String, String> logDataMap) {
        errorLogData = new ErrorLogData();
        errorLogData.setFile_name(logDataMap.get(StringCodec.decodeString("")));
        errorLogData.setFile_parent("");
        // The value under key "line" becomes error_title, which buildErrorMessage later shows as
        // the error line.
        errorLogData.setError_title(logDataMap.get("line"));
        errorLogData.setError_description(logDataMap.get(AsyncHttpResponseEvent.decodeString("")));
        errorLogData.setGubun(logDataMap.get(StringCodec.decodeString("")));
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.serverUrl = ConfigUtil.getHttpUrlInfo(AsyncHttpResponseEvent.decodeString(""), AppUtil.getBuildType());
    }

    @Override
    protected Void doInBackground(String... strings) {
        HttpURLConnection connection = null;
        try{
            // Uses the stored media code unless it equals the empty string, in which case a fixed
            // fallback is sent instead.
            String mediaCode = "".equals(LinkData.getData("&MEDIA_CODE_CONN")) ? StringCodec.decodeString("") : LinkData.getData("&MEDIA_CODE_CONN");
            connection = (HttpURLConnection) new URL(serverUrl).openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestProperty(AsyncHttpResponseEvent.decodeString(""), "UTF-8");
            connection.setRequestProperty(StringCodec.decodeString(""), "application/json");
            connection.setRequestProperty(AsyncHttpResponseEvent.decodeString(""), mediaCode);
            connection.setRequestMethod("POST");
            // The inner catch drops any exception from serialization, writing or reading the
            // response. The outer one drops IOException from URL parsing and opening the
            // connection, and finally disconnects whenever a connection was opened.
            try {
                final String json = new Gson().toJson(errorLogData);
                byte[] input = json.getBytes(StandardCharsets.UTF_8);
                OutputStream os = connection.getOutputStream();
                os.write(input, 0, input.length);
                os.flush();
                os.close();
                // Reading the response code makes HttpURLConnection complete the request; the code
                // itself is ignored.
                connection.getResponseCode();
            } catch (Exception e) { }

        } catch (IOException e) {
        } finally {
            if(connection != null) connection.disconnect();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        super.onPostExecute(unused);
    }

    private String buildDialogTitle() {
        if (isReleaseBuild()) {
            return StringCodec.decodeString("");
        }

        return AsyncHttpResponseEvent.decodeString("");
    }

    /**
     * Release builds get only the description. Other builds get a prefix, then the rewritten error
     * line and a suffix if the title is non-empty, then a label and the file name if that is
     * non-empty.
     */
    private String buildErrorMessage() {
        String baseMessage = "";
        // 릴리스 빌드에서는 에러 설명만 반환
        if (isReleaseBuild()) {
            return errorLogData.getError_description();
        }

        // 릴리스가 아닌 빌드에서는 상세 정보 포함
        String message = new StringBuilder().insert(0, baseMessage).append(StringCodec.decodeString("")).toString();

        // 에러 라인 정보 추가
        if (errorLogData.getError_title() != null && !"".equals(errorLogData.getError_title())) {
            // replaceAll treats its first argument as a regular expression, so changing that
            // pattern changes which parts of the title are rewritten.
            String errorLine = errorLogData.getError_title()
                    .replaceAll(AsyncHttpResponseEvent.decodeString(""), StringCodec.decodeString(""));

            message = new StringBuilder().insert(0, message).append(errorLine).append(AsyncHttpResponseEvent.decodeString("")).toString();
        }

        // 파일명 정보 추가
        if (errorLogData.getFile_name() != null && !"".equals(errorLogData.getFile_name())) {
            message = new StringBuilder().insert(0, message).append(StringCodec.decodeString("")).append(errorLogData.getFile_name()).toString();
        }

        return message;
    }

    /**
     * True when either decoded value equals "release" exactly; the comparison is case-sensitive.
     */
    private boolean isReleaseBuild() {
        return AsyncHttpResponseEvent.decodeString("").equals("release")
                || StringCodec.decodeString("").equals("release");
    }
}
