package com.valreza.corelib.net.session;

import android.content.Context;
import android.provider.Settings;

import com.valreza.corelib.control.ELEMENTS;
import com.valreza.corelib.util.ConfigUtil;
import com.valreza.corelib.util.CustomTimer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class TesterID
{
	private static final String DEVICE_FILE = "device";
	private static String strID = null;
	private static Context ctx;

	/**
	 * @return last 4 characters of the device ID
	 */
	public static synchronized String getID(Context context) {

		String id = getFullID(context);

		if (id.length() >= 4) {
			return id.substring(id.length() - 4);
		}

		// fall back to the last 4 characters of the configured UUID
		return ConfigUtil.getUUID().substring(ConfigUtil.getUUID().length() - 4);
	}

	/**
	 * @return full ID saved on the device
	 */
	public static synchronized String getFullID(Context context) {

		ctx = context;

		if (strID == null) {
			File installation = new File(context.getFilesDir(), DEVICE_FILE);
			try {
				if (!installation.exists())
					writeIdFile(installation);
				strID = readIdFile(installation);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		return strID;
	}

	private static String readIdFile(File installation) throws IOException {
		RandomAccessFile f = new RandomAccessFile(installation, ELEMENTS.decodeString(""));
		byte[] bytes = new byte[(int) f.length()];
		f.readFully(bytes);
		f.close();
		return new String(bytes);
	}

	private static void writeIdFile(File installation) throws IOException {

		// use the secure setting value if it is usable
		String deviceId = Settings.Secure.getString(ctx.getContentResolver(),
				CustomTimer.decodeString(""));

		// if not use random UUID
		if(deviceId == null || deviceId.trim().length() < 4){
			deviceId = UUID.randomUUID().toString();
		}

		FileOutputStream out = new FileOutputStream(installation);
		out.write(deviceId.getBytes());
		out.close();
	}
}
