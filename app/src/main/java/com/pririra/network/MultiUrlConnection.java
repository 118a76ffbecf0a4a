package com.pririra.network;

import android.os.Handler;
import android.os.Looper;

import com.pririra.network.dto.ResponseModelData;
import com.pririra.network.dto.ResponseServiceDataJsonData;
import com.pririra.util.MultiExecutor;
import com.pririra.util.StringUtil;

import java.net.HttpURLConnection;

/** The registration/ACK POST, run on the SDK's shared pool (MultiExecutor); the request URL comes back as the tag. */
public class MultiUrlConnection {

    public interface OnHttpConnectionListener {
        void onConnectionResult(ResponseModelData resData, String result, Object tag);

        void onConnectionFail();

        void onCanceled();
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public void setOnHttpConnectionListener(final OnHttpConnectionListener listener, final String url,
                                            final String jsonData, final LauncherNetworkHandler.ContentType contentType,
                                            final String aesKey) {
        if (listener == null) return;
        if (StringUtil.isBlank(url) || jsonData == null) {
            listener.onCanceled();
            return;
        }
        MultiExecutor.getInstance().getExecutorService().execute(() -> {
            SingleUrlConnection.Reply reply = SingleUrlConnection.post(url, jsonData, contentType);
            MAIN.post(() -> {
                if (reply.error != null || reply.code != HttpURLConnection.HTTP_OK) {
                    listener.onConnectionFail();
                } else {
                    ResponseServiceDataJsonData parser = new ResponseServiceDataJsonData();
                    ResponseModelData data = parser.parseJSONData(reply.body, aesKey);
                    listener.onConnectionResult(data, parser.getResultCode(), url);
                }
            });
        });
    }
}
