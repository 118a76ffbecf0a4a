/*
 * Keeps one shared client-side authentication state and stores per-device registration records.
 * The state covers the key pair, the client, server and device certificates, and the random
 * values. Records (server certificate, server-assigned uid, app uid, PIN check) are files named by
 * the SHA-256 of a tag, kept in a shared external directory when a write probe succeeds and in
 * app-private storage otherwise. Most records end with a 32-character MD5 hex of their content,
 * which isValidFile checks on every read. The client-info builders gather six device and identity
 * strings, reorder them by a server random, and getDeviceInfo joins and hashes them. The expected
 * order is getInstance, then initSupport, then generateCPKI before any key use, and setTmpRCert
 * before putRCert.
 */
package com.zalravia.auth;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.zalravia.auth.crypto.NSecureBase;
import com.zalravia.auth.crypto.NSecureECDSA;
import com.zalravia.auth.crypto.NSecureOCRA;
import com.zalravia.auth.crypto.NSecureRSA;
import com.zalravia.auth.crypto.SecureHASH;
import com.zalravia.auth.util.NFLog;
import com.zalravia.auth.util.NFLog.LVL;
import com.zalravia.auth.util.UtilHex;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.security.KeyPair;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class NeoStore
{
    private static final String TAG = "NeoStore";
    /**
     * Evaluated once when the class loads; every external record path is this directory plus a
     * hashed file name.
     */
    public static final String BASE_PATH =  Environment.getExternalStorageDirectory().getPath()+"/NPKI/ExampleAuth/";

    /**
     * Widths of the fixed-size fields in the uid record header written by putRUID and parsed by
     * getRUID, and of the MD5 hex trailer appended to stored files.
     */
    private static final int VERSION_LEN = 2;
    private static final int AUTHID_LEN = 2;
    private static final int IDX_LEN = 8;
    private static final int MD5_LEN = 32;

    /**
     * Set by the first getInstance call; later calls return it whatever context or id they pass.
     */
    private static NeoStore store = null; //singleton 객체
    
    private static final boolean DEBUG = true;
    private Context 			mCtx = null; //Client Context
    private NSecureBase 	    mNSecure = null; //Secure Interface
       
    private String 				mStrClientRand = null; //client generate random
    private KeyPair 			mKCPKI = null; //Client Private/Publick Key
    
    private Certificate 			mCertCCert = null; //client certificate X509
    private Certificate 			mCertRCert = null; //server certificate X509    
    private String					mStrRCert = null; //Server Certificate raw string PEM format    
    private Certificate             mCertDCert = null; //Device Certificate X509
        
    /**
     * Both type codes become 259 and 145 when initSupport selects RSA, and 0 when no
     * implementation is supported.
     */
    private short					mNCPubType = 0;
    private short					mNCSigType = 0;
       
    /**
     * Updated by most methods; after a false or null return, callers read the cause here through
     * getErrorStatus.
     */
    private ErrorStatus 			mErrorStatus = new ErrorStatus(Error.NO_ERROR);
    
    /**
     * Written into the uid record header by putRUID and restored from it by getRUID.
     */
    private int                     mTmpSRandIdx = 0;
    
    /**
     * Three states: -1 means not yet probed, 1 means the external directory is writable, 0 means
     * app-private storage is used.
     */
    private int useSP = -1;
    
    
	/**
	 * Replaced by the version parsed in getRUID ("0" for records without a header) and reset by
	 * initVersion.
	 */
	private String mVersion = NS_VERSION;
	private String auid;
	private String mdid;
	private int FingerPrintIndex;
	private String FingerPrintUniqueID;
	private String fingerPrintUniqueID;
	private int authType;
	
	private String mAuthID = "0";
	
	/**
	 * The default index selects the server certificate file for the no-argument getRCert and
	 * putRCert, and names the probe file in getHasESPermission.
	 */
	private int DeviceIndex = 10;
	
	public static final String NS_VERSION = "3.00";
	
	public ErrorStatus getErrorStatus(){ return mErrorStatus; }
	public void clearError() { mErrorStatus.setError(Error.NO_ERROR); }
	public short getPublicKeyType() { return mNCPubType; }
	public short getSignatureType() { return mNCSigType; }
	
	public String getMDID() { return mdid; }
	public int getFingerPrintIndex() { return FingerPrintIndex; }
	public void setFingerPrintIndex(int fingerprintindex) { FingerPrintIndex = fingerprintindex; }
	
	public String getFingerPrintUniqueID() { return fingerPrintUniqueID; }
	public void setFingerPrintUniqueID(String fingerprintuniqueid) { fingerPrintUniqueID = fingerprintuniqueid; }
	
	public void setDeviceIndex(int index) { DeviceIndex = index; }
	public int getDeviceIndex() { return DeviceIndex; }
	
	public void setAuthType(int _authType) { authType = _authType; }
	public int getAuthType() { return authType; }
	
	/**
	 * Only records the context and logs platform version details; auid stays null, and setAUID
	 * would then fail on its length check.
	 */
	private NeoStore(Context ctx)
    {
		mCtx = ctx;
		
		NFLog.TraceStr(TAG, LVL.NOR, "SDK Version  :" + android.os.Build.VERSION.SDK);
		NFLog.TraceStr(TAG, LVL.NOR, "SDK INT      :" + android.os.Build.VERSION.SDK_INT);
		NFLog.TraceStr(TAG, LVL.NOR, "SDK CodeName :" + android.os.Build.VERSION.CODENAME);
		NFLog.TraceStr(TAG, LVL.NOR, "SDK Release  :" + android.os.Build.VERSION.RELEASE);
    }
	/**
	 * Loads the stored app uid so getAUID has a value right after construction; every failure
	 * leaves auid as an empty string rather than null.
	 */
	private NeoStore(Context ctx, String md_id)
	{
		mCtx = ctx;

		mdid = md_id;
				
		try { //read stored uid file
			
			// The same hashed name is used by setAUID and isDeviceReg, so all three must stay in
			// step.
			String auidFname = com.zalravia.auth.crypto.SecureHASH.SHA256("unique_key")+".ukey";
			
			FileInputStream in = null;
            
			byte[] attr = null;
            // The storage probe runs here for the first time, so the choice between external and
            // private storage is fixed from now on.
            if(getHasESPermission() == true) {
				String auidFilename = BASE_PATH+auidFname;
				mkdirs();
                File auidFile = new File(auidFilename);
                in = new FileInputStream(auidFile);
            }else{
                in = mCtx.openFileInput(auidFname);
            }
			
			// The buffer is sized from available() and filled by a single read.
			int len = in.available();
			attr = new byte[len];
						
			in.read(attr);
			in.close();
			
			// A checksum mismatch records an error but does not throw, so callers see only an
			// empty uid.
			if(isValidFile(attr) == false) {
				mErrorStatus.setError(Error.NEO_CLIENT_FILE_VALID_FAIL);
				auid = "";
			}else{				
				// Strips the 32-character MD5 trailer; for example, a 96-byte file yields a
				// 64-character uid.
				int actLen = attr.length - MD5_LEN;
				auid = new String (attr, 0, actLen);
			}
		} catch (IOException e) { 
			// A missing or unreadable file is the normal first-run case, so no error is recorded.
			auid = "";
		}
							
	}
	
	/**
	 * ctx and md_id take effect only on the first call, when the instance is built.
	 */
	public static NeoStore getInstance(Context ctx, String md_id)
	{
		if(store == null) 
		{
			store = new NeoStore(ctx, md_id);
		}

		return store;
	}

    /**
     * Logs the type, algorithm and provider name of each service of each installed security
     * provider.
     */
    public void displaySupport() {

        Provider[] pvds = Security.getProviders();

        for(int i = 0; i != pvds.length; i++) {
            Set<Provider.Service> services = pvds[i].getServices();
            Iterator itor = services.iterator();
            while(itor.hasNext())
            {
                Provider.Service svc = (Provider.Service)itor.next();

                String type = svc.getType();
                String algorithm = svc.getAlgorithm();
                String provider = pvds[i].getName();

                NFLog.TraceStr(TAG, LVL.DBG, "Provd:"+provider+", Algo:"+algorithm+",Type:"+type);
            }
        }

    }

	/**
	 * Always returns true; it only logs the provider list and clears any earlier error.
	 */
	public boolean initialize()
	{
		displaySupport();
		mErrorStatus.setError(Error.NO_ERROR);

		return true;
	}

    /**
     * Chooses the signing implementation and loads the device certificate; sign, verify and
     * generateCPKI all fail with CRYPTO_SECURE_NULL until this has set mNSecure.
     */
    public boolean initSupport() {
        //initialize the security provider
        NSecureECDSA.isSupport();
        
        // If the device certificate cannot be parsed, this returns false even though mNSecure has
        // already been set to RSA.
        if(NSecureRSA.isSupport())
        {
            mNSecure = new NSecureRSA();
            mNCPubType = 259;
            mNCSigType = 145;
            NFLog.TraceStr(TAG, LVL.DBG, "RSA Secure Support!");

            if (getDCert() == null) {
                return false;
            }
        
            return true;
        }else{
            mNCPubType = 0;
            mNCSigType = 0;
            mErrorStatus.setError(Error.CRYPTO_SECURE_NONESUPPORT);
            mNSecure = null;
        }

        NFLog.TraceStr(TAG, LVL.ERR, "Secure Support Error!!!");
        displaySupport();

        return false;
    }

	/**
	 * Decides whether getAuthenticatorId queries the fingerprint service or returns its fixed
	 * fallback id.
	 */
	private boolean mFingerprintEnabled = false;
	private boolean isCertifying = true;

	public void setCertifying(boolean certifying) {
		isCertifying = certifying;
	}

	public boolean getCertifying() {
		return isCertifying;
	}
	
	/**
	 * Hashes a constant, so every device gets the same result.
	 */
	public String getDeviceInfo() {
		
		return SecureHASH.SHA256("DEV");
	}

    /**
     * Picks the current or the legacy client-info layout by the flag, joins the six parts with "."
     * and returns their SHA-256. For example, parts a, b, c become "a.b.c" before hashing.
     */
    public String getDeviceInfo(String sRand, String client_cert_pem, boolean isServer_curv_empty)
	{
				
		ArrayList<String> cinfo;
		if(isServer_curv_empty == false) 
			cinfo = getCInfo(sRand, client_cert_pem);
		else
			cinfo = getCInfoLegacy(sRand, client_cert_pem);
		
		String concatCInfo = concatArrayList(cinfo);
	
		String hashCINFO = SecureHASH.SHA256(concatCInfo);
		NFLog.TraceStr(TAG, LVL.DBG, "concatCInfo = %s, hashCInfo = %s", concatCInfo, hashCINFO);
				
		return hashCINFO;
	}
	
	/**
	 * Stores the value so GetCRand can return it later; logout clears it back to null.
	 */
	public String generateCRand() {
		mStrClientRand = getRandString();
		
		NFLog.TraceStr(TAG,LVL.DBG, "generateCRand() - " + mStrClientRand);
		
		return mStrClientRand;
	}	
	
	/**
	 * A uid already loaded with 32 or 64 characters wins over new_auid, so a registered device
	 * keeps its id. The file holds the uid bytes followed by their MD5 hex, which is the layout
	 * the constructor validates. This needs auid to be non-null, which the two-argument
	 * constructor ensures.
	 */
	public boolean setAUID(String new_auid) {
		String auidFname = null;
		
		// an already stored uid is kept
		if( auid.length() == 32 || auid.length() == 64)
		{
			new_auid = auid;
		}
		auid = new_auid;		
		
		try{
			auidFname = com.zalravia.auth.crypto.SecureHASH.SHA256("unique_key")+".ukey";			
			FileOutputStream op = null;
			
			if(getHasESPermission() == true) {				
				String initFilename = BASE_PATH+auidFname;
				mkdirs();
				File initFile = new File(initFilename);								
				op = new FileOutputStream(initFile);
			}else{
				op = mCtx.openFileOutput(auidFname, Context.MODE_PRIVATE);
			}
			
			op.write(new_auid.getBytes());
			
			String md5 = SecureHASH.MD5(new_auid);			
			op.write(md5.getBytes());//verify

			op.close();			
			auid = new_auid;
						
			return true;
		} catch (IOException e) {
			mErrorStatus.setError(Error.CRYPTO_SAVE_UKEY_EXCEPTION, e);
			NFLog.TraceStr(TAG, LVL.DBG, "IOException");
			
			// A failed write also drops any uid held in memory, so getAUID returns "" afterwards.
			auid = new String("");
			return false; 
		}				
	}		
	public String GetCRand() {
		return mStrClientRand;
	}
	
	/**
	 * Draws 16 bytes from SecureRandom and returns them as hex; it returns null only if that
	 * throws.
	 */
	private String getRandString() {
			
		String retRand = null;
		
		try {
			SecureRandom prng = new SecureRandom();
			String randomNum = null;
			byte[] rand = new byte[16];
			prng.nextBytes(rand);
			randomNum = UtilHex.toHexString(rand);
			
			retRand = randomNum;

		} catch (Exception e) {
			return null;
		}
		
		return retRand;
	}
	
	/**
	 * generateCPKI must have succeeded first, otherwise mKCPKI is null here.
	 */
	public PublicKey getCPublicKey() { return mKCPKI.getPublic();}
	public KeyPair getCKeyPair() { return mKCPKI; }
	
	/**
	 * The key pair is created by whichever implementation initSupport chose, seeded with a new
	 * random hex string, and is kept in memory only until logout.
	 */
	public boolean generateCPKI() 
	{        
        if(mNSecure == null) {
        	mErrorStatus.setError(Error.CRYPTO_SECURE_NULL);
        	NFLog.TraceStr(TAG, LVL.ERR,"SECURE NULL");
        	return false;
        }
                		
        NFLog.TraceStr(TAG, LVL.DBG, "generateKey : START");		
		mKCPKI = mNSecure.generateKey(getRandString());
        NFLog.TraceStr(TAG, LVL.DBG, "generateKey : END");

		if(mKCPKI == null) {
        	mErrorStatus.setError(Error.CRYPTO_GENE_GENERATE_KEY);
        	return false;
        }
        else {
            mErrorStatus.setError(Error.NO_ERROR);
			NFLog.TraceStr(TAG, LVL.DBG, "SECURE-KPAIR Success");
			return true;
		}
	}
	
	/**
	 * Returns the public key encoded by the selected implementation and clears the error status on
	 * success.
	 */
	public byte[] getCPubKey()
	{
		if(mKCPKI == null) {
        	mErrorStatus.setError(Error.CRYPTO_GPUB_NONE_KPAIR);
        	NFLog.TraceStr(TAG, LVL.ERR,"SECURE-KPAIR NULL");
        	return null;
        }
		
		if(mNSecure == null) {
        	mErrorStatus.setError(Error.CRYPTO_SECURE_NULL);
        	NFLog.TraceStr(TAG, LVL.ERR,"SECURE NULL");
        	return null;
        }
		
		byte[] retVal = mNSecure.getPublicKey(mKCPKI);
		if(retVal == null) {
        	mErrorStatus.setError(Error.CRYPTO_GPUB_NONE_PUBKEY);
        	NFLog.TraceStr(TAG, LVL.ERR,"Pubkey NULL");
        	return null;
        }
		
		mErrorStatus.setError(Error.NO_ERROR);
		
		return retVal;
	}
	
	/**
	 * Expects Base64 of the certificate; the parsed result is kept in memory only and is not
	 * written to a file.
	 */
	public boolean putCCert(String cert) 
	{
		if(cert == null) {
        	mErrorStatus.setError(Error.CRYPTO_SAVP_CERT_NULL);
        	NFLog.TraceStr(TAG, LVL.ERR,"Cert NULL");
        	return false;
        }
				
		mCertCCert = byteToCert(Base64.decode(cert, Base64.DEFAULT));
        if(mCertCCert == null) {
        	mErrorStatus.setError(Error.CRYPTO_SAVP_CERT_EXCEPTION);
        	NFLog.TraceStr(TAG, LVL.ERR,"X.509 GenCert error");
        	return false;
        }
																	
       return true;
	}
	
	/**
	 * Returns null without setting an error when no client certificate has been stored by
	 * putCCert.
	 */
	public byte[] getCCert()
	{
		byte[] retCert = null;
		
		try {
			if(mCertCCert != null) {
				mErrorStatus.setError(Error.NO_ERROR);
				retCert = mCertCCert.getEncoded();
			}
		} catch (CertificateException e) {
			mErrorStatus.setError(Error.CRYPTO_GETC_CERT_EXCEPTION);
			NFLog.TraceStr(TAG, LVL.ERR,"[ERR] - CertificateException");
			return null;
		}
		
		return retCert;
	}
	
	/**
	 * Returns the key of whichever server certificate getRCert or putRCert last loaded, or null if
	 * none has been loaded.
	 */
	public PublicKey getRKeyPair() { 
		if(mCertRCert == null)
			return null;
		
		return mCertRCert.getPublicKey();
	}
	
	private Certificate tmpCertRCert = null;
	public PublicKey getTmpRPublicKey() {
		return getTmpRPublicKey(false);
	}
	/**
	 * The parsed certificate is cached; passing true forces a reload from the stored file for the
	 * current device index. That reload also replaces any certificate staged by setTmpRCert.
	 */
	public PublicKey getTmpRPublicKey(boolean b) {
				
		if(tmpCertRCert == null || b == true)
		{
			if(getRCert() == null)
				return null;
			
			tmpCertRCert = mCertRCert;
			if(tmpCertRCert == null) return null;
		}
		
		return tmpCertRCert.getPublicKey();
	}
	
	private String tmpStrRCert = null;
	/**
	 * Stages a Base64 server certificate in memory; putRCert is what writes it to disk.
	 */
	public boolean setTmpRCert(String rCert) {	
		tmpStrRCert = rCert;
		
		tmpCertRCert = byteToCert(Base64.decode(tmpStrRCert, Base64.DEFAULT));
        if(tmpCertRCert == null) {
        	mErrorStatus.setError(Error.CRYPTO_SAVP_CERT_EXCEPTION);
        	NFLog.TraceStr(TAG, LVL.ERR,"X.509 GenCert error");
        	return false;
        }
		
				
		return true;
	}
	
	
	/**
	 * Clears only the in-memory session; stored files and the staged PIN, uid and server random
	 * remain.
	 */
	public boolean logout() {
		tmpStrRCert = null;
		tmpCertRCert = null;
		mKCPKI = null;
		mCertCCert = null;
		mCertRCert = null;
		mStrRCert = null;
				
		mStrClientRand = null;
		
		return true;
	}


    /**
     * Returns true only when the file existed before the delete call.
     */
    public boolean deleteRCert(int di)
    {
        if(mCtx == null)
            return false;

        String rcertFname = com.zalravia.auth.crypto.SecureHASH.SHA256(""+di+"rcert")+".pem";
        File filePath;
        if(getHasESPermission() == true) {
            String initFilename = BASE_PATH+rcertFname;
            filePath = new File(initFilename);
        }else{
            filePath = mCtx.getFileStreamPath(rcertFname);
        }
        if(filePath.exists() == true){
            filePath.delete();
            return true;
        }

        return false;
    }

	/**
	 * Persists the certificate staged by setTmpRCert under the current device index.
	 */
	public boolean putRCert() { return putRCert(tmpStrRCert); }
	private boolean putRCert(String tmpStrRCert) {
		try{

			// The text is parsed before anything is written, so an unparsable certificate never
			// replaces the stored file.
			mCertRCert = byteToCert(Base64.decode(tmpStrRCert, Base64.DEFAULT));
		    if(mCertRCert == null) {
		    	mErrorStatus.setError(Error.CRYPTO_SAVP_CERT_EXCEPTION);
		    	NFLog.TraceStr(TAG, LVL.ERR,"X.509 GenCert error");
		    	
		    	return false;
		    }

		    		
			FileOutputStream op = null;			
			String rcertFname = com.zalravia.auth.crypto.SecureHASH.SHA256(""+getDeviceIndex()+"rcert")+".pem";			
			
			if(getHasESPermission() == true) {
				String initFilename = BASE_PATH+rcertFname;
				mkdirs();
				File initFile = new File(initFilename);								
				op = new FileOutputStream(initFile);				
			}else{
				op = mCtx.openFileOutput(rcertFname, Context.MODE_PRIVATE);
			}
			
			// Stored as the Base64 text followed by its MD5 hex, which is the layout getRCert
			// validates and strips.
			byte[] rcert = tmpStrRCert.getBytes();
			op.write(rcert);

			String md5 = SecureHASH.MD5(tmpStrRCert);
			op.write(md5.getBytes());//verify
			op.close();

			mStrRCert = tmpStrRCert;				
        	
        	return true;        
				
		} catch (IOException e) {
			mErrorStatus.setError(Error.CRYPTO_SAVP_CERT_EXCEPTION);
			NFLog.TraceStr(TAG, LVL.DBG, "IOException");
			
			return false;
		}		
			
		
	}
		
	// checks once whether external storage is writable
	public boolean getHasESPermission() {
		FileOutputStream op = null;

		// The probe file name uses the device index at the time of the first call, and the cached
		// answer is then reused for every index.
		if(useSP == -1) {
			try {
				mkdirs();
				String checkFname = com.zalravia.auth.crypto.SecureHASH.SHA256("" + getDeviceIndex() + "check");
				String checkFilename = BASE_PATH + checkFname;
				File checkFile = new File(checkFilename);
				op = new FileOutputStream(checkFile);
				op.write("1".getBytes());
				op.close();
				checkFile.delete();
				useSP = 1;
			} catch (IOException e) {
				useSP = 0;
			}
		}
		return useSP == 1 ? true : false;
	}
	
	public byte[] getRCert() {
		return getRCert(getDeviceIndex());
	}
	
	/**
	 * Reads, validates and parses the stored server certificate. As a side effect it replaces
	 * mStrRCert and mCertRCert, so loading another index switches the certificate used by
	 * getRKeyPair. The returned bytes are the Base64 text, not DER.
	 */
	public byte[] getRCert(int didx) {		
		try{
			FileInputStream in = null;			
			String rcertFname = com.zalravia.auth.crypto.SecureHASH.SHA256(""+didx+"rcert")+".pem";			
			
			if(getHasESPermission() == true) {
				String initFilename = BASE_PATH+rcertFname;
				File initFile = new File(initFilename);
				rcertFname = initFilename;
				in = new FileInputStream(initFile);				
			}else{
				in = mCtx.openFileInput(rcertFname);
			}			

	        int len = in.available();
	        byte[] attr = new byte[len];
	        
	        in.read(attr);
	        in.close();
			
			if(isValidFile(attr) == false)
			{
				mErrorStatus.setError(Error.NEO_CLIENT_FILE_VALID_FAIL);
				return null;
			}else{
				
				// Removes the MD5 trailer; the remaining text is Base64 and is decoded here into
				// the X.509 certificate.
				int actLen = attr.length - MD5_LEN;
				mStrRCert = new String (attr, 0, actLen);
				
				mCertRCert = byteToCert(Base64.decode(mStrRCert.getBytes(), Base64.DEFAULT));
			    if(mCertRCert == null) {
			    	mErrorStatus.setError(Error.CRYPTO_SAVP_CERT_EXCEPTION);
			    	NFLog.TraceStr(TAG, LVL.ERR,"X.509 GenCert error");
			    	
			    	return null;
			    }				
			}
	        			
			NFLog.TraceStr(TAG,LVL.DBG, "didx = " + didx + " filename = " + rcertFname + " cert = "+mStrRCert);
		} catch (IOException e) {			
			mErrorStatus.setError(Error.CRYPTO_SAVP_CERT_EXCEPTION, e);
			return null;
		}				
		
		if(mStrRCert == null) return null;
		
		return mStrRCert.getBytes();		
	}

	/**
	 * Server random, staged PIN and server uid are held only in memory for the current flow and
	 * are never written by these setters.
	 */
	private String mResSRand = null;
	public void setResSRand(String sRand) {
		mResSRand = sRand;
	}
	public String getResSRand() {
		return mResSRand;
	}
	
	
	private String mPINNo = null;
	public boolean setTmpPinNo(String pinno) {
		mPINNo = pinno;
		return true;
	}
	public String getTmpPinNo() {
		return mPINNo;
	}
	
	private String tmpRUID = null;
	public boolean setTmpRUID(String ruid) {
		tmpRUID = ruid;
		return true;
	}
	public String getTmpRUID() {
		return tmpRUID;
	}
		
	/**
	 * Writes the server uid under a header that records the version, the authenticator id and the
	 * current srand index. Example: version "3.00", a 19-character id and index 5 give "V04" +
	 * "3.00" + "19" + id + "00000005", then the uid, then the MD5 of header plus uid.
	 * setTmpSRandIdx must therefore be called before this method.
	 */
	public boolean putRUID(int didx, String ruid, String version) {
		try{
		    		
			FileOutputStream op = null;			
			String ruidFname = com.zalravia.auth.crypto.SecureHASH.SHA256(""+didx+"ruid")+".pem";			
			
			if(getHasESPermission() == true) {				
				String initFilename = BASE_PATH+ruidFname;
				mkdirs();
				File initFile = new File(initFilename);								
				op = new FileOutputStream(initFile);
			}else{
				op = mCtx.openFileOutput(ruidFname, Context.MODE_PRIVATE);
			}
			
			String data = ruid;
			String appID = getAuthenticatorId(didx); //AUTHENTICATORID
			
			// header: "V" + version length + version + authenticator id length + authenticator id + srand index
			String sBuffer = String.format("V%02d%s%02d%s%08d", version.length(), version, appID.length(), appID, mTmpSRandIdx);	
			
			op.write(sBuffer.getBytes());
			op.write(data.getBytes());
			
			String md5 = SecureHASH.MD5(sBuffer+data);
			op.write(md5.getBytes());//verify

			op.close();
			       	
		} catch (IOException e) {
			mErrorStatus.setError(Error.CRYPTO_SAVP_CERT_EXCEPTION, e);
			NFLog.TraceStr(TAG, LVL.DBG, "IOException");
			return false;
		}
		
		return true;
	}	
	
	/**
	 * Returns the stored server uid and, as side effects, sets mVersion, mAuthID and mTmpSRandIdx
	 * from the record.
	 */
	public String getRUID(int didx) {		
		String tmpRuid = null;
		try{
	        		
			FileInputStream in = null;			
			String ruidFname = com.zalravia.auth.crypto.SecureHASH.SHA256(""+didx+"ruid")+".pem";			
			
			if(getHasESPermission() == true) {
				String initFilename = BASE_PATH+ruidFname;
				File initFile = new File(initFilename);								
				in = new FileInputStream(initFile);
			}else{
				in = mCtx.openFileInput(ruidFname);
			}
			
			int len = in.available();
			byte[] attr = new byte[len];
						
			in.read(attr);
			in.close();
			
			if(isValidFile(attr) == false) {
				mErrorStatus.setError(Error.NEO_CLIENT_FILE_VALID_FAIL);
				return null;
			}

			int offset = 0;

			// A leading 'V' marks the header layout; without it the record starts directly with
			// the 8-digit index.
			if((new String(attr, 0, 1)).equals("V")) {
				int verLen;
				int auhLen;
				// Example: "V04" gives verLen 4 and version chars 3 to 6, with the id length at
				// chars 7 and 8. An id length of 19 puts the id at chars 9 to 27, so offset
				// becomes 28.
				verLen = Integer.valueOf(new String(attr,1,VERSION_LEN));
				mVersion = new String(attr, 3, verLen);
				auhLen = Integer.valueOf(new String(attr,3+verLen,AUTHID_LEN));
				mAuthID  = new String(attr, 3+verLen+AUTHID_LEN, auhLen);
				offset = 3 + verLen + AUTHID_LEN + auhLen;
			}else{
				mVersion = "0";
				mAuthID = "0";
				offset = 0;
			}

			mTmpSRandIdx = Integer.valueOf(new String(attr, offset, IDX_LEN));
			
			// Everything between the index and the 32-character trailer is the uid; with offset 28
			// it starts at byte 36.
			tmpRuid = new String (attr, offset+IDX_LEN, attr.length-(offset+IDX_LEN+MD5_LEN));			
			
		} catch (IOException e) {			
			mErrorStatus.setError(Error.CRYPTO_SAVP_CERT_EXCEPTION, e);
			return null;
		}				
		
		return tmpRuid;		
	}
	
	/**
	 * Returns true only when the uid file existed before the delete call.
	 */
	public boolean deleteRUID(int didx)
	{
		if(mCtx == null)
			return false;

        String ruidFname = com.zalravia.auth.crypto.SecureHASH.SHA256(""+didx+"ruid")+".pem";
        File filePath;
        if(getHasESPermission() == true) {
            String initFilename = BASE_PATH+ruidFname;
            filePath = new File(initFilename);
        }else{
            filePath = mCtx.getFileStreamPath(ruidFname);
        }
        if(filePath.exists() == true){
            filePath.delete();
            return true;
        }

        return false;
	}
	
	/**
	 * Counts a device as registered when the server certificate, server uid and app uid files all
	 * exist; their contents are not read or checked here.
	 */
	public boolean isDeviceReg(int didx) {		
		if(mCtx == null) {
			mErrorStatus.setError(Error.NEO_CLIENT_INIT_FAIL_CONTEXT_NULL);
			return false;
		}
		
        String rcertFname = com.zalravia.auth.crypto.SecureHASH.SHA256(""+didx+"rcert")+".pem";
        String ruidFname = com.zalravia.auth.crypto.SecureHASH.SHA256(""+didx+"ruid")+".pem";
		String auidFname = com.zalravia.auth.crypto.SecureHASH.SHA256("unique_key")+".ukey";

        File rcertPath;
        File ruidPath;
		File auidPath;
        if(getHasESPermission() == true) {
            String rcertFilename = BASE_PATH+rcertFname;
            rcertPath = new File(rcertFilename);
            String ruidFilename = BASE_PATH+ruidFname;
            ruidPath = new File(ruidFilename);
			String auidFilename = BASE_PATH+auidFname;
            auidPath = new File(auidFilename);
        }else{
            rcertPath = mCtx.getFileStreamPath(rcertFname);
            ruidPath = mCtx.getFileStreamPath(ruidFname);
            auidPath = mCtx.getFileStreamPath(auidFname);
        }
        if(rcertPath.exists() && ruidPath.exists() && auidPath.exists())
        	return true;
        else
        	return false;
	}
	
	/**
	 * pubByte is used directly as the AES key, so its length (16, 24 or 32 bytes) decides the key
	 * size. The provider named AndroidOpenSSL is tried first and the default provider is used if
	 * it is unavailable. The IV is the same constant on every call, so decryptAES256 must use the
	 * same bytes.
	 */
	public String encryptAES256(byte[] pubByte, String plainText)
	{
		byte[] iv = "Example020160609".getBytes();
		byte[] src = plainText.getBytes();
		IvParameterSpec ivspec = new IvParameterSpec(iv);
		SecretKeySpec skeyspec = new SecretKeySpec(pubByte, "AES");
		
		Cipher cipher = null;
		String result = null;
		try {
			cipher = Cipher.getInstance("AES/CBC/PKCS5Padding", "AndroidOpenSSL");
		} catch (Exception e) {
			// fall back to the default provider
			try {
				cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			} catch (Exception e2) {
				NFLog.TraceStr(TAG, LVL.DBG, "CRYPTO_EXCRYPT_AES256_FAIL");
				e2.printStackTrace();
				mErrorStatus.setError(Error.CRYPTO_ENCRYPT_AES256_FAIL);
				return null;
			}
		}
		try
		{
			cipher.init(Cipher.ENCRYPT_MODE, skeyspec, ivspec);
			
			byte[] encrypted = cipher.doFinal(src);
										
			NFLog.TraceStr(TAG, LVL.DBG, "iv size = %d, enc = %s", iv.length, UtilHex.toHexString(encrypted));
            // Base64.DEFAULT inserts line breaks into longer output; decryptAES256 decodes the
            // same format.
            result = Base64.encodeToString(encrypted, Base64.DEFAULT);
			
		}catch(Exception e)
		{
			NFLog.TraceStr(TAG, LVL.DBG, "CRYPTO_EXCRYPT_AES256_FAIL");
			e.printStackTrace();
			mErrorStatus.setError(Error.CRYPTO_ENCRYPT_AES256_FAIL);
			return null;
		}
		
		return result;
	}
		
	/**
	 * Mirrors encryptAES256 with the same IV and provider fallback; the plaintext is rebuilt with
	 * the platform default charset.
	 */
	String decryptAES256(byte[] pubByte, String encryptedb64)
	{
		byte[] iv = "Example020160609".getBytes();
		byte[] src = Base64.decode(encryptedb64, Base64.DEFAULT);
		IvParameterSpec ivspec = new IvParameterSpec(iv);
		SecretKeySpec skeyspec = new SecretKeySpec(pubByte, "AES");
		
		Cipher cipher = null;
		String result = null;
		try {
			cipher = Cipher.getInstance("AES/CBC/PKCS5Padding", "AndroidOpenSSL");
		} catch (Exception e) {
			// fall back to the default provider
			try {
				cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			} catch (Exception e2) {
				mErrorStatus.setError(Error.CRYPTO_DECRYPT_AES256_FAIL);
				return null;
			}
		}
		try
		{
			cipher.init(Cipher.DECRYPT_MODE, skeyspec, ivspec);
					
			byte[] original = cipher.doFinal(src);
						
			result = new String (original);
			
		}catch(Exception e)
		{
			mErrorStatus.setError(Error.CRYPTO_DECRYPT_AES256_FAIL);
			return null;
		}
		
		return result;
	}
	
	/**
	 * getDCert must have run first, since it is what fills mCertDCert.
	 */
	public PublicKey getDPublicKey()
	{
		return mCertDCert.getPublicKey();
	}
		
	/**
	 * Parses the certificate embedded below only on the first call and caches it, but logs its hex
	 * on every call. It returns the DER encoding of that certificate.
	 */
	public byte[] getDCert()
	{				
		String certStr = "MIIDqjCCApICAQEwDQYJKoZIhvcNAQELBQAwgZ4xCzAJBgNVBAYTAktSMSQwIgYDVQQKExtNSVJBRUFTU0VUIERBRVdPTy5DTy4sIExURC4xEzARBgNVBAsTCkNJU08gRGVwdC4xLDAqBgNVBAMTI01JUkFFQVNTRVQgREFFV09PLkNPLiwgTFRELiBST09UIENBMSYwJAYJKoZIhvcNAQkBFhdzZWN1cml0eUBtaXJhZWFzc2V0LmNvbTAeFw0xNzExMjQwNTM2NDRaFw0zNzExMTkwNTM2NDRaMIGWMQswCQYDVQQGEwJLUjEkMCIGA1UEChMbTUlSQUVBU1NFVCBEQUVXT08uQ08uLCBMVEQuMRMwEQYDVQQLEwpDSVNPIERlcHQuMSQwIgYDVQQDFBtNSVJBRUFTU0VUIERBRVdPTy4gW0RFVklDRV0xJjAkBgkqhkiG9w0BCQEWF3NlY3VyaXR5QG1pcmFlYXNzZXQuY29tMIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA5F2cvoHETqXa3uWqEXklKAMcZ03bYaY6nm0G7cD1GQLSdYqIkGMX+KvooI54vclJsenDMKutFDfXD6j7FZWLGgiYbT68uMIVkuqaQu0JmWUmQSHytniQJ/qD1n9AoMu1C40AsNrABqyPk3cfSZkyxctREC+vrqIYkmbVjbuqltUN5eMfgMpBNvnlnKxTGSCNI+HTRoyq/4XZmSv/7xLhBoELBrUaCAopqQya6yTnQKX23nskSx/dBrk+1lLU77XgJGtwPzbO9kPF5aDsaohl5MdnvoRZNvNSdBZCwJrLz47YcVyQylI5jVpjvTnbuhHYR0kjp8o9WP+27Odsr8kUAwIDAQABMA0GCSqGSIb3DQEBCwUAA4IBAQAIlffeYvTvLj4SsqRA5CXTthk1UVUJfGRL3cwsvVVCUl0C2eFnNOjXy3rD03DJE6UVklPe2CZCrudIbt3s80bDLlNYLrR7Yx2JcAbInY40eMQo8nRxS9A/0xFEI1SGwrdixs5ZS1OFrNu8hTi4GV/oqyHNYC7RdQSq+ppPE/K5Dlrjal8G+XVej9oFfQ7S9ZVQXBc3ZtDgVcdMI4fg78gk5PM7/YgJVaUfYyaNZbiav0q9ZPgp8kpVb+daDrHu3/5OGUQqYUVtQxKVjXBV6agjPA7D32/B6r1lkbaTDLX/3gwXX6d0MWKkVMbBEb1AKsGd/xrGCqkJ+1t3s5HCaKdm";
		NFLog.TraceStr(TAG, LVL.DBG, UtilHex.toHexString(Base64.decode(certStr, Base64.DEFAULT)));
				
		if(mCertDCert == null) {
			mCertDCert = byteToCert(Base64.decode(certStr, Base64.DEFAULT));
			if(mCertDCert == null) {
				NFLog.TraceStr(TAG, LVL.ERR,"X.509 GenCert error");
				mErrorStatus.setError(Error.CRYPTO_SAVP_CERT_EXCEPTION);
				return null;
			}
		}
		
		try {
			return mCertDCert.getEncoded();
		} catch (CertificateEncodingException e) {
			mErrorStatus.setError(Error.CRYPTO_GETD_CERT_ENCODING_EXCEPTION, e);
			return null;
		}
	}	
	
	/**
	 * Logs which implementation is active and then delegates to it; a null result sets
	 * CRYPTO_SIGNING_FAIL.
	 */
	public byte[] sign(KeyPair keyPair, byte[] bBaseString)
	{
		if(mNSecure == null)
		{
			mErrorStatus.setError(Error.CRYPTO_SECURE_NULL);
			NFLog.TraceStr(TAG, LVL.ERR, "SECURE NULL");
			return null;
		}			

		if (mNSecure instanceof NSecureECDSA) {
			NFLog.TraceStr(TAG, LVL.DBG, "sign with NSecureECDSA");
		} else if (mNSecure instanceof NSecureOCRA) {
			NFLog.TraceStr(TAG, LVL.DBG, "sign with NSecureOCRA");
		} else if (mNSecure instanceof NSecureRSA) {
			NFLog.TraceStr(TAG, LVL.DBG, "sign with NSecureRSA");
		} else {
			NFLog.TraceStr(TAG, LVL.DBG, "sign with Other");
		}

		byte[] result = mNSecure.sign(keyPair, bBaseString);
		if(result == null) 
		{
			mErrorStatus.setError(Error.CRYPTO_SIGNING_FAIL);
		}
		
		return result;
	}
	
	/**
	 * A failed verification returns false without touching the error status; only a missing
	 * implementation sets an error.
	 */
	boolean verify(PublicKey publicKey, byte[] srcString, byte[] signSrc)
	{
		if(mNSecure == null)
		{
			mErrorStatus.setError(Error.CRYPTO_SECURE_NULL);
			NFLog.TraceStr(TAG, LVL.ERR, "SECURE NULL");
			return false;
		}
		
		return mNSecure.verify(publicKey, srcString, signSrc);
	}
	
	
	/**
	 * Parses raw bytes with the X.509 CertificateFactory. A null input, such as a failed Base64
	 * decode, is logged and returns null. Parse failures record CRYPTO_SAVP_CERT_EXCEPTION and
	 * return null rather than throwing.
	 */
	public Certificate byteToCert(byte[] strCert) {
		if(strCert == null) {
			NFLog.TraceStr(TAG, LVL.ERR,"Cert BASE64 failed..");
			return null;
		}
				
		ByteArrayInputStream pemInputStream = null;
		byte[] certBuf = strCert;
		pemInputStream = new ByteArrayInputStream(certBuf);
		
		try {
			CertificateFactory CF = CertificateFactory.getInstance("X.509");
			
			if(CF == null)
			{
				NFLog.TraceStr(TAG, LVL.ERR,"X.509 Instance NULL");
				return null;
			}
			
			Certificate certG = null;
			certG = CF.generateCertificate(pemInputStream);
			
			if(certG == null)
			{
				NFLog.TraceStr(TAG, LVL.ERR,"X.509 GenCert NULL");
				return null;
			}			
	
			return certG;
		} catch (CertificateException e) {					
			mErrorStatus.setError(Error.CRYPTO_SAVP_CERT_EXCEPTION, e);
			return null;
		}								
	}
	
	/**
	 * Converts one ASCII hex digit to 0 to 15 and maps every other byte to 0; for example, 'b'
	 * becomes 'b' - ('a' - 10) = 11.
	 */
	private static int hextoint(final byte c) {
    	int base;
    	if ((c >= '0') && (c <= '9'))
    		base = '0';
    	else if ((c >= 'A') && (c <= 'F'))
    		base = 'A' - 10;
    	else if ((c >= 'a') && (c <= 'f'))
    		base = 'a' - 10;
    	else 
    		return 0;
    	
    	return (c - base);
    }
	
	// sums the hex byte values and reduces them modulo 720 (6!)
	private int convertHexToInt(String srcData) {
		byte[] src = srcData.getBytes();
    	int i, k;
    	
    	int val = 0;
    	// Reads two characters per byte and ignores an odd trailing character. Example: "0a0b"
    	// gives 10 + 11 = 21, then 21 % 720 = 21.
    	for (i = 0, k = src.length / 2; i < k; i++) {
    		val += hextoint(src[i*2])*16 + hextoint(src[i*2+1]);    	
    	}
    	
    	return val % 720;
	}	
	
	/**
	 * Joins the parts with "." in list order; a single part is returned as is and a null list
	 * gives null.
	 */
	private String concatArrayList(ArrayList<String> getCInfo) {
		if(getCInfo == null) return null;
		if(getCInfo.size() == 1) return getCInfo.get(0);
		
		int i;
		String concatStr = getCInfo.get(0);		
		for(i=1;i<getCInfo.size();i++) {
			concatStr += "."+getCInfo.get(i);			
		}
		return  concatStr;	
	}
	
	
	public String getAndroidID() {
		return Secure.getString(mCtx.getContentResolver(),Secure.ANDROID_ID);				
	}
	
	public String getAUID() {
		return auid;
	}
	
	/**
	 * Reads ril.serialnumber through reflection on the hidden SystemProperties class; any
	 * reflection failure returns null.
	 */
	private String getSystemProperty(String key)
	{
		try {
			Class<?> clazz = Class.forName("android.os.SystemProperties");
			Method getMethod = clazz.getMethod("get", String.class);
			return (String) getMethod.invoke(clazz, "ril.serialnumber");
		}catch(Exception e) {
			return null;
		}
	}
	
	
	
	/**
	 * 
	 * @param rand : server random value
	 * @return the six client info parts, shuffled by rand when it is not null
	 */
	public ArrayList<String> getCInfoNew(String rand) {
		// Used when the shared directory is not writable. The uid must hold at least 32
		// characters, or the substring calls throw.
		ArrayList<String> value = new ArrayList<String>();
		ArrayList<String> concatString = new ArrayList<String>();		

		//AUID
		String auid = getAUID();
		
		String ANDROID_ID = getAndroidID();
		
        String HASH_SHA_AUID = SecureHASH.SHA256(auid);
        
        String strAUID1 = auid.substring(0, 16);
        String strAUID2 = auid.substring(16, 32);
        
        String strH_AUID1 = HASH_SHA_AUID.substring(0, 16);
        String strH_AUID2 = HASH_SHA_AUID.substring(16, 32);
        String strH_AUID3 = HASH_SHA_AUID.substring(32, 64);
        
        String str_ANDROID_ID = ANDROID_ID;
                
        value.add(strAUID1);
        value.add(strAUID2);
        value.add(str_ANDROID_ID);
        value.add(strH_AUID1);
        value.add(strH_AUID2);
        value.add(strH_AUID3);

        //셔플링
        if(rand != null) {
			// The index, 0 to 719, selects one of the 6! orderings: each step takes val % i as the
			// position in the remaining list and divides val by i. Example with val 23: position 5
			// is taken, then 3 % 5 = 3, then val is 0 and the rest come in order, giving p5, p3,
			// p0, p1, p2, p4.
			int val = convertHexToInt(rand);
			for(int i=6;i>0;i--) {
				int rem = 0;
				
				if(val == 0) {
					rem = 0;
				} else {
					rem = val%i;
					val = val/i;
				}
				
				concatString.add(value.get(rem));
				value.remove(rem);
			}
        }else{
        	// Without a server random the parts keep their insertion order.
        	concatString = value;
        }
		
		return concatString;
	}
	
	/**
	 * 
	 * @param rand : server random value
	 * @param client_cert_pem : certificate hash, or null to use the hash of the stored server certificate
	 * @return the six client info parts, shuffled by rand when it is not null
	 */
	public ArrayList<String> getCInfo(String rand, String client_cert_pem) {
		// With a non-writable shared directory the parts come from getCInfoNew instead, so the
		// device info hash depends on the storage mode.
		if(getHasESPermission() == false) return getCInfoNew(rand);
		
		ArrayList<String> cinfo = new ArrayList<String>();
		ArrayList<String> retcinfo = new ArrayList<String>();		

		//AUID
		String auid = getAUID();
		
		// A null client_cert_pem is replaced by the SHA-256 of the stored server certificate text;
		// the hash must then have at least 32 characters for the two slices below.
		if(client_cert_pem == null) 
			client_cert_pem = SecureHASH.SHA256(getRCert());
		
		// Two slices of the uid hash are used: characters 12 to 35 (24 chars) and 4 to 19 (16
		// chars).
		String h_auid = SecureHASH.SHA256(auid.getBytes());
        String strH_AUID = h_auid.substring(12, 36);
        String p_auid = h_auid.substring(4, 20);		
               
		String ANDROID_ID = Secure.getString(mCtx.getContentResolver(),
                Secure.ANDROID_ID);     
		
		String str_SHA256_Cert = client_cert_pem;
		
		String str_ANDROID_ID = ANDROID_ID;
		                
        String strS_SHA256_Cert1 = str_SHA256_Cert!= null ? str_SHA256_Cert.substring(0, 16) : "";//c+0
        String strS_SHA256_Cert2 = str_SHA256_Cert!= null ? str_SHA256_Cert.substring(16,32) : "";//c+1
                        
        cinfo.add(strS_SHA256_Cert1);
        cinfo.add(strS_SHA256_Cert2);
        cinfo.add(str_ANDROID_ID);
        cinfo.add(strH_AUID);
        cinfo.add(auid);
        cinfo.add(p_auid);

        //셔플링
        if(rand != null) {
			// Same permutation rule as getCInfoNew, so client and server must both apply the same
			// server random to get the same order.
			int val = convertHexToInt(rand);		
			NFLog.TraceStr(TAG, LVL.DBG, "srand=%s, rand=%s", rand, val);
			for(int i=6;i>0;i--) {
				int rem = 0;
				
				if(val == 0) {
					rem = 0;
				} else {
					rem = val%i;
					val = val/i;					
				}
				
				retcinfo.add(cinfo.get(rem));
				cinfo.remove(rem);
			}
        }else{
        	return cinfo;
        }
		
		return retcinfo;
	}
	
	/**
	 * Builds the six parts from the certificate hash halves, a serial number, the manufacturer and
	 * model, the uid and the IMEI, in that order before shuffling.
	 */
	public ArrayList<String> getCInfoLegacy(String rand, String client_cert_pem)
	{
		ArrayList<String> cinfo = new ArrayList<String>();
		ArrayList<String> retcinfo = new ArrayList<String>();
		
		String auid = getAUID();
		String cpuinfo = getManufacInfo();
		
		if(client_cert_pem == null) 
			client_cert_pem = SecureHASH.SHA256(getRCert());
		
		String strIMEI = null;
		
		try {
			TelephonyManager tTelephonyService = (TelephonyManager) mCtx.getSystemService(Context.TELEPHONY_SERVICE);
			// The device id is read only up to API level P; later versions leave it null, and the
			// fixed fallback below is used.
			if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.P)
			{
				strIMEI = tTelephonyService.getDeviceId();	
			}
		}catch(Exception e) {}
			
		String str_SHA256_Cert = client_cert_pem;		
		String strS_SHA256_Cert1 = str_SHA256_Cert!= null ? str_SHA256_Cert.substring(0, 16) : "";//c+0
        String strS_SHA256_Cert2 = str_SHA256_Cert!= null ? str_SHA256_Cert.substring(16,32) : "";//c+1
        
	    String str_ANDROID_ID = strIMEI;
	    
	    
        String str_CPUN = getSystemProperty("ril.serialnumber");
        // Fallback order for the serial is the property, then "unknown" above P, then
        // Build.getSerial on O through P, then Build.SERIAL on older versions.
        if(str_CPUN == null || str_CPUN.equals("")) {
	        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.P)
	        {
	        	str_CPUN = "unknown";
	        }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
	        	str_CPUN = Build.getSerial();
	        }else{
	        	str_CPUN = Build.SERIAL;
	        }
        }
                
        String str_MAC_Address_or_IMEI = cpuinfo;
        // Empty manufacturer info falls back to hash characters 48 to 63, and an empty serial to
        // characters 32 to 47, both of which need a 64-character certificate hash.
        if(str_MAC_Address_or_IMEI == null || str_MAC_Address_or_IMEI.equals("")) {
        	str_MAC_Address_or_IMEI = str_SHA256_Cert.substring(48, 64);
        }
        
        if(str_CPUN == null || str_CPUN.equals("")) {
        	str_CPUN = str_SHA256_Cert.substring(32,48);
        }
        
		
		// Missing parts are filled with fixed constants so that the list always has six entries.
		if(str_ANDROID_ID == null || str_ANDROID_ID.equals("")) {
			str_ANDROID_ID = new String("0x6E656F6672616D652D696D6569");
		}
		if(auid == null ) 
			auid = "de01aabbccddeeff";
				
		cinfo.add(strS_SHA256_Cert1);
		cinfo.add(strS_SHA256_Cert2);
		cinfo.add(str_CPUN);
		cinfo.add(str_MAC_Address_or_IMEI);
		cinfo.add(auid);
		cinfo.add(str_ANDROID_ID);

		//셔플링
	    if(rand != null) {
			int val = convertHexToInt(rand);		
			NFLog.TraceStr(TAG, LVL.DBG, "srand=%s, rand=%s", rand, val);
			for(int i=6;i>0;i--) {
				int rem = 0;
				
				if(val == 0) {
					rem = 0;
				} else {
					rem = val%i;
					val = val/i;					
				}
				
				retcinfo.add(cinfo.get(rem));				
				cinfo.remove(rem);
			}			
	    }else{
	    	return cinfo;
	    }
					
		return retcinfo;
	}
	
	/**
	 * A null name matches the first interface. The search stops at the first match, and a matching
	 * interface without a hardware address yields "". The address is formatted as uppercase hex
	 * pairs joined by ':', with the trailing colon removed.
	 */
	public static String getMACAddress(String interfaceName) 
	{
	    try {
	        List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
	        
	        for (NetworkInterface intf : interfaces) {
	            if (interfaceName != null) {
	                if (!intf.getName().equalsIgnoreCase(interfaceName)) continue;
	            }
	            byte[] mac = intf.getHardwareAddress();
	            if (mac==null) return "";
	            StringBuilder buf = new StringBuilder();
	            for (int idx=0; idx<mac.length; idx++)
	                buf.append(String.format("%02X:", mac[idx]));       
	            if (buf.length()>0) buf.deleteCharAt(buf.length()-1);
	            return buf.toString();
	        }
	    } catch (Exception ex) { } // exceptions are ignored
	    return "";
	}		
	
	/**
	 * Gives the model alone when it already starts with the manufacturer name, otherwise
	 * "Manufacturer Model". For example, manufacturer "acme" and model "X1" give "Acme X1".
	 */
	private String getManufacInfo() {
		String device = "";
		String manufacturer = Build.MANUFACTURER;
	    String model = Build.MODEL;
	    if (model.startsWith(manufacturer)) {
	        device = capitalize(model);
	    } else {
	        device = capitalize(manufacturer)+" "+model;
	    }
	    
	    return device;
	}
	
	/**
	 * Uppercases only the first character; null or empty input returns "".
	 */
	private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }
	
	/**
	 * The media scanner is asked to index the directory only when this call actually created it.
	 */
	public void mkdirs() {
		String path = BASE_PATH;
        File file = new File(path);
        if (!file.exists()) {
            if( file.mkdirs() ) {
                MediaScannerConnection.scanFile(this.mCtx, new String[]{path.toString()}, null, null);
            }
        }
	}
	
	/**
	 * Must be called before putRUID, which writes this value into the record header.
	 */
	public void setTmpSRandIdx(int index) {
		mTmpSRandIdx = index;
	}
	public int getSRandIdx() {
		return mTmpSRandIdx;
	}
	
	
	// the last 32 bytes hold the MD5 hex of the content before them
    private boolean isValidFile(byte[] attr) {
		String orgMD5 = null;
		String attrMD5 = null;
		
		// Files shorter than 32 bytes make the offsets negative, so the catch returns false. The
		// trailer is compared as text, so it must match the case SecureHASH.MD5 produces.
		try {
			orgMD5 = SecureHASH.MD5(new String(attr, 0, attr.length-MD5_LEN));
			attrMD5 = new String(attr, attr.length-MD5_LEN, MD5_LEN);
		}catch(Exception e) {
			return false;
		}
		
		return orgMD5.equals(attrMD5);
	}
    
    /**
     * Reads the hidden getAuthenticatorId through reflection only when fingerprint use is enabled.
     * When it is disabled, or on any reflection or service failure, the same fixed id is returned.
     * putRUID stores this value in its header.
     */
    public String getAuthenticatorId(int didx) {
		String authid = "";
		FingerprintManager fingerprintManager;
		Context appContext;
		
		try {
			if (mFingerprintEnabled == true) {
				appContext = mCtx.getApplicationContext();
				fingerprintManager = (FingerprintManager) appContext.getSystemService(Context.FINGERPRINT_SERVICE);
				Class<?> cls = Class.forName("android.hardware.fingerprint.FingerprintManager");
				Method getAuthenticatorId = cls.getDeclaredMethod("getAuthenticatorId");
				authid = getAuthenticatorId.invoke(fingerprintManager).toString();
			}else{
				NFLog.TraceStr(TAG, LVL.DBG, "Fingerprint Disable");
				authid = "1234567890123456789";
			}
		} catch (Exception e) {
			NFLog.TraceStr(TAG, LVL.DBG, "Exception : "+e.toString());
			authid = "1234567890123456789";
		}
		
		return authid;
	}
    
	public void initVersion() {
		mVersion = NS_VERSION;	
	}
	
	public String getVersion() { return mVersion; }
	
	public String getAuthID() { return mAuthID; }
	
	public void setFingerprintEnable(boolean fingerPrintEnb) {
			
		mFingerprintEnabled = fingerPrintEnb;
	}

	/**
	 * The PIN check file name comes from the app uid, so changing the uid makes the existing file
	 * unreachable.
	 */
	public boolean deletePinCheck() {
        String pinCheckFName = com.zalravia.auth.crypto.SecureHASH.SHA256(getAUID())+".pck";
        File filePath;
        if(getHasESPermission() == true) {
            String initFilename = BASE_PATH+pinCheckFName;
            filePath = new File(initFilename);
        }else{
            filePath = mCtx.getFileStreamPath(pinCheckFName);
        }
        if(filePath.exists() == true){
            filePath.delete();
            return true;
        }
        return false;
	}
	
	public boolean isExistPinCheck() {
		String pinCheckFName = com.zalravia.auth.crypto.SecureHASH.SHA256(getAUID())+".pck";
        File filePath;
        if(getHasESPermission() == true) {
            String initFilename = BASE_PATH+pinCheckFName;
            filePath = new File(initFilename);
        }else{
            filePath = mCtx.getFileStreamPath(pinCheckFName);
        }
        return filePath.exists();
	}
	
	/**
	 * When overwrite is false and a file already exists, this returns true without writing. The
	 * file holds only the raw SHA-256 of uid plus PIN, with no MD5 trailer.
	 */
	public boolean putPinCheck(String sPINNo, boolean overwrite) {	
		try{
		    
		    FileOutputStream op = null;
		    
		    SecureHASH.rawSHA256(sPINNo);
		    
		    if(overwrite == false && isExistPinCheck() == true)
		    	return true;
		    
		    String pinCheckFName = com.zalravia.auth.crypto.SecureHASH.SHA256(getAUID())+".pck";
		    
		    if(getHasESPermission() == true) {
		        String initFilename = BASE_PATH+pinCheckFName;
		        File initFile = new File(initFilename);
		        op = new FileOutputStream(initFile);
		    }else{
		        op = mCtx.openFileOutput(pinCheckFName, Context.MODE_PRIVATE);
		    }
			
			byte[] pinCheckByte = SecureHASH.rawSHA256(getAUID() + sPINNo);
			
			if(pinCheckByte != null)
				op.write(pinCheckByte);
			
			op.close();
		} catch (IOException e) {
			NFLog.TraceStr(TAG, LVL.DBG, "IOException. Can't write PinCheck File");
			return false;
		}			
		return true;
	}
	
	/**
	 * Recomputes the SHA-256 of uid plus PIN and compares it byte for byte with the stored file; a
	 * missing file reports false through the IOException path.
	 */
	public boolean checkPinCheck(String sPINNo) {
		if (sPINNo == null || sPINNo.length() == 0) {
			NFLog.TraceStr(TAG, LVL.DBG, "pincheck : sPINNo is null or empty.");
			return false;
		}
		
		try{
			FileInputStream in = null;			
			
			SecureHASH.rawSHA256(sPINNo);
			
			String pinCheckFName = com.zalravia.auth.crypto.SecureHASH.SHA256(getAUID())+".pck";			
			
			if(getHasESPermission() == true) {
				String initFilename = BASE_PATH+pinCheckFName;
				File initFile = new File(initFilename);								
				in = new FileInputStream(initFile);
			}else{
				in = mCtx.openFileInput(pinCheckFName);
			}
			
	        int len = in.available();
	        byte[] attr = new byte[len];
	        
	        in.read(attr);
	        in.close();
	        
	        byte[] pinCheckByte = SecureHASH.rawSHA256(getAUID() + sPINNo);
	        
	        if( !Arrays.equals(attr, pinCheckByte)) {
	        	return false;
	        }
	    			        		        			
		} catch (IOException e) {			
			NFLog.TraceStr(TAG, LVL.DBG, "IOException. Can't check PinCheck File");
			return false;
		}				
		
		return true;
	}
	
}
