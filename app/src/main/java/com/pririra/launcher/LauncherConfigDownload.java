/*
 * Runs as a background thread that downloads a JSON service configuration over HTTP, stores it in
 * the LauncherServiceConfigData singleton when it differs from what is stored, and reports to an
 * optional Handler. The notifyOnFinish flag chooses the path. When it is true, run only downloads,
 * and the download posts message 6000 whether it succeeds or fails. When it is false, run
 * downloads, reinitialises the config to set log debug mode, records the current time in private
 * SharedPreferences and then posts 4000. A failed network read also reports -201 to
 * LauncherPririRa in both modes.
 */
package com.pririra.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.pririra.launcher.data.LauncherServiceConfigData;
import com.pririra.util.PririRaLog;
import com.pririra.util.StringUtil;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import app.callflow.ResourceStrings;

import org.json.JSONException;
import org.json.JSONObject;

public class LauncherConfigDownload extends Thread {

	private final Context context;
	private final String url;
	/**
	 * May be null; every send checks it first.
	 */
	private Handler handler;
	/**
	 * Boxed but always set from a primitive by the constructor, so unboxing it in run and
	 * downloadConfig cannot meet null.
	 */
	private final Boolean notifyOnFinish;
	
	@Override
	public void run() {
		if(notifyOnFinish){
			downloadConfig();
		}else{
			// In this mode the steps below run even if the download failed or was skipped, so the
			// timestamp and message 4000 do not mean a new config was stored.
			downloadConfig();
			// Called after downloadConfig so the debug mode is read once any newly downloaded
			// configuration has been stored.
			initServiceConfig();
			Context context2 = context;
			String packageName = context.getApplicationContext().getPackageName();
			// The preferences file name is the app package name followed by two suffix strings.
			SharedPreferences.Editor edit = context2.getSharedPreferences(packageName + ResourceStrings.getString("") + ResourceStrings.getString(""), Context.MODE_PRIVATE).edit();
			if(edit != null){
				PririRaLog.i(ResourceStrings.getString(""), ResourceStrings.getString("") + System.currentTimeMillis());
				edit.putLong(ResourceStrings.getString(""), System.currentTimeMillis());
				edit.apply();
			}
			Handler handler2 = handler;
			if(handler2 != null){
				// Message 4000 is sent only on this path; 6000 is sent only when notifyOnFinish is
				// true.
				handler2.sendEmptyMessage(4000);
			}
		}
	}

	/**
	 * Loads the stored service configuration and applies its debug mode.
	 */
	private void initServiceConfig(){
		// With no context the singleton is left untouched and debug mode keeps its current
		// setting.
		if(context == null){
			return;
		}
		LauncherServiceConfigData launcherServiceConfigData;
		launcherServiceConfigData = LauncherServiceConfigData.getInstance();
		launcherServiceConfigData.init(context);
		PririRaLog.debugOn(launcherServiceConfigData.getDebugMode());
	}

	/**
	 * Downloads the service configuration and stores it when it is valid JSON and has changed.
	 */
	private void downloadConfig(){
		try{
			// With a blank URL or no context nothing is fetched, logged or posted, so a caller
			// waiting for 6000 gets no message.
			if (!StringUtil.isBlank(url) && context != null) {
				PririRaLog.d(ResourceStrings.getString(""), ResourceStrings.getString("") + url);
				logMessage(ResourceStrings.getString("") + url);
				StringBuilder stringBuilder = new StringBuilder();
				InputStream inputStream = null;
				HttpURLConnection urlConnection = null;
				boolean downloadFailed = false;
				try {
					URL url2;
					url2 = new URL(url);
					urlConnection = (HttpURLConnection) url2.openConnection();
					// Connecting and reading each give up after 3000 ms.
					urlConnection.setConnectTimeout(3000);
					urlConnection.setReadTimeout(3000);
					inputStream = new BufferedInputStream(urlConnection.getInputStream());
					byte[] bytes = new byte[1024];
					while (true) {
						int read = inputStream.read(bytes);
						if (read == -1) {
							break;
						}
						// Appends each chunk of up to 1024 bytes as it arrives; read returns -1 at
						// end of stream.
						stringBuilder.append(new String(bytes, 0, read));
					}
					logMessage(ResourceStrings.getString("") + stringBuilder);
				} catch (SocketTimeoutException e2) {
					logMessage(ResourceStrings.getString("") + e2.getMessage());
					downloadFailed = true;
				} catch (IOException e3) {
					PririRaLog.printStackTrace(e3);
					logMessage(ResourceStrings.getString("") + e3.getMessage());
					downloadFailed = true;
				} catch (Exception e4) {
					logMessage(ResourceStrings.getString("") + e4.getMessage());
					downloadFailed = true;
				} finally {
					// Either resource may still be null if opening the connection or stream threw.
					if (inputStream != null) {
						try {
							inputStream.close();
						} catch (Exception e5) {
							PririRaLog.printStackTrace(e5);
						}
					}
					if (urlConnection != null) {
						urlConnection.disconnect();
					}
				}

				if (downloadFailed) {
					Handler handler2 = handler;
					if(handler2 != null){
						if(notifyOnFinish){
							handler2.sendEmptyMessage(6000);
						}
					}
					// Any download failure reports -201 to LauncherPririRa and stops before
					// parsing.
					sendResult2(-201, ResourceStrings.getString(""));
					return;
				}

				String strConfig;
				strConfig = stringBuilder.toString();
				try {
					// Parsing only checks that the text is a JSON object. On invalid JSON the
					// method returns without storing anything and without reporting a result.
					new JSONObject(strConfig);

				} catch (JSONException e) {
					if (handler != null && notifyOnFinish) {
						handler.sendEmptyMessage(6000);
					}
					return;
				}
				LauncherServiceConfigData launcherServiceConfigData;
				launcherServiceConfigData = LauncherServiceConfigData.getInstance();
				launcherServiceConfigData.init(context);

				String currConfig = launcherServiceConfigData.readData();
				// A config is written when none is stored or the text differs. The comparison is
				// on raw strings, so {"a":1} and { "a":1} count as a change, while identical text
				// is not written again.
				if(currConfig == null){
					PririRaLog.d(ResourceStrings.getString(""), ResourceStrings.getString(""));
					launcherServiceConfigData.setServiceConfig(strConfig);
				}else if (!currConfig.equals(strConfig)){
					PririRaLog.d(ResourceStrings.getString(""), ResourceStrings.getString(""));
					launcherServiceConfigData.setServiceConfig(strConfig);
				}

				PririRaLog.d(ResourceStrings.getString(""), ResourceStrings.getString("") + launcherServiceConfigData.getNotificationMessage());
				PririRaLog.d(ResourceStrings.getString(""), ResourceStrings.getString("") + launcherServiceConfigData.getNotificationMessageDetail());
				Handler handler2 = handler;
				if (handler2 != null) {
					if (notifyOnFinish) {
						// Success posts the same 6000 code as failure, so the message code alone
						// does not tell the receiver which happened.
						handler2.sendEmptyMessage(6000);
					}
				}

			}
		}catch(Throwable e){
			throw e;
		}
	}

	/**
	 * The config and checkLine arguments become the context and the download URL.
	 */
	public LauncherConfigDownload(Context config, String checkLine, Handler handler, boolean desiredNotify){
		this.context = config;
		this.handler = handler;
		this.url = checkLine;
		this.notifyOnFinish = desiredNotify;
	}

	/**
	 * Forwards the code and message to the LauncherPririRa singleton.
	 */
	private void sendResult2(int i, String msg){
		LauncherPririRa instance = LauncherPririRa.getInstance();
		instance.sendResult(i, msg);
	}

    /**
     * Prefixes each debug line with this class's name.
     */
    private void logMessage(String msg){
    	PririRaLog.d(ResourceStrings.getString(""), ResourceStrings.getString("") + getClass().getName() + ResourceStrings.getString("") + msg);
    }

}
