/*
 * A software authenticator that needs no user interaction: initialize always succeeds and
 * processCertify always returns true. getNeoOTP turns the additional data into an OTP string
 * through SecureHASH and SecureOTP, and isAvailable depends on NSecureECDSA or NSecureRSA support.
 */
package com.zalravia.auth.authenticator;

import android.content.Context;
import android.util.Base64;

import com.zalravia.auth.ErrorStatus;
import com.zalravia.auth.NeoStore;
import com.zalravia.auth.crypto.NSecureECDSA;
import com.zalravia.auth.crypto.NSecureRSA;
import com.zalravia.auth.crypto.SecureHASH;
import com.zalravia.auth.crypto.SecureOTP;
import com.zalravia.auth.util.NFLog;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

public class DeviceNEOOTP implements DeviceBase
{
	private static final String TAG = "DeviceNEOOTP";
	private static final boolean DEBUG = true;
	public static String AAID = "FFFF#0001";
	
	private String deviceName;
	private short deviceType;
	private short deviceIndex;
	private char authAlgo;
	private short authVersion;
	private Context ctx;
	private NeoStore mStore;
	
	private ErrorStatus mErrorStatus = new ErrorStatus(com.zalravia.auth.Error.NO_ERROR);
	
	public ErrorStatus getErrorStatus() { return mErrorStatus; }
	
	/**
	 * deviceType is 512 while deviceIndex is DEVICETYPE_NEOOTP (0x000A), so the two differ here,
	 * unlike in DeviceFingerPrint where both hold the same code.
	 */
	public DeviceNEOOTP() {
		this.deviceName = "SoftOTP";
		this.deviceType = 512;
		this.deviceIndex = DEVICETYPE_NEOOTP;
		this.authAlgo = AUTH_ALOG_HASH1;
		this.authVersion = 1;
	}

	@Override
	public boolean clearError() {
		if(mErrorStatus != null)
			mErrorStatus.setError(com.zalravia.auth.Error.NO_ERROR);
		return true;
	}
	
	/**
	 * Only stores the context and store, and returns true whatever is passed, null included.
	 */
	public boolean initialize(Context ctx, NeoStore store) {
		this.ctx = ctx;
		this.mStore = store;
		return true;
	}
	
	@Override
	public String getAAID() { return AAID; }
	
	@Override
	public byte[] getCert() {
		String certBase64 = "MIIDqjCCApICAQEwDQYJKoZIhvcNAQELBQAwgZ4xCzAJBgNVBAYTAktSMSQwIgYDVQQKExtNSVJBRUFTU0VUIERBRVdPTy5DTy4sIExURC4xEzARBgNVBAsTCkNJU08gRGVwdC4xLDAqBgNVBAMTI01JUkFFQVNTRVQgREFFV09PLkNPLiwgTFRELiBST09UIENBMSYwJAYJKoZIhvcNAQkBFhdzZWN1cml0eUBtaXJhZWFzc2V0LmNvbTAeFw0xNzExMjQwNTM2NDRaFw0zNzExMTkwNTM2NDRaMIGWMQswCQYDVQQGEwJLUjEkMCIGA1UEChMbTUlSQUVBU1NFVCBEQUVXT08uQ08uLCBMVEQuMRMwEQYDVQQLEwpDSVNPIERlcHQuMSQwIgYDVQQDFBtNSVJBRUFTU0VUIERBRVdPTy4gW0RFVklDRV0xJjAkBgkqhkiG9w0BCQEWF3NlY3VyaXR5QG1pcmFlYXNzZXQuY29tMIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA5F2cvoHETqXa3uWqEXklKAMcZ03bYaY6nm0G7cD1GQLSdYqIkGMX+KvooI54vclJsenDMKutFDfXD6j7FZWLGgiYbT68uMIVkuqaQu0JmWUmQSHytniQJ/qD1n9AoMu1C40AsNrABqyPk3cfSZkyxctREC+vrqIYkmbVjbuqltUN5eMfgMpBNvnlnKxTGSCNI+HTRoyq/4XZmSv/7xLhBoELBrUaCAopqQya6yTnQKX23nskSx/dBrk+1lLU77XgJGtwPzbO9kPF5aDsaohl5MdnvoRZNvNSdBZCwJrLz47YcVyQylI5jVpjvTnbuhHYR0kjp8o9WP+27Odsr8kUAwIDAQABMA0GCSqGSIb3DQEBCwUAA4IBAQAIlffeYvTvLj4SsqRA5CXTthk1UVUJfGRL3cwsvVVCUl0C2eFnNOjXy3rD03DJE6UVklPe2CZCrudIbt3s80bDLlNYLrR7Yx2JcAbInY40eMQo8nRxS9A/0xFEI1SGwrdixs5ZS1OFrNu8hTi4GV/oqyHNYC7RdQSq+ppPE/K5Dlrjal8G+XVej9oFfQ7S9ZVQXBc3ZtDgVcdMI4fg78gk5PM7/YgJVaUfYyaNZbiav0q9ZPgp8kpVb+daDrHu3/5OGUQqYUVtQxKVjXBV6agjPA7D32/B6r1lkbaTDLX/3gwXX6d0MWKkVMbBEb1AKsGd/xrGCqkJ+1t3s5HCaKdm";
		byte[] cert = Base64.decode(certBase64, 0);
		return cert;
		

	}

	
	@Override
	public short getDeviceType() { return deviceType; }

	public short getDeviceIndex() { return deviceIndex; }

	public char getAuthAlgo() { return authAlgo; }

	public short getAuthVers() { return authVersion; }
	
	public String getDeviceName() { return deviceName; };
	
	/**
	 * NSecureECDSA is checked first and NSecureRSA only if it fails. The method returns false only
	 * when neither reports support, and otherwise logs which one matched.
	 */
	public boolean isAvailable() {
		
		
		if(NSecureECDSA.isSupport())
		{
			if(DEBUG) NFLog.TraceStr(TAG, NFLog.LVL.DBG, "ECDSA Secure Support!");
		}
		else
		{
			if(NSecureRSA.isSupport())
			{
				if(DEBUG) NFLog.TraceStr(TAG, NFLog.LVL.DBG, "RSA Secure Support!");
			}
			else
			{
				return false;
			}
			
		}
		
		return true;
	}
	

	
	@Override
	public byte[] getNeoOTP(byte[] aad) {
		byte[] responseOTP = null;
		
		String hashedString = SecureHASH.SHA256(new String(aad));
		
		long resTime = (new Date().getTime())/1000; 
		
		
		String responseOTPStr; 
			
		try 
		{
			responseOTPStr = SecureOTP.generateTOTP(hashedString, 0 , 6, 0);
			NFLog.TraceStr(TAG, NFLog.LVL.NOR, "Time["+String.valueOf(resTime) + "]");
				
		} catch (InvalidKeyException e) {
			mErrorStatus.setError(com.zalravia.auth.Error.DEVICE_NEOOTP_GET_NEOOTP_INVALIDKEYECEPTION, e);
			return null;
		} catch (NoSuchAlgorithmException e) {
			mErrorStatus.setError(com.zalravia.auth.Error.DEVICE_NEOOTP_GET_NEOOTP_NOSUCHALGORITHM, e);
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

	@Override
	public boolean processCertify(String strTxnExt) {
		return true;
	}
}
