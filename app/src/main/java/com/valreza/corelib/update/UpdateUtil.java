/*
 * Static helpers for the update process: they prepare and wipe the app's folders on external
 * storage, read CRC and master listings into caller-owned maps, extract a downloaded zip, and save
 * or move files. File helpers get FileIOUtil from a Context and report a missing instance or
 * stream, or an IOException, by returning false. The listing readers skip lines starting with the
 * version prefix, which getMainCRCVersion reads on its own, and add to the map without clearing
 * it. Only constants are shared, and clearFolder alone works in the background.
 */
package com.valreza.corelib.update;

import android.content.Context;
import android.os.AsyncTask;

import com.valreza.corelib.shared.InterestManager.data.InterestFieldData;
import com.valreza.corelib.shared.data.CustomerType;
import com.valreza.corelib.util.FileIOUtil;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.zip.ZipInputStream;

public class UpdateUtil
{
	/**
	 * Returns its argument cast to String unchanged. A non-String argument throws
	 * ClassCastException.
	 */
	public static String decode(Object s) {
		return (String) s;
	}

	/**
	 * Prefix of the version line. getMainCRCVersion keeps only the text after it.
	 */
	public static final String CRC_VERSION_KEY = "VERSION=";

	// 업데이트 과정을 위한 신호값
	public static final int MSG_UPD_START = 10;
	public static final int MSG_UPD_DOWN_CRC = 13;
	public static final int MSG_UPD_PROC_CRC = 14;
	public static final int MSG_UPD_DOWN_FILE = 15;
	public static final int MSG_UPD_PROC_FILE = 16;
	public static final int MSG_UPD_CANCELLED = 17;
	public static final int MSG_UPD_FINISHED = 18;
	public static final int MSG_UPD_DOWNLOAD = 20;

	public static final String LOG_TAG = "";
	public static final int MAX_UNZIP_DATA = 2048000;

	// CRC 처리 관련 필드
	public static final String CRC_FILE_EXTENSION = "";
	public static final String MAIN_CRC_FILENAME = "";
	public static final String TABLE_CRC_FILENAME = "";
	public static final String SCREEN_CRC_FILENAME = "";
	public static final String MASTER_FILE_EXTENSION = "";
	public static final String MASTER_CRC_FILENAME = "";
	public static final String ZIP_FILE_EXTENSION = ".zip";

	// 처리 관련 폴더
	public static final String TEMP_DOWNLOAD_FOLDER = "";

	// 미디어 스캐너 관련
	public static final String IGNORE_MEDIA_FILE = ".nomedia";

	/**
	 * Called from onPostExecute, which AsyncTask runs on the main thread.
	 */
	public static interface OnFolderClearListener
	{
		public void onFolderCleared();
	}

	/**
	 * Returns false only when FileIOUtil is unavailable. Folder creation results are ignored, and
	 * a write error on the one-byte .nomedia marker is only printed.
	 */
	public static boolean initFolder(Context context)
	{
		FileIOUtil file = FileIOUtil.getInstance(context);
		if (file == null) return false;

		file.makeFolderOnSD("res/");
		file.makeFolderOnSD("");
		file.makeFolderOnSD("");
		file.makeFolderOnSD("res/theme/");
		file.makeFolderOnSD("sound/");
		file.makeFolderOnSD("res/html/");
		file.makeFolderOnSD("version/");
		file.makeFolderOnSD("user/");
		file.makeFolderOnSD("temp/");
		
		OutputStream out = file.getOutputStreamFromSD(IGNORE_MEDIA_FILE, false);
		if (out != null)
		{
			try
			{
				out.write((byte)' ');
				out.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		return true;
	}

	/**
	 * Returns true at once, before any folder is removed, so callers must wait for the listener.
	 * THREAD_POOL_EXECUTOR lets this run alongside other AsyncTasks instead of queueing behind
	 * them.
	 */
	public static boolean clearFolder(final Context context, final OnFolderClearListener listener)
	{
		AsyncTask t = new AsyncTask()
		{
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
			}

			@Override
			protected Object doInBackground(Object... params)
			{
				FileIOUtil file = FileIOUtil.getInstance(context);
				if (file != null)
				{
					file.removeFolderOnSD("");
					file.removeFolderOnSD("version/");
					file.removeFolderOnSD("");
					file.removeFolderOnSD("res/");
					file.removeFolderOnSD("");
					file.removeFolderOnSD("temp/");
					file.removeFolderOnSD("sound/");
					file.removeFolderOnSD("banner/");
				}

				return new Integer(0);
			}

			@Override
			protected void onPostExecute(Object result)
			{
				if (listener != null)
				{
					listener.onFolderCleared();
				}
				super.onPostExecute(result);
			}
		};

		t.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		return true;
	}
	
	
	public static class CRCFileInfo
	{
		public String m_strFileVersion = "";
		public long m_nFileSize = 0;
		
		public void initData()
		{
			m_strFileVersion = "";
			m_nFileSize = 0;
		}
	}
	
	
	/**
	 * Reads only the first line, from external storage first and then from assets when useAsset is
	 * set. A first line of VERSION=12 yields 12. If the line lacks the prefix, the call still
	 * returns true and the version stays as initData reset it.
	 */
	public static boolean getMainCRCVersion(FileIOUtil filemanager, String strFileName, boolean useAsset, CRCFileInfo reader)
	{
		if (filemanager == null || reader == null)
			return false;
		
		reader.initData();
		InputStream in = filemanager.getInputStreamFromSD(strFileName);
		if (in == null && useAsset)
			in = filemanager.getInputStreamFromAsset(strFileName);
		if (in == null)
			return false;
		
		try
		{
			BufferedReader br = new BufferedReader(new InputStreamReader(in, ""), 100);
			String line = br.readLine();
			if (line != null && line.startsWith(CRC_VERSION_KEY))
			{
				reader.m_strFileVersion = line.substring(CRC_VERSION_KEY.length());
			}

			br.close();

			in.close();
		}
		catch (IOException e)
		{
			return false;
		}
		
		return true;
	}

	/**
	 * Copies only the first entry of path plus .zip into path itself, then deletes the zip. For
	 * example, path a/b reads a/b.zip and writes a/b. A missing zip, a zip with no entry, or an
	 * IOException returns false and leaves the zip in place.
	 */
	public static boolean unzipFile(Context context, String path)
	{
		FileIOUtil file = FileIOUtil.getInstance(context);
		if (file == null) return false;

		FileInputStream fi;
		FileOutputStream fo = null;
		ZipInputStream zi = null;

		try
		{
			fi = (FileInputStream) file.getInputStreamFromSD(path + ZIP_FILE_EXTENSION);
			if (fi == null) return false;

			fo = (FileOutputStream) file.getOutputStreamFromSD(path);
			if (fo == null)
			{
				if (fi != null) fi.close();

				return false;
			}

			zi = new ZipInputStream(fi);
			if (zi.getNextEntry() == null)
			{
				if (fi != null) fi.close();

				if (fo != null) fo.close();

				return false;
			}
			
			byte[] buf = new byte[1024];
			int nRead = 0;
			// read returns -1 at the end of the current entry, so later entries are never copied.
			while ((nRead = zi.read(buf)) > 0)
			{
				fo.write(buf, 0, nRead);
			}

			zi.closeEntry();
			zi.close();
			
			if (fi != null) fi.close();

			if (fo != null) fo.close();
			
			file.removeFileFromSD(path + ZIP_FILE_EXTENSION);
		}
		catch (IOException e)
		{
			return false;
		}

		return true;
	}

	public static boolean moveFile(Context context, String from, String to)
	{
		FileIOUtil file = FileIOUtil.getInstance(context);
		if (file == null) return false;

		return file.moveFileOnSD(from, to);
	}

	/**
	 * len must lie between 0 and data.length. Otherwise write throws an unchecked exception that
	 * this method does not catch.
	 */
	public static boolean saveFile(Context context, String path, byte[] data, int len)
	{
		FileIOUtil file = FileIOUtil.getInstance(context);
		if (file == null) return false;

		FileOutputStream fo;
		try
		{
			fo = (FileOutputStream) file.getOutputStreamFromSD(path);
			if (fo == null) return false;

			fo.write(data, 0, len);
			fo.close();
		}
		catch (IOException e)
		{
			return false;
		}

		return true;
	}

	/**
	 * Keeps lines that split into exactly two fields after trimming. A repeated name replaces the
	 * earlier entry. The CRC field, after a marker is stripped, is parsed as base 16, so a
	 * remaining 1A2B gives 6699. A bad value returns false, but entries added before it stay in
	 * the map.
	 */
	public static boolean getMasterFileList(Context context, String strFileName, HashMap<String, MasterFileItem> hash)
	{
		FileIOUtil file = FileIOUtil.getInstance(context);
		if (file == null) return false;

		InputStream in = file.getInputStreamFromSD(strFileName);
		if (in == null) return false;

		try
		{
			MasterFileItem info;
			BufferedReader br = new BufferedReader(new InputStreamReader(in, ""), 100);
			String line;
			String[] buf;

			while (true)
			{
				if ((line = br.readLine()) == null) break;

				line = line.trim();
				if (line.equals("") || line.startsWith(CRC_VERSION_KEY)) continue;

				buf = line.split(InterestFieldData.unscrambleString(""));
				if (buf.length != 2) continue;

				line = buf[0];
				info = new MasterFileItem();
				info.m_strFileName = line;
				info.m_nFileCrc = Long.parseLong(buf[1].replace(CustomerType.decodeText(""), ""), 16);

				hash.put(line, info);
			}

			br.close();

			in.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * Unlike getMasterFileList, lines are not trimmed and entries are keyed by file path, so the
	 * later of two lines with the same path wins. Lines that setData rejects are dropped, and only
	 * an IOException returns false.
	 */
	public static boolean getCRCFileList(Context context, String strFileName, boolean useAsset, HashMap<String, CRCFileItem> hash)
	{
		FileIOUtil file = FileIOUtil.getInstance(context);
		if (file == null) return false;

		InputStream in = file.getInputStreamFromSD(strFileName);
		if (in == null && useAsset)
			in = file.getInputStreamFromAsset(strFileName);
		if (in == null)
			return false;

		try
		{
			BufferedReader br = new BufferedReader(new InputStreamReader(in, ""), 100);
			String line;
			CRCFileItem info;

			while (true)
			{
				if ((line = br.readLine()) == null) break;
				if (line.startsWith(CRC_VERSION_KEY)) continue;

				info = new CRCFileItem();
				if (info.setData(line))
				{
					hash.put(info.m_strFilePath, info);
				}
				else
				{
					info.clearData();
				}
			}

			br.close();

			in.close();
		}
		catch (IOException e)
		{
			return false;
		}

		return true;
	}

	/**
	 * Always returns null, so callers must handle a null reader.
	 */
	public static BufferedReader getCurrentCRCReader(Context context, String fileTitle)
	{
		return null;
	}

	/**
	 * Type 2 maps to the table listing, 3 to the screen listing and 4 to the main listing. Types 1
	 * and 5 return their own literals, and any other value, such as 0 or 6, falls back to the main
	 * listing.
	 */
	public static String getCRCFileName(int nType)
	{
		switch (nType)
		{
		case 2:
			return TABLE_CRC_FILENAME;
		case 3:
			return SCREEN_CRC_FILENAME;
		case 4:
			return MAIN_CRC_FILENAME;
		case 1:
			return "";
		case 5:
			return "";
		}
		
		return MAIN_CRC_FILENAME;
	}

	// 뒤에서부터 두 글자씩 XOR 로 뒤섞인 문자열을 복원한다
	public static String decodeString(Object obj)
	{
		// Walks backwards from the last character, XORing it with 0x4e and the one before it with
		// 0x0c, then repeats. For a length of 3, indexes 2, 1 and 0 use 0x4e, 0x0c and 0x4e, so
		// each key depends on the distance from the end.
		String str = (String) obj;
		int nlen = str.length();
		char[] buf = new char[nlen];

		int n = 0;
		for (int i = nlen - 1 ; i >= 0 ; )
		{
			n = str.charAt(i);
			buf[i--] = (char) (n ^ 0x4e);
			// Stops odd-length strings before the second read would use index -1.
			if (i < 0) break;
			n = str.charAt(i);
			buf[i--] = (char) (n ^ 0x0c);
		}

		str = new String(buf);
		return str;
	}
}
