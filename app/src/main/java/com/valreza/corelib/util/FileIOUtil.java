/*
 * Wraps Android file access behind one shared instance, resolving names against the app's external
 * files directory (PKG_DEFAULT_UPDATE_SDPATH), the internal files directory, assets and raw
 * resources. Callers must run initialize or getInstance(Context) first; until then getInstance()
 * returns null. The constructor reads the storage state once into sdReadable and sdWritable, and
 * many path builders use them to choose between the external base plus the name and a fixed
 * fallback path. Text loading runs as a fallback chain, getPlainString → getPlainStringAssetENC →
 * getPlainStringDefaultSD → getPlainStringDefaultAsset. Other methods open streams, move or delete
 * files, zip and unzip folders, serialize objects and copy document-tree content, mostly reporting
 * failure as null, "" or false.
 */
package com.valreza.corelib.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;

import com.valreza.corelib.control.grid.GridInfoDefault;
import com.valreza.corelib.control.image.GifDecoder;
import com.valreza.corelib.security.MVEncData;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * All paths here are built by string concatenation, so any separator between a base and a name
 * must come from the base or from the caller's name.
 */
public class FileIOUtil {
	public final static String FOLDER_VERSION 		= "";
	public final static String FOLDER_QUERY 		= "";
	public final static String FOLDER_QUERY_SMALL 	= "";
	public final static String FOLDER_THEME 		= "";
	public final static String FOLDER_USERS 		= "";
	public final static String FOLDER_SCREEN 		= "";
	public final static String FOLDER_HTML 			= "";
	public final static String FOLDER_BANNER 		= "";
	public final static String FOLDER_TEMP 			= "";
	public final static String FOLDER_SYSTEM		= "";
	public final static String FOLDER_SOUND			= "";
	public final static String FOLDER_MASTER 		= "";
	public final static String FOLDER_MSGTBL		= "";
	public final static String FOLDER_CHARTSETTING = "";
	/**
	 * Chunk size for the copy loops in copyFileToAppFromExternalStorage and saveFileWithURI; each
	 * read moves at most 4096 bytes.
	 */
	public final static int FILEIO_BUFFERSIZE = 4096;
	
	/**
	 * Shared instance; initialize replaces it, getInstance(Context) creates it lazily, and the
	 * constructor also assigns it.
	 */
	static FileIOUtil instance 		= null;
	
	/**
	 * Set at field initialization and set again in the constructor; the sd flags are derived from
	 * the constructor's reading.
	 */
	public String ENV_EXTSTATE = Environment.getExternalStorageState();
	
	public final String PKG_NAME;
	public final String PKG_DATAFILEDIR;
	/**
	 * Base prefix for nearly every external-storage name; it is not final, so reassigning it
	 * redirects later lookups.
	 */
	public String PKG_DEFAULT_UPDATE_SDPATH;
	
	/**
	 * Both flags are computed once in the constructor and never refreshed, so later storage state
	 * changes are not seen.
	 */
	private boolean sdReadable = false;
	private boolean sdWritable = false;
	private Context context;
	
	final static public int IMGTYPE_PNG = 0;
	final static public int IMGTYPE_JPG = 1;
	
	/**
	 * Overwritten in the constructor with a differently decoded suffix.
	 */
	public String ENV_DATADIR = Environment.getDataDirectory().getAbsolutePath()+GifDecoder.decodeString("");
	
	/**
	 * 팩토리 메소드
	 * @param context
	 */
	public static void initialize(Context context) {
		// Discards any existing instance so the new Context takes effect, unlike
		// getInstance(Context).
		instance = null;
		instance = new FileIOUtil(context);
	}
	
	public boolean getSDReadable(){
		return sdReadable;
	}
	
	public boolean getSDWritable(){
		return sdWritable;
	}
	
	/**
	 * Only the first Context is used; later calls return the existing instance even if a different
	 * Context is passed.
	 */
	public static FileIOUtil getInstance(Context context) {
		if ( instance == null )
			instance = new FileIOUtil(context);
		
		return instance;
	}
	
	/**
	 * Returns null if neither initialize nor getInstance(Context) has run yet.
	 */
	public static FileIOUtil getInstance(){
		return instance;
	}
	
	/***
	 * 생성자
	 * @param context
	 */
	private FileIOUtil(Context context) {
		// Assigning here as well means the instance is visible even while the rest of the
		// constructor is still running.
		instance	 = this;
		this.context = context;
		ENV_EXTSTATE = Environment.getExternalStorageState();
		ENV_DATADIR  = Environment.getDataDirectory().getAbsolutePath()+GridInfoDefault.xorDecode("");
		
		this.PKG_NAME  				  = this.context.getPackageName();
		this.PKG_DATAFILEDIR 		  = this.context.getFilesDir().getAbsolutePath();
		this.PKG_DEFAULT_UPDATE_SDPATH = this.context.getExternalFilesDir( null ).getAbsolutePath()+GifDecoder.decodeString("");
		
		// The first branch marks storage readable and writable, the second readable only, and any
		// other state leaves both false.
		if(ENV_EXTSTATE.equals(GridInfoDefault.xorDecode("")) || ENV_EXTSTATE.equals(GifDecoder.decodeString(""))){
			sdWritable = true;
			sdReadable = true;
		} else if(ENV_EXTSTATE.equals(GridInfoDefault.xorDecode(""))){
			sdReadable = true;
			sdWritable = false;
		} else {
			sdWritable = false;
			sdReadable = false;
		}
	}
	
	/***
	 * 파일 생성
	 * @param path 디렉토리
	 * @param filename 파일명
	 */
	public void createFile(String path, String filename) {
		// mkdir creates only the last path level, and path+filename needs path to end with a
		// separator. An existing file triggers a toast on the main activity and is left untouched;
		// otherwise an empty file is created by opening and closing a stream.
		File dir = new File(path);
		dir.mkdir();

		File file = new File(path+filename); 
		
		try
		{		
			if(file.exists()) {
				String toast = GifDecoder.decodeString("");
				Util.getMainActivity().toastMessage(toast, 0);
				return;
			} else {
				FileOutputStream fos = new FileOutputStream(file);
				fos.close();
			}
		} 
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	 /**
	  * 파일명을 읽어들인다.
	  * @param path 상대패스
	  * @param filename 파일명
	  * @return FileInputStream
	  */
	public FileInputStream getFileInputStream(String path, String filename)
	{
		// Returns null when the file is absent or cannot be opened; the caller owns and must close
		// a returned stream.
		FileInputStream fis = null;
		File file = new File(path+filename);
		try
		{
			if(file.exists())
			{
				fis = new FileInputStream(file);
			}
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		
		return fis;
	}
	
	// 디렉토리안 파일 리스트
	public ArrayList<String> getFileNameListFromFolder(String _path) {
		// Returns null rather than an empty list when the path is not a listable directory; lists
		// direct children only, directories included.
		ArrayList<String> fileList = new ArrayList<String>();
		File[] files = new File(_path).listFiles();
		
		if(files == null)
			return null;
		
		for (File _file : files) {
			String name = _file.getName();
			if(!name.equals("")) {
				fileList.add(name);
			}
		}
		return fileList;
	}

	// Raw 파일 InputStream 리턴
	public InputStream getInputStreamFromRaw(String _fileName) {
		if(context == null){
			return null;
		}
		
		InputStream input = null;
		Resources res = context.getResources();

		try {
			// getIdentifier returns 0 for an unknown name, and openRawResource then throws, which
			// the catch turns into null.
			int r = res.getIdentifier(_fileName, GridInfoDefault.xorDecode(""), PKG_NAME);
			input = res.openRawResource(r);
		} catch(Exception e) {
			return null;
		}

		return input;
	}

	// Assets 폴더 파일 InputStream
	public InputStream getInputStreamFromAsset(String _fileName) {
		if(context == null){
			return null;
		}
		
		InputStream input = null;
		AssetManager mAssetManager = context.getAssets(); 

		try {
			input = mAssetManager.open(_fileName);
		} catch(Exception e) {
			return null;
		}

		return input;
	}	
	
	//로컬 폴더
	public InputStream getInputStreamFromLocal(String _fileName) {
		if(context == null){
			return null;
		}
		
		InputStream input = null;
		// Reads from the app's internal files directory, not external storage, and does not check
		// sdReadable.
		String fullPath = PKG_DATAFILEDIR+GifDecoder.decodeString("")+_fileName;
		try {
			File f = new File(fullPath);
			input = new FileInputStream(f);
		} catch(Exception e) {
			return null;
		}

		return input;
	}
	
	public InputStream getInputStreamFromSD(String _fileName) {
		InputStream input = null;
		
		// When external storage is not readable, the fixed fallback path is opened instead of the
		// base-relative name.
		String fullFileName = sdReadable ? PKG_DEFAULT_UPDATE_SDPATH+_fileName : GridInfoDefault.xorDecode("");
		try {
			File f = new File(fullFileName);
			input = new FileInputStream(f);
		} catch(Exception e) {
			return null;
		}
		

		return input;
	}

	
	/**
	 * First link of the text fallback chain: opens the name plus a suffix under the external base,
	 * sizes the buffer with available(), and passes the bytes to MVEncData for getData. Any
	 * exception, including a missing file, moves on to the asset lookup with the original name.
	 */
	public String getPlainString(String _fileName) {
		String _enc_fileName = _fileName+GifDecoder.decodeString("");
		byte[] encData;
		
		int len;
		
		String fullFileName = sdReadable ? PKG_DEFAULT_UPDATE_SDPATH+_enc_fileName : GridInfoDefault.xorDecode("");
		
		try {
			File f = new File(fullFileName);
			InputStream input = new FileInputStream(f);
			len = input.available();
			encData = new byte[len];
			input.read(encData);
			input.close();
			
			MVEncData _mvEncData = new MVEncData();
			
			_mvEncData.setEncData(encData);
			return _mvEncData.getData("");
		} catch(Exception e1) {
			return getPlainStringAssetENC(_fileName);
		}
	}
	
	/**
	 * Second link: the same suffixed name read from assets and passed through MVEncData; on any
	 * failure it tries the unencrypted external file.
	 */
	public String getPlainStringAssetENC(String _fileName) {
		String _enc_fileName = _fileName+GifDecoder.decodeString("");
		
		if(context == null){
			return null;
		}
		
		AssetManager mAssetManager = context.getAssets();
		try {
			InputStream input = mAssetManager.open(_enc_fileName);
			
			int len = input.available();
			byte[] encData = new byte[len];
			input.read(encData);
			input.close();
			
			MVEncData _mvEncData = new MVEncData();
			_mvEncData.setEncData(encData);
			return _mvEncData.getData("");
			
		} catch(Exception e) {
			return getPlainStringDefaultSD(_fileName);
		}
	}
	
	/**
	 * Third link: reads the unencrypted file from the external base and converts it straight to a
	 * String.
	 */
	public String getPlainStringDefaultSD(String _fileName) {
		String fullFileName = sdReadable ? PKG_DEFAULT_UPDATE_SDPATH+_fileName : GridInfoDefault.xorDecode("");
		
		try {
			File f = new File(fullFileName);
			InputStream input = new FileInputStream(f);
			int len = input.available();
			byte[] encData = new byte[len];
			input.read(encData);
			input.close();
			
			return new String(encData,"");
		} catch(Exception e) {
			return getPlainStringDefaultAsset(_fileName);
		}
	}
	
	/**
	 * Last link: the unencrypted asset; null here means every source in the chain failed.
	 */
	public String getPlainStringDefaultAsset(String _fileName) {
		if(context == null){
			return null;
		}
		
		AssetManager mAssetManager = context.getAssets();
		try {
			InputStream input = mAssetManager.open(_fileName);
			
			int len = input.available();
			byte[] encData = new byte[len];
			input.read(encData);
			input.close();
			
			return new String(encData,"");
			
		} catch(Exception e) {
			return null;
		}
	}
	
	/**
	 * With isImageFolder true, checks the suffixed external path and then the suffixed asset name
	 * first. In every case it then checks the plain external path and finally the plain asset.
	 * Example: exists(false, name) tests only the external file and then the asset of the same
	 * name.
	 */
	public boolean exists(boolean isImageFolder, String fileName) {
		String fullPath = sdReadable ? PKG_DEFAULT_UPDATE_SDPATH+fileName : GifDecoder.decodeString("");
		
		InputStream input = null;
		AssetManager mAssetManager = null;
		
		if (isImageFolder) {	
			String filePath = fullPath + GridInfoDefault.xorDecode("");
			
			File file = new File(filePath);
			
			if (file.exists() == true)
				return true;
			
			// The asset manager is kept so the plain-name check below can reuse it.
			mAssetManager = context.getAssets();
			
			try {
				input = mAssetManager.open(fileName+GifDecoder.decodeString(""));
			} catch(IOException e) {
				e.printStackTrace();
			}
			
			if(input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				return true;
			}
		}
		
		File file = new File(fullPath);
		
		if (file.exists() == true) 
			return true;
		
		AssetManager mAssetManager2 = mAssetManager == null ? context.getAssets() : mAssetManager;
		
		try {
			input = mAssetManager2.open(fileName);
		} catch(IOException e) {}
		
		if(input != null) {
			try {
				input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return true;
		}
		
		return false;
	}
	
	/**
	 * File(parent, child) inserts the separator itself, unlike the concatenating methods. Returns
	 * true only for an existing regular file and ignores sdReadable.
	 */
	public boolean existsInSD(String _fileName) {
		if(_fileName == null || _fileName.isEmpty()){
			return false;
		}
		
		try {
			File f = new File(PKG_DEFAULT_UPDATE_SDPATH, _fileName);
			if(f != null && f.exists() && f.isFile()){
				return true;
			}
		} catch(Exception e) {
			return false;
		}
		
		return false;
	}

	/**
	 * Presence is judged by whether AssetManager.open succeeds; the stream is closed at once.
	 */
	public boolean existsInAsset(String _fileName) {
		if(_fileName == null || _fileName.isEmpty()){
			return false;
		}
		
		AssetManager mAssetManager = context.getAssets();
		
		try {
			InputStream input = mAssetManager.open(_fileName);
			if(input != null){
				input.close();
				return true;
			}
		} catch(IOException e) {
			return false;
		}
		
		return false;
	}
	
	/**
	 * 
	 * @param _fileName : 파일명을 의미한다.
	 * @return
	 */
	public InputStream getInputStreamFromSDCreate(String _fileName) {
		// Creates an empty file when the path is not a regular file, so the returned stream can be
		// empty but never refers to a missing file.
		InputStream input = null;
		
		String fullFileName = sdReadable ? PKG_DEFAULT_UPDATE_SDPATH+_fileName : GridInfoDefault.xorDecode("");
		
		try {
			File file = new  File(fullFileName);
			
			if(!file.isFile())
				file.createNewFile();
			
			input = new FileInputStream(file);
		}catch(Exception e) {
			return null;
		}

		return input;
	}
	
	// 해당 파일의 기존 내용 삭제하고 OutputSteam 반환
	public OutputStream getOutputStreamFromSDClear(String _fileName) {
		// Creates parent directories first. Both the FileWriter and the non-appending
		// FileOutputStream truncate the file, so callers always start writing an empty file.
		OutputStream output = null;
		
		String fullFileName = sdReadable ? PKG_DEFAULT_UPDATE_SDPATH+_fileName : GifDecoder.decodeString("");
		
		FileWriter fileWriter = null;
		
		try {
			File f = new File(fullFileName);
			
			String strPath = f.getParent();
			if(strPath != null)
				createDirectory(strPath);
			
			fileWriter = new FileWriter(f);
			fileWriter.write("");
			
			output = new FileOutputStream(f);
		}catch(Exception e) {
			return null;
		}

		return output;
	}
	
	/**
	 * Overwrites from the start because FileOutputStream opens without append; parent directories
	 * are created beforehand.
	 */
	public OutputStream getOutputStreamFromSD(String _fileName) {
		OutputStream output = null;
		
		String fullFileName = sdReadable ? PKG_DEFAULT_UPDATE_SDPATH+_fileName : GridInfoDefault.xorDecode("");
		
		try {
			File f = new File(fullFileName);
			
			String strPath = f.getParent();
			if ( strPath != null )
				createDirectory(strPath);
			
			output = new FileOutputStream(f);
		} catch(Exception e) {
			e.printStackTrace();
			return null;
		}

		return output;
	}
	
	/**
	 * Same as the one-argument overload, but _bAppend true keeps existing content and writes after
	 * it.
	 */
	public OutputStream getOutputStreamFromSD(String _fileName, boolean _bAppend) {
		OutputStream output = null;
		
		String fullFileName = sdReadable ? PKG_DEFAULT_UPDATE_SDPATH+_fileName : GifDecoder.decodeString("");
		
		try {
			File f = new File(fullFileName);
			
			String strPath = f.getParent();
			if ( strPath != null )
				createDirectory(strPath);
			
			output = new FileOutputStream(f, _bAppend);
		} catch(Exception e) {
			return null;
		}

		return output;
	}

	/**
	 * Returns "" when the file is missing or on an IOException. FileReader decodes with the
	 * platform default charset, and reading stops at end of stream or at the first character with
	 * value 0, since the loop requires c > 0.
	 */
	public String read(String fileName) {
		String content = "";
		
		String fullFileName = sdReadable ? PKG_DEFAULT_UPDATE_SDPATH+fileName : GridInfoDefault.xorDecode("");
		
		File f = new File(fullFileName);
		if( f.exists() == false)
			return content;
		
		FileReader fileReader = null;
		StringBuilder strBuild = new StringBuilder();
		int c = 0;
		
		try{
			fileReader = new FileReader(f);
			
			while((c = fileReader.read()) > 0) {
				strBuild.append((char)c);
			}
		} catch (IOException e){
			e.printStackTrace();
			return "";
		}
		
		content = strBuild.toString();

		return content;
	}
	
	/**
	 * Like read(String) but decodes with strCharset; an unsupported charset name raises
	 * UnsupportedEncodingException, an IOException, so "" is returned.
	 */
	public String read(String fileName, String strCharset) {
		String content = "";
		
		String fullFileName = sdReadable ? PKG_DEFAULT_UPDATE_SDPATH+fileName : GifDecoder.decodeString("");
		
		File f = new File(fullFileName);
		if( f.exists() == false)
			return content;
		
		BufferedReader bufReader = null;
		StringBuilder strBuild = new StringBuilder();
		int c = 0;
		
		try {
			bufReader = new BufferedReader(new InputStreamReader(new FileInputStream(f), strCharset));
			
			while((c = bufReader.read()) > 0) {
				strBuild.append((char)c);
			}
		} catch (IOException e){
			e.printStackTrace();
			return "";
		}
		
		content = strBuild.toString();
		
		return content;
	}
	
	/**
	 * Tries the external file first and the asset second, reading the whole stream into a buffer
	 * sized by available(); any failure returns "".
	 */
	public String readFile(String _fileName, String charset){
		try {
			FileIOUtil fileIO = FileIOUtil.getInstance(context);
			if(fileIO == null){
				return "";
			}
			
			InputStream inStream = null;
			inStream = fileIO.getInputStreamFromSD(_fileName);
			if(inStream == null){
				inStream = fileIO.getInputStreamFromAsset(_fileName);
			}
			
			if(inStream == null){
				return "";
			}
			
			byte[] buf = new byte[inStream.available()];
			inStream.read(buf);
			inStream.close();
			
			String output = new String(buf, charset);
			
			return output;
		} catch(Exception e){
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Makes sure the parent directories exist but does not create the file itself; a name with no
	 * parent is returned unchanged.
	 */
	public File getFileFromSD(String _fileName) {
		File f = null;
		
		String fullFileName = sdReadable ? PKG_DEFAULT_UPDATE_SDPATH+_fileName : GridInfoDefault.xorDecode("");
		
		try {
			f = new File(fullFileName);
			
			String strPath = f.getParent();
			if(strPath == null)
				return f;
			
			createDirectory(strPath);
		} catch(Exception e) {
			e.printStackTrace();
			return null;
		}

		return f;
	}
	
	/**
	 * The result turns false only on SecurityException; a mkdirs call that returns false still
	 * yields true.
	 */
	private boolean createDirectory(String path) {
		boolean success = true;
		
		try {
			File file = new File(path);
			if ( file.isDirectory() == false && file.exists() == false )
				file.mkdirs();
		}
		catch(SecurityException e) {
			success = false;
		}
		
		return success;
	}
	
	/**
	 * Returns true whenever no exception is thrown, whether or not a file was actually deleted.
	 */
	public boolean removeFileFromSD(String _fileName) {
		if ( sdWritable == false )
			return false;
		
		String fullFileName = PKG_DEFAULT_UPDATE_SDPATH+_fileName;
		
		try {
			File file = new File(fullFileName);
			file.delete();
		} catch(Exception e) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * The base is prepended only if the path does not already contain it, so absolute paths under
	 * the base, as UnZip passes, are used as is.
	 */
	public boolean makeFolderOnSD(String strPath) {
		if ( sdWritable == false )
			return false;
		
		
		if ( strPath.contains(PKG_DEFAULT_UPDATE_SDPATH) == false )
			strPath = PKG_DEFAULT_UPDATE_SDPATH+strPath;
		
		return createDirectory(strPath);
	}
	
	public boolean removeFolderOnSD(String strPath) {
		if ( sdWritable == false )
			return false;
		
		String fullPathName = PKG_DEFAULT_UPDATE_SDPATH+strPath;
		
		try {
			return deleteDirectory(new File(fullPathName));
		} catch(Exception e) {
			return false;
		}
	}
	
	/**
	 * Depth-first: deletes files, recurses into subdirectories, then deletes the directory; the
	 * result is whether the directory is gone afterwards.
	 */
	private boolean deleteDirectory(File path) {
		File[] list = path.listFiles();
		
		for(int i=0; i<list.length; i++) {
			if (list[i].isFile()) {
				list[i].delete();
			}
			else if (list[i].isDirectory()) {
				deleteDirectory(list[i]);
			}
		}
		
		path.delete();
		return path.exists() == false;
	}
	
	/**
	 * Returns the concatenated full path only when that file exists; otherwise, or when storage is
	 * unreadable, null.
	 */
	public String getFilePathOnSD(String _fileName) {
		if ( sdReadable == false )
			return null;
		
		String fullFileName = PKG_DEFAULT_UPDATE_SDPATH+_fileName;
		
		try {
			File f = new File(fullFileName);
			if ( f.exists() )
				return fullFileName;
		} catch(Exception e) {
			return null;
		}

		return null;
	}
	
	public File getFileOnSD(String _fileName) {
		if ( sdReadable == false )
			return null;
		
		String fullFileName = PKG_DEFAULT_UPDATE_SDPATH+_fileName;
		
		try {
			// Built with File(parent, child), so the result may differ from the concatenated
			// fullFileName when the base lacks a trailing separator.
			File f = new File(PKG_DEFAULT_UPDATE_SDPATH, _fileName);
			if ( f.exists() )
				return f;
		} catch(Exception e) {
			e.printStackTrace();
			return null;
		}
		
		return null;
	}
	
	/**
	 * Needs both flags. An existing target is deleted first; otherwise its parent directories are
	 * created. Returns renameTo's result, or false when the source is missing.
	 */
	public boolean moveFileOnSD(String _oldFileName, String _newFileName) {
		if ( sdReadable == false || sdWritable == false )
			return false;
		
		String oldFullName = PKG_DEFAULT_UPDATE_SDPATH+_oldFileName;
		String newFullName = PKG_DEFAULT_UPDATE_SDPATH+_newFileName;
		
		try {
			File oldfile = new File(oldFullName);
			if ( oldfile.exists() ) {
				File newfile = new File(newFullName);
				if ( newfile.exists() ) {
					newfile.delete();
				} else {
					String strPath = newfile.getParent();
					if ( strPath != null )
						createDirectory(strPath);
				}
				
				return oldfile.renameTo(newfile);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	public boolean isSDCardReadWritable() {
		return sdReadable && sdWritable;
	}

	/**
	 * Recursively searches the external folder sPath for a file named exactly sFileName and
	 * returns its path, or "" when nothing matches or on error.
	 */
	public String getFileFullDirectory(String sPath, String sFileName ){
		
		File fSrcPathAry = getFileFromSD(sPath);
		File[] fileAry;
		
		try {
			fileAry  = fSrcPathAry.listFiles( new FileFilter(){
				@Override public boolean accept(File pathname) {
					return true;
				}
			}  
			);
			
			for(int j = 0; j < fileAry.length; j++){
				if( fileAry[j].isDirectory() ){
					return getFileFullDirectory(sPath += GifDecoder.decodeString("")+fileAry[j].getName(), sFileName);
				} else {
					if( sFileName.equals(fileAry[j].getName())) {
						String sFullDir = "";
						sFullDir = fileAry[j].getPath();
						return sFullDir;
					}
				}
			}
		} catch( Exception e ){
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * openFd works only for assets stored uncompressed in the package; for others it throws and
	 * null is returned.
	 */
	public AssetFileDescriptor getFileDescriptorFromAsset(String assetPath) {
		if ( context == null ) {
			return null;
		}
		
		AssetFileDescriptor afd = null;
		AssetManager mAssetManager = context.getAssets();

		try {
			afd = mAssetManager.openFd(assetPath);
		} catch(Exception e) {
			return null;
		}

		return afd;
	}
	
	/**
	 * Same selection as getFullPath: the base plus the name when readable, otherwise the fixed
	 * fallback.
	 */
	public String getDefaultUPDateSDPath(String _fileName) {
		if(sdReadable)
			return PKG_DEFAULT_UPDATE_SDPATH + _fileName;

		return GridInfoDefault.xorDecode("");
	}
	
	/**
	 * Writes under ResourceManager.getPathImage() at quality 100. An unknown _filetype writes
	 * nothing but still returns the path; "" is returned only when the stream cannot be opened.
	 */
	public String SaveImageFile(Bitmap _bitmap_file, String _filepath, int _filetype) {
		OutputStream outStream = getOutputStreamFromSD(ResourceManager.getPathImage()+_filepath);
		if(outStream == null){
			return "";
		}
		
		String path = "";
		try{
			path = sdReadable ? (PKG_DEFAULT_UPDATE_SDPATH+ResourceManager.getPathImage()+_filepath) : GifDecoder.decodeString("");
			switch( _filetype ){
				case IMGTYPE_PNG : _bitmap_file.compress( Bitmap.CompressFormat.PNG , 100, outStream);
				break;
				case IMGTYPE_JPG : 
					_bitmap_file.compress( Bitmap.CompressFormat.JPEG , 100, outStream);
				break;
				
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return path;
	}
	
	/**
	 * Loops because a single read may return fewer bytes than asked. Example: a 10000-byte file
	 * may come in as 4096, 4096 and 1808 bytes. Hitting end of stream before length bytes throws
	 * an IOException naming the file.
	 */
	public static byte[] GetBytesFromFile(String _filePath) throws IOException {
        File file = new File(_filePath);
        InputStream input = new FileInputStream(file);
        int length = (int)file.length();
        byte[] bytes = new byte[length];
        int offset = 0;
        int size = 0;
        
        while((offset < bytes.length) && ((size = input.read(bytes, offset, length - offset)) >= 0)) {
            offset += size;
        }
        
        if(offset < bytes.length) {
        	throw new IOException(GridInfoDefault.xorDecode("")+file.getName());
        }
        
        input.close();
        
        return bytes;
    }
	
	// 디바이스 저장소 상대경로가 아닌 Full Path로 파일의 기존 내용을 받아옴
	public String readFullpath(String _fileName, String charset) {
		String content = "";
		
		File f = new File(_fileName);
		
		if( f.exists() == false)
			return content;
		
		BufferedReader bufReader = null;
		StringBuilder strBuild = new StringBuilder();
		int c = 0;
		
		try {
			bufReader = new BufferedReader(new InputStreamReader(new FileInputStream(f), charset));
			
			while((c = bufReader.read()) > 0) {
				strBuild.append((char)c);
			}
		} catch (IOException e){
			e.printStackTrace();
			return "";
		}
		
		content = strBuild.toString();
		
		return content;
	}
	

	/**
	 * When readable, builds a path under the external base in one of two ways depending on the
	 * filename's content; otherwise returns the fixed fallback path.
	 */
	public String GetUserPath(String filename)
	{
		String userFile = "";
		if(sdReadable)
		{
			if(filename.indexOf("") != -1)
			{
				userFile = PKG_DEFAULT_UPDATE_SDPATH + filename;
			}
			else
			{
				userFile = PKG_DEFAULT_UPDATE_SDPATH + "" + filename;
			}
		}
		else
		{
			userFile = GifDecoder.decodeString("");
		}
		
		return userFile;
	}

	/**
	 * Creates the parent directories, then writes one object with Java serialization; a
	 * non-Serializable object raises NotSerializableException, an IOException.
	 */
	public void saveSerializedObj(String pathname, Object buffer) throws IOException
	{
		File f = new File(pathname);
		String dir = f.getParent();
		f = new File(dir);

		if( !f.exists() ){	f.mkdirs(); }
		
		FileOutputStream fos = null;
		ObjectOutputStream out = null;
		
		fos = new FileOutputStream(pathname);
		out = new ObjectOutputStream(fos);
		out.writeObject(buffer);
		out.flush();
		
		
		out.close();
		fos.close();
	}
	
	/**
	 * Returns null when the file does not exist; otherwise the single object written by
	 * saveSerializedObj, which the caller must cast.
	 */
	public Object ReadSerializedObj(String pathname) throws IOException, ClassNotFoundException
	{
		File f = new File(pathname);
		Object buffer = null;
		
		if(f.exists())
		{
			FileInputStream fis = null;
			ObjectInputStream in = null;
			
			fis = new FileInputStream(pathname);
			in = new ObjectInputStream(fis);
			
			buffer = in.readObject();
			
			in.close();
			fis.close();
		}		
		
		return buffer;
	}
	
	/**
	 * Both names are relative to the external base. Entry names are taken relative to the source
	 * folder's own path, so the folder name itself does not appear in the archive.
	 */
	public boolean ZipFolder(String src, String zFile) 
	{
		// 압축대상폴더 관련 객체 설정
		File srcFolder 			= getFileOnSD(src);
		
		// 최종 zip file 생성
		OutputStream outPut = getOutputStreamFromSD(zFile);
		BufferedOutputStream bufferedOutput = new BufferedOutputStream(outPut);
		
        ZipOutputStream zipOutput = null;
        zipOutput = new ZipOutputStream(bufferedOutput);

        // 압축레벨 8
        zipOutput.setLevel(8);
        
        // Streams are closed innermost-first only on success; an IOException returns false.
        try 
        {
	        // ZIP 파일 생성
        	addToZip(srcFolder, srcFolder.getPath(), zipOutput);

        	// Stream들을 닫음
        	zipOutput.finish();
        	zipOutput.close();
	  		bufferedOutput.close();
        	outPut.close();
        } 
        catch (IOException ie) 
        {
	  		ie.printStackTrace();
	  		return false;
        }
        
        return true;
	}

	/*	해당 메서드에 정의되는 세 개의 인자
	 * File srcFiles 			: compress 될 해당 위치의 파일(폴더)
	 * String path				: 엔트리 이름의 기준이 되는 압축 대상 폴더의 path
	 * ZipOutputStream output	: 엔트리를 기록할 ZipOutputStream
	*/
	private boolean addToZip(File srcFiles, String path, ZipOutputStream output) throws IOException
	{
		File[] flArray;
		FileInputStream inFile         = null;
		BufferedInputStream bufferedIn = null;
		ZipEntry ze 				   = null;
		String srcPath = "";
		String entry = "";
		int len = 0;
		final int BUFFER_SIZE = 2048;	// 버퍼 크기 (바이트 단위)
		byte[] buffer = new byte[BUFFER_SIZE];

		
		srcPath = srcFiles.getPath();
		
		if (srcFiles.isDirectory()) 
		{	
			// 하위 파일(폴더)을 같은 기준 path 로 재귀 처리
			flArray = srcFiles.listFiles();
			
			for (File file: flArray )
			{
				addToZip(file, path, output);
			}
			
			return false;
		}
		else 
		{
			try {
				int ref = srcPath.lastIndexOf('/');
				
				// The entry name is everything after the base path and one separator character.
				// Example: base "/x/src" and file "/x/src/a/b.txt" give "a/b.txt".
				int to = path.length();
				
				// 기준 path 이후의 상대 경로를 엔트리 이름으로 사용
				entry = srcPath.substring( to +1, srcPath.length() );	
				
				// FileInputStream 및 ZipEntry 생성
				inFile = new FileInputStream(srcPath); 
				bufferedIn = new BufferedInputStream(inFile);
				ze = new ZipEntry(entry);
				// Keeps the file's modification time in the entry.
				ze.setTime(srcFiles.lastModified());
				
				// Zip Entry 등록
				output.putNextEntry(ze);
				
				while ((len = bufferedIn.read(buffer, 0, BUFFER_SIZE)) != -1) 
				{
					output.write(buffer, 0, len);
				}
				
				output.closeEntry();	// 해당 entry 닫기
				inFile.close();
				bufferedIn.close();
			} 
			catch (FileNotFoundException e) 
			{
				e.printStackTrace();
				return false;
			}
		}
		
		return true;
	}

	
	/**
	 * Extracts an archive from the external base into the folder des under the same base.
	 */
	public boolean UnZip(String zip, String des)
	{
		InputStream inputStream		= getInputStreamFromSD(zip);
		ZipInputStream zipInput 	= new ZipInputStream(inputStream); 
		ZipEntry zEntry 			= null;
		
		String unzipEntry = "";
		
		File desFolder = null;
		
		try
		{
			// The canonical destination root is the reference for the containment check below.
			String desRoot = new File( PKG_DEFAULT_UPDATE_SDPATH + des).getCanonicalPath();
			
			while((zEntry = zipInput.getNextEntry()) != null ) 
			{
				unzipEntry = zEntry.getName();
				
				// Combines the destination folder with the entry name; any ".." parts are only
				// resolved by getCanonicalPath.
				desFolder = new File( PKG_DEFAULT_UPDATE_SDPATH + des, unzipEntry);
				
				// 압축 해제 폴더 밖을 가리키는 엔트리는 건너뜀
				if( !desFolder.getCanonicalPath().startsWith(desRoot + File.separator) )
					continue;
				
				// 파일 개별로 복사 처리
				if( zEntry.isDirectory() )
					makeFolderOnSD(desFolder.getAbsolutePath()); 
				else 
				{
					// makeFolderOnSD receives an absolute path containing the base, so it is not
					// prefixed again.
					makeFolderOnSD( desFolder.getParent() );
					extractEntry(zipInput, desFolder);
				}
			}
			
			zipInput.close();
			inputStream.close();
		}
		catch (IOException e) 
		{
			e.printStackTrace();
			return false;
		}
		
		return true;
	}

	/**
	 * ZipInputStream.read returns -1 at the end of the current entry, so this copies exactly one
	 * entry. The output file is closed in finally even if a write fails; the zip stream stays open
	 * for the next entry.
	 */
	private void extractEntry(ZipInputStream zslInputStream, File file) throws IOException 
	{
		int readLen = 0;
		int writeLen = 0;
		int read_WriteBufferSize = 2048;		// 버퍼 크기 (바이트 단위)
		byte[] buffer = new byte[read_WriteBufferSize];
		
		FileOutputStream fos = null;
		
		try
		{
			fos=new FileOutputStream(file);
			
			while( ( readLen = zslInputStream.read(buffer) ) != -1)
			{
				writeLen = readLen;
				fos.write(buffer,0,writeLen);
			}
		}
		finally
		{
			if(fos != null)
			{
				fos.close();
			}
		}
	}

	/**
	 * Returns the base plus the name when readable, otherwise the fixed fallback path.
	 */
	public String getFullPath(String filters)
	{
		String fullPath = "";
		if(sdReadable)
		{
			fullPath = PKG_DEFAULT_UPDATE_SDPATH+filters;
		}
		else
		{
			fullPath = GridInfoDefault.xorDecode("");
		}
		
		return fullPath;
	}
	
	/**
	 * Tries the image folder path first, then the white image path; the returned value is the
	 * relative name for exists, not a full path, or "" if neither exists.
	 */
	public String getImageFilePath(String imageName) {
		String path = null;
		
		path = new StringBuilder().insert(0, ResourceManager.getPathImage()).append(imageName).toString();
		
		if(exists(false, path) == false){
			String whitePath = new StringBuilder().insert(0, ResourceManager.getWhitePathImage()).append(imageName).toString();
			path = whitePath;
		}
		
		if(exists(false, path) == false) {
			return "";
		} else {
			return path;
		}
	}
	
	/**
	 * Walks a document tree and mirrors it under destDirPath. Each cursor row gives a name (column
	 * 0) used to build the destination, a type (column 1) compared to decide directory versus
	 * file, and a child document id (column 2). Directories are created and recursed into; files
	 * are copied in FILEIO_BUFFERSIZE chunks. Any exception ends the whole walk silently.
	 */
	public void copyFileToAppFromExternalStorage(ContentResolver resolver, Uri rootUri, String parentDocumentId, String destDirPath){
		Uri childUri = DocumentsContract.buildChildDocumentsUriUsingTree(rootUri, parentDocumentId);
		Cursor cursor = resolver.query(childUri, 
				new String[]{GifDecoder.decodeString(""), 
							GridInfoDefault.xorDecode(""), 
							GifDecoder.decodeString("")}, null, null, null);
		
		try{
			while(cursor.moveToNext()){
				boolean isDir = cursor.getString(1).equals(GridInfoDefault.xorDecode(""));
				String dstPath = String.format(GifDecoder.decodeString(""), destDirPath, cursor.getString(0));
				// Skips any child whose canonical destination falls outside destDirPath, such as a
				// name containing "..".
				if(!isInsideDirectory(destDirPath, dstPath))
					continue;
				String childDocumentId = cursor.getString(2);
				Uri docUri = DocumentsContract.buildDocumentUriUsingTree(childUri, childDocumentId);
				
				if(isDir){
					// 하위 폴더인 경우
					File childFolder = new File(dstPath);
					if(!childFolder.isDirectory()){
						if(!childFolder.exists()){
							childFolder.mkdirs();
						}
					}
					
					copyFileToAppFromExternalStorage(resolver, docUri, childDocumentId, dstPath);
				} else {
					// 파일인 경우
					
					ParcelFileDescriptor parcelFd = resolver.openFileDescriptor(docUri, GridInfoDefault.xorDecode(""));
					
					// A provider may return no descriptor; that child is skipped and the walk
					// continues.
					if(parcelFd == null)
						continue;
					
					FileDescriptor fileDesc = parcelFd.getFileDescriptor();
					FileInputStream fis = new FileInputStream(fileDesc);
					FileOutputStream fos = new FileOutputStream(dstPath);
					
					byte[] buffer = new byte[FILEIO_BUFFERSIZE];
					int l_rIdx = 0;
					while((l_rIdx = fis.read(buffer)) != -1){
						fos.write(buffer, 0, l_rIdx);
					}
					
					File fl = new File(dstPath);
					
					fis.close();
					fos.flush();
					fos.close();
				}
			}
		} catch(Exception e){
			
		}
	}
	
	/**
	 * Compares canonical paths with a trailing separator, so "/data/x" does not contain
	 * "/data/xy/f", and a child equal to the base itself is rejected.
	 */
	private static boolean isInsideDirectory(String dirPath, String childPath) throws IOException {
		String base = new File(dirPath).getCanonicalPath();
		String target = new File(childPath).getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.startsWith(prefix);
	}
	
	/**
	 * Opens the source file and delegates the copy; a missing source returns false.
	 */
	public static boolean saveFileWithURI(Context context, String srcPath, Uri dstUri){
		boolean result = false;
		InputStream inStream = null;
		try{
			inStream = new FileInputStream(srcPath);
		} catch(FileNotFoundException e){
			e.printStackTrace();
			return false;
		}
		
		result = saveFileWithURI(context, inStream, dstUri);
		
		return result;
	}
	
	/**
	 * Opens the destination through the ContentResolver with a decoded mode string. Returns true
	 * only if every chunk is written and the output closes without error; a null source stream or
	 * an unopenable destination gives false.
	 */
	public static boolean saveFileWithURI(Context context, InputStream srcStream, Uri dstUri){
		FileOutputStream fos = null;
		
		try{
			ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(dstUri, GifDecoder.decodeString(""));
			fos = new FileOutputStream(pfd.getFileDescriptor());
		} catch(FileNotFoundException e){
			e.printStackTrace();
			fos=null;
		}
		
		boolean result = false;
		
		if(fos != null && srcStream != null){
			try{
				byte[] mBuffer = new byte[FILEIO_BUFFERSIZE];
				int readByteCnt = 0;

				while((readByteCnt = srcStream.read(mBuffer)) != -1){
					fos.write(mBuffer, 0, readByteCnt);
				}
				
				fos.close();
				
				result = true;
			} catch(IOException e){
				e.printStackTrace();
				result = false;
			}
		}
		
		return result;
	}
	
	/**
	 * Does nothing; the class holds no resources needing release here.
	 */
	public void close() {
	}
}
