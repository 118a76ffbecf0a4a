/*
 * Wraps the KS certificate library in static helpers that list, look up, sign with, verify,
 * re-password and delete local certificates, and routes form commands to either background tasks
 * or the cloud certificate manager. Most local helpers first resolve a certificate by DN through
 * getUserCertificate, then turn an encrypted password string into ProtectedData with
 * decryptToProtectedData before calling the library. RequestCertCommand is the single entry point
 * for form commands: local commands start a worker thread with an unshown progress dialog, and
 * cloud commands pass a callback that reports back through certFormEvent on the main thread.
 * isShowCertExpirePopup combines the session's certificate expiry with a stored config date to
 * decide whether to open the expiry screen.
 */
package com.valreza.corelib.security;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.WindowManager;

import com.valreza.corelib.ScreenDefine;
import com.valreza.corelib.control.image.GifDecoder;
import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.net.http.SocketEventDispatcher;
import com.valreza.corelib.shared.data.CertInfo;
import com.valreza.corelib.shared.data.OpenScreenInfo;
import com.valreza.corelib.shared.data.SessionInfo;
import com.valreza.corelib.util.AppUtil;
import com.valreza.corelib.util.ConfigUtil;
import com.valreza.corelib.util.SendMessageProgressDialog;
import com.valreza.corelib.util.Util;
import com.valreza.corelib.util.message.MsgUtil;
import com.lumensoft.icrp.KSICRProtocol;
import com.lumensoft.ks.KSBase64;
import com.lumensoft.ks.KSCertificate;
import com.lumensoft.ks.KSCertificateLoader;
import com.lumensoft.ks.KSCertificateManager;
import com.lumensoft.ks.KSException;
import com.lumensoft.ks.KSHsaNet;
import com.lumensoft.ks.KSKoscom;
import com.lumensoft.ks.KSSign;
import com.signkorea.securedata.ProtectedData;
import com.signkorea.securedata.SecureData;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Vector;

import org.json.JSONObject;

/*
 * 인증서 처리를 담당한다.
 */
public class CertManager {
	public static final String LOG_TAG = ""; //$NON-NLS-1$

	public static final String SERVER_CERT_RELAY_IP_ISSUE = ""; //$NON-NLS-1$
	public static final String SERVER_CERT_RELAY_IP_EXPIMP = ""; //$NON-NLS-1$

	/**
	 * Port numbers used with the relay address constants above; this class only declares them.
	 */
	public static final int SERVER_CERT_RELAY_PORT = 9500;

	/**
	 * Step values for the shared m_nNewCertStep field, numbered 0 to 3; the field starts at
	 * NEWCERT_STEP_NONE.
	 */
	public static final int NEWCERT_STEP_NONE = 0;
	public static final int NEWCERT_STEP_INIT = 1;
	public static final int NEWCERT_STEP_IMPORT1 = 2;
	public static final int NEWCERT_STEP_IMPORT2 = 3;

	public static final int BRIEF_SIGN_DATA_SIZE = 512;
	public static final int SIGN_DATA_SIZE = 8192;
	public static final String SEPARATOR = ""; //$NON-NLS-1$
	public static final String SEPARATOR2 = ""; //$NON-NLS-1$

	public static final int SERVER_ICRP_RELAY_PORT = 10500;
	
	/**
	 * Mutable process-wide statics with no synchronization in this class, so every thread and
	 * caller sees and overwrites the same values.
	 */
	public static byte[] m_userKeyByte = null;
	public static byte[] m_userCertByte = null;
	public static int m_nNewCertStep = NEWCERT_STEP_NONE;
	public static KSICRProtocol m_ICRP = null;

	
    public static boolean initializeLib(Context context) {
        // Only that exact return code from the library gives true; every other code, including 0,
        // gives false.
        if (KSCertificateManager.libInitialize(context) == -3700) {
            return true;
        } else {
            return false;
        }
    }

	/**
	 * Returns null, not an empty vector, when the loader throws, so callers must null-check.
	 */
	public static Vector<KSCertificate> getUserCetificateList(Context context) {
		Vector<KSCertificate>cert_list = null;
		try {
			cert_list = KSCertificateLoader.getUserCertificateList(context);
		} catch (KSException e) {
			e.printStackTrace();
		}
		return cert_list;
	}
	
	public static KSCertificate getUserCertificate(Context context, String certDN) {
		Vector<KSCertificate> certList = null;
		int idx = -1;
		
		try {
			// The list and the index are fetched in two separate loader calls, and the index is
			// assumed to point into that list; a negative index means no certificate has this DN.
			certList = KSCertificateLoader.getUserCertificateList(context);
			idx = KSCertificateLoader.getUserCertificate(certDN, context);
			if(idx < 0) return null;
			return certList.get(idx);
		} catch (KSException e) {
			// Every caught failure, including a bad index or a null list, is logged and turned
			// into a null result.
			e.printStackTrace();
		} catch(UnsupportedEncodingException e2) {
			e2.printStackTrace();
		} catch(ArrayIndexOutOfBoundsException e3) {
			e3.printStackTrace();
		} catch(NullPointerException e4) {
			e4.printStackTrace();
		}
		return null;
	}
	
	public static Vector<KSCertificate> getUserCetificateList(Context context, boolean bCertFileStat, String Oid) {
		Vector<KSCertificate>CertList_All = null;
		// A fresh vector is always built, so the caller gets its own collection; if the library
		// throws, it comes back with whatever was added so far, normally nothing.
		Vector<KSCertificate>CertList_Filter = new Vector<KSCertificate>();
		try {
			CertList_All = getUserCetificateList(context);
			
			// Expiry filtering runs before the OID filter, so the OID filter only sees
			// certificates that are still valid when bCertFileStat is true.
			if(bCertFileStat)
				CertList_All = KSCertificateLoader.FilterByExpiredTime(CertList_All);

			if(!TextUtils.isEmpty(Oid))
				CertList_Filter.addAll(KSCertificateLoader.policyOidCertFilter(CertList_All, Oid) );
			else 
				CertList_Filter.addAll(CertList_All);
		} catch (KSException e) {
			e.printStackTrace();
		}
		
		return CertList_Filter;
	}
	
	public static void getCertImportAuthCode(String strCnum, Context context, Handler handler) {
		CnumFetchTask cnumFetchTask = new CnumFetchTask(context, strCnum, handler);
		// Runs asynchronously and returns at once; any result must come back through the handler
		// passed in.
		cnumFetchTask.execute();
	}
	
	public static void getCertImportCertificate(KSHsaNet ksHsaNet, Handler handler) {
		CertificateFetchThread certificateFetchTask = new CertificateFetchThread(ksHsaNet, handler);
		// Starts a separate thread and returns immediately, without waiting for the fetch.
		certificateFetchTask.start();
	}
	
	public static int changeCertPassword(Context context, String strDN, String strCurPwd, String strNewPwd) {
		// Returns 1 when no certificate matches the DN; otherwise the library's changePwd code is
		// passed through unchanged.
		KSCertificate Cert = getUserCertificate(context, strDN);
		int nRet					= 1;

		if (Cert != null) 
		{			
		  // Both passwords arrive encrypted and are decrypted into ProtectedData before the
		  // library sees them.
		  ProtectedData secureCurPwd = decryptToProtectedData(context, strCurPwd);
		  ProtectedData secureNewPwd = decryptToProtectedData(context, strNewPwd);
		  nRet = KSCertificateManager.changePwd(Cert, secureCurPwd, secureNewPwd);
		} 
		else 
		{
		  nRet = 1;
		}

		return nRet;
	}
	
	public static int deleteCertificate(String certDN) {
		int nRet = KSCertificateManager.deleteCert(certDN);
		return nRet;
	}
	
	/**
	 * Returns null when the DN has no certificate or when the library throws while reading the key
	 * from the certificate path.
	 */
	public static byte[] getPubKey(Context context, String strDN) {
		byte[] result = null;
		KSCertificate Cert = getUserCertificate(context, strDN);
		if (Cert == null){
			result = null;
		} else {
			try {
				result = KSKoscom.getPubKey(Cert.getPath());
			} catch (KSException e2) {
				e2.printStackTrace();
			}
		}
		
		return result;
	}
	
	
	static ProtectedData decryptToProtectedData(Context context, String strEncryText) {
		// The shared KeySecManager instance gets its key set again before every decrypt, so a key
		// changed elsewhere in SecManager is used right away.
		KeySecManager.getInstance(context).setSecureKey(SecManager.getSecureKey());
		// A null strEncryText throws here, because its length is read before any decrypt.
		byte [] byteText = KeySecManager.getInstance(context).decryptDataEx(strEncryText, strEncryText.length());
		SecureData Pwd = new SecureData(byteText);
		// Overwrites the decrypted plaintext buffer once it has been wrapped, so the password
		// bytes do not stay in this array.
		Arrays.fill(byteText, (byte)1);
		return Pwd;
	}
	
	/******************************************************************************
	기 능 : IsValidPassword
	 *******************************************************************************/
	public static boolean requestIsValidPassword(Context context, KSCertificate Cert, String strEncPwd) {
		boolean bValid = false;		
		ProtectedData Pwd = decryptToProtectedData(context, strEncPwd);
		// The result is the library's checkPwd answer; there is no separate null check on Cert
		// here.
		bValid = KSCertificateManager.checkPwd(Cert, Pwd);
		return bValid;
	}

	
	/**
	 * Returns the signature length on success and a negative code on failure: -2 when no
	 * certificate matches (and also for most signing errors), -4 when the key file is missing, -3
	 * when expired, and -1 for library error -1001. Checks run in that order, so an expired
	 * certificate with no key file reports -4.
	 */
	public static int signCertificate(Context context, byte[] out_signedFundamentals, String strDN, byte [] inbyteFundamentals,String encPwd,boolean _bShowErrorMsg ) {
		KSCertificate Cert = null;
		byte [] byteTemp = null;
		int nRet			= 0;		

		Cert = getUserCertificate(context, strDN);

		if(Cert == null) { return -2; }	// 인증서가 폐기 되었거나 없는 경우
		if(Cert.isKeyFileExist() == false) { return -4; }	// 키가 없는 경우

		if(Cert.isExpired() == true) { return -3; }	// 인증서 만료된 경우
		
		ProtectedData Pwd = decryptToProtectedData(context, encPwd);
		
		try { 
			byteTemp = KSSign.sign(0, Cert,inbyteFundamentals, Pwd);
			// out_signedFundamentals must be at least as long as the signature; only KSException
			// is caught, so a short buffer throws out of this method.
			System.arraycopy(byteTemp, 0, out_signedFundamentals, 0, byteTemp.length);
			nRet = byteTemp.length;
		} catch(KSException e) {
			if (e.errorCode == -1001) {
				nRet = -1;
			} else {
				// A dialog is shown only for errors other than -1001 and only when the caller asks
				// for it; the return code is -2 either way.
				if (_bShowErrorMsg) {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					
					builder.setTitle(SocketEventDispatcher.xorDecodeString(""));
					builder.setNeutralButton(GifDecoder.decodeString(""), null); //$NON-NLS-1$
					builder.setMessage(SocketEventDispatcher.xorDecodeString("")); //$NON-NLS-1$
					
					builder.create().show();				
				}
				nRet = -2;
			}
		}
				
		return nRet;
	}


	/**
	 * Same pattern as signCertificate, but with the brief-sign call, no expiry or key-file checks
	 * and no dialog; a missing certificate and any library error both give -1.
	 */
	public static int signPacketData(Context context, byte [] outProtectedBytesBCaInfo, String strDN, byte [] byteResult,String encPwd) {
		KSCertificate Cert = null; 
		int nRet = -1;
		
		Cert = getUserCertificate(context, strDN);
		if(Cert != null) { 			
			ProtectedData ProtectedPwdBrief = decryptToProtectedData(context, encPwd);			
			try { 				
				byte [] byteResulCDATA = KSSign.koscomBriefSign(Cert, byteResult, ProtectedPwdBrief);
				// The caller's buffer must hold the whole brief signature, or arraycopy throws
				// past the KSException handler.
				System.arraycopy(byteResulCDATA, 0, outProtectedBytesBCaInfo, 0, byteResulCDATA.length);
				nRet = byteResulCDATA.length;
			} catch(KSException e) { 
				nRet = -1;
			} 
		}		
		return nRet;
	}
	
	/**
	 * Signs an empty byte array with the decrypted password and returns only the signature length;
	 * the signature itself is discarded, so a positive result means the sign call succeeded with
	 * this password.
	 */
	public static int signCheck(Context context, String strDN, String encPwd) {
		KSCertificate Cert = null; 
		byte [] byteResulCDATA = {};
		int nRet = -1;
		
		Cert = getUserCertificate(context, strDN);
		if(Cert != null) { 			
			ProtectedData ProtectedPwdBrief = decryptToProtectedData(context, encPwd);			
			try { 				
				byteResulCDATA = KSSign.koscomBriefSign(Cert, byteResulCDATA, ProtectedPwdBrief);
				nRet = byteResulCDATA.length;
			} catch(KSException e) { 
				nRet = -1;
			} 
		}		
		return nRet;
	}
	
	/**
	 * Returns -1 when no certificate matches, otherwise the library's userVerify code.
	 */
	public static int verifyUser(Context context, String strDN, String encPwd, String strNonce) {
		KSCertificate Cert = null;
		int nRet = -1;
		
		Cert = getUserCertificate(context, strDN);
		if(Cert == null) { return -1; }
		
		ProtectedData Pwd = decryptToProtectedData(context, encPwd);
		
		// The nonce is converted with the platform default charset, and a null nonce throws here.
		nRet = KSCertificateManager.userVerify(Cert, strNonce.getBytes(), Pwd);
		
		return nRet;
	}
	
	/**
	 * Uses the DN stored in the session, not a parameter, and returns an empty string when there
	 * is no DN or no matching certificate.
	 */
	public static String getCertificateExpiredRemainDate(Context context) {
		String certDN = SessionInfo.getInstance().getCertDN();
		KSCertificate Cert;
		String strRemain = ""; 

		if(certDN != null && !certDN.equals("")) { //$NON-NLS-1$
			Cert = getUserCertificate(context, certDN);
			if (Cert != null) {
				strRemain = Cert.getExpiredTime();
			}
		}
		return strRemain;
	}
	
	
	/**
	 * Returns the library's random bytes as a Base64 string, or an empty string when the
	 * certificate is missing or the library returns null.
	 */
	public static String getRandom(Context context, String strDN, String encPwd) {
		KSCertificate Cert = null; 
		byte[] byteResulCDATA;
		String strResult = ""; //$NON-NLS-1$
		
		Cert = getUserCertificate(context, strDN);
		if(Cert == null) { return ""; } //$NON-NLS-1$
		
		ProtectedData ProtectedPwdBrief = decryptToProtectedData(context, encPwd);
		
		byteResulCDATA = KSCertificateManager.getRandom(Cert, ProtectedPwdBrief);
		if(byteResulCDATA != null) {
			strResult = new String(KSBase64.encode(byteResulCDATA));
		}
		
		return strResult; //$NON-NLS-1$
	}
	
	/**
	 * Matches the command case-insensitively against a sequence of decoded names; the first match
	 * handles it and later checks are skipped. A command that matches nothing does nothing. str1
	 * and str2 carry different things per command: a path or DN, a form ID, a split value list, or
	 * a JSON payload.
	 */
	public static void RequestCertCommand(Context context, String command, String str1, String str2, Object obFormManager, Handler handler) {
		
		// 간편 비밀번호용 번호를 요청한다.
		if (command.equalsIgnoreCase(SocketEventDispatcher.xorDecodeString(""))) { //$NON-NLS-1$
		    requestSimpleCertNumber(context, obFormManager, handler);
		    return;
		}
		
		// 공인 인증서 가져오기
		if (command.equalsIgnoreCase(GifDecoder.decodeString(""))) { //$NON-NLS-1$
		    requestCertImport(context, obFormManager, handler);
		    return;
		}
		
		// 공인 인증서 내보내기
		if (command.equalsIgnoreCase(SocketEventDispatcher.xorDecodeString(""))) { //$NON-NLS-1$
		    requestCertExport(context, str2, str1, obFormManager, handler);
		    return;
		} 
		
		if (command.equalsIgnoreCase(GifDecoder.decodeString(""))) { //$NON-NLS-1$
		    requestCertDelete(context, str1, str2, obFormManager, handler);
		    return;
		}
		// 공인인증서 발급
		if (command.equalsIgnoreCase(SocketEventDispatcher.xorDecodeString(""))) { //$NON-NLS-1$
		    // The first two parts of the split are used directly, so the split must give at least
		    // two elements.
		    ArrayList<String> list = Util.split(str1, ""); //$NON-NLS-1$
		    requestCertNew(context, list.get(0), list.get(1), str2, obFormManager, handler);
		    return;
		}
		
		if (command.equalsIgnoreCase(GifDecoder.decodeString(""))) { //$NON-NLS-1$
		    ArrayList<String> list = Util.split(str2, ""); //$NON-NLS-1$
		    // Updating needs more than one part in str2; with fewer, message 85 carries a log
		    // string plus the form manager to the handler instead of starting a task.
		    if(list.size() > 1) {
			requestCertUpdate(context, str1, list.get(0), list.get(1), obFormManager, handler);
		    } else {
			String strLog = String.format(SocketEventDispatcher.xorDecodeString("")); //$NON-NLS-1$
			ArrayList<Object> vData = new ArrayList<Object>();
			vData.add(strLog);
			vData.add(obFormManager);
				
			MsgUtil.sendMessage(handler, 85, vData);
		    }
		    return;
		}
		
		if (command.equalsIgnoreCase(GifDecoder.decodeString(""))) { //$NON-NLS-1$
		    ArrayList<String> list = Util.split(str2, ""); //$NON-NLS-1$
		    // Password change needs exactly two parts, the current and new encrypted passwords;
		    // any other count takes the same message-85 path as update.
		    if(list.size() != 2) {
			String strLog = String.format(SocketEventDispatcher.xorDecodeString("")); //$NON-NLS-1$
			ArrayList<Object> vData = new ArrayList<Object>();
			vData.add(strLog);
			vData.add(obFormManager);
				
			MsgUtil.sendMessage(handler, 85, vData);
			return;
		    }
		    
		    requestCertPasswordChange(context, str1, list.get(0), list.get(1), obFormManager, handler);
		    return;
		}
		
		if (command.equalsIgnoreCase(GifDecoder.decodeString(""))) { //$NON-NLS-1$
		    isCertPasswordValid(context, str1, str2, obFormManager, handler);
		    return;
		}
		
		if (command.equalsIgnoreCase(SocketEventDispatcher.xorDecodeString(""))) { //$NON-NLS-1$
		    isStrongPassword(context, str1, obFormManager, handler);
		    return;
		}
	    
	    if (command.equalsIgnoreCase(GifDecoder.decodeString(""))) { //$NON-NLS-1$
	        ArrayList<String> list = Util.split(str2, ""); //$NON-NLS-1$
	 		mydataCert(context, str1, list.get(0), list.get(1), obFormManager, handler);
		    return;
		}
	    
	    // From here on each command goes to the cloud manager with a callback. The callback
	    // rewrites the command name with replace before reporting it through certFormEvent, so the
	    // form sees a derived function name plus the cloud error code and result.
	    if (SocketEventDispatcher.xorDecodeString("").equalsIgnoreCase(command)) //$NON-NLS-1$
			CertManagerCloud.getInstance(context).checkConnect(
					(errCode, result) -> certFormEvent((FormManager)obFormManager, 
					  command.replace(SocketEventDispatcher.xorDecodeString(""), GifDecoder.decodeString("")), 
					  errCode, (String)result), false);
		else if (GifDecoder.decodeString("").equalsIgnoreCase(command)) //$NON-NLS-1$
			CertManagerCloud.getInstance(context).connectCloud(
					(errCode, result) -> certFormEvent((FormManager)obFormManager, 
					  command.replace(SocketEventDispatcher.xorDecodeString(""), GifDecoder.decodeString("")), 
					  errCode, (String)result));
		else if (SocketEventDispatcher.xorDecodeString("").equalsIgnoreCase(command)) //$NON-NLS-1$
			CertManagerCloud.getInstance(context).disconnectCloud(
					(errCode, result) -> certFormEvent((FormManager)obFormManager, 
					  command.replace(SocketEventDispatcher.xorDecodeString(""), GifDecoder.decodeString("")), 
					  errCode, (String)result));
		else if (GifDecoder.decodeString("").equalsIgnoreCase(command)) { //$NON-NLS-1$
			try {
				// Every run of seven spaces is removed before JSON parsing; a parse failure lands
				// in the catch below, which reports a fixed error code and message to the form
				// instead of the cloud result.
				JSONObject obj = new JSONObject(str2.replace("       ", ""));
				String strWillDN = obj.optString(SocketEventDispatcher.xorDecodeString(""));
				String strSignedDN = obj.optString(GifDecoder.decodeString(""));
				String strExportPWD = obj.optString(SocketEventDispatcher.xorDecodeString(""));
				CertManagerCloud.getInstance(context).importCert(strWillDN, strSignedDN, strExportPWD, 
						(errCode, result) -> certFormEvent((FormManager)obFormManager, 
						  command.replace(SocketEventDispatcher.xorDecodeString(""), GifDecoder.decodeString("")), 
						  errCode, (String)result));	
			} catch (Exception e) {
				e.printStackTrace();
				certFormEvent((FormManager)obFormManager, 
						  command.replace(GifDecoder.decodeString(""), SocketEventDispatcher.xorDecodeString("")), 
						  GifDecoder.decodeString(""), SocketEventDispatcher.xorDecodeString("")); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		else if (GifDecoder.decodeString("").equalsIgnoreCase(command)) { //$NON-NLS-1$
			try {
				JSONObject obj = new JSONObject(str2.replace("       ", ""));
				String strDN = obj.optString(SocketEventDispatcher.xorDecodeString(""));
				String strPIN = obj.optString(GifDecoder.decodeString(""));
				String strEncPassword = obj.optString(SocketEventDispatcher.xorDecodeString(""));
				CertManagerCloud.getInstance(context).exportCert(strDN, strPIN, strEncPassword, 
						(errCode, result) -> certFormEvent((FormManager)obFormManager, 
						  command.replace(SocketEventDispatcher.xorDecodeString(""), GifDecoder.decodeString("")), 
						  errCode, (String)result));	
			} catch (Exception e) {
				e.printStackTrace();
				certFormEvent((FormManager)obFormManager, 
						  command.replace(GifDecoder.decodeString(""), SocketEventDispatcher.xorDecodeString("")), 
						  GifDecoder.decodeString(""), SocketEventDispatcher.xorDecodeString("")); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		else if (GifDecoder.decodeString("").equalsIgnoreCase(command)) { //$NON-NLS-1$
			try {
				JSONObject obj = new JSONObject(str2.replace("       ", ""));
				String strDN = obj.optString(SocketEventDispatcher.xorDecodeString(""));
				CertManagerCloud.getInstance(context).deleteCert(strDN, 
						(errCode, result) -> certFormEvent((FormManager)obFormManager, 
						  command.replace(SocketEventDispatcher.xorDecodeString(""), GifDecoder.decodeString("")), 
						  errCode, (String)result));
			} catch (Exception e) {
				e.printStackTrace();
				certFormEvent((FormManager)obFormManager, 
						  command.replace(GifDecoder.decodeString(""), SocketEventDispatcher.xorDecodeString("")), 
						  GifDecoder.decodeString(""), SocketEventDispatcher.xorDecodeString("")); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		else if (GifDecoder.decodeString("").equalsIgnoreCase(command)) { //$NON-NLS-1$
			try {
				JSONObject obj = new JSONObject(str2.replace("       ", ""));
				String strDN = obj.optString(SocketEventDispatcher.xorDecodeString(""));
				String strPIN = obj.optString(GifDecoder.decodeString(""));
				CertManagerCloud.getInstance(context).checkPin(strDN, strPIN,
						(errCode, result) -> certFormEvent((FormManager)obFormManager, 
						  command.replace(SocketEventDispatcher.xorDecodeString(""), GifDecoder.decodeString("")), 
						  errCode, (String)result));
			} catch (Exception e) {
				e.printStackTrace();
				certFormEvent((FormManager)obFormManager, 
						  command.replace(SocketEventDispatcher.xorDecodeString(""), GifDecoder.decodeString("")), 
						  SocketEventDispatcher.xorDecodeString(""), GifDecoder.decodeString("")); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		else if (SocketEventDispatcher.xorDecodeString("").equalsIgnoreCase(command)) { //$NON-NLS-1$
			try {
				JSONObject obj = new JSONObject(str2.replace("       ", ""));
				String strDN = obj.optString(GifDecoder.decodeString(""));
				String strOldPIN = obj.optString(SocketEventDispatcher.xorDecodeString(""));
				String strNewPIN = obj.optString(GifDecoder.decodeString(""));
				CertManagerCloud.getInstance(context).changePin(strDN, strOldPIN, strNewPIN,
						(errCode, result) -> certFormEvent((FormManager)obFormManager, 
						  command.replace(SocketEventDispatcher.xorDecodeString(""), GifDecoder.decodeString("")), 
						  errCode, (String)result));
			} catch (Exception e) {
				e.printStackTrace();
				certFormEvent((FormManager)obFormManager, 
						  command.replace(SocketEventDispatcher.xorDecodeString(""), GifDecoder.decodeString("")), 
						  SocketEventDispatcher.xorDecodeString(""), GifDecoder.decodeString("")); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		else if (SocketEventDispatcher.xorDecodeString("").equalsIgnoreCase(command)) { //$NON-NLS-1$
			// This cloud command takes str2 as is, with no JSON parsing and no catch.
			CertManagerCloud.getInstance(context).unLockCert(str2,
					(errCode, result) -> certFormEvent((FormManager)obFormManager, 
					  command.replace(SocketEventDispatcher.xorDecodeString(""), GifDecoder.decodeString("")), 
					  errCode, (String)result));			
		}
		else if (GifDecoder.decodeString("").equalsIgnoreCase(command)) { //$NON-NLS-1$
			try {
				JSONObject obj = new JSONObject(str2.replace("       ", ""));
				String strDN = obj.optString(SocketEventDispatcher.xorDecodeString(""));
				String strPIN = obj.optString(GifDecoder.decodeString(""));
				// The input to sign comes from a JSON string field converted to bytes with a named
				// charset; an unknown charset throws into the catch below.
				byte[] inBytes = obj.optString("").getBytes("");		
				CertManagerCloud.getInstance(context).koscomCMSSign(strDN, strPIN, inBytes,
						(errCode, result) -> {
							// On the success code the cloud result is a byte array and is sent as
							// Base64 with NO_WRAP, so it has no line breaks; on any other code the
							// result is passed on as a string.
							String resultStr = GifDecoder.decodeString("").equals(errCode)
									? Base64.encodeToString((byte[])result, Base64.NO_WRAP) : (String)result;
							certFormEvent((FormManager)obFormManager, 
									  command.replace(SocketEventDispatcher.xorDecodeString(""), GifDecoder.decodeString("")), 
									  errCode, resultStr);
						});		
			} catch (Exception e) {
				e.printStackTrace();
				certFormEvent((FormManager)obFormManager, 
						  command.replace(SocketEventDispatcher.xorDecodeString(""), GifDecoder.decodeString("")), 
						  SocketEventDispatcher.xorDecodeString(""), GifDecoder.decodeString("")); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		else if (SocketEventDispatcher.xorDecodeString("").equalsIgnoreCase(command)) { //$NON-NLS-1$
			try {
				JSONObject obj = new JSONObject(str2.replace("       ", ""));
				String strDN = obj.optString(GifDecoder.decodeString(""));
				String strPIN = obj.optString(SocketEventDispatcher.xorDecodeString(""));
				String strEncPassword = obj.optString(GifDecoder.decodeString(""));
				
				// The online flag is true only when the app build type equals the decoded name;
				// the same rule is used for update below.
				boolean blOnline = AppUtil.getBuildType().equals(SocketEventDispatcher.xorDecodeString("")); //$NON-NLS-1$
				CertManagerCloud.getInstance(context).issueCert(strDN, strPIN, strEncPassword, blOnline,
						(errCode, result) -> certFormEvent((FormManager)obFormManager, 
						  command.replace(GifDecoder.decodeString(""), SocketEventDispatcher.xorDecodeString("")), 
						  errCode, (String)result));
			} catch (Exception e) {
				e.printStackTrace();
				certFormEvent((FormManager)obFormManager, 
						  command.replace(GifDecoder.decodeString(""), SocketEventDispatcher.xorDecodeString("")), 
						  GifDecoder.decodeString(""), SocketEventDispatcher.xorDecodeString("")); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}	
		else if (GifDecoder.decodeString("").equalsIgnoreCase(command)) { //$NON-NLS-1$
			try {
				JSONObject obj = new JSONObject(str2.replace("       ", ""));
				String strDN = obj.optString(SocketEventDispatcher.xorDecodeString(""));
				String strPIN = obj.optString(GifDecoder.decodeString(""));
				
				boolean blOnline = AppUtil.getBuildType().equals(SocketEventDispatcher.xorDecodeString("")); //$NON-NLS-1$
				CertManagerCloud.getInstance(context).update(strDN, strPIN, blOnline,
						(errCode, result) -> certFormEvent((FormManager)obFormManager, 
						  command.replace(GifDecoder.decodeString(""), SocketEventDispatcher.xorDecodeString("")), 
						  errCode, (String)result));
			} catch (Exception e) {
				e.printStackTrace();
				certFormEvent((FormManager)obFormManager, 
						  command.replace(GifDecoder.decodeString(""), SocketEventDispatcher.xorDecodeString("")), 
						  GifDecoder.decodeString(""), SocketEventDispatcher.xorDecodeString("")); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}	
		else if (GifDecoder.decodeString("").equalsIgnoreCase(command)) { //$NON-NLS-1$
			try {
				String strOID = "";
				String strCertType = "";
				boolean blIncludeType = false;
				boolean blIncludeHistory = false;
				boolean blIncludeExpired = false;
				
				// An empty str2 keeps the defaults: an empty OID and type and all three include
				// flags false.
				if (!Util.isEmptyString(str2)) {
					JSONObject obj = new JSONObject(str2.replace("       ", ""));
					strOID = obj.optString("");
					strCertType = obj.optString(SocketEventDispatcher.xorDecodeString(""));
					blIncludeType = obj.optBoolean(GifDecoder.decodeString(""), false);
					blIncludeHistory = obj.optBoolean(SocketEventDispatcher.xorDecodeString(""), false);
					blIncludeExpired = obj.optBoolean(GifDecoder.decodeString(""), false);
				}
				
				CertManagerCloud.getInstance(context).getCertList(strOID, strCertType, blIncludeType, blIncludeHistory, blIncludeExpired, 
						(errCode, result) -> certFormEvent((FormManager)obFormManager, 
						  command.replace(GifDecoder.decodeString(""), SocketEventDispatcher.xorDecodeString("")), 
						  errCode, (String)result));
			} catch (Exception e) {
				e.printStackTrace();
				certFormEvent((FormManager)obFormManager, 
						  command.replace(SocketEventDispatcher.xorDecodeString(""), GifDecoder.decodeString("")), 
						  SocketEventDispatcher.xorDecodeString(""), GifDecoder.decodeString("")); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}		
		else if (SocketEventDispatcher.xorDecodeString("").equalsIgnoreCase(command)) { //$NON-NLS-1$
			try {
				boolean blExpired = false;
				if (!Util.isEmptyString(str2)) {
					JSONObject obj = new JSONObject(str2.replace("       ", ""));
					blExpired = obj.optBoolean(GifDecoder.decodeString(""), false);
				}
					
				// The size result is passed on with String.valueOf, so a null result becomes the
				// text "null" rather than a cast failure.
				CertManagerCloud.getInstance(context).getCertListSize(blExpired, 
						(errCode, result) -> certFormEvent((FormManager)obFormManager, 
						  command.replace(GifDecoder.decodeString(""), SocketEventDispatcher.xorDecodeString("")), 
						  errCode, String.valueOf(result)));
			} catch (Exception e) {
				e.printStackTrace();
				certFormEvent((FormManager)obFormManager, 
						  command.replace(SocketEventDispatcher.xorDecodeString(""), GifDecoder.decodeString("")), 
						  SocketEventDispatcher.xorDecodeString(""), GifDecoder.decodeString("")); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}	
		else if (SocketEventDispatcher.xorDecodeString("").equalsIgnoreCase(command)) { //$NON-NLS-1$
			try {
				JSONObject obj = new JSONObject(str2.replace("       ", ""));
				String strDN = obj.optString(GifDecoder.decodeString(""));
				CertManagerCloud.getInstance(context).getCertHistory(strDN,
						(errCode, result) -> certFormEvent((FormManager)obFormManager, 
						  command.replace(GifDecoder.decodeString(""), SocketEventDispatcher.xorDecodeString("")), 
						  errCode, (String)result));
			} catch (Exception e) {
				e.printStackTrace();
				certFormEvent((FormManager)obFormManager, 
						  command.replace(SocketEventDispatcher.xorDecodeString(""), GifDecoder.decodeString("")), 
						  SocketEventDispatcher.xorDecodeString(""), GifDecoder.decodeString("")); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}	
		else if (SocketEventDispatcher.xorDecodeString("").equalsIgnoreCase(command)) { //$NON-NLS-1$
			try {
				JSONObject obj = new JSONObject(str2.replace("       ", ""));
				String strDN = obj.optString(GifDecoder.decodeString(""));
				String strAppID = obj.optString(SocketEventDispatcher.xorDecodeString(""));
				// Unlike the other JSON branches, a failure here is only logged and the form gets
				// no event.
				CertManagerCloud.getInstance(context).getCertRandom(strDN, strAppID,
						(errCode, result) -> certFormEvent((FormManager)obFormManager, 
						  command.replace(GifDecoder.decodeString(""), SocketEventDispatcher.xorDecodeString("")), 
						  errCode, (String)result));
			} catch (Exception e) {
				e.printStackTrace();			
			}
		}	
	}
	
    public static void certFormEvent(FormManager formManager, String functionName, String errorCode, String params) {
    	// Posts to the main looper so callbacks from worker or cloud threads reach the form on the
    	// UI thread; this returns before the form sees the event.
    	new Handler(Looper.getMainLooper()).post(new FormEventRunnable(formManager, functionName, errorCode, params));
    }
		
	// 간편 비밀번호용 번호를 요청한다.
	public static void requestSimpleCertNumber(Context context, Object obFormManager, Handler handler) {
		// Each request method below builds the progress dialog here and hands it to a task that
		// runs on a new thread, so the caller returns at once.
		SendMessageProgressDialog progWaitDialog = MakeWaitProgressDialog(GifDecoder.decodeString(""), true, false); //$NON-NLS-1$
		
		new Thread(new CertNumberRunnable(progWaitDialog, obFormManager, handler)).start();		
	}
	
	
	// 공인인증서 가져오기
	public static void requestCertImport(Context context, Object obFormManager, Handler handler) {
		SendMessageProgressDialog progWaitDialog = MakeWaitProgressDialog(SocketEventDispatcher.xorDecodeString(""), true, false); //$NON-NLS-1$ //$NON-NLS-2$
		
		CertImportTask certImportTask = new CertImportTask(progWaitDialog, context, obFormManager, handler);
		new Thread(certImportTask).start();
	}
	
	// 공인 인증서 내보내기
	public static void requestCertExport(Context context, String formID, String funcName, Object obFormManager, Handler handler) {
		// formID and funcName are passed to CertExportTask in swapped order; from
		// RequestCertCommand, funcName is str1 and formID is str2.
		SendMessageProgressDialog progWaitDialog = MakeWaitProgressDialog(GifDecoder.decodeString(""), true, false); //$NON-NLS-1$ //$NON-NLS-2$
		CertExportTask downloadThread = new CertExportTask(progWaitDialog, context, funcName, formID, obFormManager, handler);
		new Thread(downloadThread).start();

	}
	
	public static void requestCertDelete(Context context, String strCertPath, String DN, Object obFormManager, Handler handler) {
		SendMessageProgressDialog progWaitDialog = MakeWaitProgressDialog(SocketEventDispatcher.xorDecodeString(""), true, false); //$NON-NLS-1$ //$NON-NLS-2$
		
		// Only the certificate path goes to the delete task; the DN argument is not passed on.
		CertDeleteRunnable certDeleteRunnable = new CertDeleteRunnable(progWaitDialog,  strCertPath, context,  obFormManager, handler);
		new Thread(certDeleteRunnable).start();
	}
	
	
	
	// 공인인증서 발급
	public static void requestCertNew(Context context, String strPC, String strNum, String formName, Object obFormManager, Handler handler) {
		SendMessageProgressDialog progWaitDialog = MakeWaitProgressDialog(GifDecoder.decodeString(""), true, false); //$NON-NLS-1$
		
		CertIssueTask certIssueTask = new CertIssueTask(progWaitDialog, context, formName, strPC, strNum, obFormManager, handler);
		new Thread(certIssueTask).start();
	}
	
	
	// 공인인증서 갱신
	public static void requestCertUpdate(Context context, String strCertPath, String strPC, String strNum, Object obFormManager, Handler handler) {
		SendMessageProgressDialog progWaitDialog = MakeWaitProgressDialog(SocketEventDispatcher.xorDecodeString(""), true, false); //$NON-NLS-1$ //$NON-NLS-2$
		
		CertUpdateTask updateLoginThread = new CertUpdateTask(progWaitDialog, strCertPath, context, strPC, strNum, obFormManager, handler);
		new Thread(updateLoginThread).start();
	}
	
	// 공인인증서 암호 변경
	public static void requestCertPasswordChange(Context context, String dn, String curEncPwd, String newEncPwd, Object obFormManager, Handler handler) {
		SendMessageProgressDialog progWaitDialog = MakeWaitProgressDialog(GifDecoder.decodeString(""), true, false); //$NON-NLS-1$
		PasswordChangeTask updateLoginThread = new PasswordChangeTask(progWaitDialog, context, dn, curEncPwd, newEncPwd, obFormManager, handler);
		new Thread(updateLoginThread).start();
	}
	
	// 인증서 비밀번호가 맞는지 별도 스레드에서 확인한다.
	 public static void isCertPasswordValid(Context context, String strCertPath, String strFormValues, Object obFormManager, Handler handler) {
		SendMessageProgressDialog progWaitDialog = MakeWaitProgressDialog(SocketEventDispatcher.xorDecodeString(""), true, false); //$NON-NLS-1$
		
		CertPasswordValidateTask validateThread = new CertPasswordValidateTask(progWaitDialog, context, strCertPath, strFormValues, obFormManager, handler);
		new Thread(validateThread).start();
	}
	 
	
	public static void mydataCert(Context context, String strCertPath, String hptext1, String symSK, Object obFormManager, Handler handler) {
		SendMessageProgressDialog progWaitDialog = MakeWaitProgressDialog(GifDecoder.decodeString(""), true, false); //$NON-NLS-1$
		
		// This task takes the dialog as its last argument, unlike the other task constructors
		// here.
		CertSignTask signThread = new CertSignTask(context, strCertPath, hptext1, symSK, obFormManager, handler, progWaitDialog);
		new Thread(signThread).start();		 
	}
	
	 
	// 간편비밀번호를 대화상자나 로그를 표시하지 않고 체크해준다.
	public static void isStrongPassword(Context context, String strEncText, Object obFormManager, Handler handler) {
		// Unlike the other request methods, no progress dialog is created; the check runs on a new
		// thread with only the form manager and handler.
		new Thread(new StrongPasswordCheckRunnable(context, strEncText, obFormManager, handler)).start();
	}
	
	

	// Cert Expired Waring Popup 표시 필요 여부 리턴.
	public static OpenScreenInfo isShowCertExpirePopup(Context context) {
		// Returns null when no popup is needed and a filled OpenScreenInfo for the expiry screen
		// otherwise.
		OpenScreenInfo sSI = null;
		String certDN = SessionInfo.getInstance().getCertDN();
		boolean isOnline = SessionInfo.getInstance().isCertCloud();
		
		// The lookup covers cloud or local certificates depending on the session's cloud flag; no
		// match or an empty expiry time returns null straight away.
		CertInfo certInfo = CertManagerCloud.getInstance(context).findCertInfoByDn(context, certDN, isOnline);
		String strRemain = (certInfo != null) ? certInfo.expired_time : ""; //$NON-NLS-1$
		if(strRemain.equals("")) { return sSI; } //$NON-NLS-1$
			
		Calendar now = Calendar.getInstance();
		String strNow = String.format(SocketEventDispatcher.xorDecodeString(""), //$NON-NLS-1$
				now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
		String strRemainDate = strRemain.replace(GifDecoder.decodeString(""), ""); //$NON-NLS-1$ //$NON-NLS-2$
			
		// The expiry string is stripped of a separator and compared with today using
		// Util.getDateDiff; a difference of 12 goes on to build the popup, while 31 returns null
		// because only 30 or fewer qualifies.
		int nDiff = (int)Util.getDateDiff(strNow, strRemainDate);
		
		if( nDiff > 30) { return sSI; }
			
		OpenScreenInfo lSI = new OpenScreenInfo();
			
		lSI.m_strScreenNo = "";
		lSI.m_strScreenName = "";
		lSI.m_strScreenFile = ScreenDefine.CERT_EXPIRE;
		lSI.m_nOpenType = 1;

		// The open data joins the day difference, the raw expiry string and an online or local
		// marker, so the expiry screen can show both the count and the date.
		String strOpenData = nDiff + "" + strRemain + "" + (isOnline ? "" : ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
		lSI.m_strOpenData = strOpenData;

		
		String strChk = ConfigUtil.getString("", ""); //$NON-NLS-1$ //$NON-NLS-2$
		
		// With no stored value the popup is shown. Otherwise the stored date is compared with
		// today: 5 days later gives null, and 7 or more clears the stored value and shows the
		// popup.
		if(strChk.equals("")) { //$NON-NLS-1$
			sSI = lSI;
		} else {
			String strCertDate = strChk.replace(SocketEventDispatcher.xorDecodeString(""), ""); //$NON-NLS-1$ //$NON-NLS-2$
			long nCnt = Util.getDateDiff(strCertDate, strNow);
			if(nCnt >= 7) {
				ConfigUtil.setString("", "", false); //$NON-NLS-1$ //$NON-NLS-2$
				return lSI; 
			} else {
				return sSI;
			}
		}
			
		return sSI;
	}

	/**
	 * bShow sets indeterminate mode, not visibility; the dialog is returned unshown, and the dim
	 * behind its window is cleared before it is configured.
	 */
	public static SendMessageProgressDialog MakeWaitProgressDialog(String message, boolean bShow, boolean bNeedCancel) {

		SendMessageProgressDialog pgdIssue = new SendMessageProgressDialog(Util.getMainActivity());
		
		// 배경 Dim 제거
		pgdIssue.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		pgdIssue.setMessage(message);
		pgdIssue.setIndeterminate(bShow);
		pgdIssue.setCancelable(bNeedCancel);
		
		return pgdIssue;
	}
}
