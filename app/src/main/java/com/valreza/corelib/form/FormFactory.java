/*
 * Builds form and data managers from TBXML documents read from external storage or from APK
 * assets. loadTBXML first tries a packed variant of the file name: it reads that file whole, flips
 * the first five bytes, unzips the first entry and parses the result; if that file does not open,
 * it reads the plain file instead. getFormManager parses the file, then createForm returns either
 * a base FormManager or a subclass created by reflection from a map-info attribute, using the
 * static ms_sFormClasssPath (set through setFormClassPath or initLibrary) as the package prefix.
 * initControl loads a native library, initializes a ScriptObject and calls a static init method on
 * each control class listed in a JSON configuration. Failures are printed, and the public factory
 * methods then return null.
 */
package com.valreza.corelib.form;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;

import com.valreza.corelib.data.DataManager;
import com.valreza.corelib.net.XmlTreeWalker;
import com.valreza.corelib.util.FileIOUtil;
import com.valreza.corelib.util.SystemUtil;
import com.valreza.corelib.util.Util;
import com.valreza.corelib.util.message.MsgData;
import com.lanvatix.engine.form.LCControlFactory;
import com.lanvatix.engine.form.ScriptObject;
import com.lanvatix.engine.parser.TBXML;
import com.lanvatix.engine.util.InspectDuplicationString;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 * 공용 폼 라이브러리 폼팩토리 클래스
 * 
 * TBXML로 부터 FormManager를 생성
 * 
 * <dt><b>Description:</b>
 * <dd>TBXML로 부터 FormManager를 생성하는 팩토리 클래스
 */
public class FormFactory {
	/**
	 * Marker and replacement strings used when rewriting file names and passed as arguments to the
	 * decoding helpers throughout this class.
	 */
	private final static String blankValue1 = "";
	private final static String blankValue2 = "";
	
	/*--------------------------------------------------------------------------------------------------------------------------------------------*/
    /* 공개 함수                                                                                                                                  */
    /*--------------------------------------------------------------------------------------------------------------------------------------------*/
	/**
	 * 생성할 폼의 클래스가 속한 패키지 명을 설정, 설정안하면 기본 패키지 경로
	 */
	public static String ms_sFormClasssPath;	
	/**
	 * Static and shared by every later createForm call; while it is null, createForm uses the
	 * activity's package name as the class prefix.
	 */
	public static void setFormClassPath(final String sFormPath) {
		ms_sFormClasssPath = sFormPath;
	}
	
	/**
	 * Returns null when neither the packed nor the plain file opens, or when any step throws;
	 * oInspect is passed unchanged to the TBXML constructor.
	 */
	public static TBXML loadTBXML(final Activity activity, final String sFileName, final InspectDuplicationString oInspect) {
        try {
            InputStream oInputStream;
            byte[] pData;
            int nDataSize;
            // Name tried first, as the packed form; sPlainFileName, built next, is the fallback
            // used only when this name does not open.
            String sNewFileName = sFileName.contains(blankValue1) ? sFileName.replaceAll(blankValue1, blankValue2) : sFileName + blankValue1;
            String sPlainFileName = sFileName;
            
            if(!sPlainFileName.contains(blankValue1)) // 붙여야됨
            	sPlainFileName = sPlainFileName + blankValue1;
            
            oInputStream = openStreamFromSDOrAssets(activity, sNewFileName); // SD 카드와 APK의 assets 에서 파일을 Open
            
            if (oInputStream != null) {
            	// encrypted file    	
            	byte[] pZIPData;
            	int pi = 0;
            	// The buffer is sized from available() and filled by one read; nBufferSize is then
            	// replaced by the count that read actually returned.
            	int nBufferSize = oInputStream.available();
	            // read whole file
            	pZIPData = new byte[nBufferSize];	
            	Util.memset(pZIPData, 0, nBufferSize);
            	
            	nBufferSize = oInputStream.read(pZIPData, 0, nBufferSize);
            	
            	// decrypt
            	while(pi < 5) {
            		// Inverts the bits of the first five bytes with XOR 0xff; a file shorter than
            		// five bytes throws here, and the outer catch turns that into null.
            		pZIPData[pi] ^= 0xff;
            		pi++;
            	}
            	// decompress
            	ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(pZIPData));
            	ByteArrayOutputStream oOutputStream = new ByteArrayOutputStream();
            	byte data[] = new byte[1024];
            	int count;
            	
            	// Reset so it counts only decompressed bytes; this count becomes nDataSize.
            	nBufferSize = 0;
            	// Only the first zip entry is read and any later entries are ignored; with no
            	// entry, read returns -1 at once and TBXML receives an empty payload.
            	zis.getNextEntry();
            	while((count = zis.read(data)) > 0) {
            		oOutputStream.write(data, 0, count);
            		nBufferSize += count;
            	}
            	zis.closeEntry();
            	zis.close();
            	
            	oInputStream.close();
            	
            	pData = oOutputStream.toByteArray();
            	nDataSize = nBufferSize;
            } else {
	            // Plain fallback, read whole with no transform; if this name also fails to open,
	            // the method returns null.
	            oInputStream = openStreamFromSDOrAssets(activity, sPlainFileName); // SD 카드와 APK의 assets 에서 파일을 Open
	            
	            if (oInputStream == null)
	            	return null;
	            	
	            // read whole file
	            int nBufferSize = oInputStream.available();
	            byte pBuffer[] = new byte[nBufferSize];	
	            Util.memset(pBuffer, 0, nBufferSize);
	            nBufferSize = oInputStream.read(pBuffer, 0, nBufferSize);
	            oInputStream.close();
            	
            	pData = pBuffer;
            	nDataSize = nBufferSize;
            }
            
            return new TBXML(pData, nDataSize, oInspect);
        } catch (Exception e) {	
            e.printStackTrace();
        }
        
        return null;
	}

	public static FormManager getFormManager(final Activity activity, final FormManager curFormMngr, final FormManager ownerFormMngr, final String sFileName) {
		return getFormManager(activity, curFormMngr, ownerFormMngr, sFileName, null);
	}
	
    public static FormManager getFormManager(final Activity activity, final FormManager curFormMngr, final FormManager ownerFormMngr, final String sFileName, final InspectDuplicationString InspectString) {
        try {
        	// A trace state of 1 on the current manager is advanced to 2 before the new form
        	// loads; any other value is left unchanged.
        	if(curFormMngr != null && curFormMngr.m_nActionTraceState == 1)
        		curFormMngr.m_nActionTraceState = 2;
        	
        	TBXML parser = loadTBXML(activity, sFileName, InspectString);
        	if(parser == null)
        		return null;
        	FormManager newFormMngr = createForm(activity, curFormMngr, parser);
            
            if(newFormMngr == null)
            	return null;
            
            // The stored screen file name goes through the same marker substitution used to build
            // the packed name.
            newFormMngr.setScreenFile(sFileName.replaceAll(blankValue1, blankValue2));
            newFormMngr.setOwnerFormMngr(ownerFormMngr);
            
            return newFormMngr;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
    
    public static DataManager getDataManager(final Activity activity, final String sFileName, final InspectDuplicationString InspectString) {
        try {
        	// If loadTBXML returns null, the next line throws; the catch prints the exception and
        	// the method returns null.
        	TBXML parser = loadTBXML(activity, sFileName, InspectString);
        	TBXML.TBXMLElement root = parser.rootXMLElement();
            TBXML.TBXMLElement xFormElement = parser.childElement(MapTokenFilter.FILTER_TREE[MapTokenFilter.TYPE_DATAIO_INFO], root);
        	
        	// The DataManager is built without an owner and fed the DATAIO_INFO child of the root
        	// element.
        	DataManager dataManager = new DataManager(null);
        	dataManager.setXmlInfo(parser, xFormElement);
        	
        	return dataManager;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
	 * FormManager 생성시 바로 로딩까지 수행하는 FormManager 생성 함수
	 * 
     * @param activity Context 정보를 가진 Activity
     * 
     * @return FormManager 폼 매니저 객체
     */
    public static FormManager getFormManagerWithLoad(final Activity activity, final FormManager curFormMngr, final FormManager ownerFormMngr, final String sFileName, final String sFormName) {
        try {
            // One InspectDuplicationString is shared by parsing and by loadForm, and it is flushed
            // on both the null-manager path and the loaded path.
            InspectDuplicationString InspectString = new InspectDuplicationString();
            FormManager formMngr = getFormManager(activity, curFormMngr, ownerFormMngr, sFileName, InspectString);
            
            if(formMngr == null) {
            	InspectString.flush();
            	return null;
            }
            
            boolean bLoaded = formMngr.loadForm(sFormName);
            
            InspectString.flush();
            
            // A manager whose loadForm reports failure is dropped, after the flush, and null is
            // returned.
            if(!bLoaded)
            	return null;
            
            return formMngr;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

	/*--------------------------------------------------------------------------------------------------------------------------------------------*/
    /* 내부 함수                                                                                                                                  */
    /*--------------------------------------------------------------------------------------------------------------------------------------------*/
    private static FormManager createForm(final Activity activity, final FormManager oParentFormMngr, final TBXML parser) {
		TBXML.TBXMLElement root = parser.rootXMLElement();
        TBXML.TBXMLElement mapInfoElement = parser.childElement(MapTokenFilter.FILTER_TREE[MapTokenFilter.TYPE_MAP_INFO], root);

        // The class name comes from an attribute of the map-info element; if it is missing or
        // empty, a plain FormManager is set up through initForm instead of a constructor.
        String sClassName = parser.valueOfAttributeForElement(XmlTreeWalker.decodeString(blankValue1), mapInfoElement);
        if (sClassName == null || sClassName.length() == 0) {
        	FormManager formMngr = new FormManager();
            formMngr.initForm(activity, oParentFormMngr, parser);
            return formMngr;
        }

        ClassLoader classLoader = activity.getClassLoader();

        try {
            Class<?> formManagerClass;
            // The class is resolved as prefix, separator, then class name; the prefix is the app
            // package name until a form class path is set.
            if(ms_sFormClasssPath == null)
            	formManagerClass = classLoader.loadClass(activity.getPackageName() + MsgData.decodeString(blankValue1) + sClassName);
            else
            	formManagerClass = classLoader.loadClass(ms_sFormClasssPath + XmlTreeWalker.decodeString(blankValue1) + sClassName);
            
            if(formManagerClass == null)
            	return null;

            // The subclass must expose a public (Activity, FormManager, TBXML) constructor;
            // getConstructor otherwise throws NoSuchMethodException, which the catch turns into
            // null.
            Constructor<?> constructor = formManagerClass.getConstructor(new Class[] { Activity.class, FormManager.class, TBXML.class });
            if(constructor == null)
            	return null;
            
            // A loaded class that is not a FormManager fails this cast with ClassCastException,
            // which also ends in null.
            FormManager formMngr = (FormManager) constructor.newInstance(activity, oParentFormMngr, parser);
            
            return formMngr;
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return null;
    }
    
    /**
     * Looks on external storage first, then in assets; null means there is no activity or neither
     * location opened the name.
     */
    private static InputStream openStreamFromSDOrAssets(final Activity activity, final String sFileName) {
        if (activity == null)
            return null;
        
        String sFname = new StringBuilder().insert(0, blankValue2).append(sFileName).toString();
        
        // Both lookups use the name rewritten by this substitution between two decoded strings.
        sFname = sFname.replace(MsgData.decodeString(blankValue1), XmlTreeWalker.decodeString(blankValue1));
        
        InputStream oInputStream;
        
        // SD 카드 확인
        FileIOUtil oFileIOUtil = FileIOUtil.getInstance(activity);
        oInputStream = oFileIOUtil.getInputStreamFromSD(sFname);
        
        if (oInputStream != null)
        	return oInputStream;

        // APK의 assets 폴더 확인
        AssetManager assetManager = activity.getAssets();
        try {
            // An IOException from assets, including a missing file, is reported as null rather
            // than thrown.
            oInputStream = assetManager.open(sFname, AssetManager.ACCESS_BUFFER);
        } catch (IOException ex) {
            return null;
        }
        return oInputStream;
    }

    /**
     * Returns the file length from external storage or, failing that, from the asset descriptor;
     * returns 0 when there is no activity or the asset lookup throws, and lengths are cast to int.
     */
    private static int getFileSize(final Activity activity, final String sFileName) {
        if (activity == null)
            return 0;

        FileIOUtil oFileIOUtil = FileIOUtil.getInstance(activity);
        String sFullPath = String.format(
            MsgData.decodeString(blankValue1),
            oFileIOUtil.getFileOnSD(new StringBuilder().insert(0, blankValue2).append(sFileName).toString())
        );
        
        File f = new File(sFullPath);
        if (f.exists()) {
            return (int)f.length();
        } else {
            // APK의 assets 폴더 확인
            AssetManager assetManager = activity.getAssets();
            try {
                // AssetManager.openFd throws for assets stored compressed in the APK, so such
                // files report 0 here.
                AssetFileDescriptor afd = assetManager.openFd(new StringBuilder().insert(0, blankValue2).append(sFileName).toString());
                return (int)afd.getLength();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return 0;
    }
    
    /**
     * Order matters: the native library is loaded and the ScriptObject initialized before any
     * control init method receives that ScriptObject.
     */
    public static void initControl(final Context context) {
    	System.loadLibrary(XmlTreeWalker.decodeString(blankValue1));
    	
    	ScriptObject scriptObject = new ScriptObject(null);
    	scriptObject.initializeExt();
    	
		try {
			FileIOUtil fileIOUtil = FileIOUtil.getInstance(context);
			
			if(fileIOUtil == null)
				return;
			
			
			String pPlainString = fileIOUtil.getPlainString(MsgData.decodeString(blankValue1));	    	
	    	
	    	if(pPlainString == null)
	    		return;
	    	
	    	// A parse failure here aborts the whole setup, because it is caught only by the outer
	    	// catch.
	    	JSONArray confArray = new JSONArray(pPlainString);
	    	JSONObject confInfo;
	        
	        // The factory receives the full configuration array before any entry's own init method
	        // runs.
	        LCControlFactory.initFactory(confArray);
	        
	        for(int i=0; i < confArray.length(); i++)
	        {
				confInfo = confArray.getJSONObject(i);
				
				// Entries whose supported-media list contains the current media connection are
				// skipped entirely.
				if(containsMediaConnect(confInfo.optJSONArray(XmlTreeWalker.decodeString(blankValue1))))
					continue;
				
				try {					
					Object classInfo = confInfo.get(MsgData.decodeString(blankValue1));
					
					Class<?> controlClass = null;
					// Class info may be an array of candidate names, where the first that loads
					// wins, or a single name; any other type throws IllegalArgumentException,
					// which is printed, and the entry is skipped.
					if(classInfo instanceof JSONArray) {
						String packagePath = confInfo.getString(XmlTreeWalker.decodeString(blankValue1));
						JSONArray classNameArray = (JSONArray) classInfo;
						
						for(int j=0; j < classNameArray.length(); j++) {
							String className = classNameArray.getString(j);
							
							try {
								// Each failed candidate is skipped silently; if none loads,
								// controlClass stays null and getMethod throws a
								// NullPointerException, which is printed.
								controlClass = Class.forName(new StringBuilder().insert(0, packagePath).append(MsgData.decodeString(blankValue1)).append(className).toString());
								break;
							}
							catch(Exception e) {
								continue;
							}
						}
						
					} else if(classInfo instanceof String) { 
						String packagePath = confInfo.getString(XmlTreeWalker.decodeString(blankValue1));
						String className = (String) classInfo;
						
						// A ClassNotFoundException from this single-name form is swallowed without
						// output by the first catch below.
						controlClass = Class.forName(new StringBuilder().insert(0, packagePath).append(MsgData.decodeString(blankValue1)).append(className).toString());
					} else {
						throw new IllegalArgumentException(XmlTreeWalker.decodeString(blankValue1));
					}
					
					
					Method init = controlClass.getMethod(MsgData.decodeString(blankValue1), new Class[]{ScriptObject.class, JSONObject.class});					
					// The receiver is null, so the named (ScriptObject, JSONObject) method must be
					// static; otherwise invoke throws and the exception is printed.
					init.invoke(null, new Object[]{scriptObject, confInfo});
					
				} catch(ClassNotFoundException e) {
					// 클래스가 없는 컨트롤은 조용히 건너뜀
				}  catch(Exception ex) {
					ex.printStackTrace();
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
    }
    
	/**
	 * Returns false for a null array; otherwise true as soon as any element equals the current
	 * media connection exactly, with case sensitivity.
	 */
	private static boolean containsMediaConnect(JSONArray jSupportedMedia) throws JSONException {
		if(jSupportedMedia == null)
			return false;
				
		String sMedia = null;
		
		for(int i = 0; i < jSupportedMedia.length(); i++)
		{
			sMedia = jSupportedMedia.getString(i);
			if(sMedia.equals(SystemUtil.getMediaConnect()))
				return true;
		}
		
		return false;
	}
    
    /**
     * Only stores the form class path; it returns true in every case.
     */
    public static boolean initLibrary(final Activity activity, final String sFormPath) {
        setFormClassPath(sFormPath);            
        return true;
    }
}
