/*
 * Wraps one Authenticator and turns each high-level ASMRequest into a binary TLV command, sends
 * it, and turns the reply back into an ASMResponse. Each command method follows the same path:
 * check the request type and argument object, fill a TLV_*_IN object, serialize it with write()
 * and getBytes(), pass the bytes to the matching Authenticator cmd* method, parse the reply with a
 * TLV_*_OUT read(), then package the assertion and status code. The helper methods return the
 * authenticator's device list, or pick a device index from a Policy or by device type. All methods
 * share the single mErrorStatus. Each failure returns null, false or -1 and leaves its cause
 * there, and each successful command resets it to NO_ERROR.
 */
package com.zalravia.auth.authenticator;

import android.content.Context;
import android.util.Base64;

import com.zalravia.auth.Error;
import com.zalravia.auth.ErrorStatus;
import com.zalravia.auth.uaf.Policy;
import com.zalravia.auth.uaf.asm.ASMRequest;
import com.zalravia.auth.uaf.asm.ASMResponse;
import com.zalravia.auth.uaf.asm.obj.AuthenticateIn;
import com.zalravia.auth.uaf.asm.obj.AuthenticateOut;
import com.zalravia.auth.uaf.asm.obj.ReductionIn;
import com.zalravia.auth.uaf.asm.obj.ReductionOut;
import com.zalravia.auth.uaf.asm.obj.RegisterIn;
import com.zalravia.auth.uaf.asm.obj.RegisterOut;
import com.zalravia.auth.uaf.tlv.TLV_CMD_AUTHENTICATE_REQUEST_IN;
import com.zalravia.auth.uaf.tlv.TLV_CMD_AUTHENTICATE_REQUEST_OUT;
import com.zalravia.auth.uaf.tlv.TLV_CMD_AUTHENTICATE_RESPONSE_IN;
import com.zalravia.auth.uaf.tlv.TLV_CMD_AUTHENTICATE_RESPONSE_OUT;
import com.zalravia.auth.uaf.tlv.TLV_CMD_DEREGIST_REQUEST_IN;
import com.zalravia.auth.uaf.tlv.TLV_CMD_REDUCTION_REQUEST_IN;
import com.zalravia.auth.uaf.tlv.TLV_CMD_REDUCTION_REQUEST_OUT;
import com.zalravia.auth.uaf.tlv.TLV_CMD_REGIST_REQUEST_IN;
import com.zalravia.auth.uaf.tlv.TLV_CMD_REGIST_REQUEST_OUT;
import com.zalravia.auth.uaf.tlv.TLV_CMD_REGIST_RESPONSE_IN;
import com.zalravia.auth.uaf.tlv.TLV_CMD_REGIST_RESPONSE_OUT;
import com.zalravia.auth.util.NFLog;

import java.util.Map;

public class AsmAPI {
	private static final String TAG = "AsmAPI";

	private static final boolean DEBUG = true;

	private Context 			mContext		= null;
	/**
	 * Built in the constructor. Most methods check it for null and record
	 * ASM_INIT_FAIL_AUTHENTICATOR_NULL. isRegFBbyPhone and getTokenNumber call it directly.
	 */
	private Authenticator 		mAuthenticator	= null;

	/**
	 * One status object for the whole instance, so every call overwrites the outcome of the
	 * previous one. Callers must read it right after the failing call, before issuing another.
	 */
	private ErrorStatus 		mErrorStatus	= new ErrorStatus(Error.NO_ERROR);

	/* ===============================================================================================================
	 * Module Initialize
	 */
	/**
	 * Constructor of ASMAPI
	 *
	 * @param   cont  Application context
	 * @param   dir   Passed on to the authenticator
	 */
	public AsmAPI(Context cont, String dir) {
		mContext 		= cont;
		mAuthenticator 	= new Authenticator(cont, dir);
	}

	/**
	 * Get last error information
	 *
	 * @return ErrorStatus instance
	 */
	public ErrorStatus getErrorStatus() {
		// Returns the field itself, not a copy, so a caller holding it sees later calls change its
		// value.
		return mErrorStatus;
	}

	/**
	 * Clear latest error status
	 */
	public void clearError() {
		// Resets the authenticator's own status as well, because initialize and the cmd* failures
		// copy that status back into mErrorStatus.
		mErrorStatus.setError(Error.NO_ERROR);
		if (mAuthenticator != null) {
			mAuthenticator.clearError();
		}
	}

	/**
	 * Discover authenticators
	 *
	 * @return Authenticators AAID data
	 */
	public Map<Integer, String> discover() {
		if (mAuthenticator == null) {
			mErrorStatus.setError(Error.ASM_INIT_FAIL_AUTHENTICATOR_NULL);
			return null;
		}

		// Returns whatever map the authenticator builds. Null here can mean either a missing
		// authenticator or the authenticator's own result.
		return mAuthenticator.discover();
	}

	/**
	 * Check authenticator is available
	 *
	 * @param authenticatorIndex  Authenticator index
	 * @return Is available
	 */
	public boolean isDeviceAvailable(int authenticatorIndex) {
		if (mAuthenticator == null) {
			mErrorStatus.setError(Error.ASM_INIT_FAIL_AUTHENTICATOR_NULL);
			return false;
		}

		return mAuthenticator.isDeviceAvailable(authenticatorIndex);
	}

	public boolean isRegFBbyPhone(){	return mAuthenticator.isRegFBbyPhone();}

	/**
	 * Initialize ASMAPI
	 *
	 * @return Initialize result.
	 */
	public boolean initialize() {
		if (mAuthenticator == null) {
			mErrorStatus.setError(Error.ASM_INIT_FAIL_AUTHENTICATOR_NULL);
			return false;
		} else if (!mAuthenticator.initialize()) {

			// Copies the authenticator's status so the real cause is visible through
			// getErrorStatus, not just a generic init failure.
			mErrorStatus.setError(mAuthenticator.getErrorStatus());
			NFLog.TraceStr(TAG, NFLog.LVL.ERR, "Initialize failed... [errcd:%s]", mErrorStatus.getError().name());
			return false;
		}

		mErrorStatus.setError(Error.NO_ERROR);
		NFLog.TraceStr(TAG, NFLog.LVL.DBG, "Initialize OK!");
		return true;
	}

	/* ===============================================================================================================
	 * Interface for service
	 */
	/**
	 * Get token number
	 */
	public String getTokenNumber(String serverNo, String serviceID, String userName) {
		// Plain pass-through to the authenticator; mErrorStatus is neither checked nor updated.
		return mAuthenticator.getTokenNumber(serverNo, serviceID, userName);
	}

	/**
	 * Register request
	 *
	 * @param in  Register request data
	 * @return Register result
	 */
	public ASMResponse registerRequest(ASMRequest in) {
		if (mAuthenticator == null) {
			mErrorStatus.setError(Error.ASM_INIT_FAIL_AUTHENTICATOR_NULL);
			return null;
		} else if (in.asmType != 1) {
			mErrorStatus.setError(Error.ASM_ATTESTATION_TYPE_NOT_REGISTER);
			NFLog.TraceStr(TAG, NFLog.LVL.ERR, "ASMRequest.requestType not 'Register' [%d]", in.asmType);
			return null;
		}

		// args must be a RegisterIn or the cast throws ClassCastException. Only a null args is
		// turned into an error status.
		RegisterIn inData = (RegisterIn) in.args;
		if (inData == null) {

			mErrorStatus.setError(Error.ASM_REG_REGISTERIN_NULL);
			NFLog.TraceStr(TAG, NFLog.LVL.ERR, "inRegister is null...");
			return null;
		}

		TLV_CMD_REGIST_REQUEST_IN 	request_cmd = new TLV_CMD_REGIST_REQUEST_IN();
		request_cmd.ATTESTATION_TYPE.AttestationType = in.asmType;
		// The int index is narrowed to a 16-bit unsigned char. For example, 3 stays 3, -1 becomes
		// 0xFFFF, and 65536 wraps to 0.
		request_cmd.AUTHENTICATOR_INDEX.AuthenticatorIndex = (char)in.authenticatorIndex;
		// String.getBytes() uses the platform default charset, which is UTF-8 on Android. A null
		// appID or username throws NullPointerException before any status is set.
		request_cmd.APPID.AppID = inData.appID.getBytes();
		request_cmd.USERNAME.Username = inData.username.getBytes();

		// The length from write() is passed straight to getBytes without a check here. Only a null
		// from getBytes stops the request.
		int write_data = request_cmd.write();
		byte[] data_cmd		= request_cmd.getBytes(write_data);
		if (data_cmd == null) {

			mErrorStatus.setError(Error.ASM_REG_REGISTER_CMD_GET_FAILED);
			NFLog.TraceStr(TAG, NFLog.LVL.ERR, "request_cmd.GetBytes is null...");
			return null;
		}

		// A null reply is the authenticator's failure signal. Its status is copied so the caller
		// gets the device-side cause.
		byte[] result_cmd	= mAuthenticator.cmdRegistRequest(data_cmd);
		if (result_cmd == null) {
			mErrorStatus.setError(mAuthenticator.getErrorStatus());
			NFLog.TraceStr(TAG, NFLog.LVL.ERR, "m_AuthDev.CommandRegister is null... [errcd:%s]", mErrorStatus.getError().name());
			return null;
		}

		TLV_CMD_REGIST_REQUEST_OUT 	response_cmd = new TLV_CMD_REGIST_REQUEST_OUT();
		// read() returns a negative value when the reply can't be parsed into the expected fields.
		if (response_cmd.read(result_cmd) < 0) {

			mErrorStatus.setError(Error.ASM_REG_REGISTER_CMD_RESPONSE_READ_FAILED);
			NFLog.TraceStr(TAG, NFLog.LVL.ERR, "response_cmd.Read error...");
			return null;
		}

		// Encodes only the first Length bytes of the Assertion buffer. URL_SAFE swaps '+' and '/'
		// for '-' and '_'. Because NO_PADDING and NO_WRAP aren't set, '=' padding and newline
		// wrapping are kept, so 4 bytes give "xxxxxx==" plus a line break.
		String assert_Base64 = Base64.encodeToString(response_cmd.AUTHENTICATOR_ASSERTION.Assertion, 0, response_cmd.AUTHENTICATOR_ASSERTION.Length, Base64.URL_SAFE);
		if (assert_Base64 == null) {

			mErrorStatus.setError(Error.ASM_REG_REGISTER_CMD_RESPONSE_ASERR_BASE64_FAILED);
			NFLog.TraceStr(TAG, NFLog.LVL.ERR, "Assert Base64.encodeToString error...");
			return null;
		}

		RegisterOut out_data = new RegisterOut();
		out_data.assertion 			= assert_Base64;
		out_data.assertionScheme 	= "UAFV1TLV";

		ASMResponse out = new ASMResponse();
		// The device's status code is returned as is. A non-zero code still yields a non-null
		// response and NO_ERROR, so callers must inspect statusCode themselves.
		out.statusCode	= response_cmd.STATUS_CODE.Value;
		out.responseData = out_data;
		mErrorStatus.setError(Error.NO_ERROR);
		NFLog.TraceStr(TAG, NFLog.LVL.DBG, "Success! [%s]", out.responseData.toString());
		return out;
	}

	/**
	 * Register response
	 *
	 * @param in  Register request data
	 * @return Register result
	 */
	public ASMResponse registerResponse(ASMRequest in) {
		// Second registration step. Like registerRequest it requires asmType 1, but it also
		// carries the final challenge, server random, certificate and PIN number taken from the
		// RegisterIn.
		NFLog.TraceStr(TAG, NFLog.LVL.DBG, "Start");
		if (mAuthenticator == null) {
			mErrorStatus.setError(Error.ASM_INIT_FAIL_AUTHENTICATOR_NULL);
			return null;
		} else if (in.asmType != 1) {
			mErrorStatus.setError(Error.ASM_ATTESTATION_TYPE_NOT_REGISTER);
			NFLog.TraceStr(TAG, NFLog.LVL.ERR, "ASMRequest.requestType not 'Register' [%d]", in.asmType);
			return null;
		}

		RegisterIn inData = (RegisterIn) in.args;
		if (inData == null) {

			mErrorStatus.setError(Error.ASM_REG_REGISTERIN_NULL);
			NFLog.TraceStr(TAG, NFLog.LVL.ERR, "inRegister is null...");
			return null;
		}

		TLV_CMD_REGIST_RESPONSE_IN request_cmd = new TLV_CMD_REGIST_RESPONSE_IN();
		request_cmd.AUTHENTICATOR_INDEX.AuthenticatorIndex	= (char)in.authenticatorIndex;
		request_cmd.APPID.AppID 				            = inData.appID.getBytes();
		request_cmd.FINAL_CHALLENGE.FinalChallenge 			= inData.finalChallenge.getBytes();
		request_cmd.USERNAME.Username			            = inData.username.getBytes();
		// Unlike registerRequest, the attestation type comes from the RegisterIn, not from
		// in.asmType, so the two can differ.
		request_cmd.ATTESTATION_TYPE.AttestationType 		= inData.attestationType;
		request_cmd.SERVER_RAND.Extension		            = inData.srand.getBytes();
		request_cmd.R_CERT.Certificate 			            = inData.rcert.getBytes();
		// Every string field above must be non-null, or getBytes() throws before the command is
		// built.
		request_cmd.PINNO.PINNo 				            = inData.pinno;

		int length = request_cmd.write();
		// This path rejects a zero or negative length before calling getBytes.
		if (length <= 0) {
			mErrorStatus.setError(Error.ASM_REG_REGISTER_CMD_WRITE_FAILED);
			NFLog.TraceStr(TAG, NFLog.LVL.ERR, "request_cmd.Write error...");
			return null;
		}

		byte[] data_cmd	= request_cmd.getBytes(length);
		if (data_cmd == null) {
			mErrorStatus.setError(Error.ASM_REG_REGISTER_CMD_GET_FAILED);
			NFLog.TraceStr(TAG, NFLog.LVL.ERR, "request_cmd.GetBytes is null...");
			return null;
		}

		byte[] result_cmd	= mAuthenticator.cmdRegistResponse(data_cmd);
		if (result_cmd == null) {

			mErrorStatus.setError(mAuthenticator.getErrorStatus());
			NFLog.TraceStr(TAG, NFLog.LVL.ERR, "m_AuthDev.CommandRegister is null... [errcd:%s]", mErrorStatus.getError().name());
			return null;
		}

		TLV_CMD_REGIST_RESPONSE_OUT response_cmd = new TLV_CMD_REGIST_RESPONSE_OUT();
		if (response_cmd.read(result_cmd) < 0) {

			mErrorStatus.setError(Error.ASM_REG_REGISTER_CMD_RESPONSE_READ_FAILED);
			NFLog.TraceStr(TAG, NFLog.LVL.ERR, "response_cmd.Read error...");
			return null;
		}

		String assert_Base64 = Base64.encodeToString(response_cmd.AUTHENTICATOR_ASSERTION.Assertion, 0, response_cmd.AUTHENTICATOR_ASSERTION.Length, Base64.URL_SAFE);
		if (assert_Base64 == null) {

			mErrorStatus.setError(Error.ASM_REG_REGISTER_CMD_RESPONSE_ASERR_BASE64_FAILED);
			NFLog.TraceStr(TAG, NFLog.LVL.ERR, "Assert Base64.encodeToString error...");
			return null;
		}

		RegisterOut out_data	= new RegisterOut();
		out_data.assertion 			= assert_Base64;
		out_data.assertionScheme 	= "UAFV1TLV";

		ASMResponse out = new ASMResponse();
		out.statusCode 	= response_cmd.STATUS_CODE.Value;
		out.responseData = out_data;
		mErrorStatus.setError(Error.NO_ERROR);
		NFLog.TraceStr(TAG, NFLog.LVL.DBG, "Success! [%s]", out.responseData.toString());
		return out;
	}

	/**
	 * Uses the same checks and error codes as registration: asmType must be 1 and args must be a
	 * RegisterIn. The reply is parsed with TLV_CMD_REGIST_REQUEST_OUT, so the authenticator's
	 * deregister reply must use that same layout.
	 */
	public ASMResponse deregisterRequest(ASMRequest in) {
		if (mAuthenticator == null) {
			mErrorStatus.setError(Error.ASM_INIT_FAIL_AUTHENTICATOR_NULL);
			return null;
		} else if (in.asmType != 1) {
			mErrorStatus.setError(Error.ASM_ATTESTATION_TYPE_NOT_REGISTER);
			NFLog.TraceStr(TAG, NFLog.LVL.ERR, "ASMRequest.requestType not 'Register' [%d]", in.asmType);
			return null;
		}

		RegisterIn inData = (RegisterIn) in.args;
		if (inData == null) {

			mErrorStatus.setError(Error.ASM_REG_REGISTERIN_NULL);
			NFLog.TraceStr(TAG, NFLog.LVL.ERR, "inRegister is null...");
			return null;
		}

		TLV_CMD_DEREGIST_REQUEST_IN request_cmd = new TLV_CMD_DEREGIST_REQUEST_IN();
		request_cmd.ATTESTATION_TYPE.AttestationType	= in.asmType;
		request_cmd.AUTHENTICATOR_INDEX.AuthenticatorIndex	= (char)in.authenticatorIndex;
		request_cmd.APPID.AppID 				= inData.appID.getBytes();
		request_cmd.USERNAME.Username			= inData.username.getBytes();
		// The PIN number is sent here as it is in registerResponse, while registerRequest sends
		// none.
		request_cmd.PINNO.PINNo 				= inData.pinno;

		int write_data = request_cmd.write();
		byte[] data_cmd		= request_cmd.getBytes(write_data);
		if (data_cmd == null) {

			mErrorStatus.setError(Error.ASM_REG_REGISTER_CMD_GET_FAILED);
			NFLog.TraceStr(TAG, NFLog.LVL.ERR, "request_cmd.GetBytes is null...");
			return null;
		}

		// The authenticator's deregister command is the only step that differs from
		// registerRequest's send and reply handling.
		byte[] result_cmd	= mAuthenticator.cmdDeregistRequest(data_cmd);
		if (result_cmd == null) {
			mErrorStatus.setError(mAuthenticator.getErrorStatus());
			NFLog.TraceStr(TAG, NFLog.LVL.ERR, "m_AuthDev.CommandRegister is null... [errcd:%s]", mErrorStatus.getError().name());
			return null;
		}

		TLV_CMD_REGIST_REQUEST_OUT response_cmd = new TLV_CMD_REGIST_REQUEST_OUT();
		if (response_cmd.read(result_cmd) < 0) {

			mErrorStatus.setError(Error.ASM_REG_REGISTER_CMD_RESPONSE_READ_FAILED);
			NFLog.TraceStr(TAG, NFLog.LVL.ERR, "response_cmd.Read error...");
			return null;
		}

		String assert_Base64 = Base64.encodeToString(response_cmd.AUTHENTICATOR_ASSERTION.Assertion, 0, response_cmd.AUTHENTICATOR_ASSERTION.Length, Base64.URL_SAFE);
		if (assert_Base64 == null) {

			mErrorStatus.setError(Error.ASM_REG_REGISTER_CMD_RESPONSE_ASERR_BASE64_FAILED);
			NFLog.TraceStr(TAG, NFLog.LVL.ERR, "Assert Base64.encodeToString error...");
			return null;
		}

		RegisterOut out_data = new RegisterOut();
		out_data.assertion 			= assert_Base64;
		out_data.assertionScheme 	= "UAFV1TLV";

		ASMResponse out = new ASMResponse();
		out.statusCode	= response_cmd.STATUS_CODE.Value;
		out.responseData = out_data;
		mErrorStatus.setError(Error.NO_ERROR);
		NFLog.TraceStr(TAG, NFLog.LVL.DBG, "Success! [%s]", out.responseData.toString());
		return out;
	}

	/**
	 * Authentication(Signing) request
	 *
	 * @param in  Authenticate request data
	 * @return Authentication result
	 */
	public ASMResponse authenticateRequest(ASMRequest in) {
		// First signing step. It sends only the attestation type, authenticator index and appID;
		// the challenge and transaction follow in authenticateResponse.
		NFLog.TraceStr(TAG, NFLog.LVL.DBG, "Start");
		if (mAuthenticator == null) {
			mErrorStatus.setError(Error.ASM_INIT_FAIL_AUTHENTICATOR_NULL);
			return null;
		} else if ((in.asmType != 3) && (in.asmType != 2) && (in.asmType != 32)) {
			mErrorStatus.setError(Error.ASM_AUTH_TYPE_NOT_AUTHENTICATE);
			NFLog.TraceStr(TAG, NFLog.LVL.ERR, "ASMRequest.requestType error [%d]", in.asmType);
			return null;
		}

		// args must be an AuthenticateIn or the cast throws. A null args becomes
		// ASM_AUTH_AUTHENTICATEIN_NULL.
		AuthenticateIn inData = (AuthenticateIn) in.args;
		if (inData == null) {

			mErrorStatus.setError(Error.ASM_AUTH_AUTHENTICATEIN_NULL);
			NFLog.TraceStr(TAG, NFLog.LVL.ERR, "inAuthenticate is null...");
			return null;
		}

		TLV_CMD_AUTHENTICATE_REQUEST_IN 	cmdSign = new TLV_CMD_AUTHENTICATE_REQUEST_IN();
		cmdSign.ATTESTATION_TYPE.AttestationType = in.asmType;
		cmdSign.AUTHENTICATOR_INDEX.AuthenticatorIndex = (char) in.authenticatorIndex;
		cmdSign.APPID.AppID = inData.appID.getBytes();

		int length = cmdSign.write();
		byte[] sendingBuf = cmdSign.getBytes(length);
		if (sendingBuf == null) {

			mErrorStatus.setError(Error.ASM_AUTH_SIGN_CMD_GET_FAILED);
			NFLog.TraceStr(TAG, NFLog.LVL.ERR, "cmdSign.GetBytes is null...");
			return null;
		}

		// Null again signals failure inside the authenticator, whose status is copied for the
		// caller.
		byte[] receivingBuf		= mAuthenticator.cmdAuthenticateRequest(sendingBuf);
		if (receivingBuf == null) {
			mErrorStatus.setError(mAuthenticator.getErrorStatus());
			NFLog.TraceStr(TAG, NFLog.LVL.ERR, "m_AuthDev.CommandAuthenticate is null... [errcd:%s]", mErrorStatus.getError().name());
			return null;
		}

		TLV_CMD_AUTHENTICATE_REQUEST_OUT	cmdResponse	= new TLV_CMD_AUTHENTICATE_REQUEST_OUT();
		if (cmdResponse.read(receivingBuf) < 0) {

			mErrorStatus.setError(Error.ASM_AUTH_SIGN_CMD_RESPONSE_READ_FAILED);
			NFLog.TraceStr(TAG, NFLog.LVL.ERR, "cmdResponse.Read error...");
			return null;
		}

		// Same encoding rule as registration: only Length bytes, URL-safe alphabet, padding and
		// wrapping kept.
		String assert_Base64 = Base64.encodeToString(cmdResponse.AUTHENTICATOR_ASSERTION.Assertion, 0, cmdResponse.AUTHENTICATOR_ASSERTION.Length, Base64.URL_SAFE);
		if (assert_Base64 == null) {

			mErrorStatus.setError(Error.ASM_AUTH_SIGN_CMD_RESPONSE_ASERR_BASE64_FAILED);
			NFLog.TraceStr(TAG, NFLog.LVL.ERR, "Assert Base64.encodeToString error...");
			return null;
		}

		AuthenticateOut out_data = new AuthenticateOut();
		out_data.assertion = assert_Base64;
		out_data.assertionScheme			= "UAFV1TLV";

		ASMResponse out = new ASMResponse();
		out.statusCode 	= cmdResponse.STATUS_CODE.Value;
		out.responseData = out_data;
		mErrorStatus.setError(Error.NO_ERROR);
		NFLog.TraceStr(TAG, NFLog.LVL.DBG, "Success! [%s]", out.responseData.toString());
		return out;
	}

	/**
	 * Authentication(Signing) response
	 *
	 * @param in  Authenticate request data
	 * @return Authentication result
	 */
	public ASMResponse authenticateResponse(ASMRequest in) {
		// Second signing step. It accepts only asmType 2 or 3, so 32, which authenticateRequest
		// allows, is rejected here.
		NFLog.TraceStr(TAG, NFLog.LVL.DBG, "Start");
		if (mAuthenticator == null) {
			mErrorStatus.setError(Error.ASM_INIT_FAIL_AUTHENTICATOR_NULL);
			return null;
		} else if (in.asmType != 3) {
			if (in.asmType != 2) {
				mErrorStatus.setError(Error.ASM_AUTH_TYPE_NOT_AUTHENTICATE);
				NFLog.TraceStr(TAG, NFLog.LVL.ERR, "ASMRequest.requestType not 'Certificate' [%d]", in.asmType);
				return null;
			}
		}

		AuthenticateIn inData = (AuthenticateIn) in.args;
		if (inData == null) {

			mErrorStatus.setError(Error.ASM_AUTH_AUTHENTICATEIN_NULL);
			NFLog.TraceStr(TAG, NFLog.LVL.ERR, "inAuthenticate is null...");
			return null;
		}

		TLV_CMD_AUTHENTICATE_RESPONSE_IN cmdSign = new TLV_CMD_AUTHENTICATE_RESPONSE_IN();
		cmdSign.ATTESTATION_TYPE.AttestationType			= in.asmType;
		cmdSign.AUTHENTICATOR_INDEX.AuthenticatorIndex	    = (char)in.authenticatorIndex;
		cmdSign.APPID.AppID 				                = inData.appID.getBytes();
		cmdSign.FINAL_CHALLENGE.FinalChallenge 	            = inData.finalChallenge.getBytes();
		// inData.transaction must be non-null, otherwise this line throws NullPointerException.
		// Its contentData is passed through unchanged.
		cmdSign.TRANSACTION_CONTENT.TransactionContent      = inData.transaction.contentData;
		// Key handle, access token and verification token are set to null explicitly, so none of
		// them is taken from the request.
		cmdSign.KEYHANDLE_ACCESS_TOKEN.KHAccessToken        = null;
		cmdSign.USERVERIFY_TOKEN.VerificationToken          = null;
		cmdSign.KEYHANDLE.KeyHandle                         = null;

		int length = cmdSign.write();
		byte[] sendingBuf = cmdSign.getBytes(length);
		if (sendingBuf == null) {

			mErrorStatus.setError(Error.ASM_AUTH_SIGN_CMD_GET_FAILED);
			NFLog.TraceStr(TAG, NFLog.LVL.ERR, "cmdSign.GetBytes is null...");
			return null;
		}

		byte[] receivingBuf		= mAuthenticator.cmdAuthenticateResponse(sendingBuf);
		if (receivingBuf == null) {
			mErrorStatus.setError(mAuthenticator.getErrorStatus());
			NFLog.TraceStr(TAG, NFLog.LVL.ERR, "m_AuthDev.CommandAuthenticate is null... [errcd:%s]", mErrorStatus.getError().name());
			return null;
		}

		TLV_CMD_AUTHENTICATE_RESPONSE_OUT cmdResponse = new TLV_CMD_AUTHENTICATE_RESPONSE_OUT();
		// A negative read result means the signed reply couldn't be parsed, which is reported as a
		// sign-response read failure.
		if (cmdResponse.read(receivingBuf) < 0) {

			mErrorStatus.setError(Error.ASM_AUTH_SIGN_CMD_RESPONSE_READ_FAILED);
			NFLog.TraceStr(TAG, NFLog.LVL.ERR, "cmdResponse.Read error...");
			return null;
		}

		String assert_Base64 = Base64.encodeToString(cmdResponse.AUTHENTICATOR_ASSERTION.Assertion, 0, cmdResponse.AUTHENTICATOR_ASSERTION.Length, Base64.URL_SAFE);
		if (assert_Base64 == null) {

			mErrorStatus.setError(Error.ASM_AUTH_SIGN_CMD_RESPONSE_ASERR_BASE64_FAILED);
			NFLog.TraceStr(TAG, NFLog.LVL.ERR, "Assert Base64.encodeToString error...");
			return null;
		}

		AuthenticateOut out_data = new AuthenticateOut();
		out_data.assertion = assert_Base64;
		out_data.assertionScheme			= "UAFV1TLV";

		ASMResponse out = new ASMResponse();
		out.statusCode	= cmdResponse.STATUS_CODE.Value;
		out.responseData = out_data;
		mErrorStatus.setError(Error.NO_ERROR);
		NFLog.TraceStr(TAG, NFLog.LVL.DBG, "Success! [%s]", out.responseData.toString());
		return out;
	}

    /**
     * Sends order data to the authenticator. Only asmType 16 is accepted, and args must be a
     * ReductionIn.
     */
    public ASMResponse orderRequest(ASMRequest in) {
        NFLog.TraceStr(TAG, NFLog.LVL.DBG, "Start");
        if (mAuthenticator == null) {
            mErrorStatus.setError(Error.ASM_INIT_FAIL_AUTHENTICATOR_NULL);
            return null;
        } else if (in.asmType != 16) {
            mErrorStatus.setError(Error.ASM_AUTH_TYPE_NOT_AUTHENTICATE);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "ASMRequest.requestType not 'Certificate' [%s]", in.asmType);
            return null;
        }

        ReductionIn inData = (ReductionIn) in.args;
        if (inData == null) {

            // Reuses the authenticate error codes, so callers can't tell from the status alone
            // whether an order or a signing call failed.
            mErrorStatus.setError(Error.ASM_AUTH_AUTHENTICATEIN_NULL);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "inAuthenticate is null...");
            return null;
        }

        TLV_CMD_REDUCTION_REQUEST_IN cmdSign = new TLV_CMD_REDUCTION_REQUEST_IN();
        cmdSign.AUTHENTICATOR_INDEX.AuthenticatorIndex = (char) in.authenticatorIndex;
        // Only the authenticator index and the order bytes go into this command; no appID or
        // attestation type is set.
        cmdSign.TRANSACTION_CONTENT.TransactionContent = inData.orderData;

        int length = cmdSign.write();
        byte[] sendingBuf = cmdSign.getBytes(length);
        if (sendingBuf == null) {
            mErrorStatus.setError(Error.ASM_AUTH_SIGN_CMD_GET_FAILED);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "cmdSign.GetBytes is null...");
            return null;
        }

        byte[] receivingBuf = mAuthenticator.cmdReductionRequest(sendingBuf);
        if (receivingBuf == null) {
            mErrorStatus.setError(mAuthenticator.getErrorStatus());
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "m_AuthDev.CommandAuthenticate is null... [errcd:%s]", mErrorStatus.getError().name());
            return null;
        }

        TLV_CMD_REDUCTION_REQUEST_OUT cmdResponse = new TLV_CMD_REDUCTION_REQUEST_OUT();
        if (cmdResponse.read(receivingBuf) < 0) {

            mErrorStatus.setError(Error.ASM_AUTH_SIGN_CMD_RESPONSE_READ_FAILED);
            NFLog.TraceStr(TAG, NFLog.LVL.ERR, "cmdResponse.Read error...");
            return null;
        }

        ReductionOut out_data = new ReductionOut();
        // Unlike the other operations, the whole Assertion array is passed on raw: it isn't
        // Base64-encoded and isn't trimmed to Length.
        out_data.assertion = cmdResponse.AUTHENTICATOR_ASSERTION.Assertion;
        out_data.assertionScheme = "UAFV1TLV";

        ASMResponse out = new ASMResponse();
        // As elsewhere, the device status code is returned without being checked, and NO_ERROR is
        // recorded.
        out.statusCode = cmdResponse.STATUS_CODE.Value;
        out.responseData = out_data;
        mErrorStatus.setError(Error.NO_ERROR);
        NFLog.TraceStr(TAG, NFLog.LVL.DBG, "Success! [%s]", out.responseData.toString());
        return out;
    }

	public DeviceBase[] getDeviceList() {
		if (mAuthenticator == null) {
			mErrorStatus.setError(Error.ASM_INIT_FAIL_AUTHENTICATOR_NULL);
			return null;
		}

		// Returns the authenticator's array as is. A null result here sets no error unless the
		// authenticator itself is missing.
		return mAuthenticator.getDeviceList();
	}

	/**
	 * Picks a device for a policy, giving priority to the order of policy.accepted. For each entry
	 * in turn it scans all devices and returns the first match, so an earlier entry beats a better
	 * device matched by a later one. It returns -1 when nothing matches, and sets an error only if
	 * the authenticator is missing.
	 */
	public short getAuthenticateDeviceByPolicy(Policy policy) {
		if (mAuthenticator == null) {
			mErrorStatus.setError(Error.ASM_INIT_FAIL_AUTHENTICATOR_NULL);
			return -1;
		}

		DeviceBase[] devices = mAuthenticator.getDeviceList();
		if (devices == null) {
			// A missing device list gives -1 with mErrorStatus left unchanged.
			return -1;
		}

		for (int p = 0; p < policy.accepted.length; p++) {
			for (int d = 0; d < devices.length; d++) { // by aaid
				DeviceBase info = devices[d];
				// Null slots in the device array are skipped, not treated as an error.
				if (info == null) {
					continue;
				}

				if (policy.accepted[p].aaid != null) {
					// An entry with an AAID matches only a device whose AAID is exactly equal,
					// case-sensitive.
					if (info.getAAID().equals(policy.accepted[p].aaid)) {
						return info.getDeviceIndex();
					}
				} else { // by user verification
					// Without an AAID, a device matches when all of its type bits are set in
					// userVerification. For example, userVerification 0x0A matches type 2 (0x0A &
					// 2 == 2) but not type 4 (0x0A & 4 == 0). A device type of 0 would match any
					// entry.
					if ((policy.accepted[p].userVerification & info.getDeviceType()) == info.getDeviceType()) {
						return info.getDeviceIndex();
					}
				}
			}
		}

		return -1;
	}

	/**
	 * Returns the index of the first device in list order whose type equals 512, or -1 if there is
	 * none or no list.
	 */
	public short getAuthenticateOTPDevice() {
		if (mAuthenticator == null) {
			mErrorStatus.setError(Error.ASM_INIT_FAIL_AUTHENTICATOR_NULL);
			return -1;
		}

		DeviceBase[] devices = mAuthenticator.getDeviceList();
		if (devices == null) {
			return -1;
		}

		for (int d = 0; d < devices.length; d++) {
			DeviceBase info = devices[d];
			if (info == null) {
				continue;
			}

			// device type of the OTP device
			if (info.getDeviceType() == 512) {
				return info.getDeviceIndex();
			}
		}

		return -1;
	}
}
