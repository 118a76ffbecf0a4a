/*
 * Verifies the user with the Android fingerprint API and a keystore key that cannot be used until
 * that verification succeeds. initialize fetches the keyguard and fingerprint services and records
 * whether fingerprints are usable. processCertify prepares an AES cipher through cipherInit, which
 * calls createKey to make a new key when registering. It then hands the cipher to a fingerprint
 * dialog together with this object and polls until isDoingProcessCertify is cleared, while the
 * public setters let the verify, busy and error state change from outside. The outcome is written
 * to the NeoStore. getNeoOTP turns additional data into an OTP string through SecureHASH and
 * SecureOTP.
 */
package com.zalravia.auth.authenticator;

import android.Manifest;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Environment;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.util.Log;

import com.zalravia.auth.ErrorStatus;
import com.zalravia.auth.NeoClient;
import com.zalravia.auth.NeoStore;
import com.zalravia.auth.crypto.SecureHASH;
import com.zalravia.auth.crypto.SecureOTP;
import com.zalravia.auth.util.NFLog;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public class DeviceFingerPrint extends Object implements DeviceBase
{
	private static final String TAG = "DeviceFingerPrint";
	private static final boolean DEBUG = true;
	public static String AAID = "FFFF#0002";

	/**
	 * Built once when the class loads, from the external storage path; nothing in this class reads
	 * it.
	 */
	public static final String BASE_PATH = Environment.getExternalStorageDirectory().getPath()+"/NPKI/MiraeAuth/";
	
	private Context ctx;
	private NeoStore mStore;
	
    KeyguardManager keyguardManager;
    FingerprintManager fingerprintManager;
    private static final String DIALOG_FRAGMENT_TAG = "myFragment";
    /**
     * The keystore alias of the only key used here: createKey replaces any key under it and
     * cipherInit reads it.
     */
    private static final String KEY_NAME = "neoauth_mirae";
    private KeyStore keyStore;
    private Cipher cipher; 
    /**
     * Each cipherInit run sets this to whether the alias held no key, so processCertify can tell a
     * deleted key from one that exists but failed to initialise.
     */
    private boolean m_isKeyNull = false;
    
	private String deviceName = "FingerPrint";
	private short deviceType = DEVICETYPE_FINGERPRINT;
	/**
	 * deviceType and deviceIndex both hold DEVICETYPE_FINGERPRINT (0x0002).
	 */
	private short deviceIndex = DEVICETYPE_FINGERPRINT;
	private char authAlgo = AUTH_ALOG_HASH1;
	private short authVersion = 1;

	public ErrorStatus getErrorStatus() { return mErrorStatus; }
	private boolean isFingerPrintFeaturedEnabled = false;
	
    private int FingerPrintIndex = 0;
    /**
     * After a successful dialog, the bytes of this string are encrypted as a final check, and then
     * the string and FingerPrintIndex are saved to the store.
     */
    private String FingerPrintUniqueID = "0123498765";
    private ErrorStatus mErrorStatus = new ErrorStatus(com.zalravia.auth.Error.NO_ERROR);
    /**
     * These flags are volatile because the setters can write them from another thread while the
     * polling loop in processCertify reads them; without volatile the loop is not guaranteed to
     * see the change.
     */
    private volatile boolean isVerify = false;
    private volatile boolean isDoingProcessCertify = false;

    public void setVerify(boolean isVerify) {
        this.isVerify = isVerify;
    }

    public void setErrorStatus(com.zalravia.auth.Error error) {
        this.mErrorStatus.setError(error);
    }

    public void setDoingProcess(boolean isDoingProcess) {
        this.isDoingProcessCertify = isDoingProcess;
    }

	@Override
	public boolean clearError() {
		if(mErrorStatus != null)
			mErrorStatus.setError(com.zalravia.auth.Error.NO_ERROR);
		return true;
	}
	
    /**
     * Checks run in order and the first failure returns false: calling-or-self permission, self
     * permission, a non-null service, detected hardware, then at least one enrolled fingerprint.
     * processCertify runs the checks again, so a change since initialize is caught.
     */
    private boolean isFingerprintAuthAvailable() {

    	if (ctx.getApplicationContext().checkCallingOrSelfPermission(Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
    		return false;
    	}
        if (ctx.getApplicationContext().checkSelfPermission(Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }

        if(fingerprintManager == null)
        {
        	return false;
        }
        else
        {
        	if(!fingerprintManager.isHardwareDetected())
        	{
        		return false;
        	}
        	if(!fingerprintManager.hasEnrolledFingerprints())
        	{
        		return false;
        	}
        }
        return true;
    }
    public boolean isRegFBbyPhone(){ return isFingerprintAuthAvailable(); }

	/**
	 * Services are fetched from the application context. The method returns false, leaving
	 * isAvailable false, when fingerprint auth is unusable now. The flag is never refreshed later,
	 * so isAvailable reports the state at initialize time.
	 */
	public boolean initialize(Context ctx, NeoStore store)
	{
		this.ctx = ctx;
		this.mStore = store;

        keyguardManager =
                (KeyguardManager) ctx.getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
        fingerprintManager =
                (FingerprintManager) ctx.getApplicationContext().getSystemService(Context.FINGERPRINT_SERVICE);
        
        if(isFingerprintAuthAvailable()!= true)
        	return false;
        
        isFingerPrintFeaturedEnabled = true;
        return true;
	}
	
	/**
	 * Precondition: keyStore must already be non-null, which cipherInit ensures before it calls
	 * this. Any old entry under KEY_NAME is deleted first, so each registration starts from a new
	 * key. Checked exceptions are rethrown as RuntimeException, which processCertify's catch turns
	 * into OPERATION_DENIED.
	 */
	public void createKey()
	{
        
		KeyGenerator keyGen;
        try {
            keyGen = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES,
                    "AndroidKeyStore");

        } catch (NoSuchAlgorithmException |
                NoSuchProviderException e) {
            throw new RuntimeException("Failed to get KeyGenerator instance", e);
        }
        try {
            keyStore.load(null);

            if(keyStore.containsAlias(KEY_NAME)){
                try {
                    keyStore.deleteEntry(KEY_NAME);
                } catch (KeyStoreException e) {
                    e.printStackTrace();
                }
            }


            // The key parameters (AES, CBC, PKCS7) match the transformation cipherInit asks for,
            // and the key requires user authentication before use.
            KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(KEY_NAME,
                    KeyProperties.PURPOSE_ENCRYPT |
                            KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    
                    .setEncryptionPaddings(
                            KeyProperties.ENCRYPTION_PADDING_PKCS7);

            
            
            // From Android N the key is also invalidated when a new fingerprint is enrolled, after
            // which cipherInit fails even though the key is still present.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                builder.setInvalidatedByBiometricEnrollment(true);
            }
                

            keyGen.init(builder.build());
            keyGen.generateKey();  
        } catch (KeyStoreException
                | NoSuchAlgorithmException
                | InvalidAlgorithmParameterException
                | CertificateException
                | IOException exc) {
            throw new RuntimeException(exc);
            
        }
	}
	
	/**
	 * Returns true once the cipher is set up for encryption with the key under KEY_NAME, and false
	 * on InvalidKeyException. That exception includes KeyPermanentlyInvalidatedException, thrown
	 * for a key invalidated by new enrollment. With isReg true the key is recreated first. Other
	 * keystore failures are thrown as RuntimeException.
	 */
	public boolean cipherInit(boolean isReg) {
		
		try 
		{
			if (keyStore == null)
	            keyStore = KeyStore.getInstance("AndroidKeyStore");
			
		} catch (Exception e) {
	            e.printStackTrace();
	        }
		
	    try {
	            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
	                    + KeyProperties.BLOCK_MODE_CBC + "/"
	                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);
	        } catch (NoSuchAlgorithmException |
	                NoSuchPaddingException e) {
	            throw new RuntimeException("Failed to get Cipher", e);
	        }
		
	    try {
            keyStore.load(null);
            if(isReg == true)
            	createKey();
            	
            SecretKey key = (SecretKey) keyStore.getKey(KEY_NAME,
                    null);

            // This flag is recorded before cipher.init so it is already set even when init throws.
            if(key == null)
            {
            	m_isKeyNull = true;
            }
            else
            {
            	m_isKeyNull = false;
            }
            
            cipher.init(Cipher.ENCRYPT_MODE, key);
        } catch (InvalidKeyException e) {
        	if(DEBUG) Log.d("VERSION2.0", "Key Exception");
            return false;
        } catch (KeyStoreException | CertificateException
                | UnrecoverableKeyException | IOException
                | NoSuchAlgorithmException e) {
            throw new RuntimeException("Failed to init Cipher", e);
        }
	    return true;
		
    }
	
	@Override
	public String getAAID() { return AAID; }
	
	@Override
	public byte[] getCert() {
		String certBase64 = "MIIDqjCCApICAQEwDQYJKoZIhvcNAQELBQAwgZ4xCzAJBgNVBAYTAktSMSQwIgYDVQQKExtNSVJBRUFTU0VUIERBRVdPTy5DTy4sIExURC4xEzARBgNVBAsTCkNJU08gRGVwdC4xLDAqBgNVBAMTI01JUkFFQVNTRVQgREFFV09PLkNPLiwgTFRELiBST09UIENBMSYwJAYJKoZIhvcNAQkBFhdzZWN1cml0eUBtaXJhZWFzc2V0LmNvbTAeFw0xNzExMjQwNTM2NDRaFw0zNzExMTkwNTM2NDRaMIGWMQswCQYDVQQGEwJLUjEkMCIGA1UEChMbTUlSQUVBU1NFVCBEQUVXT08uQ08uLCBMVEQuMRMwEQYDVQQLEwpDSVNPIERlcHQuMSQwIgYDVQQDFBtNSVJBRUFTU0VUIERBRVdPTy4gW0RFVklDRV0xJjAkBgkqhkiG9w0BCQEWF3NlY3VyaXR5QG1pcmFlYXNzZXQuY29tMIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA5F2cvoHETqXa3uWqEXklKAMcZ03bYaY6nm0G7cD1GQLSdYqIkGMX+KvooI54vclJsenDMKutFDfXD6j7FZWLGgiYbT68uMIVkuqaQu0JmWUmQSHytniQJ/qD1n9AoMu1C40AsNrABqyPk3cfSZkyxctREC+vrqIYkmbVjbuqltUN5eMfgMpBNvnlnKxTGSCNI+HTRoyq/4XZmSv/7xLhBoELBrUaCAopqQya6yTnQKX23nskSx/dBrk+1lLU77XgJGtwPzbO9kPF5aDsaohl5MdnvoRZNvNSdBZCwJrLz47YcVyQylI5jVpjvTnbuhHYR0kjp8o9WP+27Odsr8kUAwIDAQABMA0GCSqGSIb3DQEBCwUAA4IBAQAIlffeYvTvLj4SsqRA5CXTthk1UVUJfGRL3cwsvVVCUl0C2eFnNOjXy3rD03DJE6UVklPe2CZCrudIbt3s80bDLlNYLrR7Yx2JcAbInY40eMQo8nRxS9A/0xFEI1SGwrdixs5ZS1OFrNu8hTi4GV/oqyHNYC7RdQSq+ppPE/K5Dlrjal8G+XVej9oFfQ7S9ZVQXBc3ZtDgVcdMI4fg78gk5PM7/YgJVaUfYyaNZbiav0q9ZPgp8kpVb+daDrHu3/5OGUQqYUVtQxKVjXBV6agjPA7D32/B6r1lkbaTDLX/3gwXX6d0MWKkVMbBEb1AKsGd/xrGCqkJ+1t3s5HCaKdm";
		byte[] cert = Base64.decode(certBase64, Base64.DEFAULT);
		return cert;
	}

	
	@Override
	public short getDeviceType() { return deviceType; }

	public short getDeviceIndex() { return deviceIndex; }
	
	public char getAuthAlgo() { return authAlgo; }
	
	public short getAuthVers() { return authVersion; }
	
	public String getDeviceName() { return deviceName; };
	
	public boolean isAvailable() { return isFingerPrintFeaturedEnabled; }
	

	
	/**
	 * Runs one user verification and returns whether it passed; strTxnExt is not used. The calling
	 * thread blocks until the busy flag is cleared. On every path that gets past the availability
	 * check, the store receives either the fingerprint index and ID or -1 and "".
	 */
	public boolean processCertify(String strTxnExt) 
	{
        isVerify = false;
        boolean isReg;
		if(isFingerprintAuthAvailable() != true)
        {
        	this.setErrorStatus(com.zalravia.auth.Error.DEVICE_FINGERPRINT_CHECK_REGISTED_FINGERPRINT_FAIL);
        	return false;
        }
        
		try 
		{
			// Registration recreates the key; every other operation must reuse the existing one.
			if(mStore.getAuthType() == NeoClient.PROC_REGISTRATION)
	            isReg = true;
	        else
	            isReg = false;
	        
	        // This branch applies only outside registration, and because && short-circuits,
	        // cipherInit runs only then. If the key is gone, it is recreated when the device
	        // authenticator ID equals the stored auth ID and differs from emptyAuthID.
	        if(mStore.getAuthType() != NeoClient.PROC_REGISTRATION && cipherInit(isReg) != true && m_isKeyNull == true)
	        {
	        	String emptyAuthID = "1234567890123456789";
	        	String storedAuthID = mStore.getAuthID();
	        	String deviceAuthID = mStore.getAuthenticatorId(deviceIndex);

	        	if(!(deviceAuthID.equals(emptyAuthID)) && deviceAuthID.equals(storedAuthID))
	        	{
	        		cipherInit(true);
	        	}
	    	}
	        
	        // This call decides whether the dialog opens, even after the recovery above. Example:
	        // a key that is present but invalidated makes it return false while m_isKeyNull is
	        // false, which leads to INFO_IS_MODIFIED.
	        if(cipherInit(isReg) == true)
	        {
	        	isDoingProcessCertify = true;
				FingerprintAuthenticationDialogFragment fpfragment = new FingerprintAuthenticationDialogFragment();
				fpfragment.setCtx(ctx.getApplicationContext());

				fpfragment.setDeviceFingerPrint(this);
				fpfragment.setCryptoObject(new FingerprintManager.CryptoObject(cipher));
				// The cast requires ctx to be an Activity. Otherwise the exception reaches the
				// catch below, which sets OPERATION_DENIED and clears the busy flag.
				fpfragment.show(((Activity)ctx).getFragmentManager(), DIALOG_FRAGMENT_TAG);
	        }
	        
	        else
	        {
	        	// A missing key maps to KEY_DELETED; a key that exists but would not initialise
	        	// maps to INFO_IS_MODIFIED.
	        	if(m_isKeyNull == true)
	        	{
	      			if(DEBUG) NFLog.TraceStr("processCertify", NFLog.LVL.NOR, "Maybe all is reinstalled");
	      			this.setErrorStatus(com.zalravia.auth.Error.DEVICE_KEYSTORE_KEY_DELETED);	
	        	}
	    	    
	    	    else
	    	    {
	    	    	if(DEBUG) NFLog.TraceStr("processCertify", NFLog.LVL.NOR, "new fingerprint enrolled");
	        		this.setErrorStatus(com.zalravia.auth.Error.DEVICE_FINGERPRINT_INFO_IS_MODIFIED);	        		
	    	    }
	        	
	        }
		}catch(Exception e)
		{
			e.printStackTrace();
			// No dialog came up to clear it, so the wait below would never end.
			isDoingProcessCertify = false;
			this.setErrorStatus(com.zalravia.auth.Error.DEVICE_FINGERPRINT_PROCESS_FINGPRINT_OPERATION_DENIED);
			Log.d("cipherInit", "DEVICE_FINGERPRINT_PROCESS_FINGPRINT_OPERATION_DENIED");
		}
		

        // Wait until the fingerprint dialog reports that it is done
        try {
			// Polls once a second until setDoingProcess(false) is called. An interrupt ends the
			// wait silently, and processing continues with whatever isVerify holds at that moment.
			while(isDoingProcessCertify)
			{
				Thread.sleep(1000);
			}
		} catch (InterruptedException e) {
			
		}
		
		
		if(isVerify == true)
		{
			// The key needs the fingerprint: only a cipher that authentication unlocked can finish.
			try {
				cipher.doFinal(FingerPrintUniqueID.getBytes());
			} catch (Exception e) {
				isVerify = false;
			}
		}
		// Example: if the dialog set isVerify to true but doFinal threw, the store gets -1 and ""
		// and the method returns false.
		if(isVerify == true)
		{
			mStore.setFingerPrintIndex(FingerPrintIndex);
			mStore.setFingerPrintUniqueID(FingerPrintUniqueID);
		}
		else
		{
			mStore.setFingerPrintIndex(-1);
			mStore.setFingerPrintUniqueID("");
		}
		// Cleared here so the next call starts idle, including after an interrupted wait.
		isDoingProcessCertify = false;
        return isVerify;
	}

	/**
	 * aad is turned into a String with the platform default charset, so a null aad throws
	 * NullPointerException. resTime is only logged. The result is the OTP string's bytes. It is
	 * null when generateTOTP returns null, or when either caught exception occurs, in which case
	 * the error status is set first.
	 */
	@Override
	public byte[] getNeoOTP(byte[] aad) 
	{
		byte[] responseOTP = null;
		
		String hashedString = SecureHASH.SHA256(new String(aad));
		
		long resTime = (new Date().getTime())/1000; 
		
		
		String responseOTPStr; 
			
		try 
		{
				responseOTPStr = SecureOTP.generateTOTP(hashedString, 0 , 6, 0);
				NFLog.TraceStr(TAG, NFLog.LVL.NOR, "Time["+String.valueOf(resTime) + "]");
				
		} catch (InvalidKeyException e) {
			mErrorStatus.setError(com.zalravia.auth.Error.DEVICE_FINGERPRINT_GET_NEOOTP_INVALIDKEYECEPTION, e);
			return null;
		} catch (NoSuchAlgorithmException e) {
			mErrorStatus.setError(com.zalravia.auth.Error.DEVICE_FINGERPRINT_GET_NEOOTP_NOSUCHALGORITHM, e);
			return null;
		}
		
		if(responseOTPStr != null)
		{
			responseOTP = responseOTPStr.getBytes();
		}
		else 
		{
			return null;
		}
		
		return responseOTP;

	}

}
