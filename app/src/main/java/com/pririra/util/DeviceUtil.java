/*
 * Static helpers that read device state through Android system services: SIM subscriptions and
 * their numbers, the operator code of the default subscription, and the power-save, data-saver,
 * background-restriction, network, screen, notification and NFC states. They also include a
 * model-name normaliser and a chain of file, process and environment checks behind
 * checkUnSupportDevice. The three number methods share one path: read the active SubscriptionInfo
 * list, pick an entry, read its number, and pass it through makeDevicePhoneNumber, so numbers are
 * compared and returned in one format. In the subscription methods, exceptions are logged with
 * PririRaLog and reported through FeedbackUtil.sendFeedback with the exception message appended,
 * instead of being thrown.
 */
package com.pririra.util;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.PowerManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.pririra.launcher.data.LauncherLocalData;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Locale;

import app.callflow.ResourceStrings;

public class DeviceUtil {

	/**
	 * Initialised once, when the class is loaded, from ResourceStrings.
	 */
	public static final String EXCEPTION_PHONE_NUMBER 				= 
	ResourceStrings.getString("");
	
	/**
	 * Returns a TelephonyManager bound to the active subscription whose formatted number equals
	 * mdn, or null. mdn must also equal the mdn stored in LauncherLocalData. An exception is
	 * logged and reported, and the method then returns whatever tm held at that point, which stays
	 * null unless createForSubscriptionId had already returned.
	 */
	public static TelephonyManager getSimManager(Context context , String mdn)
	{
		TelephonyManager tm = null;
	
		try {
			if ( !SimCheckUtil.checkSimEnable(context) ) {
				return null;
			}
			
			TelephonyManager systemTm=(TelephonyManager) context.getSystemService(ResourceStrings.getString(""));
			if(systemTm == null || mdn == null) {
				// tm is still null here, so this returns null like the other early exits.
				return tm;
			}
			
			SubscriptionManager sm = SubscriptionManager.from(context);
			List<SubscriptionInfo> subList = sm.getActiveSubscriptionInfoList();
			if(subList == null) 
				return null;
			

			LauncherLocalData ld = LauncherLocalData.getInstance();
			// The LauncherLocalData singleton is initialised with this context before its stored
			// mdn is compared. A mismatch stops the lookup before any subscription is examined.
			ld.init(context);
			if( !ld.getMdn().equals(mdn) ) {
				return null;	
			}

			SubscriptionInfo subInfo = null;
			for( SubscriptionInfo si : subList) {
				// A null entry ends the whole lookup with null rather than being skipped.
				if(si == null) {
					return null;
				}
				
				String strPhoneNumber = null;
				// SubscriptionManager.getPhoneNumber is used from API 33 (TIRAMISU), where
				// SubscriptionInfo.getNumber is deprecated. Older versions read the number from
				// the SubscriptionInfo itself.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
					strPhoneNumber = sm.getPhoneNumber(si.getSubscriptionId());
				} else {
					strPhoneNumber = si.getNumber();
				}
				// The raw number is normalised before comparing, so mdn must already be in the
				// makeDevicePhoneNumber format. The first matching subscription wins.
				if(DeviceUtil.makeDevicePhoneNumber(si, strPhoneNumber).equals(mdn)) {
					subInfo = si;
					break;
				}
			}
			
			if(subInfo == null){
				return null;
			}
			
			// The derived manager answers queries for that subscription instead of the default
			// one.
			tm = systemTm.createForSubscriptionId(subInfo.getSubscriptionId());
			if(tm == null) {
				return null;
			}
		} catch (Exception e) {
			PririRaLog.printStackTrace(e);
			FeedbackUtil.sendFeedback(	context, ResourceStrings.getString(""), 
					ResourceStrings.getString("")
							+ e.getMessage(), "");
		}
		
		return tm;
	}
	
	/**
	 * Returns MCC followed by MNC for the default voice subscription, or for the default SMS
	 * subscription when no active entry matches the voice default. The result is null for a null
	 * context, a missing list, no match or an exception.
	 */
	public static String getNetworkOperator(Context context){
		
		if ( context == null ){
			return null;
		}
		
		try {
			SubscriptionManager sm = SubscriptionManager.from(context);
			List<SubscriptionInfo> subList = sm.getActiveSubscriptionInfoList();
			if(subList == null) {
				return null;
			}
			
			SubscriptionInfo subDefaultInfo = null;
			for( SubscriptionInfo subInfo : subList) {
				if(subInfo == null) {
					// A null entry returns a resource string, not null as in the no-match case.
					return ResourceStrings.getString("");
				}
				
				// A default id of -1 counts as none set. A voice match ends the loop at once, but
				// an SMS match is only remembered, so a later voice match still replaces it.
				// Example: for the list [A as the SMS default, B as the voice default], B is
				// chosen.
				if( (SubscriptionManager.getDefaultVoiceSubscriptionId() != -1)
						&& (subInfo.getSubscriptionId() ==  SubscriptionManager.getDefaultVoiceSubscriptionId()) ) {
					subDefaultInfo = subInfo;
					break;
				}
				if( (SubscriptionManager.getDefaultSmsSubscriptionId() != -1) 
						&& (subInfo.getSubscriptionId() ==  SubscriptionManager.getDefaultSmsSubscriptionId())) {
					subDefaultInfo = subInfo;
				}
			}
			
			if(subDefaultInfo != null) {
				// From API 29 (Q), MCC and MNC come as strings, which keep any leading zeros.
				// Before that they are ints, and the MNC is formatted with a resource format
				// string under Locale.KOREA.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
					return new StringBuilder()
							.append(subDefaultInfo.getMccString())
							.append(subDefaultInfo.getMncString())
						.toString();
				} else {
					String mcc = String.valueOf(subDefaultInfo.getMcc());
					String mnc = String.format(Locale.KOREA, ResourceStrings.getString(""), subDefaultInfo.getMnc());
					return new StringBuilder()
							.append(mcc)
							.append(mnc)
						.toString();
				}
			}
			return null;
		}
		catch (Exception e) {
			PririRaLog.printStackTrace(e);
			FeedbackUtil.sendFeedback(	context, ResourceStrings.getString(""), 
					ResourceStrings.getString("")
					+ e.getMessage(), "");
			return null;
		}
	}
	
	/**
	 * Returns the formatted number of the default voice subscription, falling back to the default
	 * SMS one chosen as in getNetworkOperator. The result is null when a permission, the SIM
	 * check, the list or a default entry is missing. A null list entry and an exception both
	 * return a resource string instead of null.
	 */
	public static String getDevicePhoneNumber(Context context) {
		boolean isReadIdentityPermission = true;
		
		// On API 30 (R) and above with a target SDK of 30 or higher, two permissions must both be
		// granted. Every other combination checks a single permission.
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ) {
			if(context.getApplicationContext().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.R ) {
				if(context.checkSelfPermission(ResourceStrings.getString("")) != PackageManager.PERMISSION_GRANTED 
					|| context.checkSelfPermission(ResourceStrings.getString("")) != PackageManager.PERMISSION_GRANTED) {
					isReadIdentityPermission = false;
				}
			} else {
				if(context.checkSelfPermission(ResourceStrings.getString("")) != PackageManager.PERMISSION_GRANTED) {
					isReadIdentityPermission = false;
				}
			}
		} else {
			if(context.checkSelfPermission(ResourceStrings.getString("")) != PackageManager.PERMISSION_GRANTED) {
				isReadIdentityPermission = false;
			}
		}
		
		// 이 권한이 있으면 위의 검사 결과와 관계없이 허용
		if(context.checkSelfPermission(ResourceStrings.getString("")) == PackageManager.PERMISSION_GRANTED) {
			isReadIdentityPermission = true;
		}
		
		if(!isReadIdentityPermission) {
			return null;
		}
		
		// Runs only after the permission gate, so a missing permission returns null without
		// calling SimCheckUtil.
		if ( !SimCheckUtil.checkSimEnable(context) ) {
			return null;
		}
		
		try {
			SubscriptionManager sm = SubscriptionManager.from(context);
			List<SubscriptionInfo> subList = sm.getActiveSubscriptionInfoList();
			if(subList == null) {
				return null;
			}
			
			SubscriptionInfo subDefaultInfo = null;
			for( SubscriptionInfo subInfo : subList) {
				if(subInfo == null) {
					return ResourceStrings.getString("");
				}
				
				if( (SubscriptionManager.getDefaultVoiceSubscriptionId() != -1)
						&& (subInfo.getSubscriptionId() ==  SubscriptionManager.getDefaultVoiceSubscriptionId()) ) {
					subDefaultInfo = subInfo;
					break;
				}
				if( (SubscriptionManager.getDefaultSmsSubscriptionId() != -1)
						&& (subInfo.getSubscriptionId() ==  SubscriptionManager.getDefaultSmsSubscriptionId())) {
					subDefaultInfo = subInfo;
				}
			}
			
			if(subDefaultInfo == null) {
				return null;
			}
			
			String strPhoneNumber = null;
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				strPhoneNumber = sm.getPhoneNumber(subDefaultInfo.getSubscriptionId());
			} else {
				strPhoneNumber = subDefaultInfo.getNumber();
			}
			
			// This can still be null when the platform reports no number, because
			// makeDevicePhoneNumber returns null for a null input.
			String retPhoneNumber = makeDevicePhoneNumber(subDefaultInfo, strPhoneNumber);
			return retPhoneNumber;
		}
		catch (Exception e) {
			PririRaLog.printStackTrace(e);
			FeedbackUtil.sendFeedback(	context, ResourceStrings.getString(""), 
					ResourceStrings.getString("")
								+ e.getMessage(), "");
		}
		
		return ResourceStrings.getString("");
	}
	
	public static boolean isPowerSaveMode(Context context) {
    	
    	// Only API 26 (O) and above consult the PowerManager. Older versions and a missing
    	// PowerManager both give false.
    	boolean isPowerSaveMode	= false;
    
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
    		PowerManager pm = (PowerManager) context.getSystemService( ResourceStrings.getString(""));
    		if(pm != null) {
    			isPowerSaveMode	=  pm.isPowerSaveMode();
    		}
    	}
    	
    	return isPowerSaveMode;
    }
	
	public static String getDeviceModelName() {
		// Builds an upper-case, alphanumeric-only form of Build.MODEL. Characters that are not 0-9
		// or A-Z after the case shift are dropped, including spaces, dashes and non-ASCII letters.
		// Example: "SM-g991n" becomes "SMG991N".
		String strModel = Build.MODEL;
		StringBuilder sbBulid = new StringBuilder();
		char[] chModelChar	= strModel.toCharArray();
		for(int i=0; i<chModelChar.length; i++) {
			if(chModelChar[i] >= 'a' && chModelChar[i] <= 'z') {
				// Subtracting 32 maps 'a'..'z' onto 'A'..'Z' in ASCII, so only ASCII letters are
				// shifted.
				chModelChar[i] -= 32;
			}
			if((chModelChar[i] >= '0' && chModelChar[i] <= '9')|| (chModelChar[i] >= 'A' && chModelChar[i] <= 'Z')){
				sbBulid.append(chModelChar[i]);
			}
		}
		return sbBulid.toString();
	}
	
	// 국가코드와 번호 접두어에 따라 단말 번호 형식을 맞춘다
	public static String makeDevicePhoneNumber(SubscriptionInfo si, String strPhoneNumber) {
		// A null SubscriptionInfo or a null number gives null. Otherwise the number passes through
		// up to two prefix rewrites, and a resource prefix is then prepended if the number lacks
		// the tested one.
		if(si == null){
			return null;
		}
		if(strPhoneNumber == null) {
			return null;
		}
		
		// The subscription's country ISO decides whether the first rewrite block runs.
		String strIsoCountryCode = si.getCountryIso();
			
		if(!StringUtil.isBlank(strIsoCountryCode) || !strIsoCountryCode.equalsIgnoreCase(ResourceStrings.getString(""))) {
			if (strPhoneNumber.startsWith(ResourceStrings.getString("")) ){
				// String.replace swaps every occurrence of the matched text, not only the leading
				// one, and the same holds for the removal below.
				strPhoneNumber = strPhoneNumber.replace(ResourceStrings.getString(""), ResourceStrings.getString(""));
			} else if (strPhoneNumber.startsWith(ResourceStrings.getString(""))) {
				strPhoneNumber = strPhoneNumber.replace(ResourceStrings.getString(""), "");
			}
		}
		
		// This rewrite runs whatever the country, and it sees the output of the block above.
		if (strPhoneNumber.startsWith(ResourceStrings.getString("")) ){	
			strPhoneNumber = strPhoneNumber.replace(ResourceStrings.getString(""), ResourceStrings.getString(""));
		}
		
		// Runs last, so it tests the number after both rewrites.
		if (!strPhoneNumber.startsWith(ResourceStrings.getString(""))) {
			strPhoneNumber = new StringBuilder()
									.append(ResourceStrings.getString(""))
									.append(strPhoneNumber)
									.toString();
		}
		
		return strPhoneNumber;
	}
	
	// 활성 SIM 번호 중 대상 번호와 일치하는 번호를 반환한다
	public static String getServicePossiblePhoneNumber(Context context, String strTargetNumbr) {
		// Walks every active subscription and returns the first formatted number equal to
		// strTargetNumbr, so a non-null result always equals the argument. It returns null for a
		// null context, a blank target, a missing permission, TelephonyManager or list, no match,
		// or an exception.
		boolean isReadPhonePermission = true;
		
		if(context == null) {
			return null;
		} else if(StringUtil.isBlank(strTargetNumbr)) {
			return null;
		}

		// Same permission gate as getDevicePhoneNumber: two permissions on API 30 and above when
		// the target SDK is 30 or higher, one otherwise, and the last permission below overrides
		// both.
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ) {
			if(context.getApplicationContext().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.R ) {
				if((context.checkSelfPermission(ResourceStrings.getString("")) != PackageManager.PERMISSION_GRANTED) 
						|| (context.checkSelfPermission(ResourceStrings.getString("")) != PackageManager.PERMISSION_GRANTED)) {
					isReadPhonePermission = false;
				}	
			} else {
				if (context.checkSelfPermission(ResourceStrings.getString("")) != PackageManager.PERMISSION_GRANTED ) {
					isReadPhonePermission = false;
				}
			}
		} else {
			if (context.checkSelfPermission(ResourceStrings.getString("")) != PackageManager.PERMISSION_GRANTED ) {
				isReadPhonePermission = false;
			}
		}
		
		// 이 권한이 있으면 위의 검사 결과와 관계없이 허용
		if (context.checkSelfPermission(ResourceStrings.getString("")) == PackageManager.PERMISSION_GRANTED ) {
			isReadPhonePermission = true;
		}
		
		if( !isReadPhonePermission ) {
			return null;
		}
		
		TelephonyManager tm = (TelephonyManager)context.getSystemService( ResourceStrings.getString("") );
		if(tm == null) {
			return null;
		}
		
		try {
			SubscriptionManager sm = SubscriptionManager.from(context);
			List<SubscriptionInfo> subList = sm.getActiveSubscriptionInfoList();
			if(subList == null) {
				return null;
			}
			
			for( SubscriptionInfo subInfo : subList) {
				// A subscription whose TelephonyManager cannot be created is skipped, not treated
				// as a failure.
				TelephonyManager subTm = tm.createForSubscriptionId(subInfo.getSubscriptionId());
				if(subTm == null) {
					continue;
				}
				
				if ( !SimCheckUtil.checkSimEnable(context) ) {
					continue;
				}
				
				String strPhoneNumber = null;
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
					strPhoneNumber = sm.getPhoneNumber(subInfo.getSubscriptionId());
				} else {
					strPhoneNumber = subInfo.getNumber();
				}
				// Blank numbers are skipped here, so makeDevicePhoneNumber below always receives a
				// non-null number.
				if(StringUtil.isBlank(strPhoneNumber)) {
					continue;
				}
				
				String retPhoneNumber = makeDevicePhoneNumber(subInfo, strPhoneNumber);
				if(retPhoneNumber.equals(strTargetNumbr)) {
					return retPhoneNumber;
				}
			}
		} catch (Exception e) {
			PririRaLog.printStackTrace(e);
			FeedbackUtil.sendFeedback(	context, ResourceStrings.getString(""), 
					ResourceStrings.getString("")
								+ e.getMessage(), "");
		}
		
		return null;
	}
	
	/**
	 * 앱의 데이터 절약 설정에 대한 정보를 구한다.
	 * true : 값이 true 이면 앱 설정중 데이터 절약이 ON 되어있는 상태이다.
	  false : 값이 false 이면 앱 설정중 데이터 절약이 OFF 되어있는 상태이다. */
    public static boolean isDataSavorEnabled(Context context) {
    	// Gives false below API 24 (N), where getRestrictBackgroundStatus does not exist, or when
    	// there is no ConnectivityManager. Only the ENABLED status counts, so the whitelisted and
    	// disabled statuses both give false.
    	ConnectivityManager cm = (ConnectivityManager) context.getSystemService( ResourceStrings.getString("") );
    	if(cm != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
    		if(android.net.ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED == cm.getRestrictBackgroundStatus()) {
    			return true;
    		} else {
    			return false;
    		}
    	}else {
    		return false;
    	}
    }
    
    public static boolean isBackgroundRestricted(Context context) {
    	// ActivityManager.isBackgroundRestricted exists from API 28 (P). Earlier versions and a
    	// missing ActivityManager give false.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
    		ActivityManager am = (ActivityManager) context.getSystemService( ResourceStrings.getString("") );
    		if(am != null) {
    			return am.isBackgroundRestricted();
    		}
    	}
    	return false;
    }
    
    public static boolean isValidMdn(String strMdn) {
    	// Accepts a non-blank string of at least 10 characters that starts with a resource prefix.
    	// The characters themselves are not checked as digits.
    	if(StringUtil.isBlank(strMdn)) {
    		return false;
    	}
    	
    	if(strMdn.length() < 10) {
    		return false;
    	}
    	
    	if(!strMdn.startsWith(ResourceStrings.getString(""))) {
    		return false;
    	}
    	
    	return true;
    }
    
    public static boolean isNetworkUnknown(Context context) {
		TelephonyManager tm = null;
		// Without this permission the method returns false, so a caller cannot tell an unknown
		// network from a missing permission.
		if(context.checkSelfPermission(ResourceStrings.getString("")) !=  PackageManager.PERMISSION_GRANTED) {
			return false;
		}
		
		tm = (TelephonyManager) context.getSystemService( ResourceStrings.getString("") );
		if(tm == null) {
			return false;
		}
		
		// getDataNetworkType is used from API 30 (R), where getNetworkType is deprecated.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			if(tm.getDataNetworkType() == TelephonyManager.NETWORK_TYPE_UNKNOWN) {
				return true;
			}
		} else {
			if(tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_UNKNOWN) {
				return true;
			}
		}
		
		return false;
	}
    
    private static boolean checkSuEnvCommands() {
    	// Splits an environment variable on a resource separator and runs a resource command with
    	// each entry appended. Returns true when an output line starting with either of two
    	// resource prefixes has a first split field ending in a resource suffix. An exception ends
    	// the whole scan with false.
    	try {
    		String envPath = System.getenv(ResourceStrings.getString(""));
    		
    		// The empty array keeps the loop from running when the variable is unset.
    		String[] pathArray = new String[0];
			if( envPath != null )
				pathArray = envPath.split(ResourceStrings.getString(""));
        
	        PririRaLog.e(ResourceStrings.getString(""), new StringBuilder()
																.append(ResourceStrings.getString(""))
																.append(envPath)
																.toString());

        	for (String path : pathArray) {
        		
            	String command = new StringBuilder()
    								.append(ResourceStrings.getString(""))
    								.append(path)
    								.toString(); 
            	
				// Each entry starts its own process, whose output is read until it ends or a line
				// matches.
				Process process = Runtime.getRuntime().exec(command);
	            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
	            
	            PririRaLog.e(ResourceStrings.getString(""), new StringBuilder()
																.append(ResourceStrings.getString(""))
																.append(command)
																.append(ResourceStrings.getString(""))
																.toString());
	            String line;
	            while ((line = in.readLine()) != null) {
	            	if( line.startsWith(ResourceStrings.getString("")) || line.startsWith(ResourceStrings.getString("")) ) {
	            		
	            		PririRaLog.e(ResourceStrings.getString(""), new StringBuilder()
																		.append(ResourceStrings.getString("")) 
																		.append(line)
																		.toString());
	            		
	            		String[] splited = line.split(ResourceStrings.getString(""));
	            		if( splited.length > 0 ) {
	            			PririRaLog.e(ResourceStrings.getString(""), splited[0]);
	            			if( splited[0].endsWith(ResourceStrings.getString("")) ) {
	            				PririRaLog.e(ResourceStrings.getString(""), ResourceStrings.getString(""));
	            				return true;
	            			}
	            		}
	            	}
	            }
        	}
    	} catch (Exception ex) {
			PririRaLog.printStackTrace(ex);
		}
		return false;
	}
    
    public static boolean checkUnSupportDevice(){
    	// Returns true as soon as one check passes, in this order: a resource file exists,
    	// checkSuBinaryFiles finds the file name in its directories, checkRootProcessOutput
    	// matches, checkSuEnvCommands matches, Build.TAGS contains a resource string, and finally
    	// a resource command executes without throwing.
    	String tags = android.os.Build.TAGS;
	    String firstTag = ResourceStrings.getString("");
	    PririRaLog.e(ResourceStrings.getString(""), new StringBuilder()
	    													.append(ResourceStrings.getString("")) 
	    													.append(tags)
	    													.toString());
	    
	    // First Check
	    if( new File( ResourceStrings.getString("")).exists() ) {
    		PririRaLog.e(ResourceStrings.getString(""), ResourceStrings.getString(""));
    		return true;
    	}
	    
	    // Second Check
    	if( checkSuBinaryFiles(ResourceStrings.getString("")) ) {
    		PririRaLog.e(ResourceStrings.getString(""), ResourceStrings.getString(""));
    		return true;
    	}
    	
    	// Third Check
	    if( checkRootProcessOutput() ) {
	    	PririRaLog.e(ResourceStrings.getString(""), ResourceStrings.getString(""));
	    	return true;
	    }
		
		// Fourth Check
 	    if( checkSuEnvCommands() ) {
	    	return true;
	    }
 	    
	    // tag sign
	    if( tags != null && tags.contains(firstTag) ){
	    	return true;
	    }

	    // Fifth Check
	    try{
		    Runtime.getRuntime().exec(ResourceStrings.getString(""));
		    PririRaLog.e(ResourceStrings.getString(""), ResourceStrings.getString(""));
		    // Reaching this line means Runtime.exec started the process; its output and exit
		    // status are not examined.
		    return true;
	    }catch(Exception e){
	    	PririRaLog.e(ResourceStrings.getString(""), ResourceStrings.getString(""));
	    	return false;
	    }
    }
    
    // 명령 출력에서 처음 찾은 줄이 제외 접두어로 시작하지 않으면 true
    private boolean checkCommandOutputContains(String command, String output){
    	
    	// The first output line containing output beyond its first character decides the result.
    	// No such line, or an exception, gives false.
    	String realCommand = new StringBuilder()
    								.append(ResourceStrings.getString(""))
    								.append(command)
    								.toString();
    	
		try {
			Process proc = Runtime.getRuntime().exec(realCommand);
            BufferedReader in = new BufferedReader(new InputStreamReader(proc.getInputStream()));
            
            String line;
            while ((line = in.readLine()) != null) {
            	if( line.indexOf(output) > 0 ) {
            		return !line.startsWith(ResourceStrings.getString(""));
            	}
            }
		} catch (Exception e) {
			PririRaLog.printStackTrace(e);
		}
		return false;
	}
    
    private static boolean checkSuBinaryFiles(String file) {
    	
        // The file name is appended directly to each directory string, so each entry needs its own
        // trailing separator.
        String[] paths = { ResourceStrings.getString(""), ResourceStrings.getString(""), ResourceStrings.getString(""), ResourceStrings.getString(""), ResourceStrings.getString(""), ResourceStrings.getString(""),
        					ResourceStrings.getString(""), ResourceStrings.getString("") };
        
        // Returns on the first path where the file exists.
        for (String path : paths) {
            if( new File( path + file).exists() ) {
        		return true;
        	}
		}
        return false;
    }
    
    private static boolean checkRootProcessOutput() {
        // Runs one resource command and returns true on the first output line containing a
        // resource string at an index above zero. No match, or an exception, gives false.
        String command = ResourceStrings.getString("");
        try {
			Process process = Runtime.getRuntime().exec(command);
	        BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
	        String line;
	        while ((line = in.readLine()) != null) {
	        	if( line.indexOf(ResourceStrings.getString("")) > 0 ) {
	        		return true;
	        	}
	        }
        } catch (Exception e) {
        	PririRaLog.printStackTrace(e);
		}
        return false;
	}
    
    public static boolean isScreenLock(Context context) {
    	KeyguardManager  keyguardManager = (KeyguardManager )context.getSystemService(ResourceStrings.getString("") ); 
    	// inKeyguardRestrictedInputMode reports whether the keyguard is showing, and a missing
    	// KeyguardManager gives false.
    	return keyguardManager != null ? keyguardManager.inKeyguardRestrictedInputMode() : false; 
    }
    
    public static boolean isScreenOn(Context context) {
    	PowerManager powerManager = (PowerManager)context.getSystemService( ResourceStrings.getString("")); 
    	// isInteractive decides screen-on here, and a missing PowerManager gives false.
    	return powerManager != null ? powerManager.isInteractive() : false;
    }
    
    public static boolean isNotificationEnabled(Context context) {
    	return NotificationUtil.areNotificationEnabled(context);
    }
    
    public static boolean isNFCAvailable(Context context) {
    	// True whenever an NFC adapter exists, whether or not NFC is switched on.
    	return (NfcAdapter.getDefaultAdapter(context) != null);
    }
}
